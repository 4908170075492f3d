/*
 * Binds or inserts a top bar with a back arrow, a title and two optional right-side buttons,
 * styles it by one of four theme codes and wires the arrow to the activity's back action. Each
 * constructor first fills the view fields, from the activity, from a supplied view or from a
 * freshly inflated bar, and only then calls init(String). init reads those fields without null
 * checks, so binding must come first. navbarHeight starts as the base bar height and is replaced
 * by setPaddingStatus when a status-bar inset is added, and getNavbarHeight reports the latest
 * value.
 */
package com.lormerex.homeprise.app.AppHelper;

import android.app.Activity;
import android.support.annotation.IntRange;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormerex.homeprise.Manager.Setting;
import com.lormerex.homeprise.R;

public class AppNavbarWithBack {


    /**
     * Theme codes are compared with == in init, and any value other than these four falls to the
     * default branch there.
     */
    public static int THEME_WHITE = 1;
    public static int THEME_BLACK = 2;
    public static int THEME_WHITE_TRANSPARENT = 3;
    public static int THEME_BLACK_TRANSPARENT = 4;

    private Activity currentActivity;

    /**
     * Only the two-argument constructor relies on this default, because it never assigns theme, so
     * that bar is styled as black.
     */
    private int theme = THEME_BLACK;
    private int navbarHeight = 0;

    private RelativeLayout view_nav_back_layout;
    private Button view_nav_back_bt_right;
    private TextView view_nav_back_tv_header;

    private ImageButton view_nav_back_bt_back;
    private ImageButton view_nav_back_ibt_right;

    /**
     * Looks the bar up in the activity first. If the container or the title is not found, it
     * inflates a new bar into the content view so init has views to style.
     */
    public AppNavbarWithBack(String title, Activity activity, @IntRange(from = 1, to = 4) int theme) {

        this.currentActivity = activity;
        this.theme = theme;
        setLayout();
        if (view_nav_back_layout == null || view_nav_back_tv_header == null)
            addLayout();
        init(title);

    }

    /**
     * Only looks up a bar already in the activity, styles it with THEME_BLACK and never inflates
     * one.
     */
    public AppNavbarWithBack(String title, Activity activity) {

        this.currentActivity = activity;
        setLayout();
        init(title);

    }
    /**
     * Searches convertView instead of the activity. If the bar is missing there, the fallback bar
     * is still inserted into the activity's content view, not into convertView.
     */
    public AppNavbarWithBack(String title, Activity activity, @IntRange(from = 1, to = 4) int theme, View convertView) {

        this.currentActivity = activity;
        this.theme = theme;
        init(title, convertView);

    }
    /**
     * The two plain themes keep the layout's own background and the transparent ones clear it. An
     * unknown code such as 0 gets a dark arrow and black text on a white background. The right
     * button's text colour is set even while the button is not shown.
     */
    private void init(String title) {

        if (theme == THEME_WHITE) {
            view_nav_back_bt_back.setImageDrawable(currentActivity.getResources().getDrawable(R.mipmap.nav_back_arrow_w));

            view_nav_back_tv_header.setTextColor(currentActivity.getResources().getColor(R.color.white));
            getRightButton().setTextColor(currentActivity.getResources().getColor(R.color.white));
        } else if (theme == THEME_BLACK) {

            view_nav_back_bt_back.setImageDrawable(currentActivity.getResources().getDrawable(R.mipmap.nav_back_arrow));
            view_nav_back_tv_header.setTextColor(currentActivity.getResources().getColor(R.color.black));
            getRightButton().setTextColor(currentActivity.getResources().getColor(R.color.black));

        } else if (theme == THEME_WHITE_TRANSPARENT) {

            getRootlayout().setBackgroundColor(currentActivity.getResources().getColor(R.color.transparent));
            view_nav_back_bt_back.setImageDrawable(currentActivity.getResources().getDrawable(R.mipmap.nav_back_arrow_w));

            view_nav_back_tv_header.setTextColor(currentActivity.getResources().getColor(R.color.white));
            getRightButton().setTextColor(currentActivity.getResources().getColor(R.color.white));

        } else if (theme == THEME_BLACK_TRANSPARENT) {


            getRootlayout().setBackgroundColor(currentActivity.getResources().getColor(R.color.transparent));
            view_nav_back_bt_back.setImageDrawable(currentActivity.getResources().getDrawable(R.mipmap.nav_back_arrow));
            view_nav_back_tv_header.setTextColor(currentActivity.getResources().getColor(R.color.black));
            getRightButton().setTextColor(currentActivity.getResources().getColor(R.color.black));

        }else {

            view_nav_back_bt_back.setImageDrawable(currentActivity.getResources().getDrawable(R.mipmap.nav_back_arrow));

            view_nav_back_tv_header.setTextColor(currentActivity.getResources().getColor(R.color.black));
            getRightButton().setTextColor(currentActivity.getResources().getColor(R.color.black));
            getRootlayout().setBackgroundColor(currentActivity.getResources().getColor(R.color.white));

        }

        view_nav_back_tv_header.setText(title);
        // Holds the base bar height; a later setPaddingStatus(true) replaces it with the base
        // height plus the status bar height.
        navbarHeight = currentActivity.getResources().getDimensionPixelSize(R.dimen.app_navigation_height);

        setBackNav();
    }

