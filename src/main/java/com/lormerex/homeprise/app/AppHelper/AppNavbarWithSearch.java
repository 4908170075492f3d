/*
 * Binds a search bar already present in the activity layout, with a back arrow, a filter view, a
 * cart badge and a search field, and links the cart area to CartActivity. The constructor binds
 * the views and optionally adds status-bar padding, attaches the cart click and starts CartHelper
 * initialisation when a listener is given. It then settles navbarHeight and drops focus and the
 * soft keyboard. Later setters change the search field's margins depending on which side controls
 * are shown, so setBackOnClickListener and setFilterGone depend on the order they are called in.
 * setOnSearchPressed passes the typed text out when the keyboard's search action fires.
 */
package com.lormerex.homeprise.app.AppHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormerex.homeprise.Manager.Setting;
import com.lormerex.homeprise.Model.Cart;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.app.Cart.CartActivity;
import com.lormerex.homeprise.app.Cart.CartHelper;

public class AppNavbarWithSearch {
    private Activity currentActivity;

    private RelativeLayout view_navsearch_layout;
    private RelativeLayout view_navsearch_layout_cart;
    private ImageButton view_navsearch_bt_back;
    private LinearLayout view_navsearch_bt_filter;
    private TextView view_navsearch_tv_cart_count;
    private EditText view_navsearch_et;
    private LinearLayout view_navsearch_break;

    private int navbarHeight = 0;

