/*
 * Lists rooms matching a search keyword, one page at a time. The keyword and title arrive as
 * intent extras. setLayout builds the nav bar, the pull-to-refresh spinner and the list, and
 * setEvent wires taps, likes, refresh, endless scrolling and new searches. setLayout must
 * therefore run before setEvent, which uses the adapter, nav and layoutManager it creates. Every
 * load goes through callService, whose reply hands the page to setUpRoomList to append to the
 * adapter. Refresh and a new search empty roomList and the adapter first, then ask for PAGE_START.
 */
package com.lormerex.homeprise.app.Room.Search;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lormerex.homeprise.BaseClass.BaseActivity;
import com.lormerex.homeprise.BaseClass.EndlessRecyclerViewScrollListener;
import com.lormerex.homeprise.Manager.Setting;
import com.lormerex.homeprise.Model.Cart;
import com.lormerex.homeprise.Model.Photo;
import com.lormerex.homeprise.Model.Room;
import com.lormerex.homeprise.Model.User;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Service.ServiceManager;
import com.lormerex.homeprise.Utils.Util;
import com.lormerex.homeprise.app.AppHelper.AppNavbarWithSearch;
import com.lormerex.homeprise.app.AppHelper.PopupError;
import com.lormerex.homeprise.app.AppHelper.ServiceErrorHelper;
import com.lormerex.homeprise.app.Cart.CartHelper;
import com.lormerex.homeprise.app.LottieLogin.LottieFragmentActivity;
import com.lormerex.homeprise.app.Room.Detail.RoomDetailActivity;
import com.lormerex.homeprise.app.Room.RecyclerAdapter.RoomAdapter;
import com.lormerex.homeprise.app.Room.RecyclerAdapter.RoomItem;

import java.util.ArrayList;
import java.util.List;

public class SearchRoomActivity extends BaseActivity {

    @BindView(R.id.view_recyclerview) RecyclerView view_recyclerview;
    @BindView(R.id.view_swiperefresh_layout) SwipeRefreshLayout view_swiperefresh_layout;
    @BindView(R.id.img_no_result) ImageView img_no_result;
    @BindView(R.id.tv_no_result) TextView tv_no_result;

    AppNavbarWithSearch nav;
    RoomAdapter adapter;
    LinearLayoutManager layoutManager;
    List<Room> roomList = new ArrayList<>();
    private EndlessRecyclerViewScrollListener loadMore;
    /**
     * Current search text. Each new search replaces it, and callService compares replies against
     * it.
     */
    private String keyword;
    private String title;

    /**
     * First page number, used by the initial load, a refresh and a new search.
     */
    private final int PAGE_START = 1;
    /**
     * Never reassigned in this class, so every page request sends -1 as the category.
     */
    private int categoryId = -1;

    /**
     * Request codes for callServiceLike; any other value sends nothing.
     */
    private final int CALL_SERVICE_LIKE = 1003;
    private final int CALL_SERVICE_UNLIKE = 1004;

