/*
 * Shows a paged list of rooms under a horizontal strip of room categories and a strip of filter
 * chips, and lets the user like a room or open its detail screen. On creation it takes the cached
 * room and category lists from Setting and then clears that cache. It renders the cached data if
 * there are rooms, and otherwise requests page one of rooms together with the categories. Category
 * taps, pull-to-refresh, closing a chip and scrolling to the end all go through callService, which
 * fetches rooms for the current categoryId and the activity's filter model and appends them to the
 * adapter through setUpRoomList. The chips are rebuilt from the activity's state filter list by
 * renderFilterTabSelected, and likes are changed on the saved user before the like or unlike
 * request is sent.
 */
package com.lormerex.homeprise.app.Room;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.lormerex.homeprise.BaseClass.BaseFragment;
import com.lormerex.homeprise.BaseClass.EndlessRecyclerViewScrollListener;
import com.lormerex.homeprise.BaseClass.ItemOffsetDecoration;
import com.lormerex.homeprise.Manager.Setting;
import com.lormerex.homeprise.Model.Photo;
import com.lormerex.homeprise.Model.Room;
import com.lormerex.homeprise.Model.RoomCategory;
import com.lormerex.homeprise.Model.User;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Service.ServiceManager;
import com.lormerex.homeprise.Utils.Util;
import com.lormerex.homeprise.app.AppHelper.PopupError;
import com.lormerex.homeprise.app.AppHelper.ServiceErrorHelper;
import com.lormerex.homeprise.app.Filter.Model.StateFilter;
import com.lormerex.homeprise.app.Filter.RecyclerAdapter.FilterListAdapter;
import com.lormerex.homeprise.app.Filter.RecyclerAdapter.FilterListItem;
import com.lormerex.homeprise.app.MainFragmentActivity;
import com.lormerex.homeprise.app.Product.Brand.RecyclerAdapter.Item;
import com.lormerex.homeprise.app.Product.Brand.RecyclerAdapter.ItemAdapter;
import com.lormerex.homeprise.app.Room.Detail.RoomDetailActivity;
import com.lormerex.homeprise.app.Room.RecyclerAdapter.RoomAdapter;
import com.lormerex.homeprise.app.Room.RecyclerAdapter.RoomItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RoomFragment extends BaseFragment {

    @BindView(R.id.no_result)
    LinearLayout no_result;

    @BindView(R.id.view_recyclerview)
    RecyclerView roomRecyclerView;
    @BindView(R.id.categoryRecyclerView)
    RecyclerView categoryRecyclerView;
    @BindView(R.id.filterRecyclerView)
    RecyclerView filterRecyclerView;
    @BindView(R.id.view_swiperefresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.room_bt_filter)
    LinearLayout room_bt_filter;

    ItemAdapter categoryAdapter;
    FilterListAdapter filterAdapter;
    RoomAdapter adapter;
    LinearLayoutManager layoutManager;
    private EndlessRecyclerViewScrollListener loadMore;
    private String title;

    /**
     * Selected category id sent with every room request. -1 stands for no category; it is set back
     * to -1 when the selected category is tapped again.
     */
    private int categoryId = -1;
    /**
     * First page number; every request that starts a fresh list passes it, while load-more passes
     * later pages.
     */
    public final int START_PAGE = 1;

    /**
     * Request codes choose the branch in callService and callServiceLike. The room-list and
     * category codes go to callService, the like and unlike codes to callServiceLike.
     */
    public final int CALL_SERVICE_ROOM_LIST = 1001;
    private final int CALL_SERVICE_ROOM_CATEGORY = 1002;
    private final int CALL_SERVICE_LIKE = 1003;
    private final int CALL_SERVICE_UNLIKE = 1004;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        // getArguments() must be non-null here, so the fragment has to be created with an argument
        // bundle.
        title = getArguments().getString("title");
        // The cached lists are read and then cleared at once, so the cache feeds only one
        // creation. A later creation finds it empty and falls back to the network in
        // onBaseCreated.
        roomList = Setting.getInstance().getCacheRoomList();
        categoryList = Setting.getInstance().getCacheRoomCat();
        Setting.getInstance().clearCacheRoomList();
        Setting.getInstance().clearCacheRoomCat();
    }

    @Override
    protected void setLayout(LayoutInflater inflater, View contentView) {

        // The refresh spinner also shows progress for the service calls, which turn it on and off
        // through setRefreshing.
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setProgressViewOffset(true, 0, getResources().getDimensionPixelSize(R.dimen.app_pull_to_refresh_size));
        swipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.colorLoading));

        adapter = new RoomAdapter(getCurrentActivity());
        layoutManager = new LinearLayoutManager(getCurrentActivity(), LinearLayoutManager.VERTICAL, false);
        roomRecyclerView.setLayoutManager(layoutManager);
        // setClipToPadding(false) together with a bottom padding equal to the navigation-bar
        // height lets rows draw behind that padding. The last row can still scroll clear of the
        // bar.
        roomRecyclerView.setHasFixedSize(true);

