/*
 * Loads one order by the id passed in the starting intent and shows it as a header plus one
 * scrolling list. `callService` fetches the order; its success callback hands the order to
 * `setUpUI`. `setUpUI` clears the adapter created in `setLayout` and adds rows in a fixed order:
 * room sections, a product-only section, a price breakdown, shipping and billing addresses, and an
 * optional remark. Pull-to-refresh repeats the fetch. The payment button opens the payment screen,
 * and a successful result rebuilds the whole activity.
 */
package com.lormerex.homeprise.app.Order.OrderDetail;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lormerex.homeprise.BaseClass.BaseActivity;
import com.lormerex.homeprise.Manager.Setting;
import com.lormerex.homeprise.Model.Order;
import com.lormerex.homeprise.Model.OrderDelivery;
import com.lormerex.homeprise.Model.OrderRoom;
import com.lormerex.homeprise.Model.Promotion;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Service.ServiceManager;
import com.lormerex.homeprise.Utils.Util;
import com.lormerex.homeprise.app.AppHelper.PopupError;
import com.lormerex.homeprise.app.AppHelper.ServiceErrorHelper;
import com.lormerex.homeprise.app.Order.OrderDetail.RecyclerAdapter.OrderDetailAdapter;
import com.lormerex.homeprise.app.Order.OrderDetail.RecyclerAdapter.OrderDetailItem;
import com.lormerex.homeprise.app.Order.OrderHelper;
import com.lormerex.homeprise.app.Payment.PaymentMethodActivity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Shares `orderId`, `adapter` and the bound views across the lifecycle callbacks, the service
 * callbacks and `setUpUI`, all of which write to the same views.
 */
public class OrderDetailActivity extends BaseActivity
{
    @BindView(R.id.orderIdText)TextView orderIdText;
    @BindView(R.id.orderStatusText)TextView orderStatusText;
    @BindView(R.id.view_recyclerview)RecyclerView orderDetail;
    @BindView(R.id.view_swiperefresh_layout)SwipeRefreshLayout view_swiperefresh_layout;
    @BindView(R.id.order_item_empty)TextView order_item_empty;
    @BindView(R.id.statusOrderParent)LinearLayout statusOrderParent;
    @BindView(R.id.paymentLayout)LinearLayout paymentLayout;
    @BindView(R.id.paymentButton)Button paymentButton;
    @BindView(R.id.headerIcon)ImageView headerIcon;

    /**
     * Built once in `setLayout`; each `setUpUI` call empties it and refills it, so the rows always
     * reflect the latest response.
     */
    OrderDetailAdapter adapter;
    /**
     * Stays 0 when the intent is missing or carries no ORDER_ID extra, and that 0 is then sent to
     * the service as is.
     */
    int orderId = 0;
    /**
     * Request code passed to `startActivityForResult` by the payment button; `onActivityResult`
     * matches on the same value.
     */
    final int REQUEST_PAYMENT = 123;
    /**
     * Compared against the payment status in two places: the per-item status icons and whether the
     * payment bar is hidden. The header-icon check instead tests the literals 20 and 21.
     */
    final int ORDER_STATUS_SUCCEED = 20;

