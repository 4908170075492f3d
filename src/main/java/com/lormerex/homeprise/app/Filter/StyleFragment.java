/*
 * Lets the user pick design styles for filtering, loaded from the service into the base filter
 * fragment's list and preselected from an id list passed in the arguments. onBaseCreate reads the
 * selected ids, and onBaseCreated triggers callService. setupUI then builds one item per style and
 * enables apply only when at least one item is selected. Item clicks toggle selection and keep
 * apply's enabled state in step. Clear resets the style filter on the host, whether a
 * MainFragmentActivity or a ProductByCategory, and back closes that host's drawer. Apply and back
 * report to the optional nav bar listener.
 */
package com.lormerex.homeprise.app.Filter;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.lormerex.homeprise.Model.Style;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Service.ServiceManager;
import com.lormerex.homeprise.app.Filter.RecyclerAdapter.Item;
import com.lormerex.homeprise.app.Filter.RecyclerAdapter.ItemAdapter;
import com.lormerex.homeprise.app.MainFragmentActivity;
import com.lormerex.homeprise.app.Product.List.ProductByCategory;

import java.util.ArrayList;
import java.util.List;

public class StyleFragment extends BaseFilterFragment {

    /**
     * Replaced by each service response; apply and back report its size.
     */
    List<Style> styleList = new ArrayList<>();
    /**
     * Bundle.getIntegerArrayList returns null for a missing key. setupUI calls contains on this
     * list, so the caller has to supply FILTER_MODEL_STYLE.
     */
    List<Integer> listIdStyleSelected;
    public StyleFragment() {}

    public static StyleFragment newInstance() {
        StyleFragment fragment = new StyleFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        Bundle bundle= getArguments();
        listIdStyleSelected=bundle.getIntegerArrayList("FILTER_MODEL_STYLE");
    }

    @Override
    protected void setEvent() {
        adapter.setOnItemClickListener(new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ItemAdapter.ViewHolder v, Item item, int position) {
                // A click flips the flag and restyles the row. Apply is then enabled while at
                // least one item is selected: the first selection enables it, and deselecting the
                // last one disables it.
                item.selected = !item.selected;
                adapter.setSelection(item.selected, v, position);
                if (adapter.getSelectedItem().size() > 0) {
                    setEnableApply(true);
                } else {
                    setEnableApply(false);
                }
            }
        });

        setClearButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for(Item item: adapter.getListItem()){
                    item.selected = false;
                }
                adapter.notifyDataSetChanged();
                // Apply is disabled because no item is selected after clearing.
                setEnableApply(false);
                // Only these two host types get their style filter cleared and rooms refreshed; in
                // any other host only the rows change.
                if((getCurrentActivity()) instanceof MainFragmentActivity) {
                    if(getCurrentActivity() != null) {
                        MainFragmentActivity mainFragmentActivity = (MainFragmentActivity) getCurrentActivity();
                        mainFragmentActivity.clearFilterStyle();
                        mainFragmentActivity.refreshRoomFragment();
                    }
                }else if((getCurrentActivity()) instanceof ProductByCategory) {
                    if(getCurrentActivity() != null) {
                        ProductByCategory productByCategory = (ProductByCategory) getCurrentActivity();
                        productByCategory.clearFilterStyle();
                        productByCategory.refreshRoomFragment();
                    }
                }
            }
        });
        setApplyButton(getString(R.string.filter_apply), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(StyleFragment.this.onClickOnNavBarListener != null){
                    // Apply passes the selected items, or every item when none is selected, plus
                    // the total style count. With 3 of 10 selected it sends those 3 and 10; with
                    // none selected it sends all 10 and 10.
                    StyleFragment.this.onClickOnNavBarListener.onClickAllAndDone((getItemsSelected().size()>0) ? getItemsSelected()
                            : adapter.getListItem(), styleList.size());}
            }
        });
        view_swiperefresh_layout.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing before the reload stops the rows from being duplicated.
                clearItem();
                callService();
            }
        });

        setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(StyleFragment.this.onClickOnNavBarListener != null){
                    // Back passes only the selected items, which may be empty, with no fallback to
                    // all items.
                    StyleFragment.this.onClickOnNavBarListener.onClickBack(getItemsSelected(), styleList.size());}
                if((getCurrentActivity()) instanceof MainFragmentActivity) {
                    if(getCurrentActivity() != null) {
                       MainFragmentActivity mainFragmentActivity = (MainFragmentActivity) getCurrentActivity();
                        // Passing false asks the host to close its drawer.
                        mainFragmentActivity.openDrawerLayout(false);
                    }
                }else if((getCurrentActivity()) instanceof ProductByCategory) {
                    if(getCurrentActivity() != null) {
                       ProductByCategory productByCategory = (ProductByCategory)getCurrentActivity();
                        productByCategory.openDrawerLayout(false);
                    }
                }
            }
        });

    }

    @Override
    protected void onBaseCreated() {
        callService();
    }


    private void callService() {
        // The spinner stays on until a response or an error; on error the list is left unchanged.
        view_swiperefresh_layout.setRefreshing(true);
        ServiceManager.getInstance().getStyle(new ServiceManager.OnServiceResponse<List<Style>>() {
            @Override
            public void onServiceResponse(List<Style> response) {
                StyleFragment.this.styleList = response;
                setupUI();
                view_swiperefresh_layout.setRefreshing(false);
            }

            @Override
            public void onServiceError(Exception e) {
                view_swiperefresh_layout.setRefreshing(false);
            }
        });
    }
    /**
     * Builds a new list of the items whose flag is set, in adapter order; it is empty when nothing
     * is selected.
     */
    private List<Item> getItemsSelected() {
        List<Item> items = new ArrayList<>();
        for (Item item : adapter.getListItem()) {
            if (item.selected) {
                items.add(item);
            }
        }
        return items;
    }
    private void setupUI(){
        setHeader(getResources().getString(R.string.filter_title_style),"", "");
        for(Style style : styleList){
            Item item = new Item(style.getId(),
                    style.getName(),
                    style.getIcon() != null ? style.getIcon().getUrl() : "", listIdStyleSelected.contains(style.getId()));

            adapter.addItem(item);
        }

        // Apply's initial state follows the preselection, so a load with no matching ids leaves it
        // disabled.
        if (adapter.getSelectedItem().size() > 0) {
            setEnableApply(true);
        } else {
            setEnableApply(false);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Empties the adapter and the style list without notifying the adapter; the following setupUI
     * notifies it.
     */
    public void clearItem(){
        adapter.clearItems();
        styleList.clear();
    }

}