    @Override
    protected void onBaseCreate() {
        // keyword is what the first callService searches for, and title fills the search hint in
        // setLayout.
        keyword = getIntent().getStringExtra("keyword");
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected void setLayout() {
        // A cart listener is passed only when a user is logged in; otherwise the nav bar gets
        // null. A cart error shows a popup, and success needs no action here.
        CartHelper.CartInitListener listener = null;
        if (Setting.getInstance().isLogined()) {
            listener = new CartHelper.CartInitListener() {
                @Override
                public void onError(Exception e) {
                    new PopupError(getCurrentActivity(), e.getMessage(), PopupError.TIMER_LONG);
                }

                @Override
                public void onSuccess(Cart userCart) {

                }
            };
        }
        nav = new AppNavbarWithSearch(getCurrentActivity(), true, listener);

        nav.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCurrentActivity().onBackPressed();
            }
        });

        nav.getEditTextSearch().setHint(String.format(getResources().getString(R.string.search_category_hint), title));
        nav.getEditTextSearch().setText(keyword);

        view_swiperefresh_layout.setEnabled(true);
        int afterOffset = this.getResources().getDimensionPixelSize(R.dimen.app_navigation_height_with_statusbar);
        // The spinner starts at the nav bar's bottom edge and travels one pull size further. For
        // example, with a 100 px nav height and a 64 px pull size, it moves from 100 to 164 px.
        view_swiperefresh_layout.setProgressViewOffset(true, afterOffset, afterOffset + this.getResources().getDimensionPixelSize(R.dimen.app_pull_to_refresh_size));
        view_swiperefresh_layout.setColorSchemeColors(this.getResources().getIntArray(R.array.colorLoading));

        adapter = new RoomAdapter(getCurrentActivity());
        layoutManager = new LinearLayoutManager(getCurrentActivity(), LinearLayoutManager.VERTICAL, false);
        view_recyclerview.setLayoutManager(layoutManager);
        view_recyclerview.setHasFixedSize(true);
        // Clip-to-padding is off and the top padding equals the nav height. So the first row
        // starts below the nav bar, yet rows still scroll up behind it. The bottom padding comes
        // from Setting.getPaddingNavBar.
        view_recyclerview.setClipToPadding(false);
        view_recyclerview.setPadding(0, getResources().getDimensionPixelSize(R.dimen.app_navigation_height_with_statusbar), 0,  Setting.getInstance().getPaddingNavBar(this.getCurrentActivity().getApplicationContext()));
        view_recyclerview.setAdapter(adapter);

        view_recyclerview.setAdapter(adapter);
    }

    @Override
    protected void setEvent() {
        adapter.setOnItemClickListener(new RoomAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RoomAdapter.ViewHolder holder, RoomItem data, int position) {
                // The detail screen is found by room id alone; no other row data is passed.
                Intent intent = new Intent(getApplicationContext(), RoomDetailActivity.class);
                intent.putExtra("ROOM_ID", data.roomId);
                startActivity(intent);
            }
        });

        adapter.setOnGalleryItemClickListener(new RoomAdapter.OnGalleryItemClickListener() {
            @Override
            public void onItemClick(RoomAdapter.ViewHolder holder, final RoomItem data, final int position,
                                    final View sharedImage, final String imageUrl, final int galleryPosition) {
                Intent intent = new Intent(getCurrentActivity(), RoomDetailActivity.class);
                intent.putExtra("ROOM_ID", data.roomId);
                // Same as a row tap, plus the index of the tapped gallery image; sharedImage and
                // imageUrl are not passed on.
                intent.putExtra("gallery_position", galleryPosition);
                startActivity(intent);
            }
        });

        adapter.setOnClickLikeItemClickListener(new RoomAdapter.OnClickLikeItemClickListener() {
            @Override
            public void onItemClick(RoomAdapter.ViewHolder holder, RoomItem data, int position) {
                // The like state lives in the saved user's like list. The room is toggled there,
                // the user is saved, the count changes by one and the row is redrawn, all before
                // the service is called. The screen therefore changes without waiting for a reply.
                User currentUser = Setting.getInstance().getUser();
                if (currentUser.getLikeRoomList().contains(data.roomId)) {
                    // The cast to Integer selects removal by value: room id 5 removes the entry 5,
                    // not the sixth element.
                    currentUser.getLikeRoomList().remove((Integer) data.roomId);
                    Setting.getInstance().saveUser(currentUser);
                    data.numberOfLike = data.numberOfLike - 1;
                    adapter.setLike(holder, data);
                    callServiceLike(CALL_SERVICE_UNLIKE, data.roomId);
                } else {
                    currentUser.getLikeRoomList().add(data.roomId);
                    Setting.getInstance().saveUser(currentUser);
                    data.numberOfLike = data.numberOfLike + 1;
                    adapter.setLike(holder, data);
                    callServiceLike(CALL_SERVICE_LIKE, data.roomId);
                }
            }
        });

        // Pull to refresh
        view_swiperefresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both the page holder and the adapter are emptied, so the first page replaces the
                // list instead of being appended to it.
                roomList.clear();
                adapter.clearItems();
                callService(PAGE_START);
            }
        });

        // Load the next page when scrolling reaches the end of the list
        loadMore = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // callService turns the spinner on for every load, so no next page is requested
                // while one is running. This keeps a later page from landing on top of a refresh
                // or a new search. A listener page of 1 requests page 2.
                boolean isRefreshing = view_swiperefresh_layout.isRefreshing();
                if (!isRefreshing)
                    callService(page + 1);
            }
        };

        nav.setOnSearchPressed(new AppNavbarWithSearch.OnSearchPressed() {
            @Override
            public void onSearchPressedListener(String keyword, EditText editText) {
                roomList.clear();
                adapter.clearItems();
                // The qualified name is needed because the callback parameter keyword hides the
                // field.
                SearchRoomActivity.this.keyword = keyword;
                callService(PAGE_START);
            }
        });
        view_recyclerview.addOnScrollListener(loadMore);
    }

    @Override
    protected void onBaseCreated() {
        callService(PAGE_START);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_search_room;
    }

    /**
     * Override method
     */
    @Override
    protected void onResume() {
        super.onResume();
        // While logged out, LottieFragmentActivity is started every time this screen resumes.
        if(!Setting.getInstance().isLogined()) {
            Intent myIntent = new Intent(getCurrentActivity(), LottieFragmentActivity.class);
            getCurrentActivity().startActivity(myIntent);
        } else {
            // nav is null until setLayout has run, and the cart bar is redrawn only once
            // CartHelper holds a cart.
            if (nav != null && CartHelper.getInstance().getUserCart() != null) {
                nav.setCartNavbarUI();
            }
        }
    }


    /**
     * service
     *
     **/
    private void callService(int page) {
        // The spinner stays on until a reply or an error arrives; onLoadMore reads it to hold off
        // further page loads.
        view_swiperefresh_layout.setRefreshing(true);
        // Captured at request time so the reply can be matched to the search that asked for it.
        final String searched = keyword;
        ServiceManager.getInstance().getRoomByCategory(page, categoryId, keyword, null, new ServiceManager.OnServiceResponse<List<Room>>() {

            @Override
            public void onServiceResponse(List<Room> items) {
                // A page of an earlier keyword is dropped; the newer search's reply fills the list
                // and stops the spinner.
                if (!TextUtils.equals(searched, keyword)) return;
                // roomList holds only the latest page. The adapter keeps the accumulated rows, and
                // setUpRoomList appends this page to them.
                roomList = items;
                setUpRoomList();
                view_swiperefresh_layout.setRefreshing(false);
            }

            @Override
            public void onServiceError(Exception error) {
                // Errors are not checked against the keyword. A failed request for an older search
                // still stops the spinner and shows a popup, then ServiceErrorHelper handles it.
                view_swiperefresh_layout.setRefreshing(false);
                new PopupError(getCurrentActivity(), error.getMessage(), PopupError.TIMER_LONG);
                ServiceErrorHelper.getInstance().onServiceError(getCurrentActivity(), error);
            }
        });
    }

    private void callServiceLike(final int callServiceType, final int id) {
        // The collection id comes from the user's collections through Util.findCollectionId, and
        // both like and unlike use it.
        int collectionId = Util.findCollectionId(Setting.getInstance().getUser().getUserCollections(), 2);
        if (callServiceType == CALL_SERVICE_LIKE) {
            ServiceManager.getInstance().like(collectionId, id, -1, new ServiceManager.OnServiceResponse<String>() {
                @Override
                public void onServiceResponse(String result) {
                    // A successful reply is only logged; the like was already applied on screen in
                    // setEvent.
                    Log.e("Like Service", result);
                }

                @Override
                public void onServiceError(Exception error) {
                    new PopupError(getCurrentActivity(), error.getMessage(), PopupError.TIMER_LONG);
                    ServiceErrorHelper.getInstance().onServiceError(getCurrentActivity(), error);
                }
            });
        } else if (callServiceType == CALL_SERVICE_UNLIKE) {
            ServiceManager.getInstance().unlike(collectionId, id, -1, new ServiceManager.OnServiceResponse<String>() {
                @Override
                public void onServiceResponse(String result) {
                    Log.e("unLike Service", result);
                }

                @Override
                public void onServiceError(Exception error) {
                    new PopupError(getCurrentActivity(), error.getMessage(), PopupError.TIMER_LONG);
                    ServiceErrorHelper.getInstance().onServiceError(getCurrentActivity(), error);
                }
            });
        }
    }

    /**
     * Utils
     */

    private void setUpRoomList() {
        //IMG NO RESULT
        if (adapter.getListItem().size() <= 0 && roomList.size() <= 0) {
            // The empty state shows only when the adapter and the new page are both empty. An
            // empty later page after earlier results, say 20 rows and then 0, takes the other
            // branch, adds nothing and keeps the list shown.
            img_no_result.setVisibility(View.VISIBLE);
            view_recyclerview.setVisibility(View.GONE);
            tv_no_result.setVisibility(View.VISIBLE);
        } else {
            // Each Room becomes one RoomItem appended to the adapter. room.getPhotos must not be
            // null, since it is iterated directly.
            for (Room room : roomList) {
                // URLs run thumbnail first, when there is one, then the photos in order; a
                // thumbnail plus 3 photos gives 4 URLs.
                List<String> listUrl = new ArrayList<String>();
                if (room.getThumbnail() != null) {
                    listUrl.add(room.getThumbnail().getUrl());
                }
                for (Photo photo : room.getPhotos()) {
                    listUrl.add(photo.getUrl());
                }
                // Missing parts get fill values. No creator gives id 0 and an empty name and
                // image, and a creator's name is first name, a space, then surname. A missing
                // project, style or plan type shows " - ". A missing project or project image
                // gives an empty URL, and a missing developer gives an empty name.
                this.adapter.addItem(new RoomItem(
                        room.getId(),
                        room.getCreateBy() == null ? 0 : room.getCreateBy().getId(),
                        room.getCreateBy() == null ? "" : room.getCreateBy().getUserProfile().getName() + " " + room.getCreateBy().getUserProfile().getSurname(),
                        room.getCreateBy() == null ? "" : (room.getCreateBy().getUserProfile().getImage() != null ? room.getCreateBy().getUserProfile().getImage().getUrl() : ""),
                        room.getDescription(),
                        room.getName(),
                        room.getPrice(),
                        room.getProject() == null ? " - " : room.getProject().getName(),
                        room.getStyle() == null ? " - " : room.getStyle().getName(),
                        room.getPlanType() == null ? " - " : room.getPlanType().getName(),
                        room.getNumLike(),
                        listUrl,
                        room.getProject() == null ? "" : room.getProject().getImage() == null ? "" : room.getProject().getImage().getUrl(),
                        room.getDeveloper() == null ? "" : room.getDeveloper().getName())
                );
            }

            // A single notify after the whole page is added redraws the list once.
            adapter.notifyDataSetChanged();

            img_no_result.setVisibility(View.GONE);
            view_recyclerview.setVisibility(View.VISIBLE);
            tv_no_result.setVisibility(View.GONE);
        }
    }
}
