/*
 * Profile tab that lists a header with the user's name and picture, then the user's orders, and
 * reloads them on pull-to-refresh. If nobody is logged in when it is created, it starts
 * LoginActivity for a result. The user is read from Setting in setLayout, and orders are fetched
 * only when that user exists. callService fetches the order list, and setUpUIOrderList rebuilds
 * every adapter row from it.
 */
package com.lormerex.homeprise.app.User;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import com.lormerex.homeprise.BaseClass.BaseFragment;
import com.lormerex.homeprise.Manager.Setting;
import com.lormerex.homeprise.Model.Order;
import com.lormerex.homeprise.Model.User;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Service.ServiceManager;
import com.lormerex.homeprise.Utils.Util;
import com.lormerex.homeprise.app.AppHelper.PopupError;
import com.lormerex.homeprise.app.AppHelper.ServiceErrorHelper;
import com.lormerex.homeprise.app.MainFragmentActivity;
import com.lormerex.homeprise.app.Order.OrderDetail.OrderDetailActivity;
import com.lormerex.homeprise.app.Order.OrderHelper;
import com.lormerex.homeprise.app.Order.OrderList.RecyclerAdapter.OrderListItem;
import com.lormerex.homeprise.app.User.Login.LoginActivity;
import com.lormerex.homeprise.app.User.RycyclerAdapter.AccountSettingAdapter;
import com.lormerex.homeprise.app.User.RycyclerAdapter.Item;

import java.util.List;

public class ProfileFragment extends BaseFragment {

    /**
     * Request code used when LoginActivity is started for a result.
     */
    final int REQUEST_LOGIN = 1001;
    @BindView(R.id.view_recyclerview) RecyclerView accountRecycler;
    @BindView(R.id.view_swiperefresh_layout) SwipeRefreshLayout swipeRefreshLayout;
    AccountSettingAdapter adapter;
    /**
     * Read once in setLayout. It is null when no one is logged in, and then no orders are fetched.
     */
    User user;
    private String title;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        // The fragment must be created with arguments, because getString is called on them
        // directly.
        title = getArguments().getString("title");
        //check login
        if (!Setting.getInstance().isLogined())
            startActivityForResult(new Intent(getCurrentActivity(), LoginActivity.class), REQUEST_LOGIN);
    }

    @Override
    protected void setLayout(LayoutInflater inflater, View v) {
        //set Pull to refresh
        swipeRefreshLayout.setEnabled(true);
        // The spinner moves from 0 to app_pull_to_refresh_size pixels, scaling as it goes.
        swipeRefreshLayout.setProgressViewOffset(true, 0,
                getResources().getDimensionPixelSize(R.dimen.app_pull_to_refresh_size) + 0);
        swipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.colorLoading));

        //get user from Setting
        user = Setting.getInstance().getUser();

        //init adapter
        adapter = new AccountSettingAdapter(getCurrentActivity());
        accountRecycler.setAdapter(adapter);
        accountRecycler.setLayoutManager(new LinearLayoutManager(getCurrentActivity(), LinearLayoutManager.VERTICAL, false));
        accountRecycler.setClipToPadding(false);
        // Bottom padding plus clipToPadding false lets the last rows scroll clear of the
        // navigation bar.
        accountRecycler.setPadding(0, 0, 0, Setting.getInstance().getPaddingNavBar(getCurrentActivity().getApplicationContext()));

    }

    @Override
    protected void setEvent() {
        //open the order detail on item click
        adapter.setOnItemClickListener(new AccountSettingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AccountSettingAdapter.ViewHolder holder, Item item, int position) {
                Intent intent = new Intent(getCurrentActivity(), OrderDetailActivity.class);
                // The clicked row's order id is sent as ORDER_ID to open that order's details.
                intent.putExtra("ORDER_ID", item.orderItem.orderId);
                startActivity(intent);
            }
        });

        //set Pull to refresh
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            //call service when refresh layout
            @Override
            public void onRefresh() {
                if (user != null)
                    callService();
            }
        });
    }

    @Override
    protected void onBaseCreated() {
        //call service
        if (user != null)
            callService();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_profile;
    }

    @Override
    protected MainFragmentActivity getCurrentActivity() {
        return (MainFragmentActivity) getActivity();
    }

    private void callService(){
        // The spinner is also shown for the first load, not only for a pull.
        swipeRefreshLayout.setRefreshing(true);

        ServiceManager.getInstance().getOrderList(user.getUserId(), "", new ServiceManager.OnServiceResponse<List<Order>>() {
            @Override
            public void onServiceResponse(List<Order> orders) {
                setUpUIOrderList(orders);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onServiceError(Exception error) {
                swipeRefreshLayout.setRefreshing(false);
                // The error goes both to a popup and to ServiceErrorHelper.
                new PopupError(getCurrentActivity(),error.getMessage(), PopupError.TIMER_LONG);
                ServiceErrorHelper.getInstance().onServiceError(getCurrentActivity(), error);
            }
        });
    }

    /**
    * set up data to recycler view:
    * the user profile item, then the orders or an empty-order item
    */
    private void setUpUIOrderList(List<Order> orders) {
        // Clearing first means a refresh replaces rows rather than adding them twice.
        adapter.clearItems();

        //add user info to adapter
        adapter.addItem(new Item(user.getName() + " " + user.getSurname(),
                user.getImage() != null ? user.getImage().getUrl() : "", AccountSettingAdapter.HEADER_TYPE));

        if (orders.size() > 0) {//add orderList to adapter
            for (int i = 0; i < orders.size(); i++) {
                int status = orders.get(i).getPaymentStatus();
                // Payment statuses 20 and 21 are replaced by 100 plus the delivery status. Payment
                // 21 with delivery 3 gives 103, while payment 10 stays 10. The text label still
                // comes from the raw payment status.
                if (status == 20 || status == 21 ){
                    status = 100+orders.get(i).getDeliveryStatus();
                }
                OrderListItem itemOrderList =  new OrderListItem(orders.get(i).getId(),
                         orders.get(i).getDisplayId(), status,
                        Util.getPaymentStatus(orders.get(i).getPaymentStatus()),
                        OrderHelper.getInstance().getItemsCount(orders.get(i)),
                        OrderHelper.getInstance().getRoomsCount(orders.get(i)));
                adapter.addItem(new Item(itemOrderList, AccountSettingAdapter.VIEW_TYPE));
            }
        } else {//add orderEmpty to adapter
            // With no orders, a single empty row follows the header.
            adapter.addItem(new Item(AccountSettingAdapter.EMPTY_TYPE));
        }
        // A full refresh is used, since every row was replaced.
        adapter.notifyDataSetChanged();
    }

}
