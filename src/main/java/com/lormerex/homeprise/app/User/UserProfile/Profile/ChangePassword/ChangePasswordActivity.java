/*
 * Lets the user change their password. Tapping save opens a yes/no confirmation dialog, and only a
 * yes shows the loading popup and sends the old and new password text to
 * ServiceManager.changePassword. Both callbacks dismiss the loading popup: success logs the
 * result, while an error shows a PopupError with the exception message. The text fields, button
 * and loading popup are bound in setLayout, which must run before any click can reach onClick.
 */
package com.lormerex.homeprise.app.User.UserProfile.Profile.ChangePassword;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lormerex.homeprise.BaseClass.BaseActivity;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Service.ServiceManager;
import com.lormerex.homeprise.app.AppHelper.AppNavbarWithBack;
import com.lormerex.homeprise.app.AppHelper.PopupError;
import com.lormerex.homeprise.app.AppHelper.PopupLoading;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    EditText oldPasswordEditText;
    EditText newPasswordEditText;
    Button saveBtn;
    /**
     * Created once in setLayout and shared by the dialog's yes handler, which shows it, and by
     * both service callbacks, which dismiss it.
     */
    PopupLoading popupLoading;

    @Override
    protected void onBaseCreate() {

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void onBaseCreated() {

    }

    @Override
    protected void setLayout() {
        AppNavbarWithBack nav = new AppNavbarWithBack(getResources().getString(R.string.profile_menu_change_password), getCurrentActivity());
        nav.getRootlayout().setBackgroundColor(getResources().getColor(R.color.bg_title_bar_user));
        nav.getTextViewHeader().setTextColor(getResources().getColor(R.color.white));
        nav.getButtonBack().setImageDrawable(getResources().getDrawable(R.mipmap.nav_back_arrow_w));

        oldPasswordEditText = (EditText)findViewById(R.id.oldPassEditText);
        newPasswordEditText = (EditText)findViewById(R.id.newPassEditText);
        saveBtn = (Button)findViewById(R.id.saveButton);
        popupLoading = new PopupLoading(this);
        // The activity itself is the only listener set here, so onClick below serves just this
        // button.
        saveBtn.setOnClickListener(this);
    }

    @Override
    protected void setEvent() {

    }

    private void callService(){
        // The fields are read only after the user confirms, so they hold whatever was typed up to
        // that moment; empty text is sent as is.
        String oldPassword = oldPasswordEditText.getText().toString();
        String newPassword = newPasswordEditText.getText().toString();

        ServiceManager.getInstance().changePassword(oldPassword, newPassword, new ServiceManager.OnServiceResponse<String>() {
            @Override
            public void onServiceResponse(String result) {
                popupLoading.dismiss();
                Log.e("onServiceResponse", " " + result);
            }

            @Override
            public void onServiceError(Exception exception) {
                popupLoading.dismiss();
                new PopupError(getCurrentActivity(), exception.getMessage(), PopupError.TIMER_LONG);
            }
        });
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(R.string.profile_menu_change_password);
        builder.setMessage(R.string.change_password_dialog_message);
        builder.setPositiveButton(R.string.button_text_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Showing only when not already visible keeps the popup from being shown twice.
                if(!popupLoading.isShowing()){
                    popupLoading.show();
                }
                callService();
            }
        });
        builder.setNegativeButton(R.string.button_text_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Choosing no only closes the dialog, and no request is made.
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
