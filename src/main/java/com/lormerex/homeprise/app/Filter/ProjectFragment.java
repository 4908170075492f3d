/*
 * Shows one developer's projects as selectable items in the base filter fragment's list, loaded
 * from the service when the fragment is created and again on pull-to-refresh. onBaseCreate reads
 * the developer id, name and preselected project id from the arguments. onBaseCreated then calls
 * callService, whose response replaces projectList and fills the adapter in setupUI. Apply selects
 * every item with a positive id, clears the developer project and plan type in the main activity's
 * filter model and reports to the nav bar listener. Clear deselects all items and resets the same
 * filters without closing the slide bar.
 */
package com.lormerex.homeprise.app.Filter;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.lormerex.homeprise.Model.Project;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Service.ServiceManager;
import com.lormerex.homeprise.app.Filter.RecyclerAdapter.Item;
import com.lormerex.homeprise.app.Filter.RecyclerAdapter.ItemAdapter;
import com.lormerex.homeprise.app.MainFragmentActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ProjectFragment extends BaseFilterFragment {

    /**
     * Replaced by each service response; back reports its size as the total count.
     */
    List<Project> projectList = new ArrayList<>();
    /**
     * These -1 defaults are overwritten in onBaseCreate, where Bundle.getInt yields 0 for a
     * missing key.
     */
    int developerId = -1;
    int developerProjectId = -1;
    String developerName = "";

    public ProjectFragment() {
    }

    /**
     * The bundle is empty, so onBaseCreate reads 0 and null unless the caller adds developerId,
     * developerName and FILTER_DEVELOPER_PROJECT to the arguments.
     */
    public static ProjectFragment newInstance() {
        ProjectFragment fragment = new ProjectFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        Bundle bundle= getArguments();
        developerId= bundle.getInt("developerId");
        developerName=bundle.getString("developerName");
        // setupUI compares this against each project id to preselect the matching row.
        developerProjectId=bundle.getInt("FILTER_DEVELOPER_PROJECT");
    }

    @Override
    protected void onBaseCreated() {
        // Runs the first load; the refresh listener repeats it after clearing the list.
        callService();
    }


    @Override
    protected void setEvent() {
        super.setEvent();
        // The button labelled for all projects selects every item with a positive id and collects
        // their names. Only the count of that list is passed on.
        setApplyButton(getCurrentActivity().getResources().getString(R.string.filter_button_text_all_project), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> listProjectId = new ArrayList<>();
                for (Item item : adapter.getListItem()) {
                    // Items with an id of 0 or less stay as they are and are not counted.
                    if(item.id > 0){
                        item.selected = true;
                        listProjectId.add(item.name);
                    }
                }
                adapter.notifyDataSetChanged();

                if((getCurrentActivity()) instanceof MainFragmentActivity) {
                    if(getCurrentActivity() != null) {
                        MainFragmentActivity mainFragmentActivity = (MainFragmentActivity) getCurrentActivity();
                        // Both the developer project and plan type are cleared, then the plan-type
                        // state is reset with an empty list and zero bounds. After that the room
                        // fragment is refreshed and the slide bar closed.
                        mainFragmentActivity.getFilterModel().clearDeveloperProject();
                        mainFragmentActivity.getFilterModel().clearPlanType();
                        mainFragmentActivity.setStateFilters(mainFragmentActivity.TAG_PLAN_TYPE, new LinkedList<String>(),0,0);
                        mainFragmentActivity.refreshRoomFragment();
                        mainFragmentActivity.closeAndSetFragmentSlideBar();
                    }
                }
                if(ProjectFragment.this.onClickOnNavBarListener != null){
                    // The first argument is every adapter item, not only the ones selected here.
                    // The second is the number of positive-id items, for example 4 of 5 when one
                    // has id 0.
                    ProjectFragment.this.onClickOnNavBarListener.onClickAllAndDone(adapter.getListItem(), listProjectId.size());}
            }
        });
        view_swiperefresh_layout.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing first stops setupUI from appending a second copy of the rows.
                clearItem();
                callService();
            }
        });

        setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ProjectFragment.this.onClickOnNavBarListener != null){
                    // Back reports all items and the size of the loaded project list.
                    ProjectFragment.this.onClickOnNavBarListener.onClickBack(adapter.getListItem(), projectList.size());}
                if(getFragmentManager()!=null) {
                    // A pop happens only when more than one entry is on the back stack, so the
                    // bottom entry is never removed here.
                    if (getFragmentManager().getBackStackEntryCount() > 1) {
                        getFragmentManager().popBackStack();
                    }
                }
            }
        },R.drawable.icon_v_back);

        // Unlike apply, clear neither closes the slide bar nor notifies the nav bar listener.
        setClearButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for(Item item: adapter.getListItem()){
                    item.selected = false;
                }
                adapter.notifyDataSetChanged();
                if((getCurrentActivity()) instanceof MainFragmentActivity) {
                    if(getCurrentActivity() != null) {
                        MainFragmentActivity mainFragmentActivity = (MainFragmentActivity) getCurrentActivity();
                        mainFragmentActivity.getFilterModel().clearDeveloperProject();
                        mainFragmentActivity.getFilterModel().clearPlanType();
                        mainFragmentActivity.setStateFilters(mainFragmentActivity.TAG_PLAN_TYPE, new LinkedList<String>(),0,0);
                        mainFragmentActivity.refreshRoomFragment();
                    }
                }
            }
        });
    }

    private void callService() {
        // The spinner stays on until a response or an error arrives. On error the current rows are
        // kept.
        view_swiperefresh_layout.setRefreshing(true);
        ServiceManager.getInstance().getDeveloperProject(developerId, new ServiceManager.OnServiceResponse<List<Project>>() {
            @Override
            public void onServiceResponse(List<Project> response) {
                // The list is replaced by the response object itself, which clearItem later
                // empties.
                ProjectFragment.this.projectList = response;
                setupUI();
                view_swiperefresh_layout.setRefreshing(false);
            }

            @Override
            public void onServiceError(Exception e) {
                view_swiperefresh_layout.setRefreshing(false);
            }
        });
    }
    private void setupUI(){
        setHeader(getResources().getString(R.string.filter_title_project),"", getResources().getString(R.string.filter_step_project));
        for(Project project : projectList){
            adapter.addItem(new Item(project.getId(),
                    project.getName(),
                    project.getImage() != null ? project.getImage().getUrl() : "", ItemAdapter.MODEL_DEVELOPER, (developerProjectId == project.getId())));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Empties the adapter and the project list but does not notify the adapter; the reload's
     * setupUI does that.
     */
    public void clearItem(){
        adapter.clearItems();
        projectList.clear();
    }
}
