/*
 * Fragment-hosting counterpart of the base activity: onCreate passes the saved state to
 * onBaseCreate, sets the layout, binds views with ButterKnife, then calls setLayout, setEvent and
 * onBaseCreated in that order. BaseFragment subclasses reach this host through their
 * getCurrentActivity for UI-thread posting.
 */
package com.lormerex.homeprise.BaseClass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.lormerex.homeprise.app.AppHelper.ServiceErrorHelper;

import java.util.List;

import butterknife.ButterKnife;

public abstract class BaseFragmentActivity extends FragmentActivity {
    private Activity currentActivity = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assign instance of BaseFragmentActivity
        currentActivity = this;

        // Receives the saved state before the layout exists, so subclasses can restore values
        // without relying on bound views.
        onBaseCreate(savedInstanceState);
        setContentView(getLayoutResource());
        // Must follow setContentView so that ButterKnife finds the views that setLayout and
        // setEvent use.
        ButterKnife.bind(this);
        setLayout();

        setEvent();


        onBaseCreated();
    }

    protected abstract void onBaseCreated();
    protected abstract void onBaseCreate(Bundle savedInstanceState);
    protected abstract int getLayoutResource();
    protected abstract void setEvent();
    protected abstract void setLayout();


    /**
     * Returns this activity once onCreate has run, and null before that.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code LOGIN_REQUSET_INTENT: on success every fragment is removed, each in its own transaction,
        // before the activity recreates. Any other result sends the task back and finishes it.
        if (requestCode == ServiceErrorHelper.LOGIN_REQUSET_INTENT) {
            if (resultCode == RESULT_OK) {
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                for (Fragment subFragment : fragments) {
                    // commit schedules each removal asynchronously rather than applying it at
                    // once.
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                            .beginTransaction();
                    fragmentTransaction.remove(subFragment).commit();
                }
                getCurrentActivity().recreate();
            } else {
                moveTaskToBack(true);
                getCurrentActivity().finish();
            }
        }
    }

}
