/*
 * Runs the app's main screen: a four-tab ViewPager of rooms, product categories, chat and profile
 * under a shared search navbar, plus a bottom slide-up panel that stacks filter screens for the
 * room list. Filter choices are kept twice, as values in filterModel and as StateFilter entries in
 * stateFilterList (at most one per tag), both exposed through getFilterModel and
 * getStateFilterList. setFilterFragment builds each filter screen from the current model, wires
 * its callbacks to update model and list, and pushes it onto the fragment back stack inside
 * slide_bar_container, chaining developer to project to plan type. Every list change goes through
 * setStateFilters, which then asks the current RoomFragment to re-render its filter tabs. Closing
 * the panel with openDrawerLayout(false) reloads the room list and pops the stacked filter
 * fragments.
 */
package com.lormerex.homeprise.app;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lormerex.homeprise.BaseClass.BaseFragment;
import com.lormerex.homeprise.BaseClass.BaseFragmentActivity;
import com.lormerex.homeprise.Manager.Setting;
import com.lormerex.homeprise.Model.Cart;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Utils.Util;
import com.lormerex.homeprise.app.AppHelper.AppNavbarWithSearch;
import com.lormerex.homeprise.app.AppHelper.PopupError;
import com.lormerex.homeprise.app.AppHelper.ServiceErrorHelper;
import com.lormerex.homeprise.app.Cart.CartHelper;
import com.lormerex.homeprise.app.Chat.ChatFragment;
import com.lormerex.homeprise.app.Filter.BaseFilterFragment;
import com.lormerex.homeprise.app.Filter.DeveloperFragment;
import com.lormerex.homeprise.app.Filter.FilterFragment;
import com.lormerex.homeprise.app.Filter.Model.FilterModel;
import com.lormerex.homeprise.app.Filter.Model.StateFilter;
import com.lormerex.homeprise.app.Filter.PlanTypeFragment;
import com.lormerex.homeprise.app.Filter.PriceFragment;
import com.lormerex.homeprise.app.Filter.ProjectFragment;
import com.lormerex.homeprise.app.Filter.RecyclerAdapter.FilterAdapter;
import com.lormerex.homeprise.app.Filter.RecyclerAdapter.FilterItem;
import com.lormerex.homeprise.app.Filter.RecyclerAdapter.FilterListItem;
import com.lormerex.homeprise.app.Filter.RecyclerAdapter.Item;
import com.lormerex.homeprise.app.Filter.RecyclerAdapter.ItemAdapter;
import com.lormerex.homeprise.app.Filter.StyleFragment;
import com.lormerex.homeprise.app.LottieLogin.LottieFragmentActivity;
import com.lormerex.homeprise.app.MainTabLayout.TintableImageView;
import com.lormerex.homeprise.app.Order.OrderDetail.OrderDetailActivity;
import com.lormerex.homeprise.app.Product.Category.CategoryFragment;
import com.lormerex.homeprise.app.Product.Detail.ProductDetailActivity;
import com.lormerex.homeprise.app.Product.List.SearchActivity;
import com.lormerex.homeprise.app.Room.Detail.RoomDetailActivity;
import com.lormerex.homeprise.app.Room.RoomFragment;
import com.lormerex.homeprise.app.Room.Search.SearchRoomActivity;
import com.lormerex.homeprise.app.User.ProfileFragment;
import com.mancj.slideup.SlideUp;
import com.mancj.slideup.SlideUpBuilder;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.ArrayList;
import java.util.List;

public class MainFragmentActivity extends BaseFragmentActivity{

    @BindView(R.id.main_tabpage)
    SmartTabLayout main_tabpage;
    @BindView(R.id.main_viewpager)
    ViewPager main_viewpager;
    @BindView(R.id.slide_bar_container)
    FrameLayout slide_bar_container;

    FragmentPagerItemAdapter adapter;
    SlideUp slideUp;
    private FilterModel filterModel;

    /**
     * Raw list extras read from the launch intent in onBaseCreate.
     */
    String roomStr, catStr;

    private AppNavbarWithSearch nav;
    /**
     * Entries describing each active filter; setStateFilters is the only method that adds to it
     * and it replaces an existing entry with the same tag, so each tag appears at most once.
     */
    List<StateFilter> stateFilterList;



    /**
     * Pager indices; they must match the order in which setLayout adds the four pages to the
     * adapter (room, products, chat, profile) and the switch in the tab view provider.
     */
    final int ROOM_PAGE = 0;
    final int PRODUCT_PAGE = 1;
    final int CHAT_PAGE = 2;
    final int PROFILE_PAGE = 3;

