/*
 * Lists the signed-in user's shipping addresses and lets the user pull to reload, delete an
 * address, or open FormAddAddressActivity to add or edit one. Server results are kept in
 * listUserAddress, and addData turns that list into ShippingItem rows in the adapter and toggles
 * the empty-list text. setLayout must run before setEvent, because setEvent registers listeners on
 * the adapter that setLayout creates. onBaseCreated must create listUserAddress before any refresh
 * or service reply touches it. A successful return from the form recreates the activity.
 */
package com.lormerex.homeprise.app.User.UserProfile.ShippingAddress;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.lormerex.homeprise.BaseClass.BaseActivity;
import com.lormerex.homeprise.Manager.Setting;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Service.ServiceManager;
import com.lormerex.homeprise.app.AppHelper.AppNavbarWithBack;
import com.lormerex.homeprise.app.AppHelper.PopupError;
import com.lormerex.homeprise.app.AppHelper.ServiceErrorHelper;
import com.lormerex.homeprise.app.User.UserProfile.ShippingAddress.ListAdapter.ShippingItem;
import com.lormerex.homeprise.app.User.UserProfile.ShippingAddress.ListAdapter.ShippingListAdapter;
import com.lormerex.homeprise.app.User.UserProfile.ShippingAddress.Model.UserAddress;

import java.util.ArrayList;
import java.util.List;

public class ShippingAddressActivity extends BaseActivity {

    @BindView(R.id.view_recyclerview)
    RecyclerView listAddressShipping;
    @BindView(R.id.addAddressButton)
    Button addShippingButton;
    @BindView(R.id.textEmptyList)
    TextView textEmptyList;
    @BindView(R.id.view_swiperefresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    ShippingListAdapter adapter;

    /**
     * Holds the server's address models and is the source addData rebuilds the adapter rows from,
     * so it and the adapter must be cleared together.
     */
    List<UserAddress> listUserAddress;

    /**
     * This is the request code checked in onActivityResult; item taps for editing use it too, so
     * an OK result from either adding or editing leads to recreate.
     */
    final int REQUEST_ADD_NEW_ADDRESS = 1;
    final int REQUEST_EDIT_ADDRESS = 2;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_shipping_address;
    }

    @Override
    protected void onBaseCreate() {

    }

