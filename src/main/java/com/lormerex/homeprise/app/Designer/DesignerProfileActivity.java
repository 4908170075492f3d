/*
 * Shows one designer's profile as a full-width header row followed by a grid of portfolio images.
 * The designer id comes from the launching intent. setLayout prepares the pull-to-refresh spinner
 * and a grid whose span lookup asks the adapter for each row's type. onBaseCreated requests the
 * profile from ServiceManager, and pulling to refresh calls it again. setUI clears and refills the
 * adapter from the response and stops the spinner; the error path stops it too.
 */
package com.lormerex.homeprise.app.Designer;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.lormerex.homeprise.BaseClass.BaseActivity;
import com.lormerex.homeprise.Model.DesignerPortfolio;
import com.lormerex.homeprise.Model.DesignerProfile;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Service.ServiceManager;
import com.lormerex.homeprise.app.AppHelper.AppNavbarWithBack;
import com.lormerex.homeprise.app.AppHelper.PopupError;
import com.lormerex.homeprise.app.AppHelper.ServiceErrorHelper;
import com.lormerex.homeprise.app.Designer.RecyclerAdapter.Item;
import com.lormerex.homeprise.app.Designer.RecyclerAdapter.ItemAdapter;
import com.lormerex.homeprise.app.Room.Detail.RecyclerAdapter.SpacesItemDecoration;

public class DesignerProfileActivity extends BaseActivity {

    @BindView(R.id.view_recyclerview) RecyclerView view_recyclerview;
    @BindView(R.id.view_swiperefresh_layout) SwipeRefreshLayout view_swiperefresh_layout;

    /**
     * Designer whose profile is requested; 0 means the intent carried no usable id.
     */
    int designerUserId;
    ItemAdapter adapter;
    AppNavbarWithBack nav;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_designer_profile;
    }

    @Override
    protected void onBaseCreate() {
        // The extra defaults to 0 when absent; finish() only asks the activity to close and this
        // method still returns normally.
        designerUserId = getIntent().getIntExtra("designer_id", 0);
        if (designerUserId == 0) {
            getCurrentActivity().finish();
        }
    }

    @Override
    protected void setLayout() {
        nav = new AppNavbarWithBack("", getCurrentActivity(), AppNavbarWithBack.THEME_WHITE_TRANSPARENT);

        view_swiperefresh_layout.setEnabled(true);
        // The spinner starts just below the navigation bar and status bar and is pulled down by
        // the refresh size, e.g. start 80 px and size 64 px give an end of 144 px.
        int startY = getResources().getDimensionPixelSize(R.dimen.app_navigation_height_with_statusbar);
        int endY = startY + getResources().getDimensionPixelSize(R.dimen.app_pull_to_refresh_size);
        view_swiperefresh_layout.setProgressViewOffset(true, startY, endY);
        // Shows the spinner while the first load runs; setUI or the error callback turns it off.
        view_swiperefresh_layout.setRefreshing(true);
        view_swiperefresh_layout.setColorSchemeColors(getResources().getIntArray(R.array.colorLoading));

        view_recyclerview.setClipToPadding(false);
        view_recyclerview.setPadding(0, 0, 0, 0);

        adapter = new ItemAdapter(getCurrentActivity());

        // Columns come from a resource, so the count can differ by device configuration.
        final int numColumns = getResources().getInteger(R.integer.designer_columns_size);
        GridLayoutManager layoutManager = new GridLayoutManager(getCurrentActivity(), numColumns);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Portfolio cells take one column and any other row, the profile header, spans the
                // whole row; with 3 columns the header fills a row and portfolio images sit three
                // per row.
                if (Item.TYPE_PORTFOLIO == adapter.getItemViewType(position)) {
                    return 1;
                }

                return numColumns;
            }
        });

        view_recyclerview.setHasFixedSize(true);
        view_recyclerview.addItemDecoration(
                new SpacesItemDecoration(
                        getResources().getDimensionPixelSize(R.dimen.list_item_grid_padding)
                )
        );
        view_recyclerview.setLayoutManager(layoutManager);
        view_recyclerview.setAdapter(adapter);
    }

    @Override
    protected void setEvent() {
        view_swiperefresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh simply repeats the profile request, and setUI rebuilds the list from
                // scratch.
                onBaseCreated();
            }
        });
    }

    @Override
    protected void onBaseCreated() {
        ServiceManager.getInstance().getDesignerProfile(designerUserId, new ServiceManager.OnServiceResponse<DesignerProfile>() {
            @Override
            public void onServiceResponse(DesignerProfile response) {
                // The response may be null; setUI handles that case.
                setUI(response);
            }

            @Override
            public void onServiceError(Exception e) {
                // On failure the spinner stops, the message is shown in a timed popup, and the
                // exception is passed to the shared error helper.
                view_swiperefresh_layout.setRefreshing(false);
                new PopupError(getCurrentActivity(), e.getMessage(), PopupError.TIMER_LONG);
                ServiceErrorHelper.getInstance().onServiceError(
                        getCurrentActivity(),
                        e
                );
            }
        });
    }

    private void setUI(DesignerProfile designer) {
        // A null profile shows a popup with no timeout and leaves any items already in the adapter
        // as they are.
        if (designer == null) {
            new PopupError(getCurrentActivity(), getResources().getString(R.string.designer_profile_error), PopupError.TIMER_INFINIT);
            view_swiperefresh_layout.setRefreshing(false);
            return;
        }

        // Clearing first keeps a refresh from appending a second header and duplicate portfolio
        // cells.
        adapter.clearItems();

        Item.Profile profile = new Item.Profile();

        // Any exception from the getter leaves the years of experience at 0.
        try {
            profile.yearExp = designer.getYearExp();
        } catch (Exception e) {
            profile.yearExp = 0;
        }

        // Any exception from the getter leaves the id at 0.
        try {
            profile.id = designer.getId();
        } catch (Exception e) {
            profile.id = 0;
        }

        if (designer.getUserProfile() != null) {

            // Joins name and surname with one space; a null part is left out.
            profile.name = String.format("%s %s", designer.getUserProfile().getName() == null ? "" : designer.getUserProfile().getName(), designer.getUserProfile().getSurname() == null ? "" : designer.getUserProfile().getSurname()).trim();

            // Without an image the URL stays null, and the adapter then shows the default user
            // icon.
            if (designer.getUserProfile().getImage() != null) {
                profile.imageUrl = designer.getUserProfile().getImage().getUrl();
            }
        }

        if (designer.getUserAddress() != null) {
            // Only the first address is used, and only its province name.
            if (designer.getUserAddress().size() > 0) {
                profile.address = designer.getUserAddress().get(0).getProvince().getName();
            }
        }

        // The header is added before any portfolio item, so it sits at position 0 and spans the
        // full row.
        adapter.addItem(new Item(profile));

        if (designer.getPortfolio() != null) {
            for (DesignerPortfolio dpt: designer.getPortfolio()) {

                Item.Portfolio port = new Item.Portfolio();
                port.imageUrl = "";

                try {
                    // A null photo list or an empty one (get(0) throws) ends in the catch, and the
                    // empty URL makes the adapter show its default error image.
                    port.imageUrl = dpt.getPhotos().get(0).getUrl();
                } catch (Exception e) {
                    port.imageUrl = "";
                }

                port.id = dpt.getId();

                adapter.addItem(new Item(port));
            }
        }

        // One full change notification after the list is rebuilt, then the spinner is stopped.
        adapter.notifyDataSetChanged();
        view_swiperefresh_layout.setRefreshing(false);
    }
}
