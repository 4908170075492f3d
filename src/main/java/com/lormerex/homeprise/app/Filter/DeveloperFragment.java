/*
 * Fills the base filter grid with developers fetched from ServiceManager and marks as selected the
 * developer whose id came in the arguments. Swipe-to-refresh empties the adapter and fetches
 * again, and each successful response appends one item per developer through setupUI. Clear and
 * apply both deselect every item. When the host is MainFragmentActivity, they also wipe the
 * developer, developer-project and plan-type filters from its FilterModel and refresh its room
 * fragment. Apply and back notify the nav-bar listener and pass false to openDrawerLayout on a
 * MainFragmentActivity or ProductByCategory host.
 */
package com.lormerex.homeprise.app.Filter;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.lormerex.homeprise.Model.Developer;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Service.ServiceManager;
import com.lormerex.homeprise.app.Filter.RecyclerAdapter.Item;
import com.lormerex.homeprise.app.Filter.RecyclerAdapter.ItemAdapter;
import com.lormerex.homeprise.app.MainFragmentActivity;
import com.lormerex.homeprise.app.Product.List.ProductByCategory;

import java.util.List;

public class DeveloperFragment extends BaseFilterFragment {

    int developerSelected = -1;
    List<Developer> developerList;

    public static DeveloperFragment newInstance() {
        DeveloperFragment fragment = new DeveloperFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);

        // newInstance stores no FILTER_DEVELOPER key, and Bundle.getInt returns 0 for a missing
        // key. So the -1 default becomes 0 unless the caller puts its own value into the
        // arguments.
        developerSelected = getArguments().getInt("FILTER_DEVELOPER");
    }

    @Override
    protected void onBaseCreated() {
        callService();
    }

    @Override
    protected void setEvent() {
        super.setEvent();
        view_swiperefresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing first matters because setupUI appends to the adapter; without it, each
                // refresh would list every developer again.
                clearItem();
                callService();
            }
        });

        setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickOnNavBarListener != null) {
                    // Back reports no list (null) and index 0 to the listener.
                    onClickOnNavBarListener.onClickBack(null, 0);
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

        setClearButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the selected flags are reset and the rows redrawn here. The filter model
                // changes only when the host is MainFragmentActivity, so under ProductByCategory
                // clearing just deselects the grid.
                for (Item item : adapter.getListItem()) {
                    item.selected = false;
                }

                adapter.notifyDataSetChanged();
                if (getCurrentActivity() instanceof MainFragmentActivity && getCurrentActivity() != null) {
                    MainFragmentActivity mainFragmentActivity = (MainFragmentActivity) getCurrentActivity();
                    mainFragmentActivity.getFilterModel().clearDeveloper();
                    mainFragmentActivity.getFilterModel().clearDeveloperProject();
                    mainFragmentActivity.getFilterModel().clearPlanType();
                    mainFragmentActivity.clearFilterDeveloper();

                    mainFragmentActivity.refreshRoomFragment();
                }
            }
        });

        // Apply runs the same reset as clear and then the back action, so the button selects all
        // developers instead of one.
        setApplyButton(getResources().getString(R.string.filter_button_text_all_developer),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        for (Item item : adapter.getListItem()) {
                            item.selected = false;
                        }

                        adapter.notifyDataSetChanged();
                        if (getCurrentActivity() instanceof MainFragmentActivity && getCurrentActivity() != null) {
                            MainFragmentActivity mainFragmentActivity = (MainFragmentActivity) getCurrentActivity();
                            mainFragmentActivity.getFilterModel().clearDeveloper();
                            mainFragmentActivity.getFilterModel().clearDeveloperProject();
                            mainFragmentActivity.getFilterModel().clearPlanType();
                            mainFragmentActivity.clearFilterDeveloper();

                            mainFragmentActivity.refreshRoomFragment();
                        }
                        if (onClickOnNavBarListener != null) {
                            onClickOnNavBarListener.onClickBack(null, 0);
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

    public void callService() {
        // The spinner shows for the request and is hidden on both outcomes. On error, the adapter
        // and developerList are left as they were.
        view_swiperefresh_layout.setRefreshing(true);
        ServiceManager.getInstance().getDeveloper(new ServiceManager.OnServiceResponse<List<Developer>>() {
            @Override
            public void onServiceResponse(List<Developer> response) {
                developerList = response;
                setupUI();

                view_swiperefresh_layout.setRefreshing(false);
            }

            @Override
            public void onServiceError(Exception e) {
                view_swiperefresh_layout.setRefreshing(false);
            }
        });
    }

    private void setupUI() {
        setHeader(
                getResources().getString(R.string.filter_title_developer),
                getResources().getString(R.string.filter_desc_developer),
                getResources().getString(R.string.filter_step_developer)
        );

        // Each developer becomes a MODEL_DEVELOPER item with its image URL, or an empty string
        // when it has no image. It is selected only when its id equals developerSelected; with
        // developerSelected 7, only the developer with id 7 starts selected.
        for (Developer developer : developerList) {
            adapter.addItem(new Item(developer.getId(), developer.getName(),
                    developer.getImage() != null ? developer.getImage().getUrl() : "", ItemAdapter.MODEL_DEVELOPER,
                    developerSelected == developer.getId() ? true : false));
        }

        adapter.notifyDataSetChanged();
    }

    public void clearItem() {
        adapter.clearItems();
        // the list is still unset when the first request failed
        if (developerList != null) {
            developerList.clear();
        }
    }
}
