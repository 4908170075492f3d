/*
 * Shows a grid of developer entries through BaseActivity's hooks: getLayoutResource supplies the
 * layout, setLayout builds the navigation bar, grid manager and adapter, and onBaseCreated fills
 * the adapter with eight fixed sample entries. onBaseCreated uses the adapter created in
 * setLayout, so setLayout has to run before it.
 */
package com.lormerex.homeprise.app.User.SelectDeveloper;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lormerex.homeprise.BaseClass.BaseActivity;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.app.AppHelper.AppNavbarWithBack;
import com.lormerex.homeprise.app.User.SelectDeveloper.RecyclerAdapter.Item;
import com.lormerex.homeprise.app.User.SelectDeveloper.RecyclerAdapter.ItemAdapter;

/**
 * SelectDeveloperActivity.java
 * <p>
 * Shows a grid of developers to select from
 */
public class SelectDeveloperActivity extends BaseActivity {

    AppNavbarWithBack appNavbarWithBack;
    ItemAdapter adapter;

    /**
     * Butterknife view bind
     */
    @BindView(R.id.view_recyclerview)
    RecyclerView view_recyclerview;
    @BindView(R.id.view_swiperefresh_layout)
    SwipeRefreshLayout view_swiperefresh_layout;
    @BindView(R.id.select_dev_tv_dont)
    TextView select_dev_tv_dont;
    @BindView(R.id.select_dev_layout_dont)
    LinearLayout select_dev_layout_dont;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_user_select_developer;
    }

    @Override
    protected void onBaseCreate() {

    }

    @Override
    protected void setLayout() {
        // The navigation bar gets an empty title and a transparent background, and its back button
        // image is replaced.
        this.appNavbarWithBack = new AppNavbarWithBack("", getCurrentActivity());
        this.appNavbarWithBack.getButtonBack().setImageDrawable(getResources().getDrawable(R.mipmap.nav_back_arrow_w));
        this.appNavbarWithBack.getRootlayout().setBackgroundColor(getResources().getColor(R.color.transparent));

        // The column count comes from an integer resource, so it can differ by device
        // configuration without code changes.
        int columns = getResources().getInteger(R.integer.product_columns_size);
        this.view_recyclerview.setLayoutManager(new GridLayoutManager(getCurrentActivity(), columns));
        this.adapter = new ItemAdapter(getCurrentActivity());
        this.view_recyclerview.setAdapter(adapter);
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void onBaseCreated() {
        // Sample entries with ids 1 to 8, all sharing the same placeholder URL text; the single
        // notify call after the last add redraws the grid once with all eight.
        this.adapter.addItem(new Item(1, "name1", "url"));
        this.adapter.addItem(new Item(2, "name2", "url"));
        this.adapter.addItem(new Item(3, "name2", "url"));
        this.adapter.addItem(new Item(4, "name2", "url"));
        this.adapter.addItem(new Item(5, "name2", "url"));
        this.adapter.addItem(new Item(6, "name2", "url"));
        this.adapter.addItem(new Item(7, "name2", "url"));
        this.adapter.addItem(new Item(8, "name2", "url"));
        this.adapter.notifyDataSetChanged();
    }
}
