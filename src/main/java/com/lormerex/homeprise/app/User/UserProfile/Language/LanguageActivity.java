/*
 * Lets the user pick Thai or English. Tapping a row stores that language in Setting, then
 * setCheckedLanguage reads the stored value back to set the check icons and, in the ready state,
 * sends it to the server through ServiceManager.updateLanguage. A loading popup covers the
 * request. Errors are shown in a PopupError and also passed to ServiceErrorHelper. The popup is
 * created in onBaseCreated and used by callService, so clicks depend on that hook having run.
 */
package com.lormerex.homeprise.app.User.UserProfile.Language;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lormerex.homeprise.BaseClass.BaseActivity;
import com.lormerex.homeprise.Manager.Setting;
import com.lormerex.homeprise.Model.User;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Service.ServiceManager;
import com.lormerex.homeprise.app.AppHelper.AppNavbarWithBack;
import com.lormerex.homeprise.app.AppHelper.PopupError;
import com.lormerex.homeprise.app.AppHelper.PopupLoading;
import com.lormerex.homeprise.app.AppHelper.ServiceErrorHelper;

public class LanguageActivity extends BaseActivity {

    LinearLayout thaiMenu;
    LinearLayout englishMenu;
    ImageView thaiChecked;
    ImageView engChecked;
    PopupLoading loading;

    /**
     * STATE_PREPARE only refreshes the check icons, while STATE_READY refreshes them and also
     * calls the server.
     */
    final int STATE_PREPARE = 1;
    final int STATE_READY = 2;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_language;
    }

    @Override
    protected void onBaseCreate() {

    }

    @Override
    protected void setLayout() {
        AppNavbarWithBack nav = new AppNavbarWithBack(getApplicationContext().getString(R.string.user_profile_menu_language), getCurrentActivity());
        nav.getRootlayout().setBackgroundColor(getResources().getColor(R.color.bg_title_bar_user));
        nav.getTextViewHeader().setTextColor(getResources().getColor(R.color.white));
        nav.getButtonBack().setImageDrawable(getResources().getDrawable(R.mipmap.nav_back_arrow_w));
        thaiMenu = (LinearLayout)findViewById(R.id.thaiMenu);
        englishMenu = (LinearLayout)findViewById(R.id.englishMenu);
        thaiChecked = (ImageView) findViewById(R.id.iconCheckedThai);
        engChecked = (ImageView)findViewById(R.id.iconCheckedEng);

        // The prepare state shows the current choice when the screen opens without sending an
        // update request.
        setCheckedLanguage(STATE_PREPARE);

        thaiMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The localized R.string.thai value is stored, and setCheckedLanguage compares
                // against the same resource, so the check lands on this row.
                Setting.getInstance().setLanguage(getApplicationContext().getString(R.string.thai));
                setCheckedLanguage(STATE_READY);
            }
        });

        englishMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Setting.getInstance().setLanguage(getApplicationContext().getString(R.string.english));
                setCheckedLanguage(STATE_READY);
            }
        });
    }

    /**
     * Reads the language back from Setting instead of taking the tapped value, so the icons and
     * the request both follow whatever Setting returns.
     */
    private void setCheckedLanguage(int state) {
        String lang = Setting.getInstance().getLanguage(getApplicationContext());
        // Each icon is decided on its own. A value that matches neither string leaves both
        // INVISIBLE, which keeps their layout space.
        if(lang.equals(getApplicationContext().getString(R.string.thai)))
            thaiChecked.setVisibility(View.VISIBLE);
        else
            thaiChecked.setVisibility(View.INVISIBLE);
        if(lang.equals(getApplicationContext().getString(R.string.english)))
            engChecked.setVisibility(View.VISIBLE);
        else
            engChecked.setVisibility(View.INVISIBLE);
        if(state == STATE_READY) {
            callService(lang);
        }
    }

    /**
     * Needs loading to be non-null, since it is assigned in onBaseCreated, and needs a non-null
     * user from Setting for its id.
     */
    public void callService(String lang) {
        loading.show();
        User user = Setting.getInstance().getUser();
        ServiceManager.getInstance().updateLanguage(user.getId(), lang, new ServiceManager.OnServiceResponse<String>() {
            @Override
            public void onServiceResponse(String data) {
                // The returned string is ignored, and success only dismisses the popup.
                loading.dismiss();
            }

            @Override
            public void onServiceError(Exception ex) {
                loading.dismiss();
                // The error message stays up for the long timer, and the exception also goes to
                // the shared error helper.
                new PopupError(getCurrentActivity(), ex.getMessage(), PopupError.TIMER_LONG);
                ServiceErrorHelper.getInstance().onServiceError(getCurrentActivity(), ex);
            }
        });
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void onBaseCreated() {
        loading = new PopupLoading(getCurrentActivity());
    }
}
