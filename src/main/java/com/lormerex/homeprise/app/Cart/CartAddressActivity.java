/*
 * Lets the user pick a shipping address and, optionally, a separate billing address for the cart,
 * then submits the choice and turns the cart into an order. loadUserAddress fires three requests
 * (addresses, payments, shipments) that share the loadCount counter, and only when all three
 * succeed does loadItemToUI rebuild the adapter list as a shipping title, one row per address, and
 * a billing title. Billing rows are kept in billingAddressList and spliced into the adapter only
 * while the billing title is checked. Selection state lives both in each row's checked flag and in
 * the adapter's shipping and billing positions, which the click listeners keep in step. The Next
 * button sends the selected ids plus the default payment and shipment to updateCart, then calls
 * createOrder, and finishes with the order id as the result.
 */
package com.lormerex.homeprise.app.Cart;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.lormerex.homeprise.BaseClass.BaseActivity;
import com.lormerex.homeprise.Manager.Setting;
import com.lormerex.homeprise.Model.Cart;
import com.lormerex.homeprise.Model.Order;
import com.lormerex.homeprise.Model.Payment;
import com.lormerex.homeprise.Model.Shipment;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Service.ServiceManager;
import com.lormerex.homeprise.app.AppHelper.AppNavbarWithBack;
import com.lormerex.homeprise.app.AppHelper.PopupError;
import com.lormerex.homeprise.app.AppHelper.ServiceErrorHelper;
import com.lormerex.homeprise.app.Cart.AddressRecyclerAdapter.AddressData;
import com.lormerex.homeprise.app.Cart.AddressRecyclerAdapter.AddressItemAdapter;
import com.lormerex.homeprise.app.User.UserProfile.ShippingAddress.FormAddAddressActivity;
import com.lormerex.homeprise.app.User.UserProfile.ShippingAddress.Model.UserAddress;

import java.util.LinkedList;
import java.util.List;

public class CartAddressActivity extends BaseActivity {


    /**
     * The view fields below are assigned by CartAddressActivity_ViewBinding from the layout ids in
     * the annotations.
     */
    @BindView(R.id.view_recyclerview)
    RecyclerView view_recyclerview;

    @BindView(R.id.view_swiperefresh_layout)
    SwipeRefreshLayout view_swiperefresh_layout;

    @BindView(R.id.cart_add_layout_next)
    LinearLayout cart_add_layout_next;

    @BindView(R.id.cart_add_layout_panel_next)
    LinearLayout cart_add_layout_panel_next;

    /**
     * Holds the last address list received; loadItemToUI reads it once all three loads have
     * finished, and each reload replaces it.
     */
    List<UserAddress> userAddresses;

    /**
     * Request code passed to the add-address form and matched in onActivityResult to trigger a
     * reload.
     */
    private final int REQUEST_ADD_ADDRESS = 344;
    private AddressItemAdapter adapter;
    private AppNavbarWithBack nav;

    /**
     * Billing rows built alongside the shipping rows, one per address with the same id and text;
     * they stay out of the adapter until the billing header is checked.
     */
    private List<AddressData> billingAddressList;
    /**
     * Zero means no payment or shipment has loaded yet, and the Next button refuses to submit
     * while either one is zero.
     */
    private int defaultPaymentId = 0;
    private int defaultShipmentId = 0;

    private final int HOUSE_TYPE = 1;
    private final int CONDO_TYPE = 2;

