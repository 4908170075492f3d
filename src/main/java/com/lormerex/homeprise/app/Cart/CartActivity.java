/*
 * Shows the user's cart as one flat list of rows and lets the user edit it before checkout.
 * setLayout builds the views and the adapter, setEvent wires swipe-to-refresh, the adapter's edit
 * callbacks and the next button, and onBaseCreated starts the first load. Every edit goes through
 * the CartHelper singleton: on success the returned Cart is turned into rows by addItemToList, and
 * on failure an error popup appears and the cart is fetched again. The next button saves the
 * remark and opens the address screen. onActivityResult then either moves on to payment with the
 * new order id or recreates this screen.
 */
package com.lormerex.homeprise.app.Cart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.lormerex.homeprise.BaseClass.BaseActivity;
import com.lormerex.homeprise.Manager.Setting;
import com.lormerex.homeprise.Model.Cart;
import com.lormerex.homeprise.Model.CartItem;
import com.lormerex.homeprise.Model.CartRoom;
import com.lormerex.homeprise.Model.Product;
import com.lormerex.homeprise.Model.ProductItem;
import com.lormerex.homeprise.Model.Promotion;
import com.lormerex.homeprise.Model.Room;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Utils.Util;
import com.lormerex.homeprise.app.AppHelper.AppNavbarWithBack;
import com.lormerex.homeprise.app.AppHelper.Dialog;
import com.lormerex.homeprise.app.AppHelper.PopupError;
import com.lormerex.homeprise.app.Cart.CartRecyclerAdapter.CartData;
import com.lormerex.homeprise.app.Cart.CartRecyclerAdapter.CartItemAdapter;
import com.lormerex.homeprise.app.Payment.PaymentMethodActivity;

import java.util.LinkedList;
import java.util.List;

/**
 * The annotated view fields are filled by CartActivity_ViewBinding. setEvent dereferences the
 * adapter that setLayout creates, so setLayout has to run before setEvent.
 */
public class CartActivity extends BaseActivity {

    @BindView(R.id.view_swiperefresh_layout)
    SwipeRefreshLayout view_swiperefresh_layout;
    @BindView(R.id.view_recyclerview)
    RecyclerView view_recyclerview;
    @BindView(R.id.cart_layout_next)
    LinearLayout cart_layout_next;
    @BindView(R.id.cart_layout_panel_next)
    LinearLayout cart_layout_panel_next;
    @BindView(R.id.animation_view)
    LottieAnimationView animation_view;

    private AppNavbarWithBack nav;
    /**
     * Format pattern read from resources in setLayout; addItemToList fills it with the room count
     * and then the product count.
     */
    String cartTotalWord;

    private CartItemAdapter adapter;

    /**
     * Request code passed when the address screen is started and matched in onActivityResult.
     */
    private final int REQUEST_ADDRESS = 340;
    /**
     * Carries the remark from the remark row's edit callback to the next button, which sends it;
     * addItemToList overwrites it with the server's remark on every rebuild.
     */
    private String cartRemark = "";

    @Override
    protected void onBaseCreate() {
    }

