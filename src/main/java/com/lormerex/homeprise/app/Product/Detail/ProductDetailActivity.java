/*
 * Shows the detail screen for one product and its colour variants: the product request loads every
 * variant of a parent product into productList, and the variant whose id is in productId fills the
 * text, price, like count and gallery. Each finished request starts the next one: product, then
 * related products for productId, then related rooms, and the last one stops the refresh spinner.
 * Picking a colour swatch changes productId and reloads only the related lists, while
 * pull-to-refresh clears all three adapters and starts again from the product request. On Lollipop
 * and later with a transition, the first request waits for the enter transition to end; otherwise
 * onBaseCreated sends it. Scrolling fades in the navbar background and slides the bottom
 * cart/share/like bar out or back.
 */
package com.lormerex.homeprise.app.Product.Detail;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lormerex.homeprise.BaseClass.BaseActivity;
import com.lormerex.homeprise.BaseClass.ItemOffsetDecoration;
import com.lormerex.homeprise.Manager.Setting;
import com.lormerex.homeprise.Model.Cart;
import com.lormerex.homeprise.Model.Material;
import com.lormerex.homeprise.Model.Photo;
import com.lormerex.homeprise.Model.Product;
import com.lormerex.homeprise.Model.Room;
import com.lormerex.homeprise.Model.Style;
import com.lormerex.homeprise.Model.User;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Service.ServiceManager;
import com.lormerex.homeprise.Utils.Util;
import com.lormerex.homeprise.app.AppHelper.AppNavbarWithSearch;
import com.lormerex.homeprise.app.AppHelper.ImageSliderView.Paging;
import com.lormerex.homeprise.app.AppHelper.PopupError;
import com.lormerex.homeprise.app.AppHelper.ServiceErrorHelper;
import com.lormerex.homeprise.app.AppHelper.ShareDialog;
import com.lormerex.homeprise.app.Cart.CartHelper;
import com.lormerex.homeprise.app.GalleryView.ImagePagerAdapter;
import com.lormerex.homeprise.app.LottieLogin.LottieFragmentActivity;
import com.lormerex.homeprise.app.Product.Detail.PickColor.RecyclerAdaper.PickColorAdapter;
import com.lormerex.homeprise.app.Product.Detail.PickColor.RecyclerAdaper.PickColorItem;
import com.lormerex.homeprise.app.Product.RecyclerAdapter.ProductAdapter;
import com.lormerex.homeprise.app.Product.RecyclerAdapter.ProductItem;
import com.lormerex.homeprise.app.Room.Detail.RoomDetailActivity;
import com.lormerex.homeprise.app.Room.RelatedRoom.RecyclerAdapter.RelatedRoomAdapter;
import com.lormerex.homeprise.app.Room.RelatedRoom.RecyclerAdapter.RelatedRoomItem;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ProductDetailActivity extends BaseActivity {

    @BindView(R.id.view_gallery_viewpager)
    ViewPager productGallery;
    @BindView(R.id.view_gallery_layout_page)
    LinearLayout viewLayoutGallery;

    @BindView(R.id.productNameText)
    TextView productNameText;
    @BindView(R.id.priceText)
    TextView priceText;
    @BindView(R.id.discountText)
    TextView discountText;
    @BindView(R.id.normalPriceText)
    TextView normalPriceText;

    @BindView(R.id.brandNameText)
    TextView brandNameText;
    @BindView(R.id.productDetailText)
    TextView productDetailText;
    @BindView(R.id.sizeProductText)
    TextView sizeProductText;

    @BindView(R.id.materialProductText)
    TextView materialProductText;
    @BindView(R.id.styleProductText)
    TextView styleProductText;

    @BindView(R.id.relatedProductRecyclerView)
    RecyclerView relatedProductRecyclerView;
    /**
     * Created in setLayout; updateRelatedProduct only appends to it, so every reload clears it
     * first.
     */
    ProductAdapter relatedProductAdapter;
    @BindView(R.id.relatedRoomRecyclerView)
    RecyclerView relatedRoomRecyclerView;
    /**
     * Like relatedProductAdapter, this is appended to by updateRelatedRoom and cleared before each
     * reload.
     */
    RelatedRoomAdapter relatedRoomAdapter;

    @BindView(R.id.detail_swipe_refresh)
    SwipeRefreshLayout detail_swipe_refresh;

    @BindView(R.id.detail_scroll)
    ObservableScrollView detail_scroll;
    @BindView(R.id.detail_layout_control)
    LinearLayout detail_layout_control;

    @BindView(R.id.colorRecyclerView)
    RecyclerView colorRecyclerView;
    PickColorAdapter colorAdapter;

    @BindView(R.id.detail_layout_cart)
    LinearLayout detail_layout_cart;
    @BindView(R.id.detail_layout_share)
    LinearLayout detail_layout_share;
    @BindView(R.id.detail_layout_like)
    LinearLayout detail_layout_like;

    @BindView(R.id.detail_tv_like)
    TextView detail_tv_like;
    @BindView(R.id.imageLike)
    ImageView imageLike;

    @BindView(R.id.parentRelatedProduct)
    LinearLayout parentRelatedProduct;
    @BindView(R.id.parentRelatedRoom)
    LinearLayout parentRelatedRoom;

    @BindView(R.id.container)
    LinearLayout container;

    AppNavbarWithSearch nav;
    /**
     * productId is the variant on screen and changes when a swatch is picked; parentProductId
     * picks the family of variants to load and stays fixed for the life of the screen.
     */
    int productId = 0, parentProductId = 0;
    /**
     * Null until the first product response, then replaced by each later one; findProductById
     * searches it, and iterating it while it is still null throws, which the callers' catch blocks
     * show as an error popup.
     */
    List<Product> productList;
    /**
     * When true, or below Lollipop, no enter transition is set up and onBaseCreated sends the
     * product request itself.
     */
    boolean noTransition = false;

    /**
     * Request selectors for callService and callServiceLike; only their being distinct matters, as
     * each is compared with ==.
     */
    private final int REQUEST_SERVICE_PRODUCT = 1001,
            REQUEST_SERVICE_RELATED_PRODUCT = 1002,
            REQUEST_SERVICE_RELATED_ROOM = 1003,
            CALL_SERVICE_LIKE = 1004,
            CALL_SERVICE_UNLIKE = 1005;

    /**
     * scrollPosition holds the latest scrollY for the touch-up handler; maxScrollPosition keeps
     * the largest scrollY seen, since it is only replaced by a greater value.
     */
    int scrollPosition = 0, maxScrollPosition = 0;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_product_detail;
    }

    @Override
    protected void onBaseCreate() {
        noTransition = getIntent().getBooleanExtra("noTransition", false);
        // A missing extra gives 0 for both ids.
        productId = getIntent().getIntExtra("productId", 0);
        parentProductId = getIntent().getIntExtra("parentProductId", 0);
        // A caller that passes only productId (for example 42) gets parentProductId 42, so that
        // product is treated as the parent of its own variant family.
        parentProductId = parentProductId == 0 ? productId : parentProductId;
        setupWindowAnimations();
    }

    private void setupWindowAnimations() {
        // Enter transition; the product request is sent once it has ended
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !noTransition) {
            try {
                // Requesting FEATURE_ACTIVITY_TRANSITIONS lets the window run the inflated enter
                // transition; any failure here is only printed, and no listener is left on the
                // window.
                getCurrentActivity().getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
                Transition slideTransition = TransitionInflater.from(getCurrentActivity()).inflateTransition(R.transition.explode_and_changebounds);
                getWindow().setEnterTransition(slideTransition);
                getWindow().getEnterTransition().addListener(new Transition.TransitionListener() {
                    @Override
                    public void onTransitionStart(Transition transition) {
                    }

                    @Override
                    public void onTransitionEnd(Transition transition) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // The listener removes itself before sending the request, so a later
                            // run of the same enter transition does not send the product request a
                            // second time.
                            getWindow().getEnterTransition().removeListener(this);
                            callService(REQUEST_SERVICE_PRODUCT);
                        }
                    }

                    @Override
                    public void onTransitionCancel(Transition transition) {
                    }

                    @Override
                    public void onTransitionPause(Transition transition) {
                    }

                    @Override
                    public void onTransitionResume(Transition transition) {
                    }
                });
                // With overlap turned off, the enter transition waits for the calling screen's
                // exit to finish, and a return transition waits in the same way.
                getCurrentActivity().getWindow().setAllowEnterTransitionOverlap(false);
                getCurrentActivity().getWindow().setAllowReturnTransitionOverlap(false);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    @Override
    protected void setLayout() {
        // The cart init listener is built only for a logged-in user; otherwise null is passed to
        // the navbar. Its success case does nothing, and its error case shows a popup.
        CartHelper.CartInitListener listener = Setting.getInstance().isLogined() ? new CartHelper.CartInitListener() {
            @Override
            public void onError(Exception ex) {
                new PopupError(getCurrentActivity(), ex.getMessage(), PopupError.TIMER_LONG);
            }

            @Override
            public void onSuccess(Cart cart) {

            }
        } : null;
        nav = new AppNavbarWithSearch(getCurrentActivity(), true, listener);
        // The search field stays in the layout but is hidden, leaving the navbar with just its
        // back and cart controls.
        nav.getEditTextSearch().setVisibility(View.INVISIBLE);
        // The navbar starts transparent over the gallery; the scroll callback in setEvent later
        // gives it a white background whose alpha rises with scroll.
        nav.getViewSeachLayOut().setBackgroundColor(getResources().getColor(R.color.transparent));
        nav.getBreakLine().setVisibility(View.GONE);

        //-- Refresh_Layout
        detail_swipe_refresh.setEnabled(true);
        // The spinner starts just below the navbar and pulls down a further pull-to-refresh size,
        // so it never hides behind the bar.
        int refreshOffsetStart = getResources().getDimensionPixelSize(R.dimen.app_navigation_height);
        int refreshOffsetEnd = refreshOffsetStart + getResources().getDimensionPixelSize(R.dimen.app_pull_to_refresh_size);
        detail_swipe_refresh.setProgressViewOffset(true, refreshOffsetStart, refreshOffsetEnd);
        // Spinning from the start covers the first load chain; it stops only when the related-room
        // request succeeds or when one of the three requests fails.
        detail_swipe_refresh.setRefreshing(true);
        detail_swipe_refresh.setColorSchemeColors(getResources().getIntArray(R.array.colorLoading));

        // The normal price is drawn struck through, next to the discounted price.
        normalPriceText.setPaintFlags(normalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        //-- Related product
        relatedProductAdapter = new ProductAdapter(getCurrentActivity());
        relatedProductRecyclerView.setAdapter(relatedProductAdapter);
        relatedProductRecyclerView.setHasFixedSize(true);
        // Every related-product card gets the same fixed width, which suits the horizontal list
        // with its fixed size.
        relatedProductAdapter.setItemWidth(getResources().getDimensionPixelSize(R.dimen.item_product_detail_width_item));
        // With clipping turned off, the left padding insets only the first card, and the cards
        // still scroll across the padded area.
        relatedProductRecyclerView.setClipToPadding(false);
        relatedProductRecyclerView.setPadding(getResources().getDimensionPixelSize(R.dimen.product_detail_margin_edge), 0, 0, 0);
        relatedProductRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        // Each item gets a right offset taken from product_detail_margin_edge_right, which spaces
        // the cards apart.
        relatedProductRecyclerView.addItemDecoration(new ItemOffsetDecoration(getCurrentActivity(), 0, 0, R.dimen.product_detail_margin_edge_right, 0));

        //-- Related Room
        relatedRoomAdapter = new RelatedRoomAdapter(getCurrentActivity());
        // This is set up the same way as the related-product list, but without a fixed item width.
        relatedRoomRecyclerView.setAdapter(relatedRoomAdapter);
        relatedRoomRecyclerView.setHasFixedSize(true);
        relatedRoomRecyclerView.setClipToPadding(false);
        relatedRoomRecyclerView.setPadding(getResources().getDimensionPixelSize(R.dimen.product_detail_margin_edge), 0, 0, 0);
        relatedRoomRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        relatedRoomRecyclerView.addItemDecoration(new ItemOffsetDecoration(getCurrentActivity(), 0, 0, R.dimen.product_detail_margin_edge_right, 0));

        //-- Color Picker
        colorAdapter = new PickColorAdapter(getCurrentActivity());
        // Swatches scroll horizontally; updateColorPicker fills them and hides the list when none
        // exist.
        colorRecyclerView.setAdapter(colorAdapter);
        colorRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

        //-- Layout Control
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, Setting.getInstance().getBottomControlHeight(getCurrentActivity().getApplicationContext())
        );
        // The bottom bar is pinned to the bottom of its RelativeLayout, with a height from
        // Setting.
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The scroll container then gets a bottom padding of that same height, so its last content
        // can scroll clear of the pinned bar.
        detail_layout_control.setLayoutParams(lp);

        //-- Set Padding bottom to Scroll View
        container.setPadding(0, 0, 0, Setting.getInstance().getBottomControlHeight(getCurrentActivity().getApplicationContext()));
    }

    @Override
    protected void setEvent() {

        nav.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCurrentActivity().onBackPressed();
            }
        });

        // A related product opens another instance of this screen with only productId, so the new
        // screen treats that product as its own parent.
        relatedProductAdapter.setOnItemClickListener(new ProductAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ProductAdapter.ViewHolder holder, ProductItem item, int position) {
                Intent intent = new Intent(getCurrentActivity(), ProductDetailActivity.class);
                intent.putExtra("productId", item.productId);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    View view = holder.productImage;
                    String transitionName = getString(R.string.gallery_transition_name);
                    // The shared element is the card image under gallery_transition_name, the same
                    // name updateImageGallery gives the gallery adapter, so the image can move
                    // into the new screen's gallery.
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getCurrentActivity(), view, transitionName);
                    startActivity(intent, options.toBundle());
                }
                else {
                    startActivity(intent);
                }
            }
        });


        colorAdapter.setOnItemClickListener(new PickColorAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PickColorAdapter.ViewHolder holder, PickColorItem item, int position) {
                // This finds the index of the first swatch still flagged as selected, or -1 if
                // there is none.
                int itemSelectedPrevious = findItemSelectedPrevious(colorAdapter.getListItem());
                if (itemSelectedPrevious != -1) {
                    colorAdapter.getItem(itemSelectedPrevious).selected = false;
                    // findViewHolderForLayoutPosition returns null for a swatch that is off
                    // screen; then only its model flag is cleared, and no holder is restyled.
                    if (colorRecyclerView.findViewHolderForLayoutPosition(itemSelectedPrevious) != null) {
                        colorAdapter.setItemSelected(
                                colorAdapter.getItem(itemSelectedPrevious).selected,
                                ((PickColorAdapter.ViewHolder) colorRecyclerView.findViewHolderForLayoutPosition(itemSelectedPrevious))
                        );
                    }
                }
                // The tapped swatch is flagged and restyled through the holder it was tapped in.
                item.selected = true;
                colorAdapter.setItemSelected(item.selected, holder);
                // Tapping the swatch that is already selected (say index 0, and 0 again) changes
                // nothing else; tapping index 2 while 0 is selected loads variant 2.
                if (itemSelectedPrevious != position) {
                    //-- Update information current product
                    try {
                        Product product = findProductById(item.productId);
                        updateImageGallery(product);
                        // productId must change before the related request and the detail update,
                        // because callService reads it for the related lists and setLike compares
                        // the like list against it.
                        productId = product.getId();
                        // Both lists are cleared first because their update methods append, and
                        // the chain from here refills products and then rooms.
                        relatedProductAdapter.clearItems();
                        relatedRoomAdapter.clearItems();
                        callService(REQUEST_SERVICE_RELATED_PRODUCT);
                        updateDetailCurrentSelectedProduct(findProductById(productId));
                    }
                    catch (Exception ex) {
                        new PopupError(getCurrentActivity(), ex.getMessage(), PopupError.TIMER_LONG);
                    }
                }
            }
        });

        detail_swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // All three adapters are emptied because updateColorPicker and the related updates
                // append and do not replace.
                colorAdapter.clearItems();
                relatedProductAdapter.clearItems();
                relatedRoomAdapter.clearItems();
                // The refresh restarts the whole chain from the product request, which also
                // rebuilds the swatches from the new productList.
                callService(REQUEST_SERVICE_PRODUCT);
                // The bottom bar is shown again in case scrolling had hidden it.
                switchControlBar(true);
            }
        });

        View.OnClickListener   cartClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner covers the add-to-cart call and stops on success or on error.
                detail_swipe_refresh.setRefreshing(true);
                // Adds one unit of the variant on screen (productId), not the parent; on success
                // the navbar's cart display is redrawn.
                CartHelper.getInstance().addProductToCart(productId, 1, new CartHelper.CartEventListener() {
                    @Override
                    public void onSuccess(Cart cart) {
                        nav.setCartNavbarUI();
                        detail_swipe_refresh.setRefreshing(false);
                    }

                    @Override
                    public void onError(Exception ex) {
                        new PopupError(getCurrentActivity(), ex.getMessage(), PopupError.TIMER_LONG);
                        detail_swipe_refresh.setRefreshing(false);
                    }
                });
            }
        };

        detail_layout_cart.setOnClickListener(cartClickListener);

        View.OnClickListener shareClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared link is the url_endpoint string followed by "product/" and the
                // current variant id.
                ShareDialog.getInstance().show(getCurrentActivity(), getCurrentActivity().getString(R.string.shared_title), getCurrentActivity().getString(R.string.url_endpoint) + "product/" + productId);
            }
        };

        detail_layout_share.setOnClickListener(shareClickListener);

        relatedRoomAdapter.setOnItemClickListener(new RelatedRoomAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RelatedRoomAdapter.ViewHolder holder, RelatedRoomItem item, int position) {
                Intent intent = new Intent(getCurrentActivity(), RoomDetailActivity.class);
                // The room screen gets the room id in the "ROOM_ID" extra.
                intent.putExtra("ROOM_ID", item.id);
                startActivity(intent);
            }
        });

        // The navbar alpha bounds are stored as float dimension resources and read through
        // TypedValue, since they are not pixel sizes.
        TypedValue typedValue = new TypedValue();
        getCurrentActivity().getResources().getValue(R.dimen.app_detail_nav_alpha_end, typedValue, true);
        final float end_nav_alpha = typedValue.getFloat();

        typedValue = new TypedValue();
        getCurrentActivity().getResources().getValue(R.dimen.app_detail_nav_alpha_start, typedValue, true);
        final float start_nav_alpha = typedValue.getFloat();

        // All sizes here are read once and captured as finals by the scroll callback below.
        final int heightGallery = getCurrentActivity().getResources().getDimensionPixelSize(R.dimen.product_detail_height_product_image);
        final int heightNavigation = getCurrentActivity().getResources().getDimensionPixelSize(R.dimen.app_navigation_height);
        // scrollStart is the scroll offset at which the navbar's bottom edge reaches the bottom of
        // the gallery image.
        final int scrollStart = heightGallery - getCurrentActivity().getResources().getDimensionPixelSize(R.dimen.app_navigation_height);
        final int white = getCurrentActivity().getResources().getColor(R.color.white);

        detail_scroll.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                scrollPosition = scrollY;
                // maxScrollPosition keeps the larger of its old value and the new scrollY.
                maxScrollPosition = maxScrollPosition < scrollPosition ? scrollPosition : maxScrollPosition;

                // The alpha rises over one navbar height of scrolling past scrollStart. With a 300
                // px gallery and a 50 px bar, scrollStart is 250, and scrollY 275 gives
                // (275-250)/50 = 0.5, capped at the end alpha.
                float alpha = Math.min(end_nav_alpha, (float) (scrollY - scrollStart) / heightNavigation);
                // Below scrollStart the ratio is negative, so this floor keeps the bar at the
                // start alpha.
                alpha = Math.max(alpha, start_nav_alpha);

                // The bar's colour is white with the computed alpha.
                nav.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, white));
            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
                // Within one navbar height of the top, the bar keeps its current state; further
                // down, lifting the finger hides it for ScrollState.UP and shows it for
                // ScrollState.DOWN.
                if (scrollPosition > heightNavigation) {
                    if (scrollState == ScrollState.UP) {
                        switchControlBar(false);
                    }
                    else if (scrollState == ScrollState.DOWN) {
                        switchControlBar(true);
                    }
                }
            }
        });

        detail_layout_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLike();
            }
        });

    }

    /**
     * Toggles the like for the variant on screen: the user's like list is saved locally, the count
     * and icon are updated at once, and the like or unlike request is sent after that. The like
     * list is the user object's list, read from and saved back through Setting.
     */
    private void onClickLike() {
        User user = Setting.getInstance().getUser();
        Product currentP = null;
        // If productList is not loaded or does not contain productId, a popup is shown and nothing
        // is changed.
        try {
            currentP = findProductById(productId);
        } catch (Exception ex) {
            new PopupError(getCurrentActivity(), ex.getMessage(), PopupError.TIMER_LONG);
            return;
        }
        if (user.getLikeProductList().contains(currentP.getId())) {
            // The cast to Integer makes List.remove drop the matching id value and not the element
            // at that index.
            user.getLikeProductList().remove((Integer)currentP.getId());
            Setting.getInstance().saveUser(user);
            //update UI
            currentP.setNumLike(currentP.getNumLike() - 1);
            // setLike must run after the saved like list has changed, since it reads the list back
            // from Setting to choose the icon and text.
            setLike(currentP);
            //call service unlike
            callServiceLike(CALL_SERVICE_UNLIKE, currentP.getId());
        }
        else {
            // When the id is not yet liked, it is added, saved and counted up by one, in the same
            // order as the unlike case.
            user.getLikeProductList().add(currentP.getId());
            Setting.getInstance().saveUser(user);
            currentP.setNumLike(currentP.getNumLike() + 1);
            setLike(currentP);
            callServiceLike(CALL_SERVICE_LIKE, currentP.getId());
        }
    }

    /**
     * Slides the bottom control bar out (itemOn false) or in (itemOn true). The isShown checks
     * make a repeat call in the same direction do nothing, so an animation is not replayed.
     */
    private void switchControlBar(boolean itemOn) {
        if (!itemOn && detail_layout_control.isShown()) {
            Animation slide = AnimationUtils.loadAnimation(getCurrentActivity(), R.anim.slide_to_bottom);
            // setFillAfter keeps the bar at its end position after the slide, and the listener
            // then sets it to GONE so it stops taking touches.
            slide.setFillAfter(true);
            slide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Once the bar is GONE, isShown is false, and that lets the next show request
                    // through.
                    detail_layout_control.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            detail_layout_control.startAnimation(slide);
        }
        else if (itemOn && !detail_layout_control.isShown()){
            Animation slide = AnimationUtils.loadAnimation(getCurrentActivity(), R.anim.slide_from_bottom);
            slide.setFillAfter(true);
            slide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The bar is made visible as the slide-in starts; otherwise the animation
                    // would run on a view that is GONE.
                    detail_layout_control.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            detail_layout_control.startAnimation(slide);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen resumes, a logged-in user gets the navbar cart redrawn, for example
        // after a change made on another screen.
        if(Setting.getInstance().isLogined()) {
            nav.setCartNavbarUI();
        }
        else {
            // A user who is not logged in is sent to LottieFragmentActivity, and this screen stays
            // below it in the stack.
            Intent intent = new Intent(getCurrentActivity(), LottieFragmentActivity.class);
            getCurrentActivity().startActivity(intent);
        }
    }

    @Override
    protected void onBaseCreated() {
        // This is the inverse of the condition in setupWindowAnimations, so only one of the two
        // paths sends the first product request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || noTransition) {
            callService(REQUEST_SERVICE_PRODUCT);
        }
    }

    /**
     * Sends the request chosen by service_id. A success sends the next request in the chain, and
     * every failure stops the spinner, shows a popup and passes the error to ServiceErrorHelper.
     */
    private void callService(int service_id) {
        if (service_id == REQUEST_SERVICE_PRODUCT) {
            // The variants are fetched by the parent id, which is passed for both id arguments.
            ServiceManager.getInstance().getProductDetail(parentProductId, parentProductId, new ServiceManager.OnServiceResponse<List<Product>>() {
                @Override
                public void onServiceResponse(List<Product> response) {
                    // The response replaces productList, so each later findProductById searches
                    // the latest variants.
                    productList = response;
                    // The swatches are built before the current variant is looked up, so they show
                    // even when productId is missing from the response.
                    updateColorPicker();

                    try {
                        // If productId is not among the variants, findProductById throws, a popup
                        // is shown, and the related requests are not sent.
                        Product product = findProductById(productId);
                        updateDetailCurrentSelectedProduct(product);
                        callService(REQUEST_SERVICE_RELATED_PRODUCT);
                    }
                    catch (Exception ex) {
                        new PopupError(getCurrentActivity(), ex.getMessage(), PopupError.TIMER_LONG);
                    }
                }

                @Override
                public void onServiceError(Exception ex) {
                    detail_swipe_refresh.setRefreshing(false);
                    new PopupError(getCurrentActivity(), ex.getMessage(), PopupError.TIMER_LONG);
                    ServiceErrorHelper.getInstance().onServiceError(getCurrentActivity(), ex);
                }
            });
        }
        else if (service_id == REQUEST_SERVICE_RELATED_PRODUCT) {
            // Related products are fetched for the selected variant (productId), not for the
            // parent.
            ServiceManager.getInstance().getRelatedProduct(productId, new ServiceManager.OnServiceResponse<List<Product>>() {
                @Override
                public void onServiceResponse(List<Product> response) {
                    updateRelatedProduct(response);
                    // Rooms are requested only after the related products succeed, so a failure
                    // here stops the chain.
                    callService(REQUEST_SERVICE_RELATED_ROOM);
                }

                @Override
                public void onServiceError(Exception ex) {
                    detail_swipe_refresh.setRefreshing(false);
                    new PopupError(getCurrentActivity(), ex.getMessage(), PopupError.TIMER_LONG);
                    ServiceErrorHelper.getInstance().onServiceError(getCurrentActivity(), ex);
                }
            });
        }
        else if (service_id == REQUEST_SERVICE_RELATED_ROOM) {
            ServiceManager.getInstance().getRelatedRoom(productId, new ServiceManager.OnServiceResponse<List<Room>>() {
                @Override
                public void onServiceResponse(List<Room> response) {
                    updateRelatedRoom(response);
                    // The spinner stops here, at the end of the chain.
                    detail_swipe_refresh.setRefreshing(false);
                }

                @Override
                public void onServiceError(Exception ex) {
                    detail_swipe_refresh.setRefreshing(false);
                    new PopupError(getCurrentActivity(), ex.getMessage(), PopupError.TIMER_LONG);
                    ServiceErrorHelper.getInstance().onServiceError(getCurrentActivity(), ex);
                }
            });
        }
    }

    private void callServiceLike(int like_unlike, final int productID) {
        // The target collection comes from Util.findCollectionId over the user's collections with
        // the argument 1, and that one id is used for both liking and unliking.
        int category_id = Util.findCollectionId(Setting.getInstance().getUser().getUserCollections(), 1);
        if (like_unlike == CALL_SERVICE_LIKE) {
            // The response is only logged; a failure shows a popup, but the like list and count
            // already changed in onClickLike stay as they are.
            ServiceManager.getInstance().like(category_id, -1, productID, new ServiceManager.OnServiceResponse<String>() {
                @Override
                public void onServiceResponse(String response) {
                    Log.e("Like Service", response);
                }

                @Override
                public void onServiceError(Exception ex) {
                    new PopupError(getCurrentActivity(), ex.getMessage(), PopupError.TIMER_LONG);
                    ServiceErrorHelper.getInstance().onServiceError(getCurrentActivity(), ex);
                }
            });
        }
        else if (like_unlike == CALL_SERVICE_UNLIKE) {
            ServiceManager.getInstance().unlike(category_id, -1, productID, new ServiceManager.OnServiceResponse<String>() {
                @Override
                public void onServiceResponse(String response) {
                    Log.e("unLike Service", response);
                }

                @Override
                public void onServiceError(Exception ex) {
                    new PopupError(getCurrentActivity(), ex.getMessage(), PopupError.TIMER_LONG);
                    ServiceErrorHelper.getInstance().onServiceError(getCurrentActivity(), ex);
                }
            });
        }
    }

    /**
     * Builds one swatch for each product in productList that is not null and has a colour, marks
     * the swatch whose id equals productId as selected, and adds the sorted swatches to
     * colorAdapter.
     */
    private void updateColorPicker() {
        List<PickColorItem> pickColorItems = new LinkedList<PickColorItem>();
        if (productList != null) {
            for (Product product : productList) {
                if (product != null) {
                    if (product.getColor() != null) {
                        int ordering = 1; // the parent product is ordered first
                        // Every variant other than the parent gets ordering 2, so the parent sorts
                        // in front of them all.
                        if (parentProductId != product.getId()) {
                            ordering = 2;
                        }
                        PickColorItem item = new PickColorItem(
                                product.getId(),
                                product.getColor().getColorCode(),
                                product.getId() == productId,
                                ordering,
                                product.getName()
                        );
                        pickColorItems.add(item);
                    }
                }
            }
        }

        // sort item and add to adapter
        if (pickColorItems.size() > 0) {
            // The sort is by ordering, then by name ignoring case. A parent "Walnut" with variants
            // "birch" and "Ash" gives Walnut, Ash, birch.
            Collections.sort(pickColorItems, new Comparator<PickColorItem>() {
                @Override
                public int compare(PickColorItem pickColorItem, PickColorItem t1) {
                    if (pickColorItem.ordering != t1.ordering) {
                        return pickColorItem.ordering - t1.ordering;
                    }
                    return pickColorItem.name.compareToIgnoreCase(t1.name);
                }
            });
            // addItem appends, which is why onRefresh clears the adapter before the product
            // request.
            colorAdapter.addItem(pickColorItems);
            colorAdapter.notifyDataSetChanged();
        }

        // The count covers everything in the adapter, so the swatch list is hidden only when it
        // holds no items at all.
        colorRecyclerView.setVisibility(colorAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the index of the first swatch with selected set, or -1 when none is selected,
     * including for an empty list.
     */
    private int findItemSelectedPrevious(List<PickColorItem> Items) {
        for (int i = 0; i < Items.size(); i++) {
            if (Items.get(i).selected) return i;
        }
        return -1;
    }


    private void setLike(Product product) {
        // Liked or not is decided by the productId field, not by the id of the product passed in;
        // the callers always pass the product that matches productId.
        if (Setting.getInstance().getUser().getLikeProductList().contains(productId)) {
            imageLike.setImageDrawable(getResources().getDrawable(R.mipmap.ic_like));
            // A liked product always shows the count, with the plural text above 1: a count of 1
            // gives "1 like" and 3 gives "3 likes".
            detail_tv_like.setText(String.valueOf(product.getNumLike()) + " " + (product.getNumLike() > 1 ? getCurrentActivity().getString(R.string.text_likes) : getCurrentActivity().getString(R.string.text_like)));
        }
        else {
            imageLike.setImageDrawable(getResources().getDrawable(R.drawable.icon_v_like_white));
            // When not liked, a count of 0 is left out and trim removes the leading space, so 0
            // shows only the text_like string and 2 shows "2 likes".
            detail_tv_like.setText(
                    ((product.getNumLike() > 0 ? String.valueOf(product.getNumLike()) : "") + " " + (product.getNumLike() > 1 ? getCurrentActivity().getString(R.string.text_likes) : getCurrentActivity().getString(R.string.text_like))).trim()
            );
        }
    }

    /**
     * Fills every detail field for one variant: the like state, name, price and discount, brand,
     * description, size (each stored dimension divided by 10 and shown with the centimeter
     * suffix), materials, styles and gallery. An empty brand, description, material list or style
     * list shows a dash.
     */
    private void updateDetailCurrentSelectedProduct(Product product) {

        setLike(product);
        //-- Update Product Info
        productNameText.setText(product.getName());
        priceText.setText(Util.formatNumberCurrencyTwoDigit(product.getPrice()));
        double discount = 0;
        if (product.getNormalPrice() != 0) {
            // The discount is a percentage of the normal price: a normal price of 200 with a price
            // of 150 gives (200-150)/200*100 = 25, shown as "25.00 %".
            discount = ((product.getNormalPrice() - product.getPrice()) / product.getNormalPrice()) * 100;
        }
        // A zero normal price leaves the discount at 0, which hides both the discount and the
        // struck-through normal price.
        if (discount == 0) {
            discountText.setVisibility(View.GONE);
            normalPriceText.setVisibility(View.GONE);

        }
        else {
            discountText.setVisibility(View.VISIBLE);
            normalPriceText.setVisibility(View.VISIBLE);
            discountText.setText(getString(R.string.product_detail_discount_title) + " " + (String.format("%.2f", discount)) + " %");
            normalPriceText.setText(getString(R.string.product_detail_price_title) + " " + Util.formatNumberCurrencyTwoDigit(product.getNormalPrice()));
        }

        //-- Brands
        brandNameText.setText(" - ");
        // The brand line keeps " - " unless the product has a brand object.
        if (product.getBrand() != null) {
            brandNameText.setText(getString(R.string.product_detail_brand_title) + " " + product.getBrand().getName());
        }

        //-- Description
        productDetailText.setText(product.getDescription() != null && !product.getDescription().equals("") ? product.getDescription() : " - ");

        //-- Size
        sizeProductText.setText(getString(R.string.product_detail_size_title) + " W " +
                Double.parseDouble(String.valueOf(product.getWidth()/10)) + " x H " +
                Double.parseDouble(String.valueOf(product.getHeight()/10)) + " x L " +
                Double.parseDouble(String.valueOf(product.getLength()/10)) + " " + getString(R.string.prefix_centimeter)
        );

        //-- Materials
        String materialStr = "";
        // Material names are joined with ", ", with no separator before the first; no materials
        // leaves the string empty, and it then becomes "-".
        for (int i = 0; i < product.getMaterials().size(); i++) {
            Material material = product.getMaterials().get(i);
            if (i == 0) {
                materialStr += material.getName();
            }
            else {
                materialStr += ", " + material.getName();
            }
        }
        materialStr = materialStr.equals("") ? "-" : materialStr;
        materialProductText.setText(getString(R.string.product_detail_materials_title) + " " + materialStr);

        //-- Styles
        String styleStr = "";
        // Style names are joined the same way and also fall back to "-".
        for (int i = 0; i < product.getStyles().size(); i++) {
            Style style = product.getStyles().get(i);
            if (i == 0) {
                styleStr += style.getName();
            }
            else {
                styleStr += ", " + style.getName();
            }
        }
        styleStr = styleStr.equals("") ? "-" : styleStr;
        styleProductText.setText(getString(R.string.product_detail_style_title) + " " + styleStr);

        //-- Gallery
        updateImageGallery(product);

    }

    /**
     * Rebuilds the image pager for one product: it collects the photo URLs in order, sets the
     * pager height from Setting, installs a new ImagePagerAdapter, and attaches a new paging
     * indicator for it.
     */
    private void updateImageGallery(Product product) {
        List<String> listUrlImage = new ArrayList<String>();
        for(Photo photo : product.getPhotos()) {
            listUrlImage.add(photo.getUrl());
        }

        ViewGroup.LayoutParams params = productGallery.getLayoutParams();
        // The pager height comes from Setting.getGalleryHeight, not from the layout XML.
        params.height = Setting.getInstance().getGalleryHeight(getCurrentActivity().getApplicationContext());
        productGallery.setLayoutParams(params);

        ImagePagerAdapter gallery = new ImagePagerAdapter(listUrlImage, getCurrentActivity());
        productGallery.setAdapter(gallery);
        // The adapter gets the same transition name that the related-product click uses, so a
        // shared-element transition can find its target image.
        gallery.setTransitionName(getResources().getString(R.string.gallery_transition_name));
        // The indicator uses the selected and unselected page drawables with their own widths and
        // margin, and draws into viewLayoutGallery for this pager.
        Paging paging = new Paging(
                getCurrentActivity().getResources().getDimensionPixelSize(R.dimen.product_detail_paging_margin),
                getCurrentActivity().getResources().getDimensionPixelSize(R.dimen.product_detail_paging_select_width),
                getCurrentActivity().getResources().getDimensionPixelSize(R.dimen.product_detail_paging_default_width),
                R.drawable.page_selected,
                R.drawable.page_none_select,
                viewLayoutGallery,
                productGallery,
                getCurrentActivity()
        );
        paging.init();
    }

    /**
     * Searches productList in order for a matching id and returns the first match; the parameter
     * hides the field of the same name. If no id matches, it throws an Exception whose message is
     * what the callers show in their popups.
     */
    private Product findProductById(int productId) throws Exception{
        for (Product product : productList) {
            if (product.getId() == productId) {
                return product;
            }
        }
        throw new Exception("Something wrang, Cannot get Current product id " + productId);
    }

    private void updateRelatedProduct(List<Product> response) {
        // A null or empty response hides the whole related-product section, and the adapter is
        // still notified.
        if (response != null && response.size() > 0) {
            parentRelatedProduct.setVisibility(View.VISIBLE);
            for (int i = 0; i < response.size(); i++) {
                Product product = response.get(i);
                // Each card takes the product's first photo as its image, or an empty string when
                // there are no photos.
                relatedProductAdapter.addItem(new ProductItem(
                        product.getName(),
                        product.getPrice(),
                        product.getNormalPrice(),
                        product.getPhotos().size() == 0 ? "" : product.getPhotos().get(0).getUrl(),
                        product.getId()
                ));
            }
        }
        else {
            parentRelatedProduct.setVisibility(View.GONE);
        }

        // The adapter is notified once, after all items are added.
        relatedProductAdapter.notifyDataSetChanged();
    }

    private void updateRelatedRoom(List<Room> response) {
        // A null or empty response hides the related-room section; otherwise one card is appended
        // for each room.
        if (response != null && response.size() > 0) {
            parentRelatedRoom.setVisibility(View.VISIBLE);
            for (Room item : response) {

                // A missing thumbnail, style or developer gives an empty string for that field,
                // not null.
                relatedRoomAdapter.addItem(new RelatedRoomItem(
                        item.getId(),
                        item.getThumbnail() == null ? "" : item.getThumbnail().getUrl(),
                        item.getStyle() == null ? "" : item.getStyle().getName(),
                        item.getPrice(),
                        item.getDeveloper() == null ? "" :item.getDeveloper().getName()
                ));
            }
        }
        else {
            parentRelatedRoom.setVisibility(View.GONE);
        }
        relatedRoomAdapter.notifyDataSetChanged();
    }
}
