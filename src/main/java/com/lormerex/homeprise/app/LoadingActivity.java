/*
 * Fetches the room list and the room categories in parallel at startup, caches both through
 * Setting and then opens MainFragmentActivity. Each response callback sets its own flag and checks
 * the other's, so nextScreen runs only from whichever response arrives second. A user who is not
 * logged in is first sent to the login activity. nextScreen does nothing unless the user is logged
 * in when it runs.
 */
package com.lormerex.homeprise.app;

import android.content.Intent;
import android.os.Handler;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lormerex.homeprise.BaseClass.BaseActivity;
import com.lormerex.homeprise.Manager.Setting;
import com.lormerex.homeprise.Model.Room;
import com.lormerex.homeprise.Model.RoomCategory;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Service.ServiceManager;
import com.lormerex.homeprise.app.AppHelper.PopupError;
import com.lormerex.homeprise.app.AppHelper.ServiceErrorHelper;
import com.lormerex.homeprise.app.Filter.Model.FilterModel;
import com.lormerex.homeprise.app.LottieLogin.LottieFragmentActivity;

import java.util.List;

public class LoadingActivity extends BaseActivity{


    @BindView(R.id.backgroundLoading)
    ImageView loadingImage;
    /**
     * Delay in milliseconds before the main screen opens.
     */
    private final int TIME_DELAY = 10;
    /**
     * Completion flags for the two requests; both must be true before nextScreen is called.
     */
    boolean flgRoom = false;
    boolean flgCategory = false;
    List<Room> roomList;
    List<RoomCategory> categoryList;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_loading;
    }

    @Override
    protected void onBaseCreate() {
        // if not logged in, show login page
        if (!Setting.getInstance().isLogined()) {
            Intent intent = new Intent(getCurrentActivity(), LottieFragmentActivity.class);
            // The request code lets this activity tell the login result apart from other results
            // it receives.
            getCurrentActivity().startActivityForResult(intent, ServiceErrorHelper.LOGIN_REQUSET_INTENT);

        }
    }

    @Override
    protected void setEvent() {


    }

    @Override
    protected void setLayout() {
        Glide.with(getApplicationContext()).load(R.mipmap.loading).into(loadingImage);
    }

    @Override
    protected void onBaseCreated() {
        // On failure this request's flag stays false, so nextScreen is never reached through it.
        // The error is shown in a long popup and passed to ServiceErrorHelper.
        ServiceManager.getInstance().getRoomByCategory(1, -1,"",new FilterModel() ,new ServiceManager.OnServiceResponse<List<Room>>() {
            @Override
            public void onServiceResponse(List<Room> serviceTasks) {
                roomList = serviceTasks;
                flgRoom = true;
                if(flgCategory)
                    nextScreen();
            }

            @Override
            public void onServiceError(Exception ex) {
                new PopupError(getCurrentActivity(), ex.getMessage(), PopupError.TIMER_LONG);
                ServiceErrorHelper.getInstance().onServiceError(getCurrentActivity(), ex);
            }
        });

        ServiceManager.getInstance().getRoomCategory(new ServiceManager.OnServiceResponse<List<RoomCategory>>() {
            @Override
            public void onServiceResponse(List<RoomCategory> serviceTasks) {
                categoryList = serviceTasks;
                flgCategory = true;
                if(flgRoom)
                    nextScreen();

            }

            @Override
            public void onServiceError(Exception ex) {
                new PopupError(getCurrentActivity(), ex.getMessage(), PopupError.TIMER_LONG);
                ServiceErrorHelper.getInstance().onServiceError(getCurrentActivity(), ex);
            }
        });
    }
    /**
     * When the user is not logged in, nothing is cached and no screen opens. Finishing this
     * activity after starting the main one removes it from the back stack, so pressing back on the
     * main screen does not return here.
     */
    private void nextScreen(){
        if (Setting.getInstance().isLogined()) {
            Setting.getInstance().cacheRoomList(roomList);
            Setting.getInstance().cacheRoomCatList(categoryList);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getCurrentActivity(), MainFragmentActivity.class);
                    getCurrentActivity().startActivity(intent);
                    getCurrentActivity().finish();
                }
            }, TIME_DELAY);
        }


    }
}