    /**
     * Used both as fragment transaction and back-stack names in addFragmentFilter and as the tag
     * of StateFilter entries, so findFragmentByTag and findFilterByTag share the same strings.
     */
    public final String TAG_FILTER = "TAG_FILTER";
    public final String TAG_FILTER_SORT = "TAG_FILTER_SORT";
    public final String TAG_PRICE = "TAG_PRICE";
    public final String TAG_STYLE = "TAG_STYLE";
    public final String TAG_DEVELOPER = "TAG_DEVELOPER";
    public final String TAG_DEVELOPER_PROJECT = "TAG_DEVELOPER_PROJECT";
    public final String TAG_PLAN_TYPE = "TAG_PLAN_TYPE";
    public final String TAG_MATERIAL = "TAG_MATERIAL";

    /**
     * Selector values accepted by setFilterFragment; each picks which filter screen is built and
     * pushed.
     */
    public final int FRAGMENT_FILTER = 0;
    public final int FRAGMENT_PRICE = 1;
    public final int FRAGMENT_STYLE = 2;
    public final int FRAGMENT_DEVELOPER = 3;
    public final int FRAGMENT_DEVELOPER_PROJECT = 4;
    public final int FRAGMENT_PLAN_TYPE = 5;

    /**
     * Created once in onBaseCreate and reused every time FRAGMENT_FILTER is opened, so its
     * listeners are re-attached on each opening.
     */
    FilterFragment mainFilterFragment;

    /**
     * Deep-link ids from the launch intent; 0 means the extra was absent.
     */
    int productId = 0;
    int roomId = 0;
    int orderId = 0;

    boolean flgFirst = false;


    @Override
    protected int getLayoutResource() {
        return R.layout.activity_main_fragment;
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        // Missing extras default to 0, which onBaseCreated treats as "no detail screen to open".
        Intent intent = getIntent();
        productId = intent.getIntExtra("productId",0);
        roomId = intent.getIntExtra("roomId", 0);
        orderId = intent.getIntExtra("orderId", 0);

        roomStr = intent.getStringExtra("room_list");
        catStr = intent.getStringExtra("cat_list");

        Bundle mainFilter = new Bundle();

        // The main filter screen gets an empty argument bundle.
        mainFilterFragment = FilterFragment.newInstance(mainFilter);
    }

    @Override
    protected void onBaseCreated() {

        if (productId != 0) {
            //go product detail
            main_viewpager.setCurrentItem(PRODUCT_PAGE);
            Intent intent = new Intent(getApplicationContext(), ProductDetailActivity.class);
            intent.putExtra("productId", productId);
            // noTransition is passed to every detail screen opened here.
            intent.putExtra("noTransition", true);
            startActivity(intent);

        } else if (roomId != 0) {
            //go room detail
            main_viewpager.setCurrentItem(ROOM_PAGE);
            Intent intent = new Intent(getApplicationContext(), RoomDetailActivity.class);
            intent.putExtra("ROOM_ID", roomId);
            intent.putExtra("noTransition", true);
            startActivity(intent);

        } else if (orderId != 0) {
            //go order detail
            main_viewpager.setCurrentItem(PROFILE_PAGE);
            Intent intent = new Intent(getApplicationContext(), OrderDetailActivity.class);
            intent.putExtra("ORDER_ID", orderId);
            intent.putExtra("noTransition", true);
            startActivity(intent);

        }


        List<String> listNamePrice = new ArrayList<>();
        listNamePrice.add(getResources().getString(R.string.filter_title_price));
        setStateFilters(TAG_PRICE,listNamePrice, 0,0);

        List<String> listNameStyle = new ArrayList<>();
        listNameStyle.add(getResources().getString(R.string.filter_title_style));
        setStateFilters(TAG_STYLE,listNameStyle, 0,0);

        List<String> listNameDeveloper = new ArrayList<>();
        listNameDeveloper.add(getResources().getString(R.string.filter_title_developer_word));
        setStateFilters(TAG_DEVELOPER,listNameDeveloper, 0,0);



    }