    @Override
    protected int getLayoutResource()
    {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void onBaseCreate()
    {
        // Read here, before any service call, so `callService` has the id when it first runs.
        Intent intent = getIntent();
        if(intent != null)
        {
            orderId = intent.getIntExtra("ORDER_ID",0);
        }
    }

    @Override
    protected void setLayout()
    {
        // The spinner's vertical range starts below the order nav bar and ends one pull-to-refresh
        // size lower. This keeps the spinner from being drawn under the header.
        view_swiperefresh_layout.setEnabled(true);

        int progressViewStartOffset = getResources().getDimensionPixelSize(R.dimen.app_order_navbar_height);
        int progressViewEndOffset = progressViewStartOffset + getResources().getDimensionPixelSize(R.dimen.app_pull_to_refresh_size);

        view_swiperefresh_layout.setProgressViewOffset(true,progressViewStartOffset,progressViewEndOffset);
        // Turned on before the first load so a spinner shows while `callService` runs; both
        // service callbacks turn it off.
        view_swiperefresh_layout.setRefreshing(true);
        view_swiperefresh_layout.setColorSchemeColors(getResources().getIntArray(R.array.colorLoading));

        // Header height is the nav bar plus the system status bar. It is reused for the list's top
        // padding and for the height of `statusOrderParent`.
        int paddingTop = getResources().getDimensionPixelSize(R.dimen.app_order_navbar_height) + Setting.getInstance().getStatusBarHeight(getApplicationContext());
        adapter = new OrderDetailAdapter(getCurrentActivity());
        orderDetail.setAdapter(adapter);
        orderDetail.setLayoutManager(new LinearLayoutManager(getCurrentActivity(), LinearLayoutManager.VERTICAL, false));
        // With padding clipping off, rows can scroll up behind the header and the payment bar
        // while still starting and ending clear of them.
        orderDetail.setHasFixedSize(true);
        orderDetail.setClipToPadding(false);
        // Top padding is the tab height plus the header height. Bottom padding equals the cart
        // bottom bar height, which is also the height given to `paymentLayout` below, so the last
        // row is not hidden behind the bar.
        orderDetail.setPadding(0,getResources().getDimensionPixelSize(R.dimen.app_tab_height) + paddingTop,0,Setting.getInstance().getCartBottomBarHeight(getApplicationContext()));

        paymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Sends the current `orderId` with `newOrder` false, and waits for a result under
                // `REQUEST_PAYMENT`.
                Intent intent = new Intent(getCurrentActivity(), PaymentMethodActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("newOrder", false);
                startActivityForResult(intent, REQUEST_PAYMENT);
            }
        });

        // The payment bar is pinned to the bottom edge with the same height that `setLayout` uses
        // as the list's bottom padding.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Setting.getInstance().getCartBottomBarHeight(getApplicationContext()));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paymentLayout.setLayoutParams(params);