    @Override
    protected void setLayout() {
        // The navbar's right button serves as a label for the cart counts rather than as an
        // action.
        nav = new AppNavbarWithBack("", getCurrentActivity()).setPaddingStatus(true);

        // The button is disabled and visible but blank until the first cart arrives and
        // addItemToList writes the counts into it.
        nav.getRightButton().setEnabled(false);
        nav.getRightButton().setVisibility(View.VISIBLE);
        cartTotalWord = getResources().getString(R.string.cart_item_text);
        nav.getRightButton().setText("");

        view_swiperefresh_layout.setEnabled(true);
        // The refresh spinner starts just below the navbar and travels the pull-to-refresh size
        // from there. For example, a 150 px navbar with a 64 px size gives a range of 150 to 214
        // px.
        int startY = nav.getNavbarHeight();
        view_swiperefresh_layout.setProgressViewOffset(true, startY,
                startY + getResources().getDimensionPixelSize(R.dimen.app_pull_to_refresh_size));

        // The spinner is on from the start; only the end of addItemToList or an error callback
        // turns it off.
        view_swiperefresh_layout.setRefreshing(true);
        view_swiperefresh_layout
                .setColorSchemeColors(getResources().getIntArray(R.array.colorLoading));

        adapter = new CartItemAdapter(getCurrentActivity());

        view_recyclerview.setClipToPadding(true);
        view_recyclerview.setPadding(0, nav.getNavbarHeight(), 0, Setting.getInstance().getCartBottomBarHeight(getCurrentActivity().getApplicationContext()));
        view_recyclerview.setLayoutManager(new LinearLayoutManager(getCurrentActivity(), LinearLayoutManager.VERTICAL, false));
        view_recyclerview.setAdapter(adapter);

        // Looping animation shown in place of the list when the cart is empty; addItemToList
        // starts it.
        animation_view.setAnimation("no_order/no_order.json");
        animation_view.setProgress(0);
        animation_view.loop(true);

        // Pins the next panel to the bottom, with the same height used for the list's bottom
        // padding, so the two stay in step.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Setting.getInstance().getCartBottomBarHeight(getCurrentActivity().getApplicationContext()));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        cart_layout_panel_next.setLayoutParams(lp);

    }