    private void init(String title, View convertView) {

        setLayout(convertView);
        if (view_nav_back_layout == null || view_nav_back_tv_header == null)
            addLayout();
        init(title);

    }

    private void setLayout() {

        view_nav_back_layout = currentActivity.findViewById(R.id.view_nav_back_layout);
        view_nav_back_bt_right = currentActivity.findViewById(R.id.view_nav_back_bt_right);
        view_nav_back_tv_header = currentActivity.findViewById(R.id.view_nav_back_tv_header);
        view_nav_back_bt_back = currentActivity.findViewById(R.id.view_nav_back_bt_back);
        view_nav_back_ibt_right = currentActivity.findViewById(R.id.view_nav_back_ibt_right);

    }

    private void setLayout(View convertView) {

        view_nav_back_layout = convertView.findViewById(R.id.view_nav_back_layout);
        view_nav_back_bt_right = convertView.findViewById(R.id.view_nav_back_bt_right);
        view_nav_back_tv_header = convertView.findViewById(R.id.view_nav_back_tv_header);
        view_nav_back_bt_back = convertView.findViewById(R.id.view_nav_back_bt_back);
        view_nav_back_ibt_right = convertView.findViewById(R.id.view_nav_back_ibt_right);

    }

    private void setBackNav() {
        view_nav_back_bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentActivity.onBackPressed();
            }
        });
    }

    /**
     * Sets the bar height to the base height, plus the status-bar height when haveStatus is true,
     * and pads the top by that extra amount so the controls sit below the status bar. For example,
     * a 24 px status bar and a 56 px base height give an 80 px bar with 24 px top padding, and
     * navbarHeight becomes 80. It returns this so it can be chained after the constructor.
     */
    public AppNavbarWithBack setPaddingStatus(boolean haveStatus) {
        if (haveStatus) {
            int addHeight = Setting.getInstance().getStatusBarHeight(view_nav_back_layout.getContext());
            // New RelativeLayout params replace whatever params the bar had, so margins or rules
            // set on it earlier are dropped.
            view_nav_back_layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, currentActivity.getResources().getDimensionPixelSize(R.dimen.app_navigation_height) + addHeight));
            view_nav_back_layout.setPadding(0, addHeight, 0,0);
            navbarHeight = addHeight + currentActivity.getResources().getDimensionPixelSize(R.dimen.app_navigation_height);
        } else {
            view_nav_back_layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, currentActivity.getResources().getDimensionPixelSize(R.dimen.app_navigation_height)));
            view_nav_back_layout.setPadding(0, 0, 0,0);
            navbarHeight = currentActivity.getResources().getDimensionPixelSize(R.dimen.app_navigation_height);
        }
        return this;
    }

    public int getNavbarHeight() {
        return navbarHeight;
    }

    private void addLayout() {
        // The first child of android.R.id.content is the root of the activity's own layout, and
        // the bar is added to that root.
        ViewGroup layout = currentActivity.findViewById(android.R.id.content);
        ViewGroup parent = (ViewGroup) layout.getChildAt(0);
        // Passing parent with attachToRoot false gives the bar layout params of the parent's type
        // without attaching it. addView at index 0 then makes it the parent's first child.
        View convertView = LayoutInflater.from(currentActivity).inflate(R.layout.view_nav_withback, parent, false);
        parent.addView(convertView, 0);
        // Rebinds every field to the inflated bar, replacing any partial matches found in the
        // activity earlier.
        setLayout(convertView);
    }


    public RelativeLayout getRootlayout() {
        return view_nav_back_layout;
    }

    public Button getRightButton() {
        return view_nav_back_bt_right;
    }

    public TextView getTextViewHeader() {
        return view_nav_back_tv_header;
    }

    public ImageButton getButtonBack() {
        return view_nav_back_bt_back;
    }

    /**
     * Sets the label first, then lets the overload show the button and attach the listener.
     */
    public void setRightButtonOnClickListener(String text, View.OnClickListener onClickListener) {
        view_nav_back_bt_right.setText(text);
        setRightButtonOnClickListener(onClickListener);
    }

    /**
     * Makes the text button visible on every call, even when the listener is null.
     */
    public void setRightButtonOnClickListener(View.OnClickListener onClickListener) {
        view_nav_back_bt_right.setVisibility(View.VISIBLE);
        view_nav_back_bt_right.setOnClickListener(onClickListener);
    }

    /**
     * The image button is handled separately from the text button, so both can be shown at once.
     */
    public void setRightIBTOnClickListener(View.OnClickListener onClickListener) {
        view_nav_back_ibt_right.setVisibility(View.VISIBLE);
        view_nav_back_ibt_right.setOnClickListener(onClickListener);
    }
}
