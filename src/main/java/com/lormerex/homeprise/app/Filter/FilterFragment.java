/*
 * Builds the side filter menu: one row per filter category from the filter_menu string array, then
 * a sort header, then one checkable row per sort option. Each row's starting state is read from
 * the FilterModel of the host, either MainFragmentActivity or ProductByCategory. Row clicks go to
 * the listener set through setOnFilterClickListener. Sort checks are toggled here, with the
 * previously checked sort row found through adapter.lastSelected and unchecked, and then reported
 * to OnCheckedSortListener. The reset row calls OnResetFilterListener, and reCreateFragment
 * rebuilds every row from the current model.
 */
package com.lormerex.homeprise.app.Filter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.lormerex.homeprise.BaseClass.BaseFragment;
import com.lormerex.homeprise.BaseClass.BaseFragmentActivity;
import com.lormerex.homeprise.Manager.Setting;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.app.Filter.Model.FilterModel;
import com.lormerex.homeprise.app.Filter.RecyclerAdapter.FilterAdapter;
import com.lormerex.homeprise.app.Filter.RecyclerAdapter.FilterItem;
import com.lormerex.homeprise.app.MainFragmentActivity;
import com.lormerex.homeprise.app.Product.List.ProductByCategory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilterFragment extends BaseFragment {

    @BindView(R.id.view_recyclerview)
    RecyclerView slide_view_recyclerview;

    @BindView(R.id.view_reset_filter)
    LinearLayout view_reset_filter;

    public FilterAdapter adapter;

    OnCheckedSortListener onCheckedSortListener;
    FilterAdapter.OnItemClickListener onFilterClickListener;
    OnResetFilterListener onResetFilterListener;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_filter;
    }

    @Override
    protected void setLayout(LayoutInflater inflater, View view) {
        adapter = new FilterAdapter(getCurrentActivity());
        slide_view_recyclerview.setAdapter(adapter);
        slide_view_recyclerview.setLayoutManager(new LinearLayoutManager(getCurrentActivity(), LinearLayoutManager.VERTICAL, false));

        slide_view_recyclerview.setClipToPadding(false);
        // The list and the reset row both get bottom space equal to the navigation-bar padding
        // from Setting: padding the list can scroll through, and a margin under the reset row.
        slide_view_recyclerview.setPadding(0, 0, 0, Setting.getInstance().getPaddingNavBar(getContext()));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, Setting.getInstance().getPaddingNavBar(getCurrentActivity().getApplicationContext()));

        view_reset_filter.setLayoutParams(params);
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void onBaseCreated() {
        final String[] filterArray = getCurrentActivity().getResources().getStringArray(R.array.filter_menu);
        final String[] filterSortArray = getCurrentActivity().getResources().getStringArray(R.array.filter_item_sort);
        List<String> filter = Arrays.asList(filterArray);
        // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList before entries
        // are removed. remove(Object) drops the first equal title and does nothing when the title
        // is absent.
        ArrayList<String> slideList = new ArrayList<>(filter);
        // Under ProductByCategory the developer category is left out; the material category is
        // left out for every host.
        if (getCurrentActivity() instanceof ProductByCategory) {
            slideList.remove(getResources().getString(R.string.filter_title_developer));
        }
        slideList.remove(getResources().getString(R.string.filter_title_material));

        // Item ids are positions after removal, so a removed entry shifts later ids down. If the
        // second of four titles is removed, the fourth title gets id 2.
        for (int i = 0; i < slideList.size(); i++) {
            adapter.addItem(new FilterItem(i, slideList.get(i), FilterAdapter.FILTER_NORMAL, getSelectedItem(slideList.get(i))));
        }

        // Rows go in a fixed order: category rows added with FILTER_NORMAL, one header added with
        // FILTER_SORT_HEADER, then sort rows added with FILTER_SORT_ITEM.
        adapter.addItem(new FilterItem(getCurrentActivity().getResources().getString(R.string.filter_menu_header), FilterAdapter.FILTER_SORT_HEADER));

        // Sort ids are indexes into filter_item_sort. getSortFilter maps index 0, 1 and 2 to the
        // model's arrival, popular and best-seller flags, so that array's order must match.
        for (int i = 0; i < filterSortArray.length; i++) {
            adapter.addItem(new FilterItem(i, filterSortArray[i], FilterAdapter.FILTER_SORT_ITEM, getSortFilter(i)));
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * lastSelected is reset along with the rows because it holds a row position. A stale value
     * would uncheck whatever row now sits at that position on the next sort tap.
     */
    public void reCreateFragment() {
        adapter.clearItems();
        adapter.lastSelected = -1;
        onBaseCreated();
    }

    /**
     * Returns null when the host is neither activity type.
     */
    public FilterModel getFilterModel() {
        if (getCurrentActivity() instanceof MainFragmentActivity) {
            MainFragmentActivity mainFragmentActivity = (MainFragmentActivity) getCurrentActivity();
            return mainFragmentActivity.getFilterModel();
        } else if (getCurrentActivity() instanceof ProductByCategory) {
            ProductByCategory productByCategory = (ProductByCategory) getCurrentActivity();
            return productByCategory.getFilterModel();
        }
        return null;
    }

    /**
     * Any position other than 0, 1 or 2 starts unchecked.
     */
    public boolean getSortFilter(int position) {
        switch (position) {
            case 0:
                return getFilterModel().isSortArrival();
            case 1:
                return getFilterModel().isSortPoppular();
            case 2:
                return getFilterModel().isSortBestSeller();
        }
        return false;
    }

    /**
     * Titles are matched case-insensitively against the category strings. Style and material count
     * as selected when their lists are non-empty, developer when its id is not -1, and price
     * according to isSelectedPrice; any other title is unselected.
     */
    public boolean getSelectedItem(String title) {
        if (title.equalsIgnoreCase(getCurrentActivity().getResources().getString(R.string.filter_title_style))) {
            return getFilterModel().getStyle().size() > 0 ? true : false;
        } else if (title.equalsIgnoreCase(getCurrentActivity().getResources().getString(R.string.filter_title_developer))) {
            return getFilterModel().getDeveloperId() == -1 ? false : true;
        } else if (title.equalsIgnoreCase(getCurrentActivity().getResources().getString(R.string.filter_title_price))) {
            return getFilterModel().isSelectedPrice();
        } else if (title.equalsIgnoreCase(getCurrentActivity().getResources().getString(R.string.filter_title_material))) {
            return getFilterModel().getMaterialId().size() > 0 ? true : false;
        } else {
            return false;
        }
    }

    @Override
    protected void setEvent() {
        // The listener's current value is copied into the adapter here, so
        // setOnFilterClickListener must be called before setEvent for clicks to reach it.
        adapter.setOnItemClickListener(onFilterClickListener);

        adapter.setOnCheckedItemChangeListener(new FilterAdapter.OnCheckedItemChangeListener() {
            @Override
            public void onChecked(FilterAdapter.ItemSortViewHolder itemView, FilterItem item, int position) {
                item.selected ^= true;

                // A different row was last checked: uncheck it in the data, and in its view when
                // that row is on screen, then redraw the tapped row. With lastSelected 5 and row 6
                // tapped, row 5 ends unchecked and row 6 shows its toggled flag.
                if (adapter.lastSelected >= 0 && position != adapter.lastSelected) {
                    adapter.getItem(adapter.lastSelected).selected = false;
                    // The cast assumes lastSelected points at a sort row. A null holder means the
                    // row is off screen and picks up its cleared flag when rebound.
                    FilterAdapter.ItemSortViewHolder sortViewHolder = (FilterAdapter.ItemSortViewHolder) slide_view_recyclerview.findViewHolderForAdapterPosition(adapter.lastSelected);
                    if (sortViewHolder != null) {
                        adapter.setChecked(sortViewHolder, false, adapter.lastSelected);
                    }
                    adapter.setChecked(itemView, item.selected, position);
                } else {
                    // Either no row was recorded or the same row was tapped again. In the second
                    // case its flag was just toggled, so lastSelected returns to -1 before the
                    // full redraw.
                    if (adapter.lastSelected == position) {
                        adapter.lastSelected = -1;
                    }
                    adapter.setChecked(itemView, item.selected, position);
                    adapter.notifyDataSetChanged();
                }

                // The listener receives the row's new flag, so true means the sort option was
                // turned on and false that it was turned off.
                onCheckedSortListener.onChecked(item.selected, item);
            }
        });

        view_reset_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onResetFilterListener.onResetFilter();
            }
        });
    }

    @Override
    protected BaseFragmentActivity getCurrentActivity() {
        return (BaseFragmentActivity) getActivity();
    }

    public static FilterFragment newInstance(Bundle bundle) {
        FilterFragment fragment = new FilterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnFilterClickListener(FilterAdapter.OnItemClickListener itemClickListener) {
        this.onFilterClickListener = itemClickListener;
    }

    public void setOnCheckedSortListener(OnCheckedSortListener onCheckedSortListener) {
        this.onCheckedSortListener = onCheckedSortListener;
    }

    public void setOnResetFilterListener(OnResetFilterListener onResetFilterListener) {
        this.onResetFilterListener = onResetFilterListener;
    }

    public interface OnCheckedSortListener {
        void onChecked(boolean selected, FilterItem item);
    }

    public interface OnResetFilterListener {
        void onResetFilter();
    }
}