    @Override
    protected void setEvent() {
        // A pull gesture reloads the whole cart from the server.
        view_swiperefresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadUserCart();
            }
        });

        // Every edit callback follows the same steps: spinner on, then a CartHelper call. On
        // success the rows are rebuilt from the returned Cart. On failure the message is shown,
        // the spinner stops and the cart is reloaded, so the list matches the server again.
        adapter.setCartEventListener(new CartItemAdapter.CartEventListener() {
            @Override
            public void deleteRoom(final int roomId) {
                Dialog dialog = new Dialog(getCurrentActivity(), new Dialog.DialogEventListener() {
                    @Override
                    public void onConfirm(AlertDialog.Builder dialog) {
                        view_swiperefresh_layout.setRefreshing(true);
                        CartHelper.getInstance().setRoomAmount(roomId, 0, new CartHelper.CartEventListener() {
                            @Override
                            public void onSuccess(Cart cart) {
                                adapter.clearItems();
                                addItemToList(cart);

                                view_swiperefresh_layout.setRefreshing(false);
                            }

                            @Override
                            public void onError(Exception ex) {
                                new PopupError(getCurrentActivity(), ex.getMessage(), PopupError.TIMER_LONG);

                                view_swiperefresh_layout.setRefreshing(false);
                                loadUserCart();
                            }
                        });
                    }

                    @Override
                    public void onCancel(AlertDialog.Builder dialog) {

                    }
                });
                dialog
                        .setMessage(getResources().getString(R.string.cart_confirm_delete_room))
                        .show();
            }

            @Override
            public void deleteProduct(final int productId, final int roomId) {
                Dialog dialog = new Dialog(getCurrentActivity(), new Dialog.DialogEventListener() {
                    @Override
                    public void onConfirm(AlertDialog.Builder dialog) {
                        view_swiperefresh_layout.setRefreshing(true);
                        CartHelper.getInstance().removeRoomProduct(roomId, productId, new CartHelper.CartEventListener() {
                            @Override
                            public void onSuccess(Cart cart) {
                                adapter.clearItems();
                                addItemToList(cart);

                                view_swiperefresh_layout.setRefreshing(false);
                            }

                            @Override
                            public void onError(Exception ex) {
                                new PopupError(getCurrentActivity(), ex.getMessage(), PopupError.TIMER_LONG);

                                view_swiperefresh_layout.setRefreshing(false);
                                loadUserCart();
                            }
                        });
                    }

                    @Override
                    public void onCancel(AlertDialog.Builder dialog) {

                    }
                });
                dialog
                        .setMessage(getResources().getString(R.string.cart_confirm_delete_product))
                        .show();
            }

            @Override
            public void deleteProduct(final int productId) {
                Dialog dialog = new Dialog(getCurrentActivity(), new Dialog.DialogEventListener() {
                    @Override
                    public void onConfirm(AlertDialog.Builder dialog) {
                        view_swiperefresh_layout.setRefreshing(true);
                        CartHelper.getInstance().setProductAmount(productId, 0, new CartHelper.CartEventListener() {
                            @Override
                            public void onSuccess(Cart cart) {
                                adapter.clearItems();
                                addItemToList(cart);

                                view_swiperefresh_layout.setRefreshing(false);
                            }

                            @Override
                            public void onError(Exception ex) {
                                new PopupError(getCurrentActivity(), ex.getMessage(), PopupError.TIMER_LONG);

                                view_swiperefresh_layout.setRefreshing(false);
                                loadUserCart();
                            }
                        });
                    }

                    @Override
                    public void onCancel(AlertDialog.Builder dialog) {

                    }
                });
                dialog
                        .setMessage(getResources().getString(R.string.cart_confirm_delete_product))
                        .show();
            }

            @Override
            public void updateAmountProduct(int productId, int amount) {
                view_swiperefresh_layout.setRefreshing(true);
                CartHelper.getInstance().setProductAmount(productId, amount, new CartHelper.CartEventListener() {
                    @Override
                    public void onSuccess(Cart cart) {
                        adapter.clearItems();
                        addItemToList(cart);

                        view_swiperefresh_layout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Exception ex) {
                        new PopupError(getCurrentActivity(), ex.getMessage(), PopupError.TIMER_LONG);

                        view_swiperefresh_layout.setRefreshing(false);
                        loadUserCart();
                    }
                });
            }

            @Override
            public void updateAmountRoom(int roomId, int amount) {
                view_swiperefresh_layout.setRefreshing(true);
                CartHelper.getInstance().setRoomAmount(roomId, amount, new CartHelper.CartEventListener() {
                    @Override
                    public void onSuccess(Cart cart) {
                        adapter.clearItems();
                        addItemToList(cart);

                        view_swiperefresh_layout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Exception ex) {
                        new PopupError(getCurrentActivity(), ex.getMessage(), PopupError.TIMER_LONG);

                        view_swiperefresh_layout.setRefreshing(false);
                        loadUserCart();
                    }
                });
            }

            @Override
            public void onCartEditRemark(String remark) {
                cartRemark = remark;
            }

            @Override
            public void onAddRemoveCoupon(final String code, final boolean add, final CartItemAdapter.CouponViewHolder holder) {

                // With add false, a coupon is applied and the call removes it, so the user is asked
                // to confirm first. With add true the typed code is applied directly.
                if (!add) {
                    Dialog dialog = new Dialog(getCurrentActivity(), new Dialog.DialogEventListener() {
                        @Override
                        public void onConfirm(AlertDialog.Builder dialog) {
                            view_swiperefresh_layout.setRefreshing(true);
                            // The coupon button and field stay disabled while the request runs;
                            // both callbacks enable them again.
                            holder.cart_bt_coupon.setEnabled(false);
                            holder.cart_et_coupon.setEnabled(false);

                            // add is always false in this branch, so an empty code is sent, which
                            // asks for the coupon to be removed.
                            CartHelper.getInstance().addOrRemoveCoupon((add) ? code : "", new CartHelper.CartEventListener() {
                                @Override
                                public void onSuccess(Cart cart) {
                                    adapter.clearItems();
                                    addItemToList(cart);

                                    view_swiperefresh_layout.setRefreshing(false);
                                    holder.cart_bt_coupon.setEnabled(true);
                                    holder.cart_et_coupon.setEnabled(true);
                                }

                                @Override
                                public void onError(Exception ex) {
                                    new PopupError(getCurrentActivity(), ex.getMessage(), PopupError.TIMER_LONG);

                                    view_swiperefresh_layout.setRefreshing(false);
                                    holder.cart_bt_coupon.setEnabled(true);
                                    holder.cart_et_coupon.setEnabled(true);
                                    loadUserCart();
                                }
                            });
                        }

                        @Override
                        public void onCancel(AlertDialog.Builder dialog) {

                        }
                    });
                    dialog
                            .setMessage(getResources().getString(R.string.cart_confirm_remove_coupon))
                            .show();
                } else {
                    view_swiperefresh_layout.setRefreshing(true);
                    holder.cart_bt_coupon.setEnabled(false);
                    holder.cart_et_coupon.setEnabled(false);

                    CartHelper.getInstance().addOrRemoveCoupon(code, new CartHelper.CartEventListener() {
                        @Override
                        public void onSuccess(Cart cart) {
                            adapter.clearItems();
                            addItemToList(cart);

                            view_swiperefresh_layout.setRefreshing(false);
                            holder.cart_bt_coupon.setEnabled(true);
                            holder.cart_et_coupon.setEnabled(true);
                        }

                        @Override
                        public void onError(Exception ex) {
                            new PopupError(getCurrentActivity(), ex.getMessage(), PopupError.TIMER_LONG);

                            view_swiperefresh_layout.setRefreshing(false);
                            holder.cart_bt_coupon.setEnabled(true);
                            holder.cart_et_coupon.setEnabled(true);
                            loadUserCart();
                        }
                    });
                }
            }
        });

        // The remark is saved first, and the address screen opens only after that succeeds. A
        // failure shows the error and leaves the cart as it is, without a reload.
        cart_layout_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                view_swiperefresh_layout.setRefreshing(true);
                CartHelper.getInstance().setCartRemark(cartRemark, new CartHelper.CartEventListener() {
                    @Override
                    public void onSuccess(Cart cart) {
                        view_swiperefresh_layout.setRefreshing(false);

                        Intent intent = new Intent(getCurrentActivity(), CartAddressActivity.class);
                        // Started for a result, so the address screen's outcome comes back to
                        // onActivityResult under REQUEST_ADDRESS.
                        getCurrentActivity().startActivityForResult(intent, REQUEST_ADDRESS);
                    }

                    @Override
                    public void onError(Exception ex) {
                        view_swiperefresh_layout.setRefreshing(false);
                        new PopupError(getCurrentActivity(), ex.getMessage(), PopupError.TIMER_LONG);
                    }
                });
            }
        });
    }

    @Override
    protected void onBaseCreated() {
        // First load of the cart once the base setup has finished.
        loadUserCart();
    }

    /**
     * Fetches the current cart. On success, stopping the spinner is left to the end of
     * addItemToList. On error the next panel becomes invisible, so checkout cannot start from a
     * cart that failed to load, and the rows already shown stay.
     */
    private void loadUserCart() {
        view_swiperefresh_layout.setRefreshing(true);
        CartHelper.getInstance().getUserCart(new CartHelper.CartEventListener() {
            @Override
            public void onSuccess(Cart cart) {
                addItemToList(cart);
            }

            @Override
            public void onError(Exception ex) {
                view_swiperefresh_layout.setRefreshing(false);
                cart_layout_panel_next.setVisibility(View.INVISIBLE);
                new PopupError(getCurrentActivity(), ex.getMessage(), PopupError.TIMER_LONG);
            }
        });
    }

    /**
     * Linear search by the row's item id. Rows with a null item are skipped; the first match is
     * returned, or null when none matches. In addItemToList the list holds only product rows, so
     * the id is a product id.
     */
    private CartData getItemInList(int id, List<CartData> list) {
        for (CartData item : list) {
            if (item.item != null) {
                if (item.item.id == id) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Rebuilds every row in a fixed order. Each room gets a title, its grouped products, a control
     * row and two total rows. Next come the loose products, then the summary title, the coupon,
     * the discount rows shown only when positive, shipping, VAT and the final total, and last the
     * remark title and remark. It clears the adapter itself, then updates the navbar counts,
     * switches between list and empty view, and stops the spinner.
     */
    private void addItemToList(Cart cart) {

        adapter.clearItems();

        if (cart.getRooms() != null && cart.getRooms().size() > 0) {
            for (CartRoom cartroom : cart.getRooms()) {

                Room room = cartroom.getRoom();

                // ROOM
                CartData.Title roomTitle = new CartData.Title();
                // The room's name is put into the localized room title pattern.
                roomTitle.name = String.format(getResources().getString(R.string.cart_room_title), room.getName());
                roomTitle.id = cartroom.getRoomId();
                roomTitle.iconResId = R.mipmap.img_cart_room;
                adapter.addItem(new CartData(roomTitle));

                // ROOM DETAIL
                List<CartData> roomItem = new LinkedList<CartData>();
                List<ProductItem> sortProductItems = room.getProducts();
                // The return value is not used, so any reordering by sortRoomItem has to happen on
                // this list itself; its order becomes the order of the product rows.
                CartHelper.getInstance().sortRoomItem(sortProductItems);

                // Entries for the same product id merge into one row with the amounts added. For
                // example, two entries of product 7 with amounts 2 and 3 give one row with qty 5,
                // placed where product 7 first appeared.
                for (ProductItem item : sortProductItems) {
                    Product product = item.getProduct();
                    // Entries without a product get no row.
                    if (product == null) continue;

                    // product detail
                    if (getItemInList(product.getId(), roomItem) != null) {
                        ((CartData.Product) getItemInList(product.getId(), roomItem).item).qty +=
                                item.getAmount();
                    } else {
                        CartData.Product productView = new CartData.Product();
                        productView.isRoom = true;
                        productView.roomId = cartroom.getId();
                        productView.qty = item.getAmount();
                        // Uses the product's first photo, or the URI of the bundled default_error
                        // drawable when the product has no photos.
                        productView.imageUrl = (product.getPhotos() != null && product.getPhotos().size() > 0) ?
                                product.getPhotos().get(0).getUrl() : Util.getUriToDrawable(getCurrentActivity(), R.mipmap.default_error).toString();
                        productView.name = product.getName();
                        productView.id = product.getId();
                        roomItem.add(new CartData(productView));
                    }

                }

                // The room's product rows are added as one group, and only if the room has any.
                if (roomItem.size() > 0) adapter.addItem(roomItem);

                // ROOM CONTROL
                CartData.RoomControl roomControl = new CartData.RoomControl();
                roomControl.id = room.getId();
                roomControl.qty = cartroom.getAmount();
                adapter.addItem(new CartData(roomControl));

                // ROOM FULL PRICE
                CartData.RoomTotal roomPriceFull = new CartData.RoomTotal();
                // The first total row carries the room price before discount, and the second row
                // the price after it. For example, total price 900 with discount 100 gives 1000
                // here and 900 below.
                roomPriceFull.price = (cartroom.getTotalPrice() + cartroom.getTotalDiscount());
                roomPriceFull.normalPrice = 1;
                adapter.addItem(new CartData(roomPriceFull));

                // ROOM DISCOUNT PRICE
                CartData.RoomTotal roomPrice = new CartData.RoomTotal();
                roomPrice.price = cartroom.getTotalPrice();
                roomPrice.normalPrice = -1.1f;
                adapter.addItem(new CartData(roomPrice));
            }
        }

        // Product
        if (cart.getItems() != null && cart.getItems().size() > 0) {

            // Product
            CartData.Title productTitle = new CartData.Title();
            // The count in the product title comes from CartHelper, not from the size of this
            // cart's item list.
            productTitle.name = String.format(getResources().getString(R.string.cart_product_text), CartHelper.getInstance().getUserCartProductCount() + "");
            productTitle.iconResId = R.mipmap.img_cart_head_product;
            adapter.addItem(new CartData(productTitle));

            // Each loose product row shows the price after discount, with normalPrice set to the
            // price before it. For example, total 450 with discount 50 gives price 450 and
            // normalPrice 500.
            for (CartItem item : cart.getItems()) {
                Product product = item.getProduct();
                if (product == null) continue;

                CartData.Product productView = new CartData.Product();
                productView.isRoom = false;
                productView.id = product.getId();
                productView.qty = item.getAmount();
                productView.imageUrl = (product.getPhotos() != null && product.getPhotos().size() > 0) ?
                        product.getPhotos().get(0).getUrl() : Util.getUriToDrawable(getCurrentActivity(), R.mipmap.default_error).toString();
                productView.name = product.getName();
                productView.price = item.getTotalPrice();
                productView.normalPrice = (item.getTotalDiscount() + item.getTotalPrice());
                adapter.addItem(new CartData(productView));
            }
        }

        // SUMMARY
        CartData.Title summaryTitle = new CartData.Title();
        summaryTitle.name = getResources().getString(R.string.cart_summary_text);
        summaryTitle.iconResId = R.mipmap.img_cart_summary;
        adapter.addItem(new CartData(summaryTitle));

        // Coupon
        CartData.Coupon coupon = new CartData.Coupon();
        // With no coupon, the row gets an empty code, id 0 and hasCoupon false, so the
        // adapter's callback reports add as true.
        if (cart.getCouponCode() != null) {
            // An applied coupon fills the row from the cart's coupon object, so the adapter can
            // offer removal.
            coupon.code = cart.getCouponCode().getCode();
            coupon.hasCoupon = true;
            coupon.id = cart.getCouponCode().getId();
        } else {
            coupon.code = "";
            coupon.hasCoupon = false;
            coupon.id = 0;
        }
        adapter.addItem(new CartData(coupon));

        // Discount price
        double discountPrice = (cart.getTotalDiscount() - cart.getBillingDiscount() - cart.getCouponDiscount());

        // The product discount leaves out the billing and coupon discounts, which get their own
        // rows below. For example, total discount 150, billing 30 and coupon 20 leave 100, which
        // is shown as -100.
        if (discountPrice > 0.0) {
            // Total price before discount
            CartData.Total totalBeforeDiscountPrice = new CartData.Total();
            // Shipping is taken out because it has its own row. For example, total 1050, total
            // discount 150 and shipping 50 give 1150.
            totalBeforeDiscountPrice.price = (cart.getTotalPrice() + cart.getTotalDiscount() - cart.getShippingPrice());
            totalBeforeDiscountPrice.titleId = R.string.cart_total_before_discount_text;
            adapter.addItem(new CartData(totalBeforeDiscountPrice));

            CartData.Total discountTotal = new CartData.Total();
            discountTotal.price = -1 * discountPrice;
            discountTotal.titleId = R.string.cart_product_discount_text;
            adapter.addItem(new CartData(discountTotal));

        }

        // Coupon discount
        if (cart.getCouponDiscount() > 0.0) {

            CartData.Total couponTotal = new CartData.Total();
            // Discounts are stored negated, so the row shows them as amounts taken off.
            couponTotal.price = -1 * cart.getCouponDiscount();
            couponTotal.titleId = R.string.cart_coupon_discount_text;
            adapter.addItem(new CartData(couponTotal));
        }

        // Billing discount
        if (cart.getBillingDiscount() > 0.0) {

            CartData.Total discountTotal = new CartData.Total();
            discountTotal.price = -1 * cart.getBillingDiscount();
            discountTotal.titleId = R.string.cart_discount_text;

            // Each promotion name is wrapped in double quotes and ends with a newline, so two
            // promotions A and B give "A", newline, "B", newline. Without promotions, name is left
            // unset.
            if (cart.getPromotions() != null && cart.getPromotions().size() > 0) {
                discountTotal.name = "";
                for (Promotion prom : cart.getPromotions()) {
                    discountTotal.name += ("\"" + prom.getName() + "\"\n");
                }
            }

            adapter.addItem(new CartData(discountTotal));
        }

        // Delivery fee
        CartData.Total deliveryTotal = new CartData.Total();
        // The shipping row is always added, even when the price is zero.
        deliveryTotal.price = cart.getShippingPrice();
        deliveryTotal.normalPrice = -1;
        deliveryTotal.titleId = R.string.cart_shipping_text;
        adapter.addItem(new CartData(deliveryTotal));

        // Vat fee
        CartData.Total vatTotal = new CartData.Total();
        vatTotal.price = cart.getVat();
        vatTotal.titleId = R.string.cart_vat_text;
        adapter.addItem(new CartData(vatTotal));

        // Final price
        CartData.Total finalTotal = new CartData.Total();
        // The final row shows the cart's total price as the server returned it, not a sum of the
        // rows above.
        finalTotal.price = cart.getTotalPrice();
        finalTotal.titleId = R.string.cart_total_text;
        adapter.addItem(new CartData(finalTotal));

        // Remark
        {

            CartData.Title remarkTitle = new CartData.Title();
            remarkTitle.name = getResources().getString(R.string.cart_remark_text);
            remarkTitle.iconResId = R.mipmap.img_cart_remark;
            adapter.addItem(new CartData(remarkTitle));

            CartData.Remark remarkItem = new CartData.Remark();
            // Replaces any remark typed but not yet sent with the server's remark.
            this.cartRemark = cart.getRemark();
            remarkItem.remark = this.cartRemark;
            adapter.addItem(new CartData(remarkItem));

        }

        adapter.notifyDataSetChanged();

        // Room and product counts come from CartHelper's state, not from the cart passed in.
        nav.getRightButton().setText(String.format(cartTotalWord, CartHelper.getInstance().getUserCartRoomCount(), CartHelper.getInstance().getUserCartProductCount()));

        // CartHelper's item count decides between the list and the empty view. When it is empty,
        // the next panel becomes INVISIBLE and keeps its space, the list is GONE, and the
        // animation plays.
        if (CartHelper.getInstance().getUserCartItemCount() > 0) {
            cart_layout_panel_next.setVisibility(View.VISIBLE);
            view_recyclerview.setVisibility(View.VISIBLE);
            animation_view.setVisibility(View.GONE);
        } else {
            cart_layout_panel_next.setVisibility(View.INVISIBLE);
            view_recyclerview.setVisibility(View.GONE);
            animation_view.setVisibility(View.VISIBLE);
            animation_view.playAnimation();
        }

        // Stops the spinner for every caller, including the initial load, whose success callback
        // does not stop it.
        view_swiperefresh_layout.setRefreshing(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the address screen is handled; any other result leaves the cart
        // screen as it is.
        if (requestCode == REQUEST_ADDRESS && resultCode == Activity.RESULT_OK) {

            // An order id that is missing from the result reads as 0.
            int orderId = data.getIntExtra("orderId", 0);

            // A positive order id opens payment for that order, marked as a new order, and
            // finishes this screen. Any other id recreates the activity, which loads the cart
            // again.
            if (orderId > 0) {

                // Go to payment method
                Intent intent = new Intent(getCurrentActivity(), PaymentMethodActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("newOrder", true);
                getCurrentActivity().startActivity(intent);
                getCurrentActivity().finish();

            } else {

                // Reload Cart
                getCurrentActivity().recreate();

            }
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_cart;
    }
}