    /**
     * Counts successful loads among the three parallel requests, and reaching 3 triggers
     * loadItemToUI; it is reset only when loadUserAddress starts again.
     */
    private int loadCount = 0;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_cart_address;
    }

    @Override
    protected void setLayout() {
        // The nav bar must be created first, because its height drives the list's top padding and
        // the pull-to-refresh offset below.
        this.nav = new AppNavbarWithBack("", getCurrentActivity()).setPaddingStatus(true);

        this.adapter = new AddressItemAdapter(getCurrentActivity());

        // With clipping off, the top padding (nav bar height) and bottom padding (cart bottom bar
        // height) let rows scroll under both bars, while the first and last rows can still rest
        // fully visible.
        view_recyclerview.setClipToPadding(false);
        view_recyclerview.setPadding(0, nav.getNavbarHeight(), 0, Setting.getInstance().getCartBottomBarHeight(getCurrentActivity().getApplicationContext()));
        view_recyclerview.setLayoutManager(new LinearLayoutManager(getCurrentActivity(), LinearLayoutManager.VERTICAL, false));
        view_recyclerview.setAdapter(this.adapter);

        view_swiperefresh_layout.setEnabled(true);
        // The spinner starts just below the nav bar and travels by app_pull_to_refresh_size; for
        // example, a 56px nav bar and a 64px pull size give a 56 to 120 range.
        int pullSize = nav.getNavbarHeight();
        view_swiperefresh_layout.setProgressViewOffset(true, pullSize, pullSize + getResources().getDimensionPixelSize(R.dimen.app_pull_to_refresh_size));
        // The spinner is shown at once because onBaseCreated starts loading immediately;
        // loadItemToUI or an error handler turns it off.
        view_swiperefresh_layout.setRefreshing(true);
        view_swiperefresh_layout.setColorSchemeColors(getResources().getIntArray(R.array.colorLoading));

        this.billingAddressList = new LinkedList<>();

        // The bottom panel gets the same height as the list's bottom padding and is pinned to the
        // parent's bottom, so the last row can scroll clear of it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Setting.getInstance().getCartBottomBarHeight(getCurrentActivity().getApplicationContext()));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        cart_add_layout_panel_next.setLayoutParams(params);
    }

    @Override
    protected void setEvent() {
        // This listener is built here but attached to the adapter only while the billing header is
        // checked, so billing taps are handled only while billing rows are shown.
        final AddressItemAdapter.BillingEventListener billingEventListener = new AddressItemAdapter.BillingEventListener() {
            @Override
            public void addressOnClickListener(int addressId, final AddressItemAdapter.AddressViewHolder holder, AddressData.BillingAddress object, int position) {
                // A tap on the already selected row does nothing, which keeps exactly one billing
                // row checked; otherwise the new row is checked before the old one, found through
                // getBillingPosition, is cleared.
                if (!object.checked) {
                    object.checked = !object.checked;
                    holder.item_cart_address_ibt.setSelected(object.checked);

                    // This returns null when the previously selected row is not laid out on
                    // screen; its flag is cleared all the same, and the row is rebound from it.
                    RecyclerView.ViewHolder vHolder = view_recyclerview.findViewHolderForAdapterPosition(adapter.getBillingPosition());
                    ((AddressData.BillingAddress) adapter.getItem(adapter.getBillingPosition()).item).checked = false;
                    if(vHolder != null && vHolder instanceof AddressItemAdapter.AddressViewHolder) {
                        AddressItemAdapter.AddressViewHolder addressHolder = (AddressItemAdapter.AddressViewHolder) vHolder;
                        addressHolder.item_cart_address_ibt.setSelected(false);
                    } else {
                        adapter.notifyItemChanged(adapter.getBillingPosition());
                    }
                    // The position is moved last because the lines above still need it to locate
                    // the previously selected row.
                    adapter.setBillingPosition(position);
                }
            }
        };


        // The nav bar's right button opens the add-address form, and a RESULT_OK reply reloads the
        // list in onActivityResult.
        this.nav.setRightIBTOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getCurrentActivity(),FormAddAddressActivity.class);
                getCurrentActivity().startActivityForResult(intent,REQUEST_ADD_ADDRESS);
            }
        });

        // Pull to refresh reruns all three loads rather than only the address request.
        this.view_swiperefresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadUserAddress();
            }
        });

        this.adapter.setBillingHeaderEventListener(new AddressItemAdapter.BillingHeaderEventListener() {
            @Override
            public void addressOnClickListener(AddressItemAdapter.BillingTitleViewHolder holder, AddressData.TitleBilling object, int position) {
                // The header acts as a toggle that shows or hides the billing rows.
                object.checked = !object.checked;
                holder.item_cart_address_t_ibt.setSelected(object.checked);

                if(object.checked){
                    // Billing rows are appended after every existing row, so the first one lands
                    // at the old item count. For example, with 3 addresses the list holds a title,
                    // 3 shipping rows and the billing title (5 items), so billing rows take
                    // positions 5 to 7. Position 5 then becomes the billing position, which
                    // matches the row whose checked flag is true.
                    int startPos = adapter.getItemCount();
                    adapter.addItem(billingAddressList);
                    adapter.setBillingPosition(startPos);

                    adapter.setBillingEventListener(billingEventListener);

                    adapter.notifyDataSetChanged();
                }else{
                    // Collapsing resets the billing choice: position -1 makes Next bill to the
                    // shipping address. The flags are reset so only the first billing row is
                    // checked, which matches startPos when the section is opened again.
                    boolean firstSelect = true;

                    adapter.setBillingPosition(-1);

                    for(AddressData data : billingAddressList){
                        ((AddressData.BillingAddress)data.item).checked = firstSelect;
                        firstSelect = false;
                        adapter.removeItem(data);
                    }

                    adapter.notifyDataSetChanged();

                    // This mirrors setBillingEventListener above, so billing clicks are only wired
                    // while the section is open.
                    adapter.removeBillingEventListener();
                }

            }
        });

        this.adapter.setShippingEventListener(new AddressItemAdapter.ShippingEventListener() {
            @Override
            public void addressOnClickListener(int addressId, final AddressItemAdapter.AddressViewHolder holder, AddressData.ShippingAddress object, int position) {
                // Same pattern as billing: a tap on the selected row is ignored. Otherwise this
                // row is checked, the previous row at getShippingPosition is cleared in its flag
                // and on screen (or rebound when off screen), and only then is the position moved.
                if (!object.checked) {
                    object.checked = !object.checked;
                    holder.item_cart_address_ibt.setSelected(object.checked);

                    RecyclerView.ViewHolder vHolder = view_recyclerview.findViewHolderForAdapterPosition(adapter.getShippingPosition());
                    ((AddressData.ShippingAddress) adapter.getItem(adapter.getShippingPosition()).item).checked = false;
                    if(vHolder != null && vHolder instanceof AddressItemAdapter.AddressViewHolder) {
                        AddressItemAdapter.AddressViewHolder addressHolder = (AddressItemAdapter.AddressViewHolder) vHolder;
                        addressHolder.item_cart_address_ibt.setSelected(false);
                    } else {
                        adapter.notifyItemChanged(adapter.getShippingPosition());
                    }
                    adapter.setShippingPosition(position);
                }
            }
        });

        this.cart_add_layout_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row 0 is the shipping title, so a position above 0 means an address row is
                // selected; non-zero ids mean both default lookups succeeded.
                if(defaultShipmentId != 0 && defaultPaymentId != 0 && adapter.getShippingPosition() > 0){
                    view_swiperefresh_layout.setRefreshing(true);
                    // The billing id falls back to the shipping id while getBillingPosition is -1,
                    // that is, while the billing section is closed. For example, a shipping row
                    // with id 12 and a closed billing section send 12 for both.
                    ServiceManager.getInstance().updateCart(CartHelper.getInstance().getUserCartId(),
                            adapter.getItem(adapter.getShippingPosition()).item.id, //Shipping
                            adapter.getBillingPosition() > 0?adapter.getItem(adapter.getBillingPosition()).item.id:adapter.getItem(adapter.getShippingPosition()).item.id, //Billing
                            defaultPaymentId,//Payment
                            defaultShipmentId,//Shipment
                            new ServiceManager.OnServiceResponse<Cart>() {
                        @Override
                        public void onServiceResponse(Cart cart) {
                            // createOrder runs only after the cart update succeeds, using the id
                            // of the cart that the update returned.
                            CartHelper.getInstance().createOrder(cart.getId(), "", new CartHelper.CartToOrderListener() {
                                @Override
                                public void onSuccess(Order order) {
                                    view_swiperefresh_layout.setRefreshing(false);

                                    // The order id is put on this activity's own intent and
                                    // returned as the RESULT_OK data before finishing.
                                    Intent intent = getCurrentActivity().getIntent();
                                    intent.putExtra("orderId",order.getId());
                                    getCurrentActivity().setResult(Activity.RESULT_OK,intent);

                                    getCurrentActivity().finish();
                                }

                                @Override
                                public void onError(Exception e) {
                                    new PopupError(getCurrentActivity(),e.getMessage(), PopupError.TIMER_LONG);
                                    view_swiperefresh_layout.setRefreshing(false);
                                    ServiceErrorHelper.getInstance().onServiceError(getCurrentActivity(),e);
                                }
                            });

                        }

                        @Override
                        public void onServiceError(Exception e) {
                            // An update failure shows a popup and stops the spinner; unlike the
                            // order failure above, it is not passed to ServiceErrorHelper.
                            new PopupError(getCurrentActivity(),e.getMessage(), PopupError.TIMER_LONG);
                            view_swiperefresh_layout.setRefreshing(false);
                        }
                    });
                }else{
                    // Reached when either default id is still zero or no shipping row is selected.
                    new PopupError(getCurrentActivity(),"Cannot load default Payment and Shipment", PopupError.TIMER_LONG);
                }
            }
        });
    }

    @Override
    protected void onBaseCreated() {
        // Runs the first load; the spinner is already on from setLayout.
        loadUserAddress();
    }

    @Override
    protected void onBaseCreate() {
    }

    // Addresses, payments and shipments load in parallel; the list is built once all three have arrived.
    private void loadUserAddress(){
        // The count is reset so a reload needs three fresh responses before rebuilding. A failed
        // request leaves the count short, so the list stays as it was until the next refresh.
        loadCount = 0;
        ServiceManager.getInstance().getUserAddress(Setting.getInstance().getUser().getId(), new ServiceManager.OnServiceResponse<List<UserAddress>>() {
            @Override
            public void onServiceResponse(List<UserAddress> userAddress) {
                userAddresses = userAddress;

                loadCount = loadCount + 1;
                if(loadCount >= 3){
                    loadItemToUI();
                }
            }

            @Override
            public void onServiceError(Exception e) {
                new PopupError(getCurrentActivity(),e.getMessage(), PopupError.TIMER_LONG);
                view_swiperefresh_layout.setRefreshing(false);
                ServiceErrorHelper.getInstance().onServiceError(getCurrentActivity(),e);
            }
        });

        ServiceManager.getInstance().getPayment(new ServiceManager.OnServiceResponse<List<Payment>>() {
            @Override
            public void onServiceResponse(List<Payment> payments) {
                // A null or empty payment list counts as a failure: a popup shows and loadCount is
                // not advanced, so the list is not rebuilt.
                if(payments != null && payments.size() > 0) {
                    for (Payment item : payments) {
                        if (item.isIsDefault()) {
                            defaultPaymentId = item.getId();
                            break;
                        }
                    }

                    // Falls back to the first payment when none is flagged default. For example,
                    // on a first load ids [4, 9] with 9 as default give 9, and with no default
                    // they give 4.
                    defaultPaymentId = defaultPaymentId <= 0?payments.get(0).getId():defaultPaymentId;

                    loadCount = loadCount + 1;
                    if(loadCount >= 3){
                        loadItemToUI();
                    }
                }else{
                    new PopupError(getCurrentActivity(),getResources().getString(R.string.error_cannot_get_payment), PopupError.TIMER_LONG);
                    view_swiperefresh_layout.setRefreshing(false);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                new PopupError(getCurrentActivity(),e.getMessage(), PopupError.TIMER_LONG);
                view_swiperefresh_layout.setRefreshing(false);
                ServiceErrorHelper.getInstance().onServiceError(getCurrentActivity(),e);
            }
        });

        ServiceManager.getInstance().getShipment(new ServiceManager.OnServiceResponse<List<Shipment>>() {
            @Override
            public void onServiceResponse(List<Shipment> items) {
                // Same rule as payments: an empty list stops the rebuild, the flagged default
                // wins, and otherwise the first shipment is used.
                if(items != null && items.size() > 0) {
                    for (Shipment item : items) {
                        if (item.isIsDefault()) {
                            defaultShipmentId = item.getId();
                            break;
                        }
                    }
                    defaultShipmentId = defaultShipmentId <= 0?items.get(0).getId():defaultShipmentId;

                    loadCount = loadCount + 1;
                    if(loadCount >= 3){
                        loadItemToUI();
                    }
                }else{
                    new PopupError(getCurrentActivity(),getResources().getString(R.string.error_cannot_get_shipment), PopupError.TIMER_LONG);
                    view_swiperefresh_layout.setRefreshing(false);
                }
            }

            @Override
            public void onServiceError(Exception e) {
                new PopupError(getCurrentActivity(),e.getMessage(), PopupError.TIMER_LONG);
                view_swiperefresh_layout.setRefreshing(false);
                ServiceErrorHelper.getInstance().onServiceError(getCurrentActivity(),e);
            }
        });
    }

    private void loadItemToUI(){
        List<UserAddress> userAddress = userAddresses;
        // The list is rebuilt from scratch, so both the adapter rows and the billing rows are
        // cleared first to keep a reload from duplicating them.
        adapter.clearItems();
        billingAddressList.clear();


        if(userAddress != null && userAddress.size() > 0){
            cart_add_layout_panel_next.setVisibility(View.VISIBLE);

            // Row 0 is the shipping title, which is why shipping position 1 below points at the
            // first address.
            AddressData.TitleShipping title = new AddressData.TitleShipping();
            title.name = getResources().getString(R.string.cart_shipping_address_text);
            adapter.addItem(new AddressData(title));

            boolean first = true;
            String shippingFormatted = "";
            for (UserAddress address : userAddress) {
                // Each address becomes one multi-line text: the name line, a company line when
                // set, then the street address.
                String name = "ชื่อลูกค้า: " + address.getName().trim() + " " + address.getSurname().trim() + "\n";
                name = !TextUtils.isEmpty(address.getCompanyName()) ? name + "ชื่อบริษัท: " + address.getCompanyName().trim() + "\n" : name;

                // Building, floor and room are added only when both building name and floor are
                // set. For example, building and floor with no room give both labels and no room
                // part, while a building without a floor adds none of the three. Sub-district,
                // district, province and zip follow on their own lines, and a tax id line closes
                // the text when present.
                if (!TextUtils.isEmpty(address.getBuildingName()) && !TextUtils.isEmpty(address.getFloor())) {
                    shippingFormatted = name + address.getAddress();
                    shippingFormatted = shippingFormatted
                            + (TextUtils.isEmpty(address.getBuildingName()) ? "" : "  ตึก" + address.getBuildingName())
                            + (TextUtils.isEmpty(address.getFloor()) ? "" : "  ชั้น" + address.getFloor())
                            + (TextUtils.isEmpty(address.getRoomNumber()) ? "" : "  ห้องที่" + address.getRoomNumber())
                            + "\nแขวง" + address.getSubDistrict().getName()
                            + "\nเขต" + address.getDistrict().getName()
                            + "\nจังหวัด" + address.getProvince().getName()
                            + "\n" + address.getZipcode();

                    shippingFormatted = !TextUtils.isEmpty(address.getTaxId()) ? shippingFormatted + "\nเลขประจำตัวผู้เสียภาษี: " + address.getTaxId().trim() : shippingFormatted;
                } else {
                    shippingFormatted = name + address.getAddress();
                    shippingFormatted = shippingFormatted
                            + "\nแขวง" + address.getSubDistrict().getName()
                            + "\nเขต" + address.getDistrict().getName()
                            + "\nจังหวัด" + address.getProvince().getName()
                            + "\n" + address.getZipcode();

                    shippingFormatted = !TextUtils.isEmpty(address.getTaxId()) ? shippingFormatted + "\nเลขประจำตัวผู้เสียภาษี: " + address.getTaxId().trim() : shippingFormatted;
                }

                AddressData.ShippingAddress shipping = new AddressData.ShippingAddress();
                // Only the first address starts checked, in both the shipping and billing lists.
                shipping.checked = first;

                // This is set on every pass to the same value, 1, which is the first address row
                // after the title.
                adapter.setShippingPosition(1);

                shipping.id = address.getId();
                shipping.name = shippingFormatted;

                AddressData.BillingAddress billing = new AddressData.BillingAddress();
                billing.id = address.getId();
                billing.name = shippingFormatted;
                billing.checked = first;
                // Each billing copy shares the address id and the formatted text with its shipping
                // row.
                billingAddressList.add(new AddressData(billing));

                first = false;

                adapter.addItem(new AddressData(shipping));
            }

            AddressData.TitleBilling titleBilling = new AddressData.TitleBilling();
            titleBilling.name = getResources().getString(R.string.cart_billing_address_text);
            // The billing section starts closed with no billing position, so Next bills to the
            // shipping address until the user opens it.
            titleBilling.checked = false;
            adapter.setBillingPosition(-1);

            adapter.addItem(new AddressData(titleBilling));
        }else{
            // Hiding the panel removes the Next button while there is nothing to choose.
            cart_add_layout_panel_next.setVisibility(View.GONE);
            // With no saved addresses, the add-address form opens at once by triggering the nav
            // bar's right image button.
            findViewById(R.id.view_nav_back_ibt_right).callOnClick();
        }

        // Stops the spinner and redraws once, after all rows are in place.
        view_swiperefresh_layout.setRefreshing(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful add-address result triggers a reload; the spinner is turned on by hand
        // because this reload does not come from a pull gesture.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == REQUEST_ADD_ADDRESS){
                view_swiperefresh_layout.setRefreshing(true);
                loadUserAddress();
            }
        }
    }
}
