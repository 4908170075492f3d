/*
 * Shows the splash layout for one second, then opens LoadingActivity and finishes itself so
 * pressing back does not return to the splash. The delayed task is posted on a handler kept as a
 * field so that onDestroy can cancel it.
 */
package com.lormerex.homeprise.app;

import android.content.Intent;
import android.os.Handler;

import com.lormerex.homeprise.BaseClass.BaseActivity;
import com.lormerex.homeprise.R;

public class SplashScreenActivity  extends BaseActivity {
    private final int TIME_DELAY = 1000;
    private final Handler handler = new Handler();
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_splashscreen;
    }

    @Override
    protected void onBaseCreate() {

    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void setLayout() {

    }

    @Override
    protected void onBaseCreated() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getCurrentActivity(), LoadingActivity.class);
                getCurrentActivity().startActivity(intent);
                getCurrentActivity().finish();
            }
        }, TIME_DELAY);
    }

    @Override
    protected void onDestroy() {
        // A splash left within the delay opens no loading screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
