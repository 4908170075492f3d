/*
 * Loads the materials for one category from ServiceManager and shows them as selectable items in
 * the inherited adapter. Items whose ids came in the FILTER_MODEL_MATERIAL argument start out
 * selected. onBaseCreate reads the arguments, setEvent wires the item, clear, apply, refresh and
 * back handlers, and onBaseCreated starts the first load. Apply and back report the chosen items
 * and the total material count to onClickOnNavBarListener. Clear also tells a MainFragmentActivity
 * or ProductByCategory host to drop its material filter and refresh.
 */
package com.lormerex.homeprise.app.Filter;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.lormerex.homeprise.Model.Material;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Service.ServiceManager;
import com.lormerex.homeprise.app.Filter.RecyclerAdapter.Item;
import com.lormerex.homeprise.app.Filter.RecyclerAdapter.ItemAdapter;
import com.lormerex.homeprise.app.MainFragmentActivity;
import com.lormerex.homeprise.app.Product.List.ProductByCategory;

import java.util.ArrayList;
import java.util.List;

public class MaterialFragment extends BaseFilterFragment {

    /**
     * The service response replaces this list, and its size is the total sent with apply and back.
     */
    List<Material> materialList = new ArrayList<>();
    List<Integer> materialIdSelected;
    int categoryId = -1;

    public static MaterialFragment newInstance() {
        MaterialFragment ins = new MaterialFragment();
        ins.setArguments(new Bundle());
        return ins;
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // getInt gives 0 when the key is absent, so without a categoryId argument the request asks
        // for category 0, not for the -1 field default.
        categoryId = bundle.getInt("categoryId");
        materialIdSelected = bundle.getIntegerArrayList("FILTER_MODEL_MATERIAL");

    }

    @Override
    protected void setEvent() {
        adapter.setOnItemClickListener(new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ItemAdapter.ViewHolder viewHolder, Item item, int position) {
                // The item's flag is flipped first, so setSelection and the count below both see
                // the new state.
                item.selected = !item.selected;

                adapter.setSelection(item.selected, viewHolder, position);
                // Apply is enabled while at least one item is selected, and deselecting the last
                // one disables it again.
                if ((adapter.getSelectedItem().size()) > 0) {
                    setEnableApply(true);
                } else {
                    setEnableApply(false);
                }

            }
        });
        setClearButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (Item item : adapter.getListItem()) {
                    item.selected = false;
                }
                adapter.notifyDataSetChanged();
                setEnableApply(false);

                // Only these two host types hold material filter state; under any other host the
                // clear only resets this list.
                if (getCurrentActivity() instanceof MainFragmentActivity && getCurrentActivity() != null) {
                    MainFragmentActivity baseActivity = (MainFragmentActivity) getCurrentActivity();
                    baseActivity.clearFilterMaterial();
                    baseActivity.refreshRoomFragment();
                } else if (getCurrentActivity() instanceof ProductByCategory && getCurrentActivity() != null) {
                    ProductByCategory baseActivity = (ProductByCategory) getCurrentActivity();
                    baseActivity.clearFilterMaterial();
                    baseActivity.refreshRoomFragment();
                }
            }
        });
        setApplyButton(getCurrentActivity().getResources().getString(R.string.filter_apply), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickOnNavBarListener != null) {
                    // With nothing selected the full list is sent, so an empty selection means
                    // every material; for example, 4 materials with 0 selected send all 4 items
                    // and the count 4.
                    List<Item> selectedList = getItemsSelected().size() > 0 ? getItemsSelected() : adapter.getListItem();
                    onClickOnNavBarListener.onClickAllAndDone(selectedList, materialList.size());
                }
            }
        });
        view_swiperefresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied before reloading because setupUI appends to the adapter;
                // without this a refresh would show every material twice.
                clearItem();
                callService();

            }
        });
        setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onClickOnNavBarListener != null) {
                    // Unlike apply, back reports only the selected items, which may be an empty
                    // list.
                    onClickOnNavBarListener.onClickBack(getItemsSelected(), materialList.size());
                }
                if (getCurrentActivity() instanceof MainFragmentActivity && getCurrentActivity() != null) {
                    MainFragmentActivity mainFragmentActivity = (MainFragmentActivity) getCurrentActivity();
                    mainFragmentActivity.openDrawerLayout(false);
                } else if (getCurrentActivity() instanceof ProductByCategory && getCurrentActivity() != null) {
                    ProductByCategory productByCategory = (ProductByCategory) getCurrentActivity();
                    productByCategory.openDrawerLayout(false);
                }
            }

        });


    }


    @Override
    protected void onBaseCreated() {
        callService();
    }

    private void callService() {
        // The spinner is stopped in both callbacks, so a failed request leaves the current items
        // and does not keep the spinner running.
        view_swiperefresh_layout.setRefreshing(true);
        ServiceManager.getInstance().getMaterial(categoryId, new ServiceManager.OnServiceResponse<List<Material>>() {
            @Override
            public void onServiceResponse(List<Material> response) {
                materialList = response;
                setupUI();
                view_swiperefresh_layout.setRefreshing(false);

            }

            @Override
            public void onServiceError(Exception exception) {
                view_swiperefresh_layout.setRefreshing(false);
            }
        });
    }

    private void setupUI() {
        setHeader(getResources().getString(R.string.filter_title_material), "", "");
        for (Material material : materialList) {
            // Items with no image get an empty URL, and the selection is restored from
            // materialIdSelected so that earlier choices show when the list reloads.
            adapter.addItem(new Item(material.getId(), material.getName(), (material.getImage() != null) ? material.getImage().getUrl() : "", ItemAdapter.MODEL_MATERIAL, this.materialIdSelected.contains(material.getId())));
        }
        // Apply enablement is set from the restored selection, so a list that arrives with
        // preselected items can be applied at once.
        if ((adapter.getSelectedItem().size()) > 0) {
            setEnableApply(true);
        } else {
            setEnableApply(false);
        }
        adapter.notifyDataSetChanged();

    }

    private List<Item> getItemsSelected() {
        List<Item> itemList = new ArrayList<Item>();
        List<Item> listAll = adapter.getListItem();
        for ( Item item : listAll ) {
            if ( item.selected ) {
                itemList.add( item );
            }
        }
        return itemList;
    }

    public void clearItem() {
        adapter.clearItems();
        // materialList refers to the last response list itself, so clearing it empties that list
        // too.
        materialList.clear();
    }


}
