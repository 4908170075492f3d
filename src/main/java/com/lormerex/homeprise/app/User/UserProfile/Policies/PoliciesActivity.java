/*
 * Shows the policies screen: it only sets up a back-navigation title bar with the policies title,
 * the user-profile title-bar color, white title text and a white back arrow over the
 * activity_policies layout, and handles no events.
 */
package com.lormerex.homeprise.app.User.UserProfile.Policies;

import com.lormerex.homeprise.BaseClass.BaseActivity;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.app.AppHelper.AppNavbarWithBack;

public class PoliciesActivity extends BaseActivity {

    @Override
    protected void onBaseCreate() {

    }

    /**
     * Supplies this screen's layout resource id to the base class.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_policies;
    }

    @Override
    protected void onBaseCreated() {

    }

    @Override
    protected void setLayout() {
        AppNavbarWithBack nav = new AppNavbarWithBack(getResources().getString(R.string.user_profile_menu_policies), getCurrentActivity());
        nav.getRootlayout().setBackgroundColor(getResources().getColor(R.color.bg_title_bar_user));
        nav.getTextViewHeader().setTextColor(getResources().getColor(R.color.white));
        nav.getButtonBack().setImageDrawable(getResources().getDrawable(R.mipmap.nav_back_arrow_w));
    }

    @Override
    protected void setEvent() {

    }
}
