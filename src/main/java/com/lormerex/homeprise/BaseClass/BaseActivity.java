/*
 * Base activity that fixes the creation sequence for subclasses: onBaseCreate runs before the
 * layout from getLayoutResource is set, then ButterKnife binds views, setLayout and setEvent
 * configure them, and onBaseCreated runs last. It also handles the result of a login request
 * started with ServiceErrorHelper.LOGIN_REQUSET_INTENT.
 */
package com.lormerex.homeprise.BaseClass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lormerex.homeprise.app.AppHelper.ServiceErrorHelper;

import butterknife.ButterKnife;

public abstract class BaseActivity extends Activity {
    private Activity currentActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assign instance of BaseActivity
        currentActivity = this;

        // Runs before setContentView, so subclasses must not touch bound views here.
        onBaseCreate();
        setContentView(getLayoutResource());
        // Binding must follow setContentView and precede setLayout and setEvent, which rely on the
        // bound fields.
        ButterKnife.bind(this);
        setLayout();
        setEvent();

        onBaseCreated();
    }

    protected abstract void onBaseCreated();
    protected abstract void onBaseCreate();
    protected abstract int getLayoutResource();
    protected abstract void setEvent();
    protected abstract void setLayout();

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code LOGIN_REQUSET_INTENT: success recreates this activity, and any other result sends the task
        // back and finishes it.
        if (requestCode == ServiceErrorHelper.LOGIN_REQUSET_INTENT) {
            if (resultCode == RESULT_OK) {
                getCurrentActivity().recreate();
            } else {
                moveTaskToBack(true);
                getCurrentActivity().finish();
            }
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }
}
