/*
 * Password-reset screen. A click on the button checks the typed email, hides the keyboard and
 * shows a loading popup, then calls ServiceManager.resetPassword. On success it shows a message
 * dialog with an Ok button, and on failure an error popup with the exception message. BaseActivity
 * calls the overridden hooks, and setEvent wires the only action. forgot_bt and forgot_et_email
 * are filled by ForgotPasswordActivity_ViewBinding.
 */
package com.lormerex.homeprise.app.User.Login;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.lormerex.homeprise.BaseClass.BaseActivity;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Service.ServiceManager;
import com.lormerex.homeprise.Utils.Util;
import com.lormerex.homeprise.app.AppHelper.AppNavbarWithBack;
import com.lormerex.homeprise.app.AppHelper.Dialog;
import com.lormerex.homeprise.app.AppHelper.PopupError;
import com.lormerex.homeprise.app.AppHelper.PopupLoading;

public class ForgotPasswordActivity extends BaseActivity {
    AppNavbarWithBack appNavbarWithBack;
    @BindView(R.id.forgot_bt) Button forgot_bt;
    @BindView(R.id.forgot_et_email) EditText forgot_et_email;

    @Override
    protected void onBaseCreate() {
    }

    @Override
    protected void setLayout() {
        // The navbar has an empty title, and its right button's text is not forced to upper case.
        appNavbarWithBack = new AppNavbarWithBack("",getCurrentActivity(), AppNavbarWithBack.THEME_WHITE_TRANSPARENT);
        appNavbarWithBack.getRightButton().setAllCaps(false);
    }

    @Override
    protected void setEvent() {
        forgot_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is checked before format, and each failure shows a short popup and
                // returns, so no request goes out. Because the text is trimmed, an email of only
                // spaces counts as empty.
                if (TextUtils.isEmpty(forgot_et_email.getText().toString().trim())) {
                    new PopupError(getCurrentActivity(),
                            getResources().getString(R.string.app_validate_email_empty), PopupError.TIMER_SHORT);
                    return;
                }
                if (!Util.isValidEmail(forgot_et_email.getText().toString().trim())) {
                    new PopupError(getCurrentActivity(),
                            getResources().getString(R.string.app_validate_email_format), PopupError.TIMER_SHORT);
                    return;
                }

                //hide keyboard
                Util.hideSoftKeyboard(getCurrentActivity());

                //show loading
                final PopupLoading loading = new PopupLoading(getCurrentActivity());
                loading.show();

                // The email is read and trimmed again here, which gives the same value that passed
                // validation.
                ServiceManager.getInstance().resetPassword(forgot_et_email.getText().toString().trim(), new ServiceManager.OnServiceResponse<String>() {
                    @Override
                    public void onServiceResponse(String response) {
                        // Both callbacks dismiss the loading popup first, so it never stays over
                        // the result.
                        loading.dismiss();
                        Dialog dialog = new Dialog(getCurrentActivity());
                        dialog.setMessage(getString(R.string.message_forgot_password));
                        // The Ok button only closes the dialog, and the user stays on this screen.
                        dialog.getBuilder().setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }

                    @Override
                    public void onServiceError(Exception error) {
                        loading.dismiss();
                        new PopupError(getCurrentActivity(), error.getMessage(), PopupError.TIMER_LONG);
                    }
                });

            }
        });
    }

    @Override
    protected void onBaseCreated() {
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_forgot_password;
    }
}
