/*
 * Base support fragment that builds its view in onCreateView through a fixed hook order:
 * onBaseCreate with the saved state, inflation without attaching to the container, ButterKnife
 * binding, setLayout, setEvent, then onBaseCreated. It also offers helpers that run work on the
 * host activity's UI thread only while the fragment is added, not detached and not being removed.
 */
package com.lormerex.homeprise.BaseClass;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public abstract class BaseFragment extends Fragment {

    protected abstract void onBaseCreated();
    protected abstract void onBaseCreate(Bundle savedInstanceState);
    protected abstract int getLayoutResource();
    protected abstract void setEvent();
    protected abstract void setLayout(LayoutInflater inflater, View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        onBaseCreate(savedInstanceState);

        View rootView = inflater.inflate(getLayoutResource(), container, false);
        ButterKnife.bind(this, rootView);
        setLayout(inflater, rootView);

        setEvent();


        onBaseCreated();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void runOnUIThread(FragmentRunnable fragmentRunnable, final long delayTime) {
        // The delay is applied on the UI thread, where the new Handler uses the main looper;
        // wrapping work in FragmentRunnable rechecks the fragment state when the delay ends.
        if (isFragmentActive()) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Runnable mAction = fragmentRunnable;
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(mAction, delayTime);
                }
            });
        }
    }

    public void runOnUIThread(FragmentRunnable fragmentRunnable) {
        if (isFragmentActive()) {
            getCurrentActivity().runOnUiThread(fragmentRunnable);
        }
    }

    public class FragmentRunnable implements Runnable {
        Runnable runnable;

        public FragmentRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            if (isFragmentActive()) {
                getCurrentActivity().runOnUiThread(runnable);
            }
        }
    }

    /**
     * False when there is no host activity, and also when the fragment is not added, is detached
     * or is being removed.
     */
    public boolean isFragmentActive() {
        if (getActivity() == null) {
            return false;
        } else if (isAdded() && !isDetached() && !isRemoving()) {
            return true;
        }
        return false;
    }

    /**
     * Subclasses return their host, typed as a BaseFragmentActivity subclass, and the UI-thread
     * helpers post through it.
     */
    protected abstract  <T extends BaseFragmentActivity> T getCurrentActivity();
}