    /**
     * With a null listener the cart is not initialised here and the badge is not refreshed. With a
     * listener, the badge is updated before listener.onSuccess runs, so the caller already sees
     * the new count on screen; on error the badge is left as it was.
     */
    public AppNavbarWithSearch(@NonNull Activity activity, boolean setPaddingStatus, final CartHelper.CartInitListener listener) {

        this.currentActivity = activity;
        setLayout(setPaddingStatus);
        setCartEvent();

        if (listener != null)
            CartHelper.getInstance().init(new CartHelper.CartInitListener() {
                @Override
                public void onSuccess(Cart cart) {
                    setCartNavbarUI();
                    listener.onSuccess(cart);
                }

                @Override
                public void onError(Exception ex) {
                    listener.onError(ex);
                }
            });
        // With status padding, setLayout has already counted the status bar in.
        if (!setPaddingStatus)
            navbarHeight = currentActivity.getResources().getDimensionPixelSize(R.dimen.app_navigation_height);
        // Clearing focus and hiding the keyboard stops the soft keyboard from opening when the
        // screen first appears. Any exception here is printed and ignored, so construction still
        // completes.
        try {
            view_navsearch_et.clearFocus();
            InputMethodManager imm = (InputMethodManager) this.currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view_navsearch_et.getRootView().getWindowToken(), 0);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public RelativeLayout getViewSeachLayOut() {
        return view_navsearch_layout;
    }

    public ImageButton getViewBackButton() {
        return view_navsearch_bt_back;
    }

    public EditText getViewSearchEditText() {
        return view_navsearch_et;
    }

    /**
     * Resets the badge to hidden and empty first, so a count of zero shows nothing. Counts 1 to 9
     * show as digits, and anything higher, such as 12, shows "9+".
     */
    public void setCartNavbarUI() {

        view_navsearch_tv_cart_count.setVisibility(View.INVISIBLE);
        view_navsearch_tv_cart_count.setText("");
        if (CartHelper.getInstance().getUserCartItemCount() > 0) {
            view_navsearch_tv_cart_count.setVisibility(View.VISIBLE);
            int cart_count = CartHelper.getInstance().getUserCartItemCount();
            String count = cart_count > 9 ? "9+" : cart_count + "";
            view_navsearch_tv_cart_count.setText(count);
        }

    }

    private void setLayout(boolean setPaddingStatus) {
        view_navsearch_layout = currentActivity.findViewById(R.id.view_navsearch_layout);
        view_navsearch_bt_back = currentActivity.findViewById(R.id.view_navsearch_bt_back);
        view_navsearch_tv_cart_count = currentActivity.findViewById(R.id.view_navsearch_tv_cart_count);
        view_navsearch_layout_cart = currentActivity.findViewById(R.id.view_navsearch_layout_cart);
        view_navsearch_et = currentActivity.findViewById(R.id.view_navsearch_et);
        view_navsearch_break = currentActivity.findViewById(R.id.view_navsearch_break);
        view_navsearch_bt_filter = currentActivity.findViewById(R.id.view_navsearch_bt_filter);
        // The height becomes the status bar height plus the base bar height, and the top padding
        // equals the status bar height; navbarHeight records the same sum. The existing params
        // object is edited in place, so the bar's other layout params are kept.
        if (setPaddingStatus) {
            ViewGroup.LayoutParams params = view_navsearch_layout.getLayoutParams();
            params.height = Setting.getInstance().getStatusBarHeight(view_navsearch_layout.getContext()) + currentActivity.getResources().getDimensionPixelSize(R.dimen.app_navigation_height);
            view_navsearch_layout.setLayoutParams(params);
            view_navsearch_layout.setPadding(0, Setting.getInstance().getStatusBarHeight(view_navsearch_layout.getContext()), 0, 0);
            navbarHeight = Setting.getInstance().getStatusBarHeight(view_navsearch_layout.getContext()) + currentActivity.getResources().getDimensionPixelSize(R.dimen.app_navigation_height);
        }
    }

    /**
     * Shows the back arrow and gives the search field a margin of one bar height on each side.
     * This overwrites margins set by setFilterGone, so call this first when both are used. The
     * field's params are cast to RelativeLayout params, so the field must sit in a RelativeLayout
     * or a ClassCastException is thrown.
     */
    public void setBackOnClickListener(View.OnClickListener onClickListener) {
        view_navsearch_bt_back.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_navsearch_et.getLayoutParams();
        layoutParams.setMargins(currentActivity.getResources().getDimensionPixelSize(R.dimen.app_navigation_height), 0, currentActivity.getResources().getDimensionPixelSize(R.dimen.app_navigation_height), 0);
        view_navsearch_et.setLayoutParams(layoutParams);
        view_navsearch_bt_back.setOnClickListener(onClickListener);
    }

    public void setFilterOnClickListener(View.OnClickListener onClickListener) {
        setFilterVisible();
        view_navsearch_bt_filter.setOnClickListener(onClickListener);
    }

    /**
     * Hides the filter and recomputes the search field's margins. With the back arrow visible, the
     * left margin is app_navigation_filter_and_back and the right is one bar height; without it,
     * the left margin is 0. Because it reads the back arrow's current visibility, call it after
     * setBackOnClickListener.
     */
    public void setFilterGone(){

        view_navsearch_bt_filter.setVisibility(View.GONE);
        RelativeLayout.LayoutParams et_params = (RelativeLayout.LayoutParams) view_navsearch_et.getLayoutParams();
        if(view_navsearch_bt_back.getVisibility() == View.VISIBLE){
            et_params.setMargins(currentActivity.getResources().getDimensionPixelSize(R.dimen.app_navigation_filter_and_back), 0, currentActivity.getResources().getDimensionPixelSize(R.dimen.app_navigation_height), 0);

            RelativeLayout.LayoutParams filter_params = (RelativeLayout.LayoutParams) view_navsearch_bt_filter.getLayoutParams();
            filter_params.setMargins(currentActivity.getResources().getDimensionPixelSize(R.dimen.app_navigation_height), 0, currentActivity.getResources().getDimensionPixelSize(R.dimen.app_navigation_height), 0);
            view_navsearch_bt_filter.setLayoutParams(filter_params);

        }else {
            et_params.setMargins(0, 0, currentActivity.getResources().getDimensionPixelSize(R.dimen.app_navigation_height), 0);
        }

        view_navsearch_et.setLayoutParams(et_params);
    }

    public void setFilterVisible(){

    }

    /**
     * The cart area may be absent from the layout; when it is present, tapping it opens
     * CartActivity.
     */
    private void setCartEvent() {
        if (view_navsearch_layout_cart != null)
            view_navsearch_layout_cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(currentActivity, CartActivity.class);
                    currentActivity.startActivity(intent);
                }
            });
    }

    /**
     * Either the base bar height or the status bar plus base height, as settled by the
     * constructor.
     */
    public int getNavbarHeight() {
        return navbarHeight;
    }

    public TextView getView_navsearch_tv_cart_count() {
        return view_navsearch_tv_cart_count;
    }

    public RelativeLayout getView_navsearch_layout_cart() {
        return view_navsearch_layout_cart;
    }

    public interface OnSearchPressed{
        public void onSearchPressedListener(String text,EditText edt);
    }
    /**
     * Only IME_ACTION_SEARCH is handled, and returning true consumes it. Other editor actions
     * return false and keep their default handling. The listener receives the text at that moment
     * and the field itself.
     */
    public void setOnSearchPressed(@NonNull final OnSearchPressed onSearchPressed){
        view_navsearch_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onSearchPressed.onSearchPressedListener(view_navsearch_et.getText().toString(), view_navsearch_et);
                    return true;
                }
                return false;
            }
        });

    }

    public LinearLayout getBreakLine(){
        return view_navsearch_break;
    }

    public EditText getEditTextSearch(){
        return view_navsearch_et;
    }

    public LinearLayout getView_navsearch_bt_filter() {
        return view_navsearch_bt_filter;
    }

    /**
     * Expects a colour value, not a resource id, because it goes straight to
     * View.setBackgroundColor.
     */
    public void setBackgroundColor(int backgroundColor){
        getViewSeachLayOut().setBackgroundColor(backgroundColor);
    }
}
