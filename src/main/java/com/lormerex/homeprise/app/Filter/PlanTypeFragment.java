/*
 * Lists the plan types of one developer project, fetched from ServiceManager, as selectable items
 * in the inherited adapter, and preselects ids given in the FILTER_MODEL_PLAN_TYPE argument. The
 * apply button's text also serves as state: it shows the all-plan-types label while nothing is
 * selected and the apply label otherwise. Both the apply click and getItemsSelected read that text
 * to decide between the picked items and the whole list. Back reports to onClickOnNavBarListener
 * and pops the fragment back stack. Clear also resets the plan type, developer and project filters
 * of a MainFragmentActivity host.
 */
package com.lormerex.homeprise.app.Filter;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.lormerex.homeprise.Model.PlanType;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Service.ServiceManager;
import com.lormerex.homeprise.app.Filter.RecyclerAdapter.Item;
import com.lormerex.homeprise.app.Filter.RecyclerAdapter.ItemAdapter;
import com.lormerex.homeprise.app.MainFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class PlanTypeFragment extends BaseFilterFragment {
    List<PlanType> planTypeList = new ArrayList<>();
    /**
     * Ids read from the arguments; setupUI marks an item selected when its plan type id is in this
     * list.
     */
    List<Integer> listPlanTypeIdSelected;
    int developerProjectId = -1;
    String developerProjectName = "";

    public static PlanTypeFragment newInstance() {
        PlanTypeFragment planTypeFragment = new PlanTypeFragment();
        planTypeFragment.setArguments(new Bundle());
        return planTypeFragment;
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // getInt gives 0 for a missing key, so without arguments the request is made for project
        // 0.
        developerProjectId = bundle.getInt("developerProjectId");
        developerProjectName = bundle.getString("developerProjectName");
        listPlanTypeIdSelected = bundle.getIntegerArrayList("FILTER_MODEL_PLAN_TYPE");
    }

    @Override
    protected void setEvent() {
        adapter.setOnItemClickListener(new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ItemAdapter.ViewHolder viewHolder, Item item, int position) {
                item.selected = !item.selected;
                adapter.setSelection(item.selected, viewHolder, position);
                // Only item clicks switch the label. After the last item is deselected the button
                // offers all plan types again.
                if ((adapter.getSelectedItem().size()) > 0) {
                    getApplyButton().setText(R.string.filter_apply);
                } else {
                    getApplyButton().setText(R.string.filter_button_text_all_plantype);
                }
            }
        });

        setApplyButton(getCurrentActivity().getResources().getString(R.string.filter_button_text_all_plantype), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When the button shows the all label, every item with a positive id is marked
                // selected. getItemsSelected then returns the whole list because the text is not
                // the apply label. For example, items 3 and 5 with none selected are both marked
                // and sent with the count 2.
                if (getApplyButton().getText().equals(getResources().getString(R.string.filter_button_text_all_plantype))) {
                    for (Item it : adapter.getListItem()) {
                        if (it.id > 0)
                            it.selected = true;
                    }
                    adapter.notifyDataSetChanged();

                }
                if (onClickOnNavBarListener != null) {
                    onClickOnNavBarListener.onClickAllAndDone(getItemsSelected(), planTypeList.size());
                }


            }
        });
        view_swiperefresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Emptying first matters because setupUI appends; otherwise each refresh would
                // duplicate the plan types.
                clearItem();
                callService();

            }
        });
        setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onClickOnNavBarListener != null) {
                    // Back reports with the same rule as apply: the picked items, or the whole
                    // list while the all label is shown.
                    onClickOnNavBarListener.onClickBack(getItemsSelected(), planTypeList.size());
                }
                // Popping only when more than one entry exists keeps the first filter step on the
                // stack.
                if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 1) {
                    getFragmentManager().popBackStack();

                }
            }

        }, R.drawable.icon_v_back);
        setClearButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (Item item : adapter.getListItem()) {
                    item.selected = false;
                }
                adapter.notifyDataSetChanged();

                // Only a MainFragmentActivity host is updated: its plan type filter is cleared and
                // the developer and project states are each reset to a one-word label before the
                // room fragment refreshes. Under any other host this list is only deselected.
                if (getCurrentActivity() instanceof MainFragmentActivity && getCurrentActivity() != null) {
                    MainFragmentActivity baseActivity = (MainFragmentActivity) getCurrentActivity();
                    baseActivity.getFilterModel().clearPlanType();
                    ArrayList<String> listString = new ArrayList<String>();
                    String developer = getResources().getString(R.string.filter_title_developer_word);

                    listString.add(developer);
                    baseActivity.setStateFilters(baseActivity.TAG_DEVELOPER, listString, 1, 0);

                    ArrayList<String> listString2 = new ArrayList<String>();
                    String project = getResources().getString(R.string.filter_title_project_word);
                    listString2.add(project);
                    baseActivity.setStateFilters(baseActivity.TAG_DEVELOPER_PROJECT, listString2, 1, 0);

                    baseActivity.refreshRoomFragment();
                }
            }
        });

    }

    @Override
    protected void onBaseCreated() {
        callService();
    }

    private void callService() {
        // The spinner stops on both success and error, so a failed request keeps the shown items
        // without spinning forever.
        view_swiperefresh_layout.setRefreshing(true);
        ServiceManager.getInstance().getPlanType(developerProjectId, new ServiceManager.OnServiceResponse<List<PlanType>>() {
            @Override
            public void onServiceResponse(List<PlanType> response) {
                planTypeList = response;
                setupUI();
                view_swiperefresh_layout.setRefreshing(false);
            }

            @Override
            public void onServiceError(Exception exception) {
                view_swiperefresh_layout.setRefreshing(false);
            }
        });
    }

    private List<Item> getItemsSelected() {
        List<Item> itemList = new ArrayList<Item>();
        List<Item> listAll = adapter.getListItem();
        for (Item item : listAll) {
            if (item.selected) {
                itemList.add(item);
            }
        }
        // Unless the apply button reads "apply", every item is handed on
        if (getApplyButton().getText().toString().equalsIgnoreCase(getString(R.string.filter_apply))) {
            return itemList;
        } else {
            return adapter.getListItem();
        }
    }

    private void setupUI() {
        setHeader(getResources().getString(R.string.filter_title_plantype), "", getResources().getString(R.string.filter_step_plantype));
        for (PlanType plantype : planTypeList) {
            // The first photo's URL is the item image, or empty when there are no photos; the
            // selection is restored from listPlanTypeIdSelected.
            adapter.addItem(new Item(plantype.getId(), plantype.getName(), (plantype.getPhotos() != null && !plantype.getPhotos().isEmpty()) ? plantype.getPhotos().get(0).getUrl() : "", ItemAdapter.MODEL_PLANTYPE, this.listPlanTypeIdSelected.contains(plantype.getId())));
        }

        adapter.notifyDataSetChanged();
    }

    public void clearItem() {
        adapter.clearItems();
        planTypeList.clear();
    }


}
