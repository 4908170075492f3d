/*
 * Shows one room fetched by id as a grid list: a header with the room's gallery and creator, a
 * price summary row, and one row per distinct product. onBaseCreate reads the room id and the
 * starting gallery index from the launching intent. setLayout builds the navbar, refresh spinner
 * and grid, setEvent wires the listeners, and onBaseCreated sends the first request, which
 * pull-to-refresh repeats. roomObject is shared by every handler: the like button changes its
 * count and the stored user's liked-room list locally before calling the like or unlike service.
 * Scrolling fades in the navbar background and slides the bottom control bar away or back.
 */
package com.lormerex.homeprise.app.Room.Detail;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lormerex.homeprise.BaseClass.BaseActivity;
import com.lormerex.homeprise.Manager.Setting;
import com.lormerex.homeprise.Model.Cart;
import com.lormerex.homeprise.Model.Photo;
import com.lormerex.homeprise.Model.Product;
import com.lormerex.homeprise.Model.ProductItem;
import com.lormerex.homeprise.Model.Room;
import com.lormerex.homeprise.Model.User;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Service.ServiceManager;
import com.lormerex.homeprise.Utils.Util;
import com.lormerex.homeprise.app.AppHelper.AppNavbarWithSearch;
import com.lormerex.homeprise.app.AppHelper.PopupError;
import com.lormerex.homeprise.app.AppHelper.ServiceErrorHelper;
import com.lormerex.homeprise.app.AppHelper.ShareDialog;
import com.lormerex.homeprise.app.Cart.CartHelper;
import com.lormerex.homeprise.app.LottieLogin.LottieFragmentActivity;
import com.lormerex.homeprise.app.Product.Detail.ProductDetailActivity;
import com.lormerex.homeprise.app.Room.Detail.RecyclerAdapter.RoomDetailAdapter;
import com.lormerex.homeprise.app.Room.Detail.RecyclerAdapter.RoomDetailItem;
import com.lormerex.homeprise.app.Room.Detail.RecyclerAdapter.SpacesItemDecoration;
import com.lormerex.homeprise.app.Room.RecyclerAdapter.RoomItem;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RoomDetailActivity extends BaseActivity {

    /**
     * Built in setLayout, then used by setEvent, the cart callbacks and onResume, so each of them
     * needs setLayout to have run first or it hits a null navbar.
     */
    AppNavbarWithSearch nav;

    @BindView(R.id.view_recyclerview)
    ObservableRecyclerView roomDetailRecyclerView;

    @BindView(R.id.view_swiperefresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.detail_layout_share)
    LinearLayout layoutShare;

    @BindView(R.id.detail_layout_cart)
    LinearLayout layoutCart;

    @BindView(R.id.detail_layout_like)
    LinearLayout layoutLike;

    @BindView(R.id.room_detail_layout_control)
    LinearLayout room_detail_layout_control;

    @BindView(R.id.imageLike)
    ImageView imageLike;
    @BindView(R.id.detail_tv_like)
    TextView detail_tv_like;
    RoomDetailAdapter adapter;
    /**
     * The room on screen: onBaseCreated seeds an empty Room, and each successful response replaces
     * it, so a like tap before the first response acts on that empty Room.
     */
    Room roomObject;
    /**
     * Taken from the "ROOM_ID" extra; stays -1 when the extra is absent, and that -1 is still sent
     * to the service.
     */
    int roomId = -1;
    /**
     * Latest vertical offset from onScrollChanged; onUpOrCancelMotionEvent compares it with the
     * navbar height to decide whether the control bar may toggle.
     */
    int scrollPosition;
    /**
     * Largest offset seen so far, raised in onScrollChanged whenever scrollY exceeds it.
     */
    int maxScrollPosition;
    /**
     * Gallery index asked for by the launching screen; setDataDetail uses it only while isRefresh
     * is false.
     */
    int galleryPosition = 0;
    GridLayoutManager mLayoutManager;

    /**
     * Quantity of this room added to the cart on each cart tap.
     */
    private final int AMOUNT = 1;
    /**
     * Set by pull-to-refresh so every later load opens the gallery at index 0; nothing in this
     * class sets it back to false.
     */
    boolean isRefresh = false;

    /**
     * Request codes that choose the branch in callServiceLike; any other value sends nothing.
     */
    private final int CALL_SERVICE_LIKE = 1003;
    private final int CALL_SERVICE_UNLIKE = 1004;

    @Override
    protected void onBaseCreate() {

        // Missing extras fall back to -1 for the room and 0 for the gallery index.
        if (getIntent() != null) {
            roomId = getIntent().getIntExtra("ROOM_ID", -1);
            galleryPosition = getIntent().getIntExtra("gallery_position", 0);
        }
    }

    @Override
    protected void setLayout() {

        // Only a logged-in user gets a cart listener, otherwise the navbar receives null; its
        // success callback does nothing, and an error shows a long popup.
        CartHelper.CartInitListener listener = Setting.getInstance().isLogined() ? new CartHelper.CartInitListener() {
            @Override
            public void onSuccess(Cart cart) {

            }

            @Override
            public void onError(Exception e) {
                new PopupError(RoomDetailActivity.this.getCurrentActivity(), e.getMessage(), PopupError.TIMER_LONG);
            }
        } : null;

        nav = new AppNavbarWithSearch(getCurrentActivity(), true, listener);
        // INVISIBLE keeps the search field's space while hiding it, and the transparent bar lets
        // the header image show through until scrolling fades the background in.
        nav.getEditTextSearch().setVisibility(View.INVISIBLE);
        nav.getViewSeachLayOut().setBackgroundColor(getResources().getColor(R.color.transparent));
        nav.getBreakLine().setVisibility(View.GONE);

        swipeRefreshLayout.setEnabled(true);
        // The spinner starts just below the navbar and is pulled one refresh size further, e.g. a
        // 56px navbar and a 64px refresh size give offsets 56 to 120.
        int progressViewStartOffset = getResources().getDimensionPixelSize(R.dimen.app_navigation_height);
        int progressViewEndOffset = progressViewStartOffset + getResources().getDimensionPixelSize(R.dimen.app_pull_to_refresh_size);
        swipeRefreshLayout.setProgressViewOffset(true, progressViewStartOffset, progressViewEndOffset);
        // The spinner shows at once because onBaseCreated starts the first load; setDataDetail or
        // the error callback stops it.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.colorLoading));

        adapter = new RoomDetailAdapter(getCurrentActivity());
        // Column count comes from a resource; the lookup gives product rows SPAN_PRODUCT_LIST
        // columns and header and summary rows SPAN_HEADER.
        int spanCount = getResources().getInteger(R.integer.product_columns_size);
        mLayoutManager = new GridLayoutManager(getCurrentActivity(), spanCount);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // product items (view type 2) take one column, everything else spans two
                return RoomDetailActivity.this.adapter.getItemViewType(position) == RoomDetailAdapter.PRODUCT_LIST ? RoomDetailAdapter.SPAN_PRODUCT_LIST : RoomDetailAdapter.SPAN_HEADER;
            }
        });

        roomDetailRecyclerView.setClipToPadding(false);
        roomDetailRecyclerView.setHasFixedSize(true);
        // With clipToPadding off, this bottom padding lets the last rows scroll clear of the
        // control bar laid over the list while content still draws beneath it.
        roomDetailRecyclerView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.product_detail_control_height));
        roomDetailRecyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.list_item_grid_padding)));
        roomDetailRecyclerView.setLayoutManager(mLayoutManager);
        roomDetailRecyclerView.setAdapter(adapter);

        // Pins the control bar to the bottom, with its height taken from Setting rather than the
        // layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, Setting.getInstance().getBottomControlHeight(getCurrentActivity().getApplicationContext())
        );
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        room_detail_layout_control.setLayoutParams(params);

    }

    @Override
    protected void setEvent() {

        nav.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCurrentActivity().onBackPressed();
            }
        });

        // Pull-to-refresh reloads the same room; isRefresh is set first so that reload resets the
        // gallery index.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                callService(RoomDetailActivity.this.roomId);
            }
        });

        adapter.setOnItemClickListener(new RoomDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RoomDetailAdapter.ProductViewHolder holder, RoomDetailItem item, int position) {
                // Rows without a product item, such as the header and summary, ignore taps.
                if (item.productItem == null) return;
                Intent intent = new Intent(getCurrentActivity(), ProductDetailActivity.class);
                intent.putExtra("productId", item.productItem.productId);

                // On Lollipop and later the tapped product image becomes a shared element under
                // the gallery transition name, so the detail screen can animate it in; older
                // versions start the screen plainly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ImageView productImageView = holder.productImage;
                    String transitionName = getCurrentActivity().getString(R.string.gallery_transition_name);
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getCurrentActivity(), productImageView, transitionName);
                    getCurrentActivity().startActivity(intent, options.toBundle());
                } else {
                    getCurrentActivity().startActivity(intent);
                }
            }
        });

        layoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareDialog dialog = ShareDialog.getInstance();
                String shareMessage = getCurrentActivity().getString(R.string.shared_title);
                // The link is the endpoint string followed by "room/room-detail/" and the room id.
                String shareUrl = getCurrentActivity().getString(R.string.url_endpoint) + "room/room-detail/" + roomId;
                dialog.show(getCurrentActivity(), shareMessage, shareUrl);
            }
        });

        layoutCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The refresh spinner doubles as a busy indicator while the room is added; both
                // callbacks stop it, and success also refreshes the navbar cart.
                swipeRefreshLayout.setRefreshing(true);
                CartHelper.getInstance().addRoomToCart(roomId, RoomDetailActivity.this.AMOUNT, new CartHelper.CartEventListener() {
                    @Override
                    public void onSuccess(Cart cart) {
                        nav.setCartNavbarUI();
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Exception e) {
                        new PopupError(RoomDetailActivity.this.getCurrentActivity(), e.getMessage(), PopupError.TIMER_LONG);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        });

        // The alpha limits are float values kept under dimen resources, so they are read raw
        // through TypedValue; a fresh TypedValue is used for each.
        TypedValue typedValue = new TypedValue();
        getCurrentActivity().getResources().getValue(R.dimen.app_detail_nav_alpha_end, typedValue, true);
        final float alphaEnd = typedValue.getFloat();
        typedValue = new TypedValue();
        getCurrentActivity().getResources().getValue(R.dimen.app_detail_nav_alpha_start, typedValue, true);
        final float alphaStart = typedValue.getFloat();
        int imagePlaceHolderHeight = getCurrentActivity().getResources().getDimensionPixelSize(R.dimen.product_detail_height_product_image);
        final int navHeight = getCurrentActivity().getResources().getDimensionPixelSize(R.dimen.app_navigation_height);
        // Fading starts once the scroll passes the image height minus the navbar height, e.g. a
        // 300px image and a 56px navbar give startScroll 244.
        final int startScroll = imagePlaceHolderHeight - getCurrentActivity().getResources().getDimensionPixelSize(R.dimen.app_navigation_height);
        final int baseColor = getCurrentActivity().getResources().getColor(R.color.white);
        roomDetailRecyclerView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                scrollPosition = scrollY;
                maxScrollPosition = maxScrollPosition < scrollPosition ? scrollPosition : maxScrollPosition;
                // Alpha rises linearly over one navbar height past startScroll and is clamped to
                // alphaStart..alphaEnd; with startScroll 244 and navHeight 56, scrollY 272 gives
                // 28/56 = 0.5, and any scrollY below 244 goes negative and is clamped to
                // alphaStart.
                float currentAlpha = (scrollY - startScroll) / (float) navHeight;
                currentAlpha = Math.min(alphaEnd, currentAlpha);
                currentAlpha = Math.max(alphaStart, currentAlpha);
                nav.setBackgroundColor(ScrollUtils.getColorWithAlpha(currentAlpha, baseColor));
            }

            @Override
            public void onDownMotionEvent() {
            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
                // Near the top (scroll up to the navbar height) the bar is left as it is; further
                // down, an UP gesture hides it and a DOWN gesture shows it again.
                if (scrollPosition > navHeight) {
                    if (scrollState == ScrollState.UP) {
                        switchControlBar(false);
                    } else if (scrollState == ScrollState.DOWN) {
                        switchControlBar(true);
                    }
                }
            }
        });

        layoutLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Local state changes first (liked list, saved user, count, label), then the
                // service is called; a failed call shows a popup but leaves the local changes in
                // place.
                User user = Setting.getInstance().getUser();
                if (user.getLikeRoomList().contains(roomObject.getId())) {
                    // Boxing to Integer makes this call remove(Object) and drop the id itself; a
                    // plain int would call remove(int) and drop the entry at that index.
                    user.getLikeRoomList().remove(new Integer(roomObject.getId()));
                    Setting.getInstance().saveUser(user);
                    roomObject.setNumLike(roomObject.getNumLike() - 1);
                    setLike();
                    callServiceLike(CALL_SERVICE_UNLIKE, roomObject.getId());
                } else {
                    user.getLikeRoomList().add(roomObject.getId());
                    Setting.getInstance().saveUser(user);
                    roomObject.setNumLike(roomObject.getNumLike() + 1);
                    setLike();
                    callServiceLike(CALL_SERVICE_LIKE, roomObject.getId());
                }

            }
        });

    }

    /**
     * Each branch runs only when the visibility actually differs, judged by isShown, so repeated
     * calls do not restart an animation. Hiding sets GONE when the slide ends, and showing sets
     * VISIBLE as the slide starts; setFillAfter keeps each slide's end position.
     */
    private void switchControlBar(boolean show) {

        if (!show && room_detail_layout_control.isShown()) {
            Animation slideToBottom = AnimationUtils.loadAnimation(getCurrentActivity(), R.anim.slide_to_bottom);
            slideToBottom.setFillAfter(true);
            slideToBottom.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    room_detail_layout_control.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
            room_detail_layout_control.startAnimation(slideToBottom);
        } else if (show && !room_detail_layout_control.isShown()) {
            Animation slideFromBottom = AnimationUtils.loadAnimation(getCurrentActivity(), R.anim.slide_from_bottom);
            slideFromBottom.setFillAfter(true);
            slideFromBottom.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    room_detail_layout_control.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {}

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
            room_detail_layout_control.startAnimation(slideFromBottom);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume without a login opens LottieFragmentActivity; with a login it refreshes the
        // navbar cart, which may have changed on another screen.
        if (!Setting.getInstance().isLogined()) {
            Intent intent = new Intent(RoomDetailActivity.this.getCurrentActivity(), LottieFragmentActivity.class);
            RoomDetailActivity.this.getCurrentActivity().startActivity(intent);
        } else {
            nav.setCartNavbarUI();
        }
    }

    @Override
    protected void onBaseCreated() {
        // Placeholder so handlers have a Room before the response arrives.
        roomObject = new Room();
        callService(roomId);
    }

    private void callService(int roomId) {

        // A response replaces roomObject and rebuilds the list, and setDataDetail stops the
        // spinner. An error shows a popup, stops the spinner and passes the exception to
        // ServiceErrorHelper.
        ServiceManager.getInstance().getRoomById(roomId, new ServiceManager.OnServiceResponse<Room>() {
            @Override
            public void onServiceResponse(Room room) {
                roomObject = room;
                setDataDetail();

            }

            @Override
            public void onServiceError(Exception e) {
                new PopupError(RoomDetailActivity.this.getCurrentActivity(), e.getMessage(), PopupError.TIMER_LONG);
                swipeRefreshLayout.setRefreshing(false);
                ServiceErrorHelper.getInstance().onServiceError(RoomDetailActivity.this.getCurrentActivity(), e);
            }
        });

    }

    private void callServiceLike(int requestCode, int roomId) {
        // collection type 2 holds liked rooms
        int colId = Util.findCollectionId(Setting.getInstance().getUser().getUserCollections(), 2);
        // Success only logs the response; failures show a popup and go to ServiceErrorHelper, and
        // the local like state set by the caller is not rolled back.
        if (requestCode == CALL_SERVICE_LIKE) {
            ServiceManager.getInstance().like(colId, roomId, -1, new ServiceManager.OnServiceResponse<String>() {
                @Override
                public void onServiceResponse(String result) {
                    Log.e("Like Service", result);
                }

                @Override
                public void onServiceError(Exception e) {
                    new PopupError(RoomDetailActivity.this.getCurrentActivity(), e.getMessage(), PopupError.TIMER_LONG);
                    ServiceErrorHelper.getInstance().onServiceError(RoomDetailActivity.this.getCurrentActivity(), e);
                }
            });
        } else if (requestCode == CALL_SERVICE_UNLIKE) {
            ServiceManager.getInstance().unlike(colId, roomId, -1, new ServiceManager.OnServiceResponse<String>() {
                @Override
                public void onServiceResponse(String result) {
                    Log.e("unLike Service", result);
                }

                @Override
                public void onServiceError(Exception e) {
                    new PopupError(RoomDetailActivity.this.getCurrentActivity(), e.getMessage(), PopupError.TIMER_LONG);
                    ServiceErrorHelper.getInstance().onServiceError(RoomDetailActivity.this.getCurrentActivity(), e);
                }
            });
        }
    }

    private void setLike() {
        User user = Setting.getInstance().getUser();
        // Liked: filled icon and "N like" or "N likes", plural only above 1. Not liked: outline
        // icon, and a count of 0 is dropped and the label trimmed, so 0 gives just the singular
        // word, 1 gives "1 like" and 3 gives "3 likes".
        if (user.getLikeRoomList().contains(roomId)) {
            imageLike.setImageDrawable(getResources().getDrawable(R.mipmap.ic_like));
            detail_tv_like.setText(String.valueOf(roomObject.getNumLike()) + " " + (roomObject.getNumLike() > 1 ? getCurrentActivity().getString(R.string.text_likes) : getCurrentActivity().getString(R.string.text_like)));

        } else {
            imageLike.setImageDrawable(getResources().getDrawable(R.drawable.icon_v_like_white));
            detail_tv_like.setText(((roomObject.getNumLike() > 0 ? roomObject.getNumLike() : "") + " " + (roomObject.getNumLike() > 1 ? getCurrentActivity().getString(R.string.text_likes) : getCurrentActivity().getString(R.string.text_like))).trim());


        }

    }

    private void setDataDetail() {
        setLike();
        // The thumbnail URL comes first when present, then each photo URL in order; getPhotos must
        // not return null.
        List<String> imageList = new ArrayList<>();
        if (roomObject.getThumbnail() != null) {
            imageList.add(roomObject.getThumbnail().getUrl());
        }
        for (Photo photo : roomObject.getPhotos()) {
            imageList.add(photo.getUrl());
        }
        // Old rows are cleared first, so a refresh replaces the list instead of appending to it.
        adapter.clearItems();

        // A missing creator gives id 0 and empty name and image; a missing project, style or plan
        // type shows " - "; a missing project image or developer gives "".
        RoomItem roomDetailRoomItem = new RoomItem(roomObject.getId()
                , roomObject.getCreateBy() == null ? 0 : roomObject.getCreateBy().getId()
                // read user name from 'userProfile' field
                , roomObject.getCreateBy() == null ? "" : roomObject.getCreateBy().getUserProfile().getName() + " " + roomObject.getCreateBy().getUserProfile().getSurname()
                // read user image link from 'userProfile' field
                , roomObject.getCreateBy() == null ? "" : (roomObject.getCreateBy().getUserProfile().getImage() != null ? roomObject.getCreateBy().getUserProfile().getImage().getUrl() : "")
                , roomObject.getDescription()
                , roomObject.getName()
                , roomObject.getPrice()
                , roomObject.getProject() == null ? " - " : roomObject.getProject().getName()
                , roomObject.getStyle() == null ? " - " : roomObject.getStyle().getName()
                , roomObject.getPlanType() == null ? " - " : roomObject.getPlanType().getName()
                , roomObject.getNumLike()
                , imageList
                , roomObject.getProject() == null ? "" : (roomObject.getProject().getImage() == null ? "" : roomObject.getProject().getImage().getUrl())
                , roomObject.getDeveloper() == null ? "" : roomObject.getDeveloper().getName());

        // For example, galleryPosition 3 opens the gallery at index 3 on the first load and at 0
        // after any pull-to-refresh.
        roomDetailRoomItem.selectGalleryPosition = galleryPosition > 0 && !isRefresh ? galleryPosition : 0;
        adapter.addItem(new RoomDetailItem(roomDetailRoomItem, RoomDetailAdapter.HEADER_TYPE));

        // The product count here is the number of raw entries, taken before duplicates are merged
        // and including entries with no product.
        adapter.addItem(new RoomDetailItem(new RoomDetailItem.Detail(roomObject.getProducts().size(),
                roomObject.getNormalPrice(),
                roomObject.getPrice()), RoomDetailAdapter.DETAIL_TYPE));

        List<RoomDetailItem> objectsInPhoto = new LinkedList<>();

        List<ProductItem> products = roomObject.getProducts();

        //*** Order product list ***//
        CartHelper.getInstance().sortRoomItem(products);

        for (ProductItem element : products) {

            if (element.getProduct() != null) {

                Product object = element.getProduct();

                // Entries for the same product id merge into the first row: amounts add up and
                // both totals are recomputed from unit prices, e.g. amounts 2 and 3 at price 100
                // give one row of amount 5 and price 500.
                if (getItemInList(object.getId(), objectsInPhoto) != null) {

                    com.lormerex.homeprise.app.Product.RecyclerAdapter.ProductItem item = getItemInList(object.getId(), objectsInPhoto);

                    item.amount += element.getAmount();
                    item.price = item.amount * object.getPrice();
                    item.normalPrice = item.amount * object.getNormalPrice();

                } else {

                    // The row image is the product's first photo URL, or "" when it has no photos.
                    com.lormerex.homeprise.app.Product.RecyclerAdapter.ProductItem item = new com.lormerex.homeprise.app.Product.RecyclerAdapter.ProductItem(object.getName(),
                            object.getPrice(),
                            object.getNormalPrice(),
                            object.getPhotos().size() == 0 ? "" : object.getPhotos().get(0).getUrl(),
                            object.getId());

                    item.amount = element.getAmount();
                    item.price = item.amount * object.getPrice();
                    item.normalPrice = item.amount * object.getNormalPrice();

                    objectsInPhoto.add(new RoomDetailItem(item, RoomDetailAdapter.PRODUCT_LIST));

                }

            }
        }

        // The list overload of addItem is used only when there is at least one product row;
        // notifyDataSetChanged then redraws every row.
        if (objectsInPhoto.size() > 0) {
            adapter.addItem(objectsInPhoto);
        }
        adapter.notifyDataSetChanged();

        swipeRefreshLayout.setRefreshing(false);

    }

    /**
     * Linear search over rows that carry a product item; returns the first with a matching product
     * id, or null. The item returned is the one held by the row, so changes to it update that row.
     */
    private com.lormerex.homeprise.app.Product.RecyclerAdapter.ProductItem getItemInList(int id, List<RoomDetailItem> list) {

        for (RoomDetailItem item : list) {
            if (item.productItem != null) {
                if (item.productItem.productId == id)
                    return item.productItem;
            }
        }

        return null;
    }

    @Override
    protected int getLayoutResource() {
        // Layout whose views the binding class looks up by id.
        return R.layout.activity_room_detail;
    }

}
