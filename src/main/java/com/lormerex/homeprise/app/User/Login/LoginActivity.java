/*
 * Sign-in screen offering email and password or Facebook. Both ways end in one chain. The session
 * token is saved in Setting, then getUserID, getUserProfile, getCollection and finishLogin run,
 * each started from the success callback of the step before. The loading popup shown at the start
 * is dismissed on any error or when the collections arrive. finishLogin sets up the cart and
 * returns RESULT_OK to the caller. Facebook results reach onSuccess, onCancel and onError through
 * callbackManager, which onActivityResult feeds.
 */
package com.lormerex.homeprise.app.User.Login;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.lormerex.homeprise.BaseClass.BaseActivity;
import com.lormerex.homeprise.Manager.Setting;
import com.lormerex.homeprise.Model.Cart;
import com.lormerex.homeprise.Model.Product;
import com.lormerex.homeprise.Model.Room;
import com.lormerex.homeprise.Model.User;
import com.lormerex.homeprise.Model.UserCollection;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Service.ServiceManager;
import com.lormerex.homeprise.Utils.Util;
import com.lormerex.homeprise.app.AppHelper.AppNavbarWithBack;
import com.lormerex.homeprise.app.AppHelper.PopupError;
import com.lormerex.homeprise.app.AppHelper.PopupLoading;
import com.lormerex.homeprise.app.Cart.CartHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginActivity extends BaseActivity implements FacebookCallback<LoginResult> {
    /**
     * Created in onBaseCreated and given every activity result, so the Facebook SDK can finish its
     * login flow.
     */
    CallbackManager callbackManager;
    @BindView(R.id.login_fb)
    LoginButton login_fb;
    @BindView(R.id.login_bt)
    Button login_bt;
    @BindView(R.id.login_bt_fb)
    Button login_bt_fb;

    @BindView(R.id.login_et_email)
    EditText login_et_email;
    @BindView(R.id.login_et_pass)
    EditText login_et_pass;
    @BindView(R.id.login_layout)
    RelativeLayout login_layout;

    @BindView(R.id.forgotPassword)
    TextView forgotPassword;

    /**
     * Created in onBaseCreated and shared by both login ways and every step of the chain.
     */
    PopupLoading loading;

    AppNavbarWithBack appNavbarWithBack;

    @Override
    protected void setLayout() {
        appNavbarWithBack = new AppNavbarWithBack("", getCurrentActivity(), AppNavbarWithBack.THEME_WHITE_TRANSPARENT).setPaddingStatus(true);
        appNavbarWithBack.getButtonBack().setImageDrawable(getResources().getDrawable(R.mipmap.nav_back_arrow));
        // Context.getDrawable(int) exists only from Lollipop, so older devices keep the layout's
        // own background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable d = getDrawable(R.drawable.bg_register);
            login_layout.setBackground(d);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding the Facebook callbacks would never be called after the SDK's
        // login screen returns.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onBaseCreate() {

    }

    @Override
    protected void setEvent() {
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getCurrentActivity(), ForgotPasswordActivity.class);
                getCurrentActivity().startActivity(intent);
            }
        });

        login_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty password also shows the empty-email message, since both checks share
                // one popup.
                if (TextUtils.isEmpty(login_et_email.getText().toString().trim()) || TextUtils.isEmpty(login_et_pass.getText().toString().trim())) {
                    new PopupError(getCurrentActivity(),
                            getResources().getString(R.string.app_validate_email_empty), PopupError.TIMER_SHORT);
                    return;
                }
                if (!Util.isValidEmail(login_et_email.getText().toString().trim())) {
                    new PopupError(getCurrentActivity(),
                            getResources().getString(R.string.app_validate_email_format), PopupError.TIMER_SHORT);
                    return;
                }
                loading.show();
                // The email is sent trimmed, as it was checked above. The password is sent
                // untrimmed, so spaces inside or around it are kept.
                ServiceManager.getInstance().login(login_et_email.getText().toString().trim(),
                        login_et_pass.getText().toString(), new ServiceManager.OnServiceResponse<String>() {
                            @Override
                            public void onServiceResponse(String response) {
                                // The token is stored before the user id is fetched, and the chain
                                // goes on from here.
                                Setting.getInstance().setToken(response);
                                getUserID();
                            }

                            @Override
                            public void onServiceError(Exception error) {
                                loading.dismiss();
                                new PopupError(getCurrentActivity(), error.getMessage(), PopupError.TIMER_LONG);
                            }
                        });
            }
        });
        login_bt_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The visible button forwards its click to the SDK LoginButton, so the permissions
                // and callback set in onBaseCreated apply.
                login_fb.performClick();
            }
        });
    }

    /**
     * Runs after the user and collections are cached. If the cart starts, the caller gets
     * RESULT_OK and this screen closes. If it fails, an error popup shows and the screen stays
     * open. The loading popup has already been dismissed here.
     */
    public void finishLogin(){
        CartHelper.getInstance().init(new CartHelper.CartInitListener() {
            @Override
            public void onSuccess(Cart cart) {
                // The intent that started this activity is sent back as result data, so the caller
                // gets its own extras again.
                Intent result = getIntent();
                getCurrentActivity().setResult(RESULT_OK, result);
                getCurrentActivity().finish();
            }

            @Override
            public void onError(Exception error) {
                new PopupError(getCurrentActivity(),error.getMessage(), PopupError.TIMER_LONG);
            }
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_login;
    }

    @Override
    protected void onBaseCreated() {
        loading = new PopupLoading(getCurrentActivity());
        //attaches callback function to resulted action on login button
        List<String> permissionNeeds = Arrays.asList("user_photos", "email", "public_profile");
        login_fb.setReadPermissions(permissionNeeds);
        callbackManager = CallbackManager.Factory.create();
        // This activity handles the Facebook callbacks through callbackManager.
        login_fb.registerCallback(callbackManager, this);
    }

    /**
     * Facebook login succeeded: exchanges the Facebook access token for a session token
     *
     * @param loginResult
     */
    @Override
    public void onSuccess(LoginResult loginResult) {
        Log.e("registration", " facebook login success");

        //dialog loading
        loading.show();
        // The Facebook access token string is swapped for the app's own session token, and the
        // chain then goes on as in email login.
        ServiceManager.getInstance().loginWithFacebook(loginResult.getAccessToken().getToken(), new ServiceManager.OnServiceResponse<String>() {
            @Override
            public void onServiceResponse(String token) {
                Setting.getInstance().setToken(token);
                getUserID();
            }

            @Override
            public void onServiceError(Exception error) {
                loading.dismiss();
                new PopupError(getCurrentActivity(), error.getMessage(), PopupError.TIMER_LONG);
            }
        });
    }

    /**
     * Asks the service for the current user's id and passes it on to getUserProfile.
     */
    private void getUserID() {
        ServiceManager.getInstance().me(new ServiceManager.OnServiceResponse<Integer>() {
            @Override
            public void onServiceResponse(Integer response) {
                getUserProfile(response);
            }

            @Override
            public void onServiceError(Exception error) {
                loading.dismiss();
                new PopupError(getCurrentActivity(), error.getMessage(), PopupError.TIMER_LONG);
            }
        });
    }

    private void getUserProfile(int userId) {
        ServiceManager.getInstance().getUserProfile(userId, new ServiceManager.OnServiceResponse<User>() {
            @Override
            public void onServiceResponse(User response) {
                //cache user
                Setting.getInstance().saveUser(response);
                // The profile's own id, not the userId argument, is passed on.
                getCollection(response.getId());
            }

            @Override
            public void onServiceError(Exception error) {
                loading.dismiss();
                new PopupError(getCurrentActivity(), error.getMessage(), PopupError.TIMER_LONG);
            }
        });
    }

    private void getCollection(int userId){
        ServiceManager.getInstance().getUserCollection(userId, new ServiceManager.OnServiceResponse<List<UserCollection>>() {
            @Override
            public void onServiceResponse(List<UserCollection> response) {
                // Dismissed before finishLogin, so the cart setup runs with no loading popup.
                loading.dismiss();
                // This is the user cached by getUserProfile, now filled in with its collections
                // and liked ids.
                User user = Setting.getInstance().getUser();
                user.setUserCollections(response);

                List<Integer> likeRoomList = new ArrayList<>();
                List<Integer> likeProductList = new ArrayList<>();
                for (int i = 0; i < user.getUserCollections().size(); i++) {
                    UserCollection collection = user.getUserCollections().get(i);
                    // Other collection types are skipped. For example, a type 1 collection with
                    // products 5 and 8 plus a type 2 with room 3 gives likeProductList [5, 8] and
                    // likeRoomList [3]. An id found in two collections is added twice.
                    if (collection.getType() == 2) {//room
                        for (Room room : collection.getRooms()){
                            likeRoomList.add(room.getId());
                        }
                    } else if (collection.getType() == 1) {//product
                        for (Product product : collection.getProducts()){
                            likeProductList.add(product.getId());
                        }
                    }
                }
                // The lists are replaced, not merged with any the cached user had before.
                user.setLikeRoomList(likeRoomList);
                user.setLikeProductList(likeProductList);

                //cache user
                Setting.getInstance().saveUser(user);
                finishLogin();
            }

            @Override
            public void onServiceError(Exception error) {
                loading.dismiss();
                new PopupError(getCurrentActivity(), error.getMessage(), PopupError.TIMER_LONG);
            }
        });

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(FacebookException error) {
        // Facebook errors are only logged, and the user sees no popup.
        Log.e("registration onError", " " + error);
    }
}
