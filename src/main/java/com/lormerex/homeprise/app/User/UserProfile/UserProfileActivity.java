/*
 * Acts as the hub of the user's account section. setLayout styles the navbar, loads the profile
 * picture and gives each row a click handler. The profile row is opened with
 * startActivityForResult. When it returns RESULT_OK, onActivityResult recreates this activity so
 * the rebuilt screen can show the changed profile. The shipping, language, policies and
 * attribution rows simply start their screens. The logout row asks for confirmation, and only
 * confirming calls Setting.logout and closes this screen.
 */
package com.lormerex.homeprise.app.User.UserProfile;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lormerex.homeprise.BaseClass.BaseActivity;
import com.lormerex.homeprise.Manager.Setting;
import com.lormerex.homeprise.Model.User;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.app.AppHelper.AppNavbarWithBack;
import com.lormerex.homeprise.app.AppHelper.Dialog;
import com.lormerex.homeprise.app.AppHelper.ImageHelper;
import com.lormerex.homeprise.app.User.UserProfile.Attribution.AttributionActivity;
import com.lormerex.homeprise.app.User.UserProfile.Language.LanguageActivity;
import com.lormerex.homeprise.app.User.UserProfile.Policies.PoliciesActivity;
import com.lormerex.homeprise.app.User.UserProfile.Profile.ProfileActivity;
import com.lormerex.homeprise.app.User.UserProfile.ShippingAddress.ShippingAddressActivity;

public class UserProfileActivity extends BaseActivity {

    /**
     * Request code that lets onActivityResult recognise replies from the profile screen. It only
     * needs to differ from other request codes this activity uses.
     */
    private final int REQUEST_PROFILE = 1;

    LinearLayout myProfileCell;
    LinearLayout shippingCell;
    LinearLayout languageCell;
    LinearLayout policiesCell;
    LinearLayout attributionCell;
    LinearLayout logoutCell;
    ImageView imageUserProfile;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_user_profile;
    }

    @Override
    protected void onBaseCreate() {

    }

    @Override
    protected void setLayout() {

        AppNavbarWithBack nav = new AppNavbarWithBack(getResources().getString(R.string.user_profile_title_profile), getCurrentActivity());
        nav.getRootlayout().setBackgroundColor(getResources().getColor(R.color.bg_title_bar_user));
        nav.getTextViewHeader().setTextColor(getResources().getColor(R.color.white));
        nav.getButtonBack().setImageDrawable(getResources().getDrawable(R.mipmap.nav_back_arrow_w));

        imageUserProfile = (ImageView)findViewById(R.id.profileImageView);
        myProfileCell = (LinearLayout)findViewById(R.id.myProfileCell);
        shippingCell = (LinearLayout)findViewById(R.id.shippingCell);
        languageCell = (LinearLayout)findViewById(R.id.languageCell);
        policiesCell = (LinearLayout)findViewById(R.id.policiesCell);
        attributionCell = (LinearLayout)findViewById(R.id.attributionCell);
        logoutCell = (LinearLayout)findViewById(R.id.logoutCell);

        // The user from Setting is dereferenced at once, so it must be non-null, but its image may
        // be null.
        User user = Setting.getInstance().getUser();
        // With no image object the bundled default icon is shown; otherwise the picture is loaded
        // from the image URL through ImageHelper.
        if(user.getImage() == null) {
            imageUserProfile.setImageResource(R.mipmap.ic_user_profile_default);
        }
        else {
            ImageHelper.getInstance().setImage(imageUserProfile, user.getImage().getUrl());
        }

        myProfileCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserProfileActivity.this.getApplicationContext(), ProfileActivity.class);
                // This row is started for a result, unlike the others, so that an edit made there
                // can trigger recreate().
                startActivityForResult(intent, REQUEST_PROFILE);
            }
        });

        shippingCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This row launches from the current activity and waits for no result.
                Intent intent = new Intent(getCurrentActivity(), ShippingAddressActivity.class);
                getCurrentActivity().startActivity(intent);
            }
        });

        languageCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserProfileActivity.this.getApplicationContext(), LanguageActivity.class);
                startActivity(intent);
            }
        });

        policiesCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserProfileActivity.this.getApplicationContext(), PoliciesActivity.class);
                startActivity(intent);
            }
        });

        attributionCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserProfileActivity.this.getApplicationContext(), AttributionActivity.class);
                startActivity(intent);
            }
        });

        logoutCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm handler logs out and closes the screen; the cancel handler is empty,
                // so cancelling leaves the user logged in here.
                new Dialog(getCurrentActivity(), new Dialog.DialogEventListener() {
                    @Override
                    public void onConfirm(AlertDialog.Builder builder) {
                        // Logout runs before finish, so the session is ended before the screen
                        // goes away and the one beneath it shows.
                        Setting.getInstance().logout();
                        UserProfileActivity.this.finish();
                    }

                    @Override
                    public void onCancel(AlertDialog.Builder builder) {

                    }
                }).setMessage(UserProfileActivity.this.getResources().getString(R.string.user_profile_text_logout_message)).show();
            }
        });

    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void onBaseCreated() {


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both checks must pass. Backing out of the profile screen gives RESULT_CANCELED and
        // leaves this screen as it is, while RESULT_OK rebuilds it with recreate().
        if (requestCode == REQUEST_PROFILE && resultCode == RESULT_OK) {
            recreate();
        }
    }

}
