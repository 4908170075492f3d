/*
 * Shows a looping onboarding animation with login and register buttons, each opening its screen
 * for a result. BaseFragmentActivity drives the hooks: setLayout loads the animation asset,
 * setEvent wires both buttons, and onBaseCreated starts playback, so the asset must be loaded
 * before play is called. When either screen returns RESULT_OK, this activity returns RESULT_OK to
 * its own caller and closes.
 */
package com.lormerex.homeprise.app.LottieLogin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.lormerex.homeprise.BaseClass.BaseFragmentActivity;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.app.User.Login.LoginActivity;
import com.lormerex.homeprise.app.User.Register.RegisterActivity;

public class LottieFragmentActivity extends BaseFragmentActivity {

    @BindView(R.id.animation_view)
    LottieAnimationView animation_view;

    @BindView(R.id.lottie_tv_description)
    TextView lottie_tv_description;

    @BindView(R.id.lottie_bt_login)
    Button lottie_bt_login;

    @BindView(R.id.lottie_bt_register)
    Button lottie_bt_register;

    /**
     * These request codes tell the two launched screens apart in onActivityResult.
     */
    private final int LOGIN_REQUEST_CODE = 100;
    private final int REGISTER_REQUEST_CODE = 101;

    private final int TIMER_DELAY = 300;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_lottie_login;
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void setLayout() {
        if (!TextUtils.isEmpty("animation_onboard")) {
            animation_view.setAnimation("animation_onboard/animation_onboard.json");
        }
        // Playback begins at the first frame and repeats until stopped.
        animation_view.setProgress(0);
        animation_view.loop(true);
    }

    @Override
    protected void setEvent() {
        lottie_bt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getCurrentActivity(), LoginActivity.class);
                getCurrentActivity().startActivityForResult(intent, LOGIN_REQUEST_CODE);
            }
        });

        lottie_bt_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getCurrentActivity(), RegisterActivity.class);
                getCurrentActivity().startActivityForResult(intent, REGISTER_REQUEST_CODE);
            }
        });
    }

    @Override
    protected void onBaseCreated() {
        animation_view.playAnimation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For example, login finishing OK with code 100 closes this screen, while register
        // returning cancelled with code 101 leaves it open, as does any other code.
        if (resultCode == RESULT_OK && (requestCode == LOGIN_REQUEST_CODE || requestCode == REGISTER_REQUEST_CODE)) {
            // The intent that started this activity is returned, not the data intent from login or
            // register, so extras those screens set are not forwarded.
            final Intent intent = getIntent();
            getCurrentActivity().setResult(RESULT_OK, intent);
            getCurrentActivity().finish();
        }
    }
}
