/*
 * Lets the user pick a payment method for an order, then hands payment to a web view. The order id
 * and newOrder flag come from the launching intent, loadPayment fills the adapter, and tapping a
 * method updates the order on the server before WebViewActivity starts for a result. A RESULT_OK
 * from it either opens the order detail or returns RESULT_OK to the caller.
 */
package com.lormerex.homeprise.app.Payment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.lormerex.homeprise.BaseClass.BaseActivity;
import com.lormerex.homeprise.Manager.Setting;
import com.lormerex.homeprise.Model.Order;
import com.lormerex.homeprise.Model.Payment;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Service.ServiceManager;
import com.lormerex.homeprise.app.AppHelper.AppNavbarWithBack;
import com.lormerex.homeprise.app.AppHelper.PopupError;
import com.lormerex.homeprise.app.AppHelper.ServiceErrorHelper;
import com.lormerex.homeprise.app.Order.OrderDetail.OrderDetailActivity;
import com.lormerex.homeprise.app.Payment.RecyclerAdapter.Adapter;
import com.lormerex.homeprise.app.Payment.RecyclerAdapter.Item;
import com.lormerex.homeprise.app.WebView.WebViewActivity;

import java.util.List;

public class PaymentMethodActivity extends BaseActivity {
    @BindView(R.id.view_recyclerview)
    RecyclerView view_recyclerview;
    @BindView(R.id.view_swiperefresh_layout)
    SwipeRefreshLayout view_swiperefresh_layout;

    Adapter adapter;
    /**
     * Stays 0 when the intent has no "orderId" extra, and is sent as-is with every payment update.
     */
    int orderId = 0;
    /**
     * Request code that matches the web view's result in onActivityResult.
     */
    final int REQUEST_PAYMENT = 123;
    /**
     * On a successful payment, true opens the order detail screen and false returns to the caller.
     */
    boolean newOrder = false;

    @Override
    protected void onBaseCreate() {
        Intent intent = getIntent();
        orderId = intent.getIntExtra("orderId", 0);
        newOrder = intent.getBooleanExtra("newOrder", false);
    }

    /**
     * The spinner starts on so loading shows until the first loadPayment finishes. Top padding of
     * navbar height plus a margin puts the first row below the navbar, and clipToPadding false
     * lets rows scroll under it.
     */
    @Override
    protected void setLayout() {
        AppNavbarWithBack appNavbarWithBack = new AppNavbarWithBack(getCurrentActivity().getResources().getString(R.string.please_select_payment_method), getCurrentActivity()).setPaddingStatus(true);
        view_swiperefresh_layout.setEnabled(true);
        int topMargin = appNavbarWithBack.getNavbarHeight();
        view_swiperefresh_layout.setProgressViewOffset(true, topMargin, topMargin + getResources().getDimensionPixelSize(R.dimen.app_pull_to_refresh_size));
        view_swiperefresh_layout.setRefreshing(true);
        view_swiperefresh_layout.setColorSchemeColors(getResources().getIntArray(R.array.colorLoading));

        adapter = new Adapter(getCurrentActivity());
        view_recyclerview.setClipToPadding(false);
        view_recyclerview.setPadding(0, topMargin + getResources().getDimensionPixelSize(R.dimen.app_navigation_search_margin_left), 0, Setting.getInstance().getPaddingNavBar(getCurrentActivity().getApplicationContext()));
        view_recyclerview.setLayoutManager(new LinearLayoutManager(getCurrentActivity(), LinearLayoutManager.VERTICAL, false));
        view_recyclerview.setAdapter(adapter);
    }

    @Override
    protected void setEvent() {
        view_swiperefresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPayment();
            }
        });

        adapter.setPaymentEventListener(new Adapter.PaymentEventListener() {
            // On success the returned order gives the payment URL and post parameters for the web
            // view; newOrder is forwarded with them.
            @Override
            public void onPaymentClickListener(int paymentId, Adapter.PaymentViewHolder holder, Item item, int position) {
                view_swiperefresh_layout.setRefreshing(true);
                ServiceManager.getInstance().updateOrderPayment(orderId, paymentId, new ServiceManager.OnServiceResponse<Order>() {
                    @Override
                    public void onServiceResponse(Order response) {
                        Intent intent = new Intent(getCurrentActivity(), WebViewActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("service_url", response.getOrderPaymentUrl());
                        intent.putExtra("post_parameter", response.getOrderPaymentParameter());
                        intent.putExtra("newOrder", newOrder);

                        getCurrentActivity().startActivityForResult(intent, REQUEST_PAYMENT);
                        view_swiperefresh_layout.setRefreshing(false);
                    }

                    @Override
                    public void onServiceError(Exception e) {
                        new PopupError(getCurrentActivity(), e.getMessage(), PopupError.TIMER_LONG);
                        view_swiperefresh_layout.setRefreshing(false);

                        ServiceErrorHelper.getInstance().onServiceError(getCurrentActivity(), e);
                    }
                });
            }
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_payment_method;
    }

    @Override
    protected void onBaseCreated() {
        loadPayment();
    }

    /**
     * Replaces the items with the server's list as Item(id, name, 0), then appends an Item with id
     * 0 and name "footer", so a successful load always has at least that row. On error the old
     * items stay and the spinner stops.
     */
    private void loadPayment() {
        ServiceManager.getInstance().getPayment(new ServiceManager.OnServiceResponse<List<Payment>>() {
            @Override
            public void onServiceResponse(List<Payment> response) {
                adapter.clearItems();
                for (Payment pay : response) {
                    adapter.addItem(new Item(pay.getId(), pay.getName(), 0));
                }

                adapter.addItem(new Item(0, "footer", 0));

                adapter.notifyDataSetChanged();
                view_swiperefresh_layout.setRefreshing(false);
            }

            @Override
            public void onServiceError(Exception e) {
                new PopupError(getCurrentActivity(), e.getMessage(), PopupError.TIMER_LONG);
                view_swiperefresh_layout.setRefreshing(false);

                ServiceErrorHelper.getInstance().onServiceError(getCurrentActivity(), e);
            }
        });
    }

    /**
     * Only RESULT_OK for REQUEST_PAYMENT acts; any other result leaves this screen open so another
     * method can be picked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PAYMENT && resultCode == RESULT_OK) {
            if (newOrder) {
                // This local orderId shadows the field and comes from the returned data,
                // defaulting to 0.
                int orderId = data.getIntExtra("orderId", 0);

                Intent intent = new Intent(getCurrentActivity(), OrderDetailActivity.class);
                intent.putExtra("ORDER_ID", orderId);
                getCurrentActivity().startActivity(intent);
                getCurrentActivity().finish();
            } else {
                // Returns the launching intent as result data, so the caller gets RESULT_OK.
                getCurrentActivity().setResult(RESULT_OK, getIntent());
                getCurrentActivity().finish();
            }
        }
    }
}