    @Override
    protected void setLayout() {

        final LayoutInflater inflater = LayoutInflater.from(getCurrentActivity());
        final Resources res = getCurrentActivity().getResources();

        // The model and state list start empty here; later changes go through the filter
        // callbacks, clearFilter, the clear* methods and the reset listener.
        filterModel = new FilterModel();
        stateFilterList = new ArrayList<>();

        //Setup Nav-bar
        CartHelper.CartInitListener cartInitListener = Setting.getInstance().isLogined() ? new CartHelper.CartInitListener() {
            @Override
            public void onSuccess(Cart cart) {
            }

            @Override
            public void onError(Exception e) {
                // Cart load errors are shown as a popup that closes after TIMER_LONG.
                new PopupError(getCurrentActivity(),e.getMessage(),PopupError.TIMER_LONG);
            }
        } : null;

        nav = new AppNavbarWithSearch(getCurrentActivity(), true, cartInitListener);

        //setup TabPage
        main_tabpage.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, final int position, PagerAdapter adapter) {
                LinearLayout view = (LinearLayout) inflater.inflate(R.layout.view_tab_icon, container, false);
                final TintableImageView icon = (TintableImageView) view.findViewById(R.id.imageIcon);
                TextView textView = (TextView) view.findViewById(R.id.textDiew);


                switch (position) {
                    case ROOM_PAGE:
                        textView.setText(getResources().getString(R.string.tab_title_interior));
                        icon.setImageDrawable(res.getDrawable(R.drawable.tab_icon_interior));
                        break;
                    case PRODUCT_PAGE:
                        textView.setText(getResources().getString(R.string.tab_title_products));
                        icon.setImageDrawable(res.getDrawable(R.drawable.tab_icon_products));
                        break;
                    case CHAT_PAGE:
                        textView.setText(getResources().getString(R.string.tab_title_chat));
                        icon.setImageDrawable(res.getDrawable(R.drawable.tab_icon_chat));

                        break;
                    case PROFILE_PAGE:
                        textView.setText(getResources().getString(R.string.tab_title_profile));
                        icon.setImageDrawable(res.getDrawable(R.drawable.tab_icon_profile));
                        break;
                    default:
                        throw new IllegalStateException("Invalid position: " + position);
                }

                return view;
            }
        });
        // Every page gets a "title" argument holding its own tab title string.
        Bundler bundler = new Bundler();
        bundler.putString("title",getString(R.string.tab_title_interior));

        // Page order here defines the ROOM_PAGE to PROFILE_PAGE indices used throughout the class.
        adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), FragmentPagerItems.with(getCurrentActivity())
                .add(R.string.tab_title_interior, RoomFragment.class,bundler.get())
                .add(R.string.tab_title_products, CategoryFragment.class,new Bundler().putString("title",getString(R.string.tab_title_products)).get())
                .add(R.string.tab_title_chat, ChatFragment.class,new Bundler().putString("title",getString(R.string.tab_title_chat)).get())
                .add(R.string.profile_title, ProfileFragment.class,new Bundler().putString("title",getString(R.string.profile_title)).get())
                .create());

        main_viewpager.setAdapter(adapter);
        main_tabpage.setViewPager(main_viewpager);


        // The filter panel starts hidden and slides in from the bottom; openDrawerLayout shows and
        // hides it.
        slideUp = new SlideUpBuilder(slide_bar_container)
                .withStartState(SlideUp.State.HIDDEN)
                .withStartGravity(Gravity.BOTTOM)
                .build();
    }

    /**
     * Removes one filter entry and clears the matching model values; position is the caller's
     * index of item in stateFilterList and is removed after the switch. Clearing a developer also
     * drops any project and plan-type entries and values, and clearing a project also drops the
     * plan type, since those choices only exist under their parent. A TAG_FILTER entry changes
     * nothing in the model and is only removed from the list.
     */
    public void clearFilter(FilterListItem item, int position){

        switch (item.type){
            case TAG_FILTER:

                break;
            case TAG_FILTER_SORT:
                filterModel.clearSortDefaultValue();
                break;
            case TAG_PRICE:
                filterModel.clearMinMaxDefault();
                break;
            case TAG_STYLE:
                filterModel.clearStyleId();
                break;
            case TAG_DEVELOPER:
                //clear developer
                filterModel.clearDeveloper();
                //as-well clear developer project
                int indexDevProject = findFilterByTag(TAG_DEVELOPER_PROJECT);
                if(indexDevProject!=-1) stateFilterList.remove(indexDevProject);
                filterModel.clearDeveloperProject();
                //as-well clear plan project
                int indexPlanType = findFilterByTag(TAG_PLAN_TYPE);
                if(indexPlanType!=-1) stateFilterList.remove(indexPlanType);
                filterModel.clearPlanType();
                break;
            case TAG_DEVELOPER_PROJECT:
                filterModel.clearDeveloperProject();
                //as-well clear project plan
                indexPlanType = findFilterByTag(TAG_PLAN_TYPE);
                if(indexPlanType!=-1) stateFilterList.remove(indexPlanType);
                filterModel.clearPlanType();
                break;
            case TAG_PLAN_TYPE:
                filterModel.clearPlanType();
                break;

        }

        stateFilterList.remove(position);

    }

    @Override
    protected void setEvent() {
        nav.setOnSearchPressed(new AppNavbarWithSearch.OnSearchPressed() {
            @Override
            public void onSearchPressedListener(String keyword, EditText editText) {
                // Searches from the room tab go to the room search screen; searches from any other
                // tab go to the product search screen, both with the typed keyword and the same
                // title.
                if (main_viewpager.getCurrentItem() == ROOM_PAGE) {
                    Intent intent = new Intent(getCurrentActivity(), SearchRoomActivity.class);
                    intent.putExtra("keyword", keyword);
                    intent.putExtra("title", getResources().getString(R.string.search_all_hint));
                    getCurrentActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getCurrentActivity(), SearchActivity.class);
                    intent.putExtra("keyword", keyword);
                    intent.putExtra("title",getResources().getString(R.string.search_all_hint));
                    getCurrentActivity().startActivity(intent);
                }

            }
        });

        main_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Search text is cleared on every page switch so a keyword typed on one tab does
                // not carry over.
                nav.getEditTextSearch().setText("");
                switch (position){
                    case ROOM_PAGE:
                        nav.getEditTextSearch().setVisibility(View.VISIBLE);
                        nav.getEditTextSearch().setHint(R.string.search_hint_room);
                        // The filter button is shown only on the room tab; products, chat and
                        // profile hide it.
                        nav.setFilterVisible();
                        break;
                    case PRODUCT_PAGE:
                        nav.setFilterGone();
                        nav.getEditTextSearch().setVisibility(View.VISIBLE);
                        nav.getEditTextSearch().setHint(R.string.search_hint_product);
                        break;
                    // Selecting the chat tab hides the search box, opens an external page through
                    // an ACTION_VIEW intent, and then moves the pager to the product tab, which
                    // fires this listener again for that page, so the chat tab does not stay
                    // selected.
                    case CHAT_PAGE:
                        nav.setFilterGone();
                        nav.getEditTextSearch().setVisibility(View.INVISIBLE);

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("http://m.me/examplepage"));
                        startActivity(intent);
                        main_viewpager.setCurrentItem(PRODUCT_PAGE);
                        break;
                    // The profile tab falls here: filter button and search box are both hidden.
                    default:
                        nav.setFilterGone();
                        nav.getEditTextSearch().setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A user who is not logged in is sent to the login screen for a result and the method
        // returns, so the cart UI is not refreshed for them.
        if(!Setting.getInstance().isLogined()){
            //redirect to login page
            Intent intent = new Intent( getCurrentActivity() , LottieFragmentActivity.class);
            getCurrentActivity().startActivityForResult(intent, ServiceErrorHelper.LOGIN_REQUSET_INTENT);
            return;
        }

        // The cart badge is updated only once the navbar exists and a cart has been loaded.
        if(nav!=null && CartHelper.getInstance().getUserCart()!=null){
            nav.setCartNavbarUI();
        }

    }

    @Override
    public void onBackPressed() {
        if(getSupportFragmentManager().getBackStackEntryCount() > 1) getSupportFragmentManager().popBackStack();
        else if(main_viewpager != null && getSupportFragmentManager().getBackStackEntryCount() == 1 && main_viewpager.getCurrentItem() > 0){
            main_viewpager.setCurrentItem(0,true);
        }
        else finish();
    }

    /**
     * Each filter screen is added over slide_bar_container and recorded on the back stack under
     * its tag, so filter, developer, project and plan type stack as separate entries and back pops
     * one at a time.
     */
    public void addFragmentFilter(final BaseFragment fragment, final String tag) {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.slide_bar_container, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }


    /**
     * Returns the fragment behind the selected pager page; callers test it with instanceof, which
     * is also false for null.
     */
    public Fragment getCurrentFragment() {
        return adapter.getPage(main_viewpager.getCurrentItem());
    }

    /**
     * Builds the requested filter screen, fills its arguments from the current filterModel so it
     * opens with the saved selection, attaches callbacks that write choices back to the model and
     * to stateFilterList, and pushes it onto the panel. Only one of the Bundle or fragment
     * variables is filled per case; the push at the end uses whatever the switch set.
     */
    public void setFilterFragment(final int fragmentTag) {
        Bundle bundle = new Bundle();
        bundle.clear();
        BaseFragment fragment = null;
        String fragmentName = null;


        switch (fragmentTag) {

            case FRAGMENT_FILTER:
                fragmentName = TAG_FILTER;
                fragment = mainFilterFragment;
                mainFilterFragment.setOnFilterClickListener(new FilterAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(FilterAdapter.ViewHolder holder, FilterItem item, int position) {
                        // List positions 0, 1 and 2 open price, style and developer, matching the
                        // order of the entries seeded in onBaseCreated; other positions do
                        // nothing.
                        switch (position) {
                            case 0:
                                setFilterFragment(FRAGMENT_PRICE);
                                break;
                            case 1:
                                setFilterFragment(FRAGMENT_STYLE);
                                break;
                            case 2:
                                setFilterFragment(FRAGMENT_DEVELOPER);
                                break;
                            default:
                                break;
                        }
                    }
                });


                mainFilterFragment.setOnCheckedSortListener(new FilterFragment.OnCheckedSortListener() {
                    @Override
                    public void onChecked(boolean state, FilterItem item) {
                        Log.e("onChecked", "position : "+item.id);

                        // The three sort flags are mutually exclusive: checking item id 1 sets
                        // popular to the checked state and forces arrival and best-seller to
                        // false. An unknown id leaves all flags unchanged.
                        switch (item.id){
                            case 0:
                                filterModel.setSortArrival(state);
                                filterModel.setSortPoppular(false);
                                filterModel.setSortBestSeller(false);
                                break;
                            case 1:
                                filterModel.setSortArrival(false);
                                filterModel.setSortPoppular(state);
                                filterModel.setSortBestSeller(false);
                                break;
                            case 2:
                                filterModel.setSortArrival(false);
                                filterModel.setSortPoppular(false);
                                filterModel.setSortBestSeller(state);
                                break;
                            default:
                                break;
                        }

                        // An unchecked sort gives an empty name list, which makes setStateFilters
                        // drop the TAG_FILTER_SORT entry instead of storing it.
                        List<String> valueSort = new ArrayList<>();
                        if(state){
                            valueSort.add(item.name);
                        }
                        setStateFilters(TAG_FILTER_SORT,valueSort
                                , mainFilterFragment.adapter.getItemViewType(2),
                                0);
                    }
                });

                mainFilterFragment.setOnResetFilterListener(new FilterFragment.OnResetFilterListener() {
                    @Override
                    public void onResetFilter() {
                        filterModel = null;
                        filterModel = new FilterModel();

                        stateFilterList.clear();
                        mainFilterFragment.reCreateFragment();
                        refreshRoomFragment();


                    }
                });

                break;
            case FRAGMENT_PRICE:
                fragmentName = TAG_PRICE;
                fragment = PriceFragment.newInstance();
                final PriceFragment pf = (PriceFragment) fragment;

                // The price screen opens at the model's current min and max.
                bundle.putInt("FILTER_MIN_VALUE", filterModel.getMinPrice());
                bundle.putInt("FILTER_MAX_VALUE", filterModel.getMaxPrice());
                pf.setArguments(bundle);

                pf.setOnClickPriceListener(new PriceFragment.OnClickPriceListener() {
                    @Override
                    public void onClickApply(int min, int max) {
                        filterModel.setMinPrice(min);
                        filterModel.setMaxPrice(max);
                        filterModel.setSelectedPrice(true);
                        closeAndSetFragmentSlideBar();
                        List<String> listPrice = new ArrayList<>();
                        listPrice.add(Util.formatNumberCurrency(min));
                        listPrice.add(Util.formatNumberCurrency(max));
                        setStateFilters(TAG_PRICE, listPrice, 1,1);
                    }

                    @Override
                    public void onClickResetPrice() {
                        filterModel.clearMinMaxDefault();
                        List<String> listPrice = new ArrayList<>();
                        listPrice.add(getResources().getString(R.string.filter_title_price));
                        setStateFilters(TAG_PRICE, listPrice, 0, 0);
                    }
                });
                break;
            case FRAGMENT_STYLE: //base on list

                fragmentName = TAG_STYLE;
                fragment = StyleFragment.newInstance();
                final StyleFragment sf = (StyleFragment) fragment;


                // Passes the currently chosen style ids so the screen can pre-select them.
                bundle.putIntegerArrayList("FILTER_MODEL_STYLE", (ArrayList<Integer>) filterModel.getStyle());
                sf.setArguments(bundle);


                sf.setOnClickOnNavBarListener(new BaseFilterFragment.OnClickOnNavBarListener() {
                    @Override
                    public void onClickAllAndDone(List<Item> items, int sizeItem) {
                        List<String> listSelectedName = new ArrayList<>();
                        List<Integer> listSelectedId = new ArrayList<>();

                        for (Item item : items) {
                            if (item.selected) {
                                listSelectedName.add(item.name);
                                listSelectedId.add(item.id);
                            }
                        }
                        if(listSelectedId.size()>0){
                            filterModel.setStyle(listSelectedId);
                            setStateFilters(TAG_STYLE, listSelectedName, sizeItem, sizeItem-1);
                        }

                        openDrawerLayout(false);
                        refreshRoomFragment();
                    }

                    @Override
                    public void onClickBack(List<Item> items, int sizeItem) {

                    }
                });

                break;
            case FRAGMENT_DEVELOPER:

                fragmentName = TAG_DEVELOPER;
                fragment = DeveloperFragment.newInstance();
                final DeveloperFragment developerFragment = (DeveloperFragment) fragment;
                // The developer screen receives the saved developer id to mark the current choice.
                bundle.putInt("FILTER_DEVELOPER", filterModel.getDeveloperId());
                developerFragment.setArguments(bundle);

                developerFragment.setOnBaseFilterClickLister(new ItemAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ItemAdapter.ViewHolder holder, Item item, int position) {
                        // Picking a developer stores it before the project screen is built,
                        // because that screen reads developerId and developerName from the model.
                        // Another developer's project and plan types no longer apply.
                        if (item.id != filterModel.getDeveloperId()) {
                            filterModel.clearDeveloperProject();
                            filterModel.clearPlanType();
                            setStateFilters(TAG_DEVELOPER_PROJECT, new ArrayList<String>(), 0, 0);
                            setStateFilters(TAG_PLAN_TYPE, new ArrayList<String>(), 0, 0);
                        }
                        filterModel.setDeveloperId(item.id);
                        filterModel.setDeveloperName(item.name);
                        setFilterFragment(FRAGMENT_DEVELOPER_PROJECT);
                        List<String> listSelectedName = new ArrayList<>();
                        listSelectedName.add(item.name);
                        // The developer entry records the adapter's item count and that count
                        // minus one.
                        setStateFilters(TAG_DEVELOPER,listSelectedName, developerFragment.adapter.getItemCount(),
                                developerFragment.adapter.getItemCount()-1);
                    }
                });
                developerFragment.setOnClickOnNavBarListener(new BaseFilterFragment.OnClickOnNavBarListener() {
                    @Override
                    public void onClickAllAndDone(List<Item> items, int sizeItem) {
                        openDrawerLayout(false);
                    }

                    @Override
                    public void onClickBack(List<Item> items, int sizeItem) {

                    }
                });

                break;
            case FRAGMENT_DEVELOPER_PROJECT: //base on list

                fragmentName = TAG_DEVELOPER_PROJECT;
                fragment = ProjectFragment.newInstance();
                final ProjectFragment projectFragment = (ProjectFragment) fragment;


                // The project screen is scoped by the developer id and name stored when a
                // developer was clicked, plus the saved project id.
                bundle.putInt("developerId", filterModel.getDeveloperId());
                bundle.putString("developerName", filterModel.getDeveloperName());
                bundle.putInt("FILTER_DEVELOPER_PROJECT", filterModel.getDeveloperProjectId());
                projectFragment.setArguments(bundle);

                projectFragment.setOnBaseFilterClickLister(new ItemAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ItemAdapter.ViewHolder holder, Item item, int position) {
                        // The project is stored before the plan-type screen is built, which reads
                        // developerProjectId and its name from the model. Another project's plan
                        // types no longer apply.
                        if (item.id != filterModel.getDeveloperProjectId()) {
                            filterModel.clearPlanType();
                            setStateFilters(TAG_PLAN_TYPE, new ArrayList<String>(), 0, 0);
                        }
                        filterModel.setDeveloperProjectId(item.id);
                        filterModel.setDeveloperProjectName(item.name);
                        setFilterFragment(FRAGMENT_PLAN_TYPE);
                        List<String> listSelectedName = new ArrayList<>();
                        listSelectedName.add(item.name);
                        setStateFilters(TAG_DEVELOPER_PROJECT, listSelectedName, projectFragment.adapter.getItemCount(), projectFragment.adapter.getItemCount()-1);
                    }
                });

                projectFragment.setOnClickOnNavBarListener(new BaseFilterFragment.OnClickOnNavBarListener() {
                    @Override
                    public void onClickAllAndDone(List<Item> items, int sizeItem) {
                        if (items.size() != sizeItem) {
                            List<String> listSelectedName = new ArrayList<>();
                            for (Item item : items) {
                                if (item.selected) {
                                    listSelectedName.add(item.name);
                                }
                            }
                            setStateFilters(TAG_DEVELOPER_PROJECT, listSelectedName, sizeItem, projectFragment.adapter.getItemCount()-1);
                        }
                        closeAndSetFragmentSlideBar();
                    }

                    @Override
                    public void onClickBack(List<Item> items, int sizeItem) {

                    }
                });
                break;
            case FRAGMENT_PLAN_TYPE:
                fragmentName = TAG_PLAN_TYPE;
                fragment = PlanTypeFragment.newInstance();
                final PlanTypeFragment planFragment = (PlanTypeFragment) fragment;

                // The plan-type screen is scoped by the chosen project and opens with the saved
                // plan-type ids pre-selected.
                bundle.putInt("developerProjectId", filterModel.getDeveloperProjectId());
                bundle.putString("developerProjectName", filterModel.getDeveloperProjectName());
                bundle.putIntegerArrayList("FILTER_MODEL_PLAN_TYPE", (ArrayList<Integer>) filterModel.getPlanTypeId());
                planFragment.setArguments(bundle);

                planFragment.setOnBaseFilterClickLister(new ItemAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ItemAdapter.ViewHolder holder, Item item, int position) {


                    }
                });
                planFragment.setOnClickOnNavBarListener(new BaseFilterFragment.OnClickOnNavBarListener() {
                    @Override
                    public void onClickAllAndDone(List<Item> items, int sizeItem) {

                        List<String> listSelectedName = new ArrayList<>();
                        List<Integer> listSelectedId = new ArrayList<>();

                        for (Item item : items) {
                            if (item.selected) {
                                listSelectedName.add(item.name);
                                listSelectedId.add(item.id);
                            }
                        }

                        if(items.size() != sizeItem && items.size()!=0){
                            setStateFilters(TAG_PLAN_TYPE,listSelectedName, sizeItem, planFragment.adapter.getItemCount()-1);
                        }else if(items.size() == sizeItem){
                            //filter is all selected
                            int index = findFilterByTag(TAG_PLAN_TYPE);
                            if(index>-1) stateFilterList.remove(index);
                            refreshRoomFragment();
                        }


                        filterModel.setPlanTypeId(listSelectedId);
                        closeAndSetFragmentSlideBar();
                    }

                    @Override
                    public void onClickBack(List<Item> items, int sizeItem) {
                        List<String> listSelectedName = new ArrayList<>();
                        List<Integer> listSelectedId = new ArrayList<>();
                        for (Item item : items) {
                            listSelectedName.add(item.name);
                            listSelectedId.add(item.id);
                        }

                        if(items.size() != sizeItem && items.size()!=0){
                            setStateFilters(TAG_PLAN_TYPE,listSelectedName, sizeItem, planFragment.adapter.getItemCount()-1);
                        }else if(items.size() == sizeItem){
                            //filter is all selected
                            int index = findFilterByTag(TAG_PLAN_TYPE);
                            if(index>-1) stateFilterList.remove(index);
                            refreshRoomFragment();
                        }

                        filterModel.setPlanTypeId(listSelectedId);

                    }
                });
                break;
            default:
                break;
        }



        addFragmentFilter(fragment, fragmentName);
    }

    /**
     * With more than one back-stack entry, popping with a null name and the inclusive flag clears
     * the whole filter stack at once. With one or none, only the first fragment found under the
     * developer, style or price tag, checked in that order, is removed. The panel is then hidden
     * if still visible; openDrawerLayout(false) calls back into this method, so the repeat depends
     * on that isVisible check.
     */
    public void closeAndSetFragmentSlideBar(){

        if(getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack(null,getSupportFragmentManager().POP_BACK_STACK_INCLUSIVE);
        }else {
            if(getSupportFragmentManager().getFragments() !=null && getSupportFragmentManager().getFragments().size()>0){
                Fragment fragment =  getSupportFragmentManager().findFragmentByTag(TAG_DEVELOPER);
                if(fragment==null) fragment =  getSupportFragmentManager().findFragmentByTag(TAG_STYLE);
                if(fragment==null) fragment =  getSupportFragmentManager().findFragmentByTag(TAG_PRICE);

                if(fragment!=null) getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }

        }



        if(slideUp.isVisible())
            openDrawerLayout(false);

    }

    /**
     * Adds, replaces or removes the entry for tag: an existing entry is replaced when name is
     * non-empty and removed when it is empty; a missing entry is added only when name is
     * non-empty. For example, calling with TAG_STYLE and an empty list when no style entry exists
     * changes nothing. The room tabs re-render after every call, including no-op ones.
     */
    public void setStateFilters(String tag, List<String> name, int totalSizeItem, int totalSize) {

        StateFilter stateFilter = new StateFilter();
        stateFilter.setName(name);
        stateFilter.setTag(tag);
        stateFilter.setSizeAllItem(totalSizeItem);
        stateFilter.setTotalSize(totalSize);


        int index = findFilterByTag(tag);
        if (index > -1){
            if(name.size()>0){
                stateFilterList.set(index, stateFilter);
            }else{
                stateFilterList.remove(index);
            }
        }else {
            if(name.size() > 0) stateFilterList.add(stateFilter);
        }

        refreshRoomFragment();
    }

    /**
     * Returns the live model object, not a copy, so callers see later changes and can alter it.
     */
    public FilterModel getFilterModel() {
        return filterModel;
    }

    /**
     * Clears the chosen styles and puts back the title-only style entry with sizes 0, then returns
     * the same model object.
     */
    public FilterModel clearFilterStyle(){
        filterModel.clearStyleId();

        List<String> listNameStyle = new ArrayList<>();
        listNameStyle.add(getResources().getString(R.string.filter_title_style));
        setStateFilters(TAG_STYLE,listNameStyle, 0, 0);

        return filterModel;
    }

    /**
     * Clears the material choice and stores a title-only TAG_MATERIAL entry; because the name list
     * is non-empty, this adds the entry if none existed yet.
     */
    public FilterModel clearFilterMaterial(){
        filterModel.clearMaterial();

        List<String> listNameMaterial = new ArrayList<>();
        listNameMaterial.add(getResources().getString(R.string.filter_title_material));
        setStateFilters(TAG_MATERIAL,listNameMaterial, 0, 0);

        return filterModel;
    }

    /**
     * Resets only the developer entry in stateFilterList to its title text with sizes 0 and
     * returns the model.
     */
    public FilterModel clearFilterDeveloper(){

        List<String> listNameDeveloper = new ArrayList<>();
        listNameDeveloper.add(getResources().getString(R.string.filter_title_developer_word));
        setStateFilters(TAG_DEVELOPER,listNameDeveloper, 0, 0);

        return filterModel;
    }

    /**
     * Returns the live list, so changes made through it affect this activity's state.
     */
    public List<StateFilter> getStateFilterList() {
        return stateFilterList;
    }

    /**
     * Only the room page shows filter tabs; on any other page, or when the page is not yet
     * created, nothing happens.
     */
    public void refreshRoomFragment(){
        Fragment f = getCurrentFragment();
        if(f instanceof RoomFragment){
            ((RoomFragment) f).renderFilterTabSelected();
        }
    }

    /**
     * Linear scan returning the index of the first entry whose tag equals the argument, or -1; the
     * one-entry-per-tag rule in setStateFilters makes the first match the only one.
     */
    public int findFilterByTag(String tag){
        for (int i = 0; i < stateFilterList.size(); i++) {
            if(stateFilterList.get(i).getTag().equals(tag)) return i;
        }
        return -1;
    }

    /**
     * Opening only shows the panel. Closing hides it, reloads the room list from its start page
     * when the room tab is showing so the new filters apply, and then pops the filter fragments.
     */
    public void openDrawerLayout(boolean open) {
        if (open) {
            slideUp.show();
        }else {
            slideUp.hide();

            Fragment f = getCurrentFragment();
            if(f instanceof RoomFragment){
                RoomFragment roomFragment = (RoomFragment) f;
                roomFragment.clearItem();
                // reload the room listing from the first page
                roomFragment.callService(roomFragment.CALL_SERVICE_ROOM_LIST, roomFragment.START_PAGE);

            }
            //close all fragment and pop back
            closeAndSetFragmentSlideBar();
        }
    }
}