        ViewGroup.LayoutParams statusParams = statusOrderParent.getLayoutParams();
        statusParams.height = paddingTop;
        statusOrderParent.setLayoutParams(statusParams);
        // The status bar height goes in as top padding, so the header's contents sit below the
        // system status bar inside the taller container.
        statusOrderParent.setPadding(0,Setting.getInstance().getStatusBarHeight(getApplicationContext()),0,0);
    }

    @Override
    protected void setEvent()
    {
        // Each swipe runs a full reload through `callService`, which clears and rebuilds every
        // row.
        view_swiperefresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                callService();
            }
        });

        headerIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The content description is what `setUpUI` fills with the payment or delivery
                // status text. While it is empty, a tap does nothing.
                if(!TextUtils.isEmpty(headerIcon.getContentDescription()))
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getCurrentActivity());
                    builder.setTitle(getResources().getString(R.string.item_order_status_text));
                    builder.setMessage(headerIcon.getContentDescription());
                    // The empty listener only gives the dialog an OK button; pressing it just
                    // closes the dialog.
                    builder.setPositiveButton(getResources().getString(R.string.item_order_status_dialog_ok_text), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {

                        }
                    });
                    builder.create().show();
                }
            }
        });
    }

    @Override
    protected void onBaseCreated()
    {
        // The first fetch happens here. `setUpUI` depends on `adapter` already existing from
        // `setLayout`.
        callService();
    }

    /**
     * Public, and it is also the refresh listener's target. Each call starts one request for
     * `orderId`, and whichever callback fires ends the spinner.
     */
    public void callService()
    {
        ServiceManager.getInstance().getOrderById(orderId, new ServiceManager.OnServiceResponse<Order>()
        {
            @Override
            public void onServiceResponse(Order order)
            {
                // The UI is rebuilt before the spinner stops, so the refreshed rows are in place
                // when the spinner disappears.
                setUpUI(order);
                view_swiperefresh_layout.setRefreshing(false);
            }

            @Override
            public void onServiceError(Exception ex)
            {
                view_swiperefresh_layout.setRefreshing(false);

                // On failure the message is shown as a long popup, then the exception is passed to
                // the shared error helper. The previous rows stay as they were.
                new PopupError(getCurrentActivity(),ex.getMessage(), PopupError.TIMER_LONG);
                ServiceErrorHelper.getInstance().onServiceError(getCurrentActivity(),ex);
            }
        });
    }

    /**
     * Sets the header (id, status text, icon and its description) and rebuilds every list row from
     * `order`. When the order has no deliveries, only the empty message is shown and the header
     * status is left untouched.
     */
    private void setUpUI(Order order)
    {
        int paymentStatus = 0;

        // The order id label is updated even when the order turns out to have no deliveries.
        orderIdText.setText(getCurrentActivity().getString(R.string.item_order_order_id) + " " + order.getDisplayId());
        List<OrderDelivery> orderDeliveries = order.getOrderDeliveries();
        // Cleared before either branch, so stale rows from an earlier response never mix with new
        // ones.
        adapter.clearItems();
        // The deliveries list is sorted in place, so the grouping loop further down relies on all
        // deliveries of one room being adjacent.
        if(orderDeliveries != null && orderDeliveries.size() > 0)
        {
            // Rooms by descending id, then products without a room; items by name within each group
            Collections.sort(orderDeliveries, new Comparator<OrderDelivery>()
            {
                @Override
                public int compare(OrderDelivery orderDelivery1, OrderDelivery orderDelivery2)
                {
                    // Equal room ids, including two product-only deliveries with id 0, are ordered
                    // by product name ascending.
                    if(orderDelivery2.getRefRoomId() == orderDelivery1.getRefRoomId())
                    {
                        return orderDelivery1.getProduct().getName().compareTo(orderDelivery2.getProduct().getName());
                    }
                    else
                    {
                        // `Integer.compare` with the arguments swapped gives descending order
                        // without the overflow risk of subtracting ids. For example, ids 7, 0 and
                        // 3 sort as 7, 3, 0.
                        return Integer.compare(orderDelivery2.getRefRoomId(),orderDelivery1.getRefRoomId());
                    }
                }
            });

            order_item_empty.setVisibility(View.GONE);
            orderDetail.setVisibility(View.VISIBLE);

            // Status
            headerIcon.setBackground(getResources().getDrawable(R.drawable.cycle_border_white));
            headerIcon.setPadding(getResources().getDimensionPixelSize(R.dimen.app_list_item_grid_padding),
                    getResources().getDimensionPixelSize(R.dimen.app_list_item_grid_padding),
                    getResources().getDimensionPixelSize(R.dimen.app_list_item_grid_padding),
                    getResources().getDimensionPixelSize(R.dimen.app_list_item_grid_padding));
            // Starts out as the raw payment status. When the payment status is 20 or 21 it is
            // replaced by a delivery-based key, so a single switch below can pick the icon.
            paymentStatus = order.getPaymentStatus();
            // Text
            headerIcon.setContentDescription(Util.getPaymentStatus(order.getPaymentStatus()).toString());
            // The status line shows the payment status text unless the delivery-status check below
            // replaces it with a date.
            orderStatusText.setText(Util.getPaymentStatus(order.getPaymentStatus()).toString());

            // Once paid, the icon follows the delivery status (offset by 100)
            if (paymentStatus == 20 || paymentStatus == 21)
            {
                // For example, payment status 21 with delivery status 51 gives 151, and the switch
                // shows the pay-success icon.
                paymentStatus = order.getDeliveryStatus() + 100;

                // Overwrites the description set above, so a tap on the icon then shows the
                // delivery status text instead of the payment status text.
                headerIcon.setContentDescription(Util.getDeliveryStatus(order.getDeliveryStatus()).toString());
            }

            // Only delivery statuses above 10 swap the status text for the order's last update
            // date.
            if (order.getDeliveryStatus() > 10)
            {
                // `updatedAt` is parsed with a fixed ISO-like pattern, its milliseconds are
                // divided by 1000 to get the seconds that `getDateString` takes, and it is
                // formatted as day, short month name and year in English.
                String dateText = Util.getDateString(Util.getDateFromString(order.getUpdatedAt(),"yyyy-MM-dd'T'HH:mm:ss.S'Z'").getTime()/1000,"dd MMM yyyy",Locale.ENGLISH);

                // Text
                orderStatusText.setText(dateText );
            }

            // Icon
            switch (paymentStatus)
            {
                // Payment status 10 keeps its raw value and matches here. Delivery-based keys
                // match 120 to 151, and every other value falls to the default icon.
                case 10:
                {
                    headerIcon.setImageResource(R.drawable.icon_v_waitingforpayment_white);
                    break;
                }
                case 120:
                {
                    headerIcon.setImageResource(R.drawable.icon_v_packaging_white);
                    break;
                }
                case 130:
                {
                    headerIcon.setImageResource(R.drawable.icon_v_shipping_white);
                    break;
                }
                case 140:
                {
                    headerIcon.setImageResource(R.drawable.icon_v_installing_white);
                    break;
                }
                case 150:
                case 151:
                {
                    headerIcon.setImageResource(R.drawable.icon_v_paysuccess_white);
                    break;
                }
                default:
                {
                    headerIcon.setImageResource(R.drawable.icon_v_payfail_white);
                    break;
                }
            }

            // Setup adapter
            if(orderDeliveries != null && orderDeliveries.size() > 0)
            {
                // Tracks the room section currently open: 0 means none is open. A section is
                // closed by adding its optional discount row and its total row.
                int prevRefRoomId = 0;
                // The pricing type of the current room, or of the current product-only item. It
                // picks which unit price the line total uses.
                int pricingType = 1;
                // Ensures the product-only header is added once, however many product-only
                // deliveries follow.
                boolean hasProductHeader = false;
                OrderRoom orderRoom = null;

                for(OrderDelivery orderDelivery : orderDeliveries)
                {
                    // True for the first delivery of each room. For example, with sorted room ids
                    // 7, 7, 3, 0, 0, this branch runs for the first 7 and for the 3.
                    if(orderDelivery.getRefRoomId() > 0 && (prevRefRoomId == 0 || prevRefRoomId != orderDelivery.getRefRoomId()))
                    {
                        // Moving from one room straight into another, such as 7 to 3, first closes
                        // the room that was open.
                        if(prevRefRoomId != 0)
                        {
                            // Room Discount
                            double totalRoomDiscount = orderRoom.getTotalPrice() + orderRoom.getTotalDiscount();
                            // The discount row shows the room's total price plus its total
                            // discount, and is added only when that sum is positive. The total row
                            // is added unconditionally.
                            if(totalRoomDiscount > 0)
                            {
                                adapter.addItem(new OrderDetailItem(OrderDetailAdapter.PRICE_DISCOUNT_ITEM,new OrderDetailItem.PriceItem(getString(R.string.cart_room_total_discount_text),totalRoomDiscount)));
                            }

                            // Room Total
                            adapter.addItem(new OrderDetailItem(OrderDetailAdapter.PRICE_ITEM,new OrderDetailItem.PriceItem(getString(R.string.cart_room_total_text),orderRoom.getTotalPrice())));
                        }

                        // Get Order Room
                        orderRoom = OrderHelper.getInstance().findOrderRoomFromOrder(order,orderDelivery.getRefRoomId());
                        // Room total title
                        String subTitle = getString(R.string.order_detail_sub_title_total) + " " + (orderRoom.getRoom().getProducts().size() * orderRoom.getAmount()) + " " + getString(R.string.order_detail_sub_title_items);

                        // Multi Room Title
                        if(orderRoom.getAmount() > 1)
                        {
                            // A room bought more than once gets a title with the room count. For
                            // example, 4 products with amount 2 gives "2 <rooms> 8 <items>". With
                            // amount 1 the plain "total N items" form is kept.
                            subTitle = orderRoom.getAmount() + " " + getCurrentActivity().getString(R.string.item_order_rooms_text) + " " + (orderRoom.getRoom().getProducts().size() * orderRoom.getAmount()) + " " + getString(R.string.order_detail_sub_title_items);
                        }
                        // The room name is inserted into a format string resource, and the header
                        // is colored with the primary color.
                        adapter.addItem(new OrderDetailItem(OrderDetailAdapter.HEADER,new OrderDetailItem.HeaderItem(String.format(getString(R.string.order_detail_title_room),orderDelivery.getRoomName()), subTitle, getResources().getColor(R.color.colorPrimary))));
                        // Recording the id is what makes the next delivery of the same room take
                        // the else branch instead of opening a new header.
                        prevRefRoomId = orderDelivery.getRefRoomId();
                        pricingType = orderRoom.getPriceType();
                    }
                    else
                    {
                        // Closes the open room when a product-only delivery (id 0) follows it. A
                        // same-room delivery fails the first test, and a product-only delivery
                        // after another one fails the second.
                        if(prevRefRoomId != orderDelivery.getRefRoomId() && prevRefRoomId != 0)
                        {
                            // Room Discount
                            double totalRoomDiscount = orderRoom.getTotalPrice() + orderRoom.getTotalDiscount();
                            if(totalRoomDiscount > 0)
                            {
                                adapter.addItem(new OrderDetailItem(OrderDetailAdapter.PRICE_DISCOUNT_ITEM,new OrderDetailItem.PriceItem(getString(R.string.cart_room_total_discount_text),totalRoomDiscount)));
                            }

                            // Room Total
                            adapter.addItem(new OrderDetailItem(OrderDetailAdapter.PRICE_ITEM,new OrderDetailItem.PriceItem(getString(R.string.cart_room_total_text),orderRoom.getTotalPrice())));
                        }

                        if(orderDelivery.getRefRoomId() == 0)
                        {
                            // Product-only items take their pricing type from the matching order
                            // item, looked up by product id.
                            pricingType = OrderHelper.getInstance().findOrderItemFromOrder(order,orderDelivery.getRefProductId()).getPriceType();
                            // Resetting to 0 marks that no room is open, so nothing is closed
                            // again for later product-only items or after the loop.
                            prevRefRoomId = 0;
                            orderRoom = null;

                            if(!hasProductHeader)
                            {
                                hasProductHeader = true;
                                // The subtitle uses the order-wide item count from `OrderHelper`,
                                // not a count of the product-only deliveries.
                                int totalItemCount = OrderHelper.getInstance().getItemsCount(order);
                                String subTitle = getString(R.string.order_detail_sub_title_total) + " " + totalItemCount + " " + getString(R.string.order_detail_sub_title_items);
                                adapter.addItem(new OrderDetailItem(OrderDetailAdapter.HEADER,new OrderDetailItem.HeaderItem(getString(R.string.order_detail_title_product), subTitle, getResources().getColor(R.color.colorPrimary))));
                            }
                        }
                        else
                        {
                            // Later deliveries of an already-open room reuse that room's pricing
                            // type.
                            pricingType = orderRoom.getPriceType();
                        }
                    }

                    int statusResourceId = R.drawable.icon_v_waitingforpayment_white;
                    // Only when the payment status equals `ORDER_STATUS_SUCCEED` are per-item
                    // icons taken from the delivery's own status. Every other payment status,
                    // including 21, keeps the waiting icon.
                    if (order.getPaymentStatus() == 10)
                    {
                        statusResourceId = R.drawable.icon_v_waitingforpayment_white;
                    }
                    else if (order.getPaymentStatus() == ORDER_STATUS_SUCCEED)
                    {
                        // Delivery status 20, 30 or 40 maps to a blue stage icon, 50 maps to the
                        // success icon, and any other value keeps the waiting icon.
                        switch(orderDelivery.getStatus())
                        {
                            case 20:
                            {
                                statusResourceId = R.drawable.icon_v_packaging_blue;
                                break;
                            }
                            case 30:
                            {
                                statusResourceId = R.drawable.icon_v_shipping_blue;
                                break;
                            }
                            case 40:
                            {
                                statusResourceId = R.drawable.icon_v_installing_blue;
                                break;
                            }
                            case 50:
                            {
                                statusResourceId = R.drawable.icon_v_paysuccess_white;
                                break;
                            }
                            default:
                            {
                                statusResourceId = R.drawable.icon_v_waitingforpayment_white;
                                break;
                            }
                        }
                    }

                    double totalPrice = 0;
                    // Pricing type 3 uses the promotion price, 4 the privilege price and 2 the
                    // normal price; any other value uses the plain price. For example, 3 units
                    // under type 3 at a promotion price of 100 give 300.
                    switch(pricingType)
                    {
                        case 3:
                        {
                            totalPrice = orderDelivery.getAmount() * orderDelivery.getProduct().getPromotionPrice();
                            break;
                        }
                        case 4:
                        {
                            totalPrice = orderDelivery.getAmount() * orderDelivery.getProduct().getPrivilegePrice();
                            break;
                        }
                        case 2:
                        {
                            totalPrice = orderDelivery.getAmount() * orderDelivery.getProduct().getNormalPrice();
                            break;
                        }
                        default:
                        {
                            totalPrice = orderDelivery.getAmount() * orderDelivery.getProduct().getPrice();
                            break;
                        }
                    }

                    // Each row carries both the priced total and amount times normal price, so the
                    // adapter gets the chosen price and the normal-price figure together.
                    adapter.addItem(new OrderDetailItem(OrderDetailAdapter.PRODUCT_ITEM,new OrderDetailItem.ProductItem(orderDelivery.getRefProductId(),orderDelivery.getProduct().getName(),orderDelivery.getAmount(),totalPrice, orderDelivery.getAmount() * orderDelivery.getProduct().getNormalPrice(), statusResourceId)));
                }

                // The last room section is closed here, as no room or product follows it
                if(prevRefRoomId != 0)
                {
                    // Closes the final room section. This runs only when the list ended inside a
                    // room, which means the order had no product-only deliveries after it.
                    double totalRoomDiscount = orderRoom.getTotalPrice() + orderRoom.getTotalDiscount();
                    if(totalRoomDiscount > 0)
                    {
                        adapter.addItem(new OrderDetailItem(OrderDetailAdapter.PRICE_DISCOUNT_ITEM,new OrderDetailItem.PriceItem(getString(R.string.cart_room_total_discount_text),totalRoomDiscount)));
                    }
                    adapter.addItem(new OrderDetailItem(OrderDetailAdapter.PRICE_ITEM,new OrderDetailItem.PriceItem(getString(R.string.cart_room_total_text),orderRoom.getTotalPrice())));
                }
            }

            // Price calculation
            adapter.addItem(new OrderDetailItem(OrderDetailAdapter.HEADER,new OrderDetailItem.HeaderItem(getString(R.string.order_detail_title_total_price), getResources().getColor(R.color.baseHomePrise))));
            // Product discount is whatever part of the total discount is not billing or coupon
            // discount. For example, a total of 500 with billing 100 and coupon 50 leaves 350.
            double totalDiscountProduct = (order.getTotalDiscount() - order.getBillingDiscount() - order.getCouponDiscount());
            if(totalDiscountProduct > 0)
            {
                // The before-discount figure adds the total discount back to the total price and
                // removes shipping. These two rows appear only when the product discount is
                // positive.
                adapter.addItem(new OrderDetailItem(OrderDetailAdapter.PRICE_ITEM,new OrderDetailItem.PriceItem(getString(R.string.cart_total_before_discount_text),order.getTotalPrice() + order.getTotalDiscount() - order.getShippingPrice())));
                // Discount amounts are negated so they show as deductions. The coupon and
                // promotion rows below do the same.
                adapter.addItem(new OrderDetailItem(OrderDetailAdapter.PRICE_ITEM,new OrderDetailItem.PriceItem(getString(R.string.cart_product_discount_text),totalDiscountProduct * -1)));
            }
            if(order.getCouponDiscount() > 0 && order.getCouponCode() != null)
            {
                // Needs both a positive coupon discount and a coupon object; the coupon code is
                // shown in quotes.
                adapter.addItem(new OrderDetailItem(OrderDetailAdapter.PRICE_ITEM,new OrderDetailItem.PriceItem(getString(R.string.order_detail_title_coupon_discount) + " \"" + order.getCouponCode().getCode() + "\"",order.getCouponDiscount() * -1)));
            }
            if(order.getBillingDiscount() > 0 && order.getPromotions() != null)
            {
                String promotionName = getString(R.string.order_detail_title_discount) + " ";
                // Each promotion name is quoted and followed by a newline. `trim` then removes the
                // last newline, so with two promotions the label spans two lines.
                for(Promotion promotion : order.getPromotions())
                {
                    promotionName += "\"" + promotion.getName() + "\"\n";
                }
                adapter.addItem(new OrderDetailItem(OrderDetailAdapter.PRICE_ITEM,new OrderDetailItem.PriceItem(promotionName.trim(),order.getBillingDiscount() * -1)));
            }
            // Shipping, VAT and the final summary rows are always added, even when their values
            // are zero.
            adapter.addItem(new OrderDetailItem(OrderDetailAdapter.PRICE_ITEM,new OrderDetailItem.PriceItem(getString(R.string.order_detail_title_shipping),order.getShippingPrice())));
            adapter.addItem(new OrderDetailItem(OrderDetailAdapter.PRICE_ITEM,new OrderDetailItem.PriceItem(getString(R.string.order_detail_title_vat),order.getVat())));
            // The summary row is the only price row built with the extra `true` argument.
            adapter.addItem(new OrderDetailItem(OrderDetailAdapter.PRICE_ITEM,new OrderDetailItem.PriceItem(getString(R.string.order_detail_title_summary),order.getTotalPrice(),true)));

            // Address
            adapter.addItem(new OrderDetailItem(OrderDetailAdapter.HEADER,new OrderDetailItem.HeaderItem(getString(R.string.order_detail_title_shipping_address), getResources().getColor(R.color.colorPrimary))));
            // The shipping address is passed to the adapter field by field, with its province,
            // district and sub-district resolved to names, and flagged `true`.
            adapter.addItem(new OrderDetailItem(OrderDetailAdapter.ADDRESS_ITEM,new OrderDetailItem.AddressItem(order.getShippingAddress().getId(),
                    order.getShippingAddress().getName(),
                    order.getShippingAddress().getSurname(),
                    order.getShippingAddress().getPhone(),
                    order.getShippingAddress().getTaxId(),
                    order.getShippingAddress().getCompanyName(),
                    order.getShippingAddress().getAddress(),
                    order.getShippingAddress().getRoomNumber(),
                    order.getShippingAddress().getBuildingName(),
                    order.getShippingAddress().getFloor(),
                    order.getShippingAddress().getProvince().getName(),
                    order.getShippingAddress().getDistrict().getName(),
                    order.getShippingAddress().getSubDistrict().getName(),
                    order.getShippingAddress().getZipcode(),
                    true
            )));

            adapter.addItem(new OrderDetailItem(OrderDetailAdapter.HEADER,new OrderDetailItem.HeaderItem(getString(R.string.order_detail_title_billing_address), getResources().getColor(R.color.colorPrimary))));
            // Same fields as the shipping address, taken from the invoice address and flagged
            // `false`.
            adapter.addItem(new OrderDetailItem(OrderDetailAdapter.ADDRESS_ITEM,new OrderDetailItem.AddressItem(order.getInvoiceAddress().getId(),
                    order.getInvoiceAddress().getName(),
                    order.getInvoiceAddress().getSurname(),
                    order.getInvoiceAddress().getPhone(),
                    order.getInvoiceAddress().getTaxId(),
                    order.getInvoiceAddress().getCompanyName(),
                    order.getInvoiceAddress().getAddress(),
                    order.getInvoiceAddress().getRoomNumber(),
                    order.getInvoiceAddress().getBuildingName(),
                    order.getInvoiceAddress().getFloor(),
                    order.getInvoiceAddress().getProvince().getName(),
                    order.getInvoiceAddress().getDistrict().getName(),
                    order.getInvoiceAddress().getSubDistrict().getName(),
                    order.getInvoiceAddress().getZipcode(),
                    false
            )));

            // User Remark
            if(order.getUserRemark() != null && !TextUtils.isEmpty(order.getUserRemark()))
            {
                // The remark section, header and text together, appears only when the remark is
                // non-empty.
                adapter.addItem(new OrderDetailItem(OrderDetailAdapter.HEADER,new OrderDetailItem.HeaderItem(getString(R.string.cart_remark_text), getResources().getColor(R.color.colorPrimary))));
                adapter.addItem(new OrderDetailItem(OrderDetailAdapter.USER_REMARK,new OrderDetailItem.UserRemark(order.getUserRemark())));
            }

            // Refreshes the list once, after every row for this response has been added.
            adapter.notifyDataSetChanged();

            // Uses the same constant as the per-item icons, so an order with payment status 21
            // still shows the payment bar.
            if (order.getPaymentStatus() == ORDER_STATUS_SUCCEED)
            {
                paymentLayout.setVisibility(View.GONE);
                // With the payment bar hidden, the list's bottom padding changes to the nav-bar
                // padding; its top padding stays clear of the header.
                orderDetail.setPadding(0, orderDetail.getPaddingTop(),0, Setting.getInstance().getPaddingNavBar(getApplicationContext()));
            }
            else
            {
                // The list's bottom padding is not changed here. It keeps whatever value it had,
                // which on the first load is the cart bar height set in `setLayout`.
                paymentLayout.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // Only the empty message changes here; the previous status text, icon and payment bar
            // visibility are left as they were.
            order_item_empty.setVisibility(View.VISIBLE);
            orderDetail.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the payment request started by `paymentButton` and only when that screen
        // reports `RESULT_OK`. Cancels and other results leave the screen as it is.
        if(requestCode == REQUEST_PAYMENT && resultCode == Activity.RESULT_OK)
        {
            // `recreate` rebuilds the activity with the same intent, so the same ORDER_ID is read
            // again on creation.
            getCurrentActivity().recreate();
        }
    }
}
