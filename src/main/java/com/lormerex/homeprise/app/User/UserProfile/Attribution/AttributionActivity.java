/*
 * Shows the attribution screen from its layout under a user-section title bar. Only setLayout does
 * work: it builds a back-button navbar titled with the attribution string.
 */
package com.lormerex.homeprise.app.User.UserProfile.Attribution;

import com.lormerex.homeprise.BaseClass.BaseActivity;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.app.AppHelper.AppNavbarWithBack;

public class AttributionActivity extends BaseActivity {
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_attribution;
    }

    @Override
    protected void onBaseCreate() {

    }

    @Override
    protected void onBaseCreated() {

    }

    @Override
    protected void setLayout() {
        // The navbar is restyled after construction, with the user title-bar background, white
        // title text and a white back arrow.
        AppNavbarWithBack nav = new AppNavbarWithBack(getResources().getString(R.string.user_profile_menu_attribution), getCurrentActivity());
        nav.getRootlayout().setBackgroundColor(getResources().getColor(R.color.bg_title_bar_user));
        nav.getTextViewHeader().setTextColor(getResources().getColor(R.color.white));
        nav.getButtonBack().setImageDrawable(getResources().getDrawable(R.mipmap.nav_back_arrow_w));
    }

    @Override
    protected void setEvent() {

    }
}
