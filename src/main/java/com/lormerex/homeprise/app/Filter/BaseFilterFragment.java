/*
 * Shows a two-column grid of selectable filter items under a full-width first row, with
 * pull-to-refresh and back, clear and apply buttons, as a base that subclasses fill and wire up.
 * setLayout creates the ItemAdapter and configures the list. setEvent then installs a click
 * handler on that adapter, so it relies on setLayout having run first. A click moves the selection
 * from the first previously selected item to the clicked one, then passes the click to the
 * listener given through setOnBaseFilterClickLister. Subclasses use the setters to label the
 * buttons, attach their handlers and fill the header.
 */
package com.lormerex.homeprise.app.Filter;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.lormerex.homeprise.BaseClass.BaseFragment;
import com.lormerex.homeprise.BaseClass.BaseFragmentActivity;
import com.lormerex.homeprise.BaseClass.ItemOffsetDecoration;
import com.lormerex.homeprise.Manager.Setting;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.app.Filter.RecyclerAdapter.Item;
import com.lormerex.homeprise.app.Filter.RecyclerAdapter.ItemAdapter;

import java.util.List;

public class BaseFilterFragment extends BaseFragment {

    @BindView(R.id.view_recyclerview)
    RecyclerView view_recyclerview;

    @BindView(R.id.view_swiperefresh_layout)
    SwipeRefreshLayout view_swiperefresh_layout;

    @BindView(R.id.view_filter_layout)
    RelativeLayout view_filter_layout;

    @BindView(R.id.view_filter_back_bt_back)
    AppCompatImageButton view_filter_back_bt_back;

    @BindView(R.id.view_filter_bt_apply)
    Button view_filter_bt_apply;

    @BindView(R.id.view_filter_bt_clear)
    Button view_filter_bt_clear;

    /**
     * Subclasses add items to this adapter and read its list directly.
     */
    public ItemAdapter adapter;

    /**
     * Must be set through setOnBaseFilterClickLister before the first click, because onItemClick
     * calls it on every click.
     */
    ItemAdapter.OnItemClickListener onBaseFilterClickLister;
    OnClickOnNavBarListener onClickOnNavBarListener;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_base_filter;
    }

    @Override
    protected void setLayout(LayoutInflater inflater, View view) {

        view_swiperefresh_layout.setEnabled(true);
        // Scale is on, and the spinner travels from offset 0 to the app_pull_to_refresh_size
        // dimension.
        view_swiperefresh_layout.setProgressViewOffset(true, 0, getResources().getDimensionPixelSize(R.dimen.app_pull_to_refresh_size) + 0);
        view_swiperefresh_layout.setColorSchemeColors(getResources().getIntArray(R.array.colorLoading));

        adapter = new ItemAdapter(getCurrentActivity());
        view_recyclerview.setAdapter(adapter);

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getCurrentActivity(), 2);
        view_recyclerview.setLayoutManager(gridLayoutManager);
        // Position 0 takes the full span count (2) and every other position takes one column. With
        // five items, the first sits alone and the next four fill two rows of two.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (position == 0) ? gridLayoutManager.getSpanCount() : 1;
            }
        });

        // With clipping off, items scroll through the padding. The bottom padding from Setting
        // keeps the last row clear of the navigation bar when the list is scrolled to the end.
        view_recyclerview.setClipToPadding(false);
        view_recyclerview.setPadding(
                getCurrentActivity().getResources().getDimensionPixelOffset(R.dimen.list_item_grid_padding),
                0,
                getCurrentActivity().getResources().getDimensionPixelOffset(R.dimen.list_item_grid_padding),
                Setting.getInstance().getPaddingNavBar(getCurrentActivity().getApplicationContext())
        );

        view_recyclerview.addItemDecoration(new ItemOffsetDecoration(getCurrentActivity(), 0, R.dimen.list_item_grid_padding, R.dimen.list_item_grid_padding, 0));

        // The apply button starts disabled; setApplyButton enables it again.
        setEnableApply(false);
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onBaseCreated() {

    }

    @Override
    protected void setEvent() {

        //Item ClickListener
        adapter.setOnItemClickListener(new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ItemAdapter.ViewHolder holder, Item item, int position) {
                // The old selection is cleared in the data first. Its view is redrawn only when
                // its holder is laid out; otherwise the new flag shows when that row is rebound.
                // If the clicked item was the selected one, it is cleared here and set again
                // below, so it stays selected.
                int findPrevious = findItemSelectedPrevious(adapter.getListItem());
                if (findPrevious != -1) {
                    adapter.getItem(findPrevious).selected = false;

                    ItemAdapter.ViewHolder viewHolder = (ItemAdapter.ViewHolder) view_recyclerview.findViewHolderForLayoutPosition(findPrevious);
                    if (viewHolder != null) {
                        adapter.setSelection(adapter.getItem(findPrevious).selected, viewHolder, position);
                    }
                }

                item.selected = true;
                adapter.setSelection(item.selected, holder, position);
                onBaseFilterClickLister.onItemClick(holder, item, position);
            }
        });
    }

    public void setApplyButton(String apply, View.OnClickListener onClickListener) {
        view_filter_bt_apply.setEnabled(true);
        view_filter_bt_apply.setText(apply);
        view_filter_bt_apply.setOnClickListener(onClickListener);
    }

    public Button getApplyButton() {
        return view_filter_bt_apply;
    }

    public void setClearButton(View.OnClickListener onClickListener) {
        view_filter_bt_clear.setOnClickListener(onClickListener);
    }

    public void setBackButton(View.OnClickListener onClickListener) {
        view_filter_back_bt_back.setImageResource(R.drawable.icon_v_close);
        view_filter_back_bt_back.setOnClickListener(onClickListener);
    }

    public void setBackButton(View.OnClickListener onClickListener, int resource) {
        view_filter_back_bt_back.setImageResource(resource);
        view_filter_back_bt_back.setOnClickListener(onClickListener);
    }

    public void setHeader(String title, String desc, String step) {
        adapter.setItemHeader(title, desc, step);
    }

    @Override
    protected BaseFragmentActivity getCurrentActivity() {
        return (BaseFragmentActivity) getActivity();
    }

    /**
     * Returns the index of the first item whose selected flag is set, or -1 for an empty list or
     * no selection. For flags false, true, false it returns 1.
     */
    public int findItemSelectedPrevious(List<Item> listItem) {
        for (int i = 0; i < listItem.size(); i++) {
            if (listItem.get(i).selected) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Callbacks a host can register for navigation-bar actions, each given an item list and a
     * selected index.
     */
    public interface OnClickOnNavBarListener {

        void onClickBack(List<Item> itemList, int selectedItem);

        void onClickAllAndDone(List<Item> itemList, int selectedItem);
    }

    public void setOnBaseFilterClickLister(ItemAdapter.OnItemClickListener onBaseFilterClickLister) {
        this.onBaseFilterClickLister = onBaseFilterClickLister;
    }

    public void setOnClickOnNavBarListener(OnClickOnNavBarListener onClickOnNavBarListener) {
        this.onClickOnNavBarListener = onClickOnNavBarListener;
    }

    protected void setEnableApply(boolean enable) {
        view_filter_bt_apply.setEnabled(enable);
    }
}