//        2. set clipping padding
        roomRecyclerView.setClipToPadding(false);
//        3. set margin top bottom left right
        roomRecyclerView.setPadding(0, 0, 0, Setting.getInstance().getPaddingNavBar(getContext()));

        roomRecyclerView.setAdapter(adapter);

        // The category strip and the filter strip share the same padding dimensions and the same
        // right-side item offset, so their chips line up.
        categoryAdapter = new ItemAdapter(getCurrentActivity());
        LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        categoryRecyclerView.setLayoutManager(categoryLayoutManager);
//        3. set clipping padding false
        categoryRecyclerView.setClipToPadding(false);
//        2. set margin top bottom left right
        categoryRecyclerView.setPadding(
                getResources().getDimensionPixelSize(R.dimen.room_category_margin_edge_left_and_right),
                getResources().getDimensionPixelSize(R.dimen.room_category_margin_edge_top),
                getResources().getDimensionPixelSize(R.dimen.room_category_margin_edge_left_and_right),
                getResources().getDimensionPixelSize(R.dimen.room_category_margin_edge_bottom)
        );
        categoryRecyclerView.addItemDecoration(new ItemOffsetDecoration(getCurrentActivity(), 0, 0, R.dimen.room_category_margin_edge_right, 0));

        categoryRecyclerView.setAdapter(categoryAdapter);

        filterAdapter = new FilterListAdapter(getCurrentActivity());
        LinearLayoutManager filterLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        filterRecyclerView.setLayoutManager(filterLayoutManager);
//        1. set clipping padding false
        filterRecyclerView.setClipToPadding(false);
//        2. set padding
        filterRecyclerView.setPadding(
                getResources().getDimensionPixelSize(R.dimen.room_category_margin_edge_left_and_right),
                getResources().getDimensionPixelSize(R.dimen.room_category_margin_edge_top),
                getResources().getDimensionPixelSize(R.dimen.room_category_margin_edge_left_and_right),
                getResources().getDimensionPixelSize(R.dimen.room_category_margin_edge_bottom)
        );