    @Override
    protected void setLayout() {

        swipeRefreshLayout.setEnabled(true);
        // The spinner scales in and comes to rest at the app's pull-to-refresh dimension below the
        // top.
        swipeRefreshLayout.setProgressViewOffset(true, 0, getResources().getDimensionPixelSize(R.dimen.app_pull_to_refresh_size) + 0);
        swipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.colorLoading));

        AppNavbarWithBack navbar = new AppNavbarWithBack(getResources().getString(R.string.user_profile_title_shipping), getCurrentActivity());
        navbar.getRootlayout().setBackgroundColor(getResources().getColor(R.color.bg_title_bar_user));
        navbar.getTextViewHeader().setTextColor(getResources().getColor(R.color.white));
        navbar.getButtonBack().setImageDrawable(getResources().getDrawable(R.mipmap.nav_back_arrow_w));

        //init adapter
        adapter = new ShippingListAdapter(ShippingAddressActivity.this);
        //init recycleview
        listAddressShipping.setClipToPadding(false);
        listAddressShipping.setLayoutManager(new LinearLayoutManager(ShippingAddressActivity.this));
        listAddressShipping.setAdapter(adapter);

        //show refresh indicator
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    protected void setEvent() {

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both the model list and the adapter rows are emptied first, because callService
                // appends to the list and addData appends rows; without this step a refresh would
                // duplicate every address.
                listUserAddress.clear();
                adapter.clearItems();
                swipeRefreshLayout.setRefreshing(true);
                callService();
            }
        });

        addShippingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), FormAddAddressActivity.class);
                startActivityForResult(intent, REQUEST_ADD_NEW_ADDRESS);
            }
        });

        adapter.setOnClickItemDeleteAddressListener(new ShippingListAdapter.OnClickItemDeleteAddressListener() {
            @Override
            public void OnClickItemAddress(ShippingListAdapter.ViewHolder viewHolder, ShippingItem item, final int position) {

                // item.id is the address id sent to the server. The reply removes the address by
                // that id, as the rows may have changed while the request was pending.
                swipeRefreshLayout.setRefreshing(true);

                int addressId = item.id;

                //call service
                ServiceManager.getInstance().deleteUserAddress(Setting.getInstance().getUser().getId(), addressId, new ServiceManager.OnServiceResponse<String>() {
                    @Override
                    public void onServiceResponse(String response) {

                        // Removes only the first model with the deleted id; if none matches,
                        // nothing is removed and the rows are still rebuilt.
                        for (int i = 0; i < listUserAddress.size(); i++) {
                            if (listUserAddress.get(i).getId() == addressId) {
                                listUserAddress.remove(i);
                                break;
                            }
                        }
                        // The rows are rebuilt from the whole list rather than one adapter row
                        // being removed, so the adapter and the list keep the same order.
                        adapter.clearItems();
                        addData();

                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onServiceError(Exception e) {
                        swipeRefreshLayout.setRefreshing(false);
                        new PopupError(getCurrentActivity(), e.getMessage(), PopupError.TIMER_LONG);
                        ServiceErrorHelper.getInstance().onServiceError(getCurrentActivity(), e);
                    }
                });
            }
        });

        adapter.setOnItemClickListener(new ShippingListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ShippingListAdapter.ViewHolder viewHolder, ShippingItem item, int position) {

                Intent intent = new Intent(getApplicationContext(), FormAddAddressActivity.class);
                intent.putExtra("ADDRESS_ID", item.id);
                startActivityForResult(intent, REQUEST_ADD_NEW_ADDRESS);
            }
        });
    }

    @Override
    protected void onBaseCreated() {
        // Created here rather than in setLayout; it must exist before a callService reply, the
        // refresh listener or a delete reply uses it.
        listUserAddress = new ArrayList<>();

        callService();
    }

    /**
     * Fetches all addresses for the current user, appends them to listUserAddress and rebuilds the
     * rows. Nothing is cleared here, so callers must start from empty lists. Both the success and
     * the error path stop the refresh spinner.
     */
    private void callService(){

        //call service
        ServiceManager.getInstance().getUserAddress(Setting.getInstance().getUser().getId(), new ServiceManager.OnServiceResponse<List<UserAddress>>() {
            @Override
            public void onServiceResponse(List<UserAddress> s) {

                listUserAddress.addAll(s);
                addData();

                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onServiceError(Exception e) {
                swipeRefreshLayout.setRefreshing(false);
                new PopupError(getCurrentActivity(), e.getMessage(), PopupError.TIMER_LONG);
                ServiceErrorHelper.getInstance().onServiceError(getCurrentActivity(), e);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with any other request code, or without RESULT_OK, leaves the screen unchanged.
        if (requestCode == REQUEST_ADD_NEW_ADDRESS && resultCode == RESULT_OK) {

            // Recreating destroys and rebuilds this activity rather than patching the list in
            // place.
            getCurrentActivity().recreate();
        }
    }

    /**
     * Appends one ShippingItem per model, so the adapter must already be empty; the initial load
     * and the delete reply both meet this. Province, district and subdistrict must be non-null,
     * since getName is called on each; null names become empty strings in ShippingItem.
     */
    private void addData() {
        for (int i = 0; i < listUserAddress.size(); i++) {

            UserAddress model = listUserAddress.get(i);

            ShippingItem item = new ShippingItem(model.getId(),
                    model.getName(),
                    model.getSurname(),
                    model.getPhone(),
                    model.getTaxId(),
                    model.getCompanyName(),
                    model.getAddress(),
                    model.getAddressType(),
                    model.getRoomNumber(),
                    model.getBuildingName(),
                    model.getFloor(),
                    model.getProvince().getName(),
                    model.getDistrict().getName(),
                    model.getSubDistrict().getName());

            adapter.addItem(item);
        }

        // The empty-list text follows the model list, not the adapter, so both must hold the same
        // items.
        textEmptyList.setVisibility((listUserAddress.size() == 0) ? View.VISIBLE : View.GONE);
        // A full refresh binds every row again, so the captured positions and visibilities are
        // updated.
        adapter.notifyDataSetChanged();
    }
}
