/*
 * Chat screen fragment that inflates the chat layout, binds one button and reads a "title"
 * argument when the fragment is created.
 */
package com.lormerex.homeprise.app.Chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.lormerex.homeprise.BaseClass.BaseFragment;
import com.lormerex.homeprise.Manager.Setting;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.app.MainFragmentActivity;

public class ChatFragment extends BaseFragment {

    @BindView(R.id.driftConversationsButton) Button driftConversationsButton;

    private String title;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_chat;
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {

        // The fragment must be created with an arguments bundle, because getString is called on
        // the result without a null check.
        Bundle bundle = getArguments();
        title = bundle.getString("title");
    }

    @Override
    protected void setLayout(LayoutInflater inflater, View layout) {
        Setting.getInstance().getUser();
    }



    @Override
    protected void setEvent() {
    }

    @Override
    protected void onBaseCreated() {

    }

    @Override
    protected MainFragmentActivity getCurrentActivity() {
        // Casts the host without a check, so this fragment must be attached to a
        // MainFragmentActivity or the cast throws ClassCastException.
        return (MainFragmentActivity) this.getActivity();
    }
}