//        3. set span space edge
        filterRecyclerView.addItemDecoration(new ItemOffsetDecoration(getCurrentActivity(), 0, 0, R.dimen.room_category_margin_edge_right, 0));

        filterRecyclerView.setAdapter(filterAdapter);

        // Runs last because it fills filterAdapter, which is created just above. It also needs the
        // hosting MainFragmentActivity to be attached.
        renderFilterTabSelected();

    }

    @Override
    protected void setEvent() {

        categoryAdapter.setOnItemClickListener(new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ItemAdapter.ViewHolder holder, Item data, int position) {
                // The tapped item's flag is flipped before any branch runs, so data.selected
                // already holds the new state. clearItem empties the room list on every tap,
                // including taps that send no request.
                data.selected = !data.selected;
                clearItem();
                // Another category was selected, so its flag is cleared. Its view is restyled only
                // if its holder is still laid out, since findViewHolderForAdapterPosition returns
                // null for rows off screen.
                if (categoryAdapter.lastSelected >= 0 && position != categoryAdapter.lastSelected) {
                    categoryAdapter.getItem(categoryAdapter.lastSelected).selected = false;
                    ItemAdapter.ViewHolder lastViewHolder = (ItemAdapter.ViewHolder) categoryRecyclerView.findViewHolderForAdapterPosition(categoryAdapter.lastSelected);
                    if (lastViewHolder != null) {
                        categoryAdapter.setSelection(false, lastViewHolder, categoryAdapter.lastSelected);
                    }
                    categoryAdapter.setSelection(data.selected, holder, position);
                    categoryId = data.id;
                    callService(CALL_SERVICE_ROOM_LIST, START_PAGE);
                } else {
                    // Tapping the selected category again deselects it. categoryId goes back to -1
                    // and rooms are reloaded without a category filter.
                    if (categoryAdapter.lastSelected == position) {
                        categoryAdapter.lastSelected = -1;
                        categoryId = -1;
                        //unCheck and try to get All Room File
                        callService(CALL_SERVICE_ROOM_LIST, START_PAGE);
                    } else if (data.selected) {
                        categoryId = data.id;
                        callService(CALL_SERVICE_ROOM_LIST, START_PAGE);
                    }
                    categoryAdapter.setSelection(data.selected, holder, position);
                    categoryAdapter.notifyDataSetChanged();
                }
            }
        });

        // A row tap opens the detail screen with the room id under the "ROOM_ID" extra.
        adapter.setOnItemClickListener(new RoomAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RoomAdapter.ViewHolder holder, RoomItem data, int position) {
                Intent intent = new Intent(getCurrentActivity(), RoomDetailActivity.class);
                intent.putExtra("ROOM_ID", data.roomId);
                startActivity(intent);
            }
        });

        adapter.setOnGalleryItemClickListener(new RoomAdapter.OnGalleryItemClickListener() {
            @Override
            public void onItemClick(RoomAdapter.ViewHolder holder, RoomItem data, int position, View view, String item, int clickedPosition) {
                // Same as a row tap, but also passes the tapped image's index as
                // "gallery_position", so the detail screen can start at that picture.
                Intent intent = new Intent(getCurrentActivity(), RoomDetailActivity.class);
                intent.putExtra("ROOM_ID", data.roomId);
                intent.putExtra("gallery_position", clickedPosition);
                startActivity(intent);
            }
        });

        adapter.setOnClickLikeItemClickListener(new RoomAdapter.OnClickLikeItemClickListener() {
            @Override
            public void onItemClick(RoomAdapter.ViewHolder holder, RoomItem data, int position) {
                User user = Setting.getInstance().getUser();

                // Integer.valueOf makes remove() remove by value. With a plain int,
                // List.remove(int) would remove by index instead.
                if (user.getLikeRoomList().contains(data.roomId)) {
                    user.getLikeRoomList().remove(Integer.valueOf(data.roomId));
                    // The saved user and the shown count change before the request is sent. The
                    // request's error callbacks only show a popup and pass the error to
                    // ServiceErrorHelper.
                    Setting.getInstance().saveUser(user);
                    data.numberOfLike--;
                    adapter.setLike(holder, data);
                    callServiceLike(CALL_SERVICE_UNLIKE, data.roomId);
                } else {
                    user.getLikeRoomList().add(Integer.valueOf(data.roomId));
                    Setting.getInstance().saveUser(user);
                    data.numberOfLike++;
                    adapter.setLike(holder, data);
                    callServiceLike(CALL_SERVICE_LIKE, data.roomId);
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh empties the list first, so the page-one result replaces the rows instead
                // of being appended to them.
                clearItem();
                callService(CALL_SERVICE_ROOM_LIST, START_PAGE);

            }
        });

        loadMore = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                // Skips load-more while a refresh is running so it does not race a page-one load.
                // The listener's page is requested as page + 1; for example, a page of 1 asks the
                // service for page 2.
                if (swipeRefreshLayout.isRefreshing() == false) {
                    callService(CALL_SERVICE_ROOM_LIST, page + 1);
                }


            }
        };

        filterAdapter.setOnClickCloseListener(new FilterListAdapter.OnClickCloseListener() {
            @Override
            public void onItemClick(FilterListAdapter.ViewHolder holder, FilterListItem data, int position) {
                // The activity removes the filter state first. The chips are then rebuilt from the
                // updated state, and the rooms are reloaded from page one under the new filter.
                getCurrentActivity().clearFilter(data, position);
                renderFilterTabSelected();
                clearItem();
                callService(CALL_SERVICE_ROOM_LIST, START_PAGE);
            }
        });

        room_bt_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the drawer on the general filter page, unlike a chip tap, which opens the
                // page for that chip's type.
                getCurrentActivity().openDrawerLayout(true);
                getCurrentActivity().setFilterFragment(getCurrentActivity().FRAGMENT_FILTER);
            }
        });

        filterAdapter.setOnItemClickListener(new FilterListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FilterListAdapter.ViewHolder holder, FilterListItem data, int position) {

                MainFragmentActivity mainFragment = getCurrentActivity();
                if (mainFragment != null) {
                    mainFragment.openDrawerLayout(true);

                    // The filter page is chosen 180 ms after the drawer is asked to open. Price
                    // opens the price page, style the style page, and developer, project and plan
                    // type all open the developer page.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // data.type holds the state filter's tag, because
                            // renderFilterTabSelected builds each chip with stateFilter.getTag().
                            if (data.type.equals(mainFragment.TAG_PRICE)) {
                                mainFragment.setFilterFragment(mainFragment.FRAGMENT_PRICE);
                            } else if (data.type.equals(mainFragment.TAG_STYLE)) {
                                mainFragment.setFilterFragment(mainFragment.FRAGMENT_STYLE);
                            } else if (data.type.equals(mainFragment.TAG_DEVELOPER)) {
                                mainFragment.setFilterFragment(mainFragment.FRAGMENT_DEVELOPER);
                            } else if (data.type.equals(mainFragment.TAG_DEVELOPER_PROJECT)) {
                                mainFragment.setFilterFragment(mainFragment.FRAGMENT_DEVELOPER);
                            } else if (data.type.equals(mainFragment.TAG_PLAN_TYPE)) {
                                mainFragment.setFilterFragment(mainFragment.FRAGMENT_DEVELOPER);
                            }
                        }
                    }, 180);
                }
            }
        });

        // The load-more listener is created above and attached only here, after all the other
        // listeners are set.
        roomRecyclerView.addOnScrollListener(loadMore);
    }

    /**
     * roomList holds only the most recent page or cached list. The adapter keeps every row shown
     * so far, because setUpRoomList appends.
     */
    List<Room> roomList = new LinkedList<>();
    List<RoomCategory> categoryList = new LinkedList<>();

    @Override
    protected void onBaseCreated() {


        // With no cached rooms, both requests run. Otherwise the cached lists are rendered without
        // any network call, with the spinner switched on and off around the synchronous setup.
        if (roomList.size() == 0) {
            callService(CALL_SERVICE_ROOM_LIST, START_PAGE);
            callService(CALL_SERVICE_ROOM_CATEGORY, 0);
        } else {
            swipeRefreshLayout.setRefreshing(true);
            setUpCategory();
            setUpRoomList();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_room;
    }

    @Override
    protected MainFragmentActivity getCurrentActivity() {
        // The cast assumes the host is a MainFragmentActivity; any other host gives a
        // ClassCastException. getActivity() is null while the fragment is detached.
        return (MainFragmentActivity) getActivity();
    }

    public void callService(int requestCode, int page) {
        // Every call turns the spinner on and shows the list area, hiding the empty view. Only the
        // room-list callbacks turn the spinner off again.
        swipeRefreshLayout.setRefreshing(true);
        no_result.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        // Rooms are requested only when the activity is attached and has a filter model. If either
        // is null, no room request is made.
        if (requestCode == CALL_SERVICE_ROOM_LIST && getCurrentActivity() != null && getCurrentActivity().getFilterModel() != null) {

            // The empty string is passed unchanged to getRoomByCategory, along with the page,
            // categoryId and the activity's filter model.
            ServiceManager.getInstance().getRoomByCategory(page, categoryId, "", getCurrentActivity().getFilterModel(), new ServiceManager.OnServiceResponse<List<Room>>() {
                @Override
                public void onServiceResponse(List<Room> result) {
                    // The response list replaces roomList and is then appended to the adapter.
                    // Pages therefore build up in the adapter unless clearItem runs first.
                    roomList = result;

                    setUpRoomList();
                    swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onServiceError(Exception error) {
                    // On failure the spinner is stopped, the message is shown in a long popup, and
                    // ServiceErrorHelper gets the error for any further handling.
                    swipeRefreshLayout.setRefreshing(false);
                    new PopupError(getCurrentActivity(), error.getMessage(), PopupError.TIMER_LONG);
                    ServiceErrorHelper.getInstance().onServiceError(getCurrentActivity(), error);
                }
            });
        } else if (requestCode == CALL_SERVICE_ROOM_CATEGORY) {
            ServiceManager.getInstance().getRoomCategory(new ServiceManager.OnServiceResponse<List<RoomCategory>>() {
                @Override
                public void onServiceResponse(List<RoomCategory> result) {
                    // The category response replaces categoryList and then renders it. The
                    // category callbacks do not touch the spinner.
                    categoryList = result;
                    setUpCategory();
                }

                @Override
                public void onServiceError(Exception error) {
                    new PopupError(getCurrentActivity(), error.getMessage(), PopupError.TIMER_LONG);
                    ServiceErrorHelper.getInstance().onServiceError(getCurrentActivity(), error);
                }
            });
        }
    }

    private void callServiceLike(int requestCode, int id) {

        User user = Setting.getInstance().getUser();
        // The collection id comes from the user's collections through Util.findCollectionId, and
        // the same id is used for both like and unlike.
        int collectionId = Util.findCollectionId(user.getUserCollections(), 2);

        if (requestCode == CALL_SERVICE_LIKE) {

            ServiceManager.getInstance().like(collectionId, id, -1, new ServiceManager.OnServiceResponse<String>() {
                @Override
                public void onServiceResponse(String result) {
                    // A successful like only logs the server's reply. The count and the saved like
                    // list were already updated by the click listener.
                    Log.e("Like Service", result);

                }

                @Override
                public void onServiceError(Exception error) {
                    new PopupError(getCurrentActivity(), error.getMessage(), PopupError.TIMER_LONG);
                    ServiceErrorHelper.getInstance().onServiceError(getCurrentActivity(), error);
                }
            });
        } else if (requestCode == CALL_SERVICE_UNLIKE) {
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
     * Appends an item for each category, using an empty icon URL when a category has no icon. It
     * does not clear categoryAdapter first.
     */
    private void setUpCategory() {

        for (RoomCategory item : categoryList) {
            categoryAdapter.addItem(new Item(item.getId(), item.getName(), item.getIcon() != null ? item.getIcon().getUrl() : ""));
        }
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds every chip from the activity's state filters, in their order. Each chip carries its
     * index in stateFilterList as its id. The price, style, developer and sort states add one chip
     * each; project and plan-type states only rewrite the developer chip.
     */
    public void renderFilterTabSelected() {
        filterAdapter.clearItems();

        int developerIndex = -1;
        StateFilter stateFilter;

        List<StateFilter> stateFilterList = getCurrentActivity().getStateFilterList();

        for (int i = 0; i < stateFilterList.size(); i++) {
            stateFilter = stateFilterList.get(i);
            if (stateFilter.getTag().equals(getCurrentActivity().TAG_PRICE)) {

                // Joins the price names with " - ", so the names "1000" and "5000" give "1000 -
                // 5000". When items are selected, the price prefix string and a space go in front
                // and the chip is marked selected.
                String text = "";
                for (int j = 0; j < stateFilter.getName().size(); j++) {
                    if (j == 0) {
                        text += stateFilter.getName().get(j);
                    } else {
                        text += " - " + stateFilter.getName().get(j);
                    }
                }

                FilterListItem listItem = new FilterListItem(i, text, stateFilter.getTag());
                if (stateFilter.getSizeAllItem() > 0) {
                    listItem.name = getResources().getString(R.string.price_prefix_text) + " " + listItem.name;
                    listItem.setSelected(true);
                } else {
                    listItem.setSelected(false);
                }

                filterAdapter.addItem(listItem);

            } else if (stateFilter.getTag().equals(getCurrentActivity().TAG_STYLE)) {
                // Shows the count of names followed by the style word. An unselected style state
                // shows its first name instead, so getName() must not be empty.
                String size = stateFilter.getName().size() + " " + getResources().getString(R.string.filter_title_style_word);

                FilterListItem listItem = new FilterListItem(i, size, stateFilter.getTag());
                if (stateFilter.getSizeAllItem() > 0) {

                    listItem.setSelected(true);
                } else {
                    listItem.name = stateFilter.getName().get(0);
                    listItem.setSelected(false);
                }

                filterAdapter.addItem(listItem);

            } else if (stateFilter.getTag().equals(getCurrentActivity().TAG_DEVELOPER)) {

                // Only a developer with selected items gets a chip that the later project and
                // plan-type states can rewrite. Otherwise developerIndex stays -1 and those states add
                // nothing.
                if (stateFilter.getSizeAllItem() > 0) {
                    developerIndex = i;

                    // A selected developer shows the all-project text, then " of ", then the
                    // developer's first name. The project and plan-type branches later strip that
                    // prefix to recover the developer name.
                    filterAdapter.addItem(new FilterListItem(i, getResources().getString(R.string.filter_button_text_all_project) + " of " + stateFilter.getName().get(0), stateFilter.getTag()).setSelected(true));

                } else {
                    filterAdapter.addItem(new FilterListItem(i, stateFilter.getName().get(0), stateFilter.getTag()).setSelected(false));
                }
            } else if (stateFilter.getTag().equals(getCurrentActivity().TAG_DEVELOPER_PROJECT)) {
                // Project selection is merged into the developer chip
                if (developerIndex >= 0) {
                    // developerIndex is a position in stateFilterList but is read here as an adapter
                    // position. The two agree only while every state before the developer one has
                    // added exactly one chip.
                    FilterListItem item = filterAdapter.getItem(developerIndex);
                    String text = "";
                    // Text is built only when fewer projects than the total are chosen; if all are
                    // chosen, text stays empty and the chip keeps its text. For example, with 2 of
                    // 5 projects, "<all-project text> of X" becomes "2 <project word> of X", and a
                    // single project gives "<that project's name> of X".
                    if (stateFilter.getName().size() < stateFilter.getTotalSize()) {

                        text = stateFilter.getName().size() > 1 ? stateFilter.getName().size() + " " + getResources().getString(R.string.filter_title_project_word) : stateFilter.getName().get(0);
                        text += " of " + item.name.replace(getResources().getString(R.string.filter_button_text_all_project) + " of ", "");
                    }

                    if (!text.isEmpty())
                        item.name = text;
                }
            } else if (stateFilter.getTag().equals(getCurrentActivity().TAG_PLAN_TYPE)) {
                // Plan type selection is merged into the developer chip
                if (developerIndex >= 0) {

                    // This is the developer state, because developerIndex was set from the developer
                    // entry. ofDeveloperName is therefore " of " plus the developer's first name.
                    StateFilter developerFilter = stateFilterList.get(developerIndex);
                    String ofDeveloperName = " of " + developerFilter.getName().get(0);

                    FilterListItem item = filterAdapter.getItem(developerIndex);
                    String text = "";
                    // A partial plan-type selection gives the count followed by the plan-type
                    // word. A full selection gives the all-plan-type text instead.
                    if (stateFilter.getName().size() < stateFilter.getTotalSize()) {

                        text = stateFilter.getName().size() + " " + getResources().getString(R.string.filter_title_plantype_word);
                    } else {
                        text = getResources().getString(R.string.filter_button_text_all_plantype);
                    }

                    // Strips the all-project prefix and " of <developer name>" from the current
                    // chip text, keeping any project part. For example, "2 <project word> of X"
                    // with 3 of 4 plan types becomes "3 <plan-type word> of 2 <project word>",
                    // while "<all-project text> of X" becomes "3 <plan-type word> of X".
                    text += " of " + item.name.replace(getResources().getString(R.string.filter_button_text_all_project) + " of ", "").replace(ofDeveloperName, "");

                    if (!text.isEmpty())
                        item.name = text;
                }
            } else if (stateFilter.getTag().equals(getCurrentActivity().TAG_FILTER_SORT)) {
                // The sort chip shows the first sort name and is always marked selected.
                String text = stateFilter.getName().get(0);
                filterAdapter.addItem(new FilterListItem(i, text, stateFilter.getTag()).setSelected(true));
            }
        }

        filterAdapter.notifyDataSetChanged();
    }

    public void clearItem() {
        // Clears the list object most recently received from the service as well as the adapter
        // rows. Callers run it before a page-one request so the result replaces the list.
        roomList.clear();
        adapter.clearItems();
    }

    private void setUpRoomList() {

        for (Room item : roomList) {
            // The thumbnail, if any, goes first, followed by every photo URL in order. getPhotos()
            // must not return null.
            List<String> itemImage = new ArrayList<>();

            if (item.getThumbnail() != null) {
                itemImage.add(item.getThumbnail().getUrl());
            }

            for (Photo photo : item.getPhotos()) {
                itemImage.add(photo.getUrl());
            }

            // A missing creator gives id 0 and an empty name and avatar; otherwise the name is the
            // profile's name, a space, then the surname. A missing project, style or plan type
            // shows " - ", and a missing project image or developer shows an empty string.
            adapter.addItem(new RoomItem(item.getId(), item.getCreateBy() == null ? 0 : item.getCreateBy().getId(), item.getCreateBy() == null ? "" : item.getCreateBy().getUserProfile().getName() + " " + item.getCreateBy().getUserProfile().getSurname(),
                    item.getCreateBy() == null ? "" : item.getCreateBy().getUserProfile().getImage() != null ? item.getCreateBy().getUserProfile().getImage().getUrl() : "",
                    item.getDescription(), item.getName(), item.getPrice(), item.getProject() == null ? " - " : item.getProject().getName(), item.getStyle() == null ? " - " : item.getStyle().getName(),
                    item.getPlanType() == null ? " - " : item.getPlanType().getName(), item.getNumLike(), itemImage,
                    item.getProject() == null ? "" : item.getProject().getImage() == null ? "" : item.getProject().getImage().getUrl(),
                    item.getDeveloper() == null ? "" : item.getDeveloper().getName()));
        }

        // Visibility depends on the adapter's row count, not on roomList. An empty later page
        // keeps the earlier rows shown, and the empty view appears only when no rows exist at all.
        if (adapter.getItemCount() > 0) {
            no_result.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            no_result.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
    }
}
