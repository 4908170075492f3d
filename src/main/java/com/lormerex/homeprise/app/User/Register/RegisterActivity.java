/*
 * Runs the sign-up screen: it checks email and password as they are typed, enables the submit
 * button when both pass, then drives a chain of remote calls. callService dispatches on a step
 * constant, and each success callback calls callService again with the next step. Email sign-up
 * goes register, login, collection; Facebook sign-up goes token exchange, me, profile, collection;
 * both end in onFinishRegister. listValid holds one validity flag per watched field and is shared
 * by the watchers and checkButton. popupLoading is shown before a chain starts and dismissed on
 * any service error, which also shows a PopupError.
 */
package com.lormerex.homeprise.app.User.Register;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.lormerex.homeprise.Utils.Validation;
import com.lormerex.homeprise.app.AppHelper.AppNavbarWithBack;
import com.lormerex.homeprise.app.AppHelper.PopupError;
import com.lormerex.homeprise.app.AppHelper.PopupLoading;
import com.lormerex.homeprise.app.Cart.CartHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves as the click listener for both buttons and as the Facebook login callback, so onClick,
 * onSuccess, onError and onCancel all arrive here.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, FacebookCallback<LoginResult> {
    LoginButton fbButton;
    CallbackManager callbackManager;
    Button loginButton, fbLoginButton;
    EditText emailEditText, nameEditText, passwordEditText, phoneEditText;
    TextView emailTextView,nameTextView,passwordTextView,phoneTextView;
    /**
     * Validity flags by field: slot 0 is the email result and slot 1 the password result;
     * checkButton treats any false slot as blocking.
     */
    ArrayList<Boolean> listValid;
    /**
     * Facebook account id filled in by the SERVICE_ME step and read by SERVICE_USER_PROFILE; it
     * stays -1 until then.
     */
    int userId = -1;
    /**
     * Step codes for callService; each value selects one branch of its if-else chain.
     */
    private final int SERVICE_REGISTER = 1, SERVICE_REGISTER_WITH_FACEBOOK = 2, SERVICE_LOGIN = 3, SERVICE_ME = 4,
            SERVICE_USER_PROFILE = 5 , SERVICE_USER_COLLECTION = 6;

    LinearLayout register_layout;
    PopupLoading popupLoading;
    @Override
    protected void onBaseCreate() {

    }

    @Override
    protected void onBaseCreated() {

    }

    /**
     * A cancelled Facebook login does nothing, and the form stays as it was.
     */
    @Override
    public void onCancel() {

    }

    @Override
    protected void setLayout() {
        // Created before any event can fire, because both submit paths and every service callback
        // use popupLoading.
        popupLoading = new PopupLoading(this);

        AppNavbarWithBack back = new AppNavbarWithBack("", getCurrentActivity()).setPaddingStatus(true);
        back.getButtonBack().setImageDrawable(getResources().getDrawable(R.mipmap.nav_back_arrow));
        back.getRootlayout().setBackgroundColor(getResources().getColor(R.color.transparent));

        // Read permissions requested from Facebook when fbButton starts a login.
        List<String> permissions = Arrays.asList("user_photos", "email", "public_profile");

        // Starts with two false flags, so the button stays disabled until the email and password
        // watchers each report a valid value.
        listValid = new ArrayList<Boolean>() {
            {
                this.add(false);
                this.add(false);
            }
        };
        fbButton = (LoginButton) findViewById(R.id.fb);
        loginButton = (Button) findViewById(R.id.loginBtn);
        fbLoginButton = (Button) findViewById(R.id.fbLoginBtn);
        emailEditText = (EditText) findViewById(R.id.emailEditText);
        nameEditText = (EditText) findViewById(R.id.nameEditText);
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        phoneEditText = (EditText) findViewById(R.id.phoneEditText);
        emailTextView = (TextView) findViewById(R.id.emailTextView);
        nameTextView = (TextView) findViewById(R.id.nameTextView);
        passwordTextView = (TextView) findViewById(R.id.passwordTextView);
        phoneTextView = (TextView) findViewById(R.id.phoneTextView);
        register_layout = (LinearLayout) findViewById(R.id.register_layout);
        fbButton.setReadPermissions(permissions);
        // The callback manager gets results through onActivityResult and routes them to this
        // activity's FacebookCallback methods.
        callbackManager = CallbackManager.Factory.create();
        fbButton.registerCallback(callbackManager, this);

        // Activity.getDrawable(int) exists from Lollipop on, so older devices keep the layout's
        // own background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable backgroundDrawable = this.getDrawable(R.drawable.bg_register);
            register_layout.setBackground(backgroundDrawable);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result to the Facebook SDK first, so a finished Facebook login reaches
        // onSuccess, onError or onCancel.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void setEvent() {
        // The email and password watchers update listValid and run checkButton again on every
        // edit.
        emailEditText.addTextChangedListener(emailWatcher);
        passwordEditText.addTextChangedListener(passwordWatcher);
        loginButton.setOnClickListener(this);
        fbLoginButton.setOnClickListener(this);
        // Disabled at the start because nothing has been typed yet; checkButton enables it later.
        loginButton.setEnabled(false);

    }
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_register;
    }

    TextWatcher emailWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        // Runs after each edit: it validates the full text, recolours the field and its label, and
        // stores the result in slot 0.
        @Override
        public void afterTextChanged(Editable editable) {
            String email = editable.toString();
            // validate your email address
            Boolean isValid = Validation.validateEmail(email);
            // setBackgroundTintList needs Lollipop; on older devices only the label shows
            // validity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                emailEditText.setBackgroundTintList(isValid ? getBaseContext().getResources().getColorStateList(R.color.white) : getBaseContext().getResources().getColorStateList(R.color.red));
            }

            emailTextView.setTextColor(isValid ? getBaseContext().getResources().getColor(R.color.white) : getBaseContext().getResources().getColor(R.color.red));
            // A valid email shows the hint as the label, and an invalid one shows the error
            // message in its place.
            emailTextView.setText(isValid ? getBaseContext().getResources().getText(R.string.hint_email) : getBaseContext().getResources().getText(R.string.error_invalid_email));
            // INVISIBLE rather than GONE keeps the label's space, so the form does not shift when
            // typing starts or the field is cleared.
            emailTextView.setVisibility(email.length() == 0 ? View.INVISIBLE : View.VISIBLE);

            listValid.set(0, isValid);
            // Runs after the flag is stored, so checkButton sees the new value.
            checkButton();
        }
    };

    TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            nameTextView.setVisibility(editable.toString().length() == 0 ? View.INVISIBLE : View.VISIBLE);
            checkButton();
        }
    };

    TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Follows the email watcher's pattern, using validatePassword and the password hint
            // and error texts.
            Boolean isValid = Validation.validatePassword(editable.toString());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                passwordEditText.setBackgroundTintList(isValid ? getBaseContext().getResources().getColorStateList(R.color.white) : getBaseContext().getResources().getColorStateList(R.color.red));
            }

            passwordTextView.setTextColor(isValid ? getBaseContext().getResources().getColor(R.color.white) : getBaseContext().getResources().getColor(R.color.red));
            passwordTextView.setText(isValid ? getBaseContext().getResources().getText(R.string.hint_password) : getBaseContext().getResources().getText(R.string.error_password_too_short));
            passwordTextView.setVisibility(editable.toString().length() == 0 ? View.INVISIBLE : View.VISIBLE);

            // Slot 1 holds the password result that checkButton reads.
            listValid.set(1, isValid);

            checkButton();
        }
    };

    TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String phone = editable.toString();
            Boolean isValid = Validation.validatePhone(phone);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                phoneEditText.setBackgroundTintList(Validation.validatePhone(phone) ? getBaseContext().getResources().getColorStateList(R.color.white) : getBaseContext().getResources().getColorStateList(R.color.red));
            }

            phoneTextView.setTextColor(Validation.validatePhone(phone) ? getBaseContext().getResources().getColor(R.color.white) : getBaseContext().getResources().getColor(R.color.red));
            phoneTextView.setText(Validation.validatePhone(phone) ? getBaseContext().getResources().getText(R.string.hint_phone_number) : getBaseContext().getResources().getText(R.string.error_invalid_phone));
            phoneTextView.setVisibility(editable.toString().length() == 0 ? View.INVISIBLE : View.VISIBLE);
            listValid.set(2, isValid);
            checkButton();
        }
    };

    //Service
    private void callService(int index, String token) {
        // Email sign-up sends the form values, stores the returned user, then logs in with the
        // same email and password to get a token.
        if (index == SERVICE_REGISTER) { // Register
            String email = emailEditText.getText().toString();
            String name = nameEditText.getText().toString();
            String password = passwordEditText.getText().toString();
            String phone = phoneEditText.getText().toString();
            // Takes the first word as first name and the rest as last name. "Anna Maria Lee" gives
            // "Anna" and "Maria Lee". "Anna  Lee" gives "Anna" and " Lee", which the trim below
            // turns into "Lee". A single word such as "Cher" gives one element, so the last name
            // is empty.
            String[] fullName = name.trim().split(" ", 2);

            ServiceManager.getInstance().registerAccount(email, fullName[0], password, phone, fullName.length > 1 ? fullName[1].trim() : "", new ServiceManager.OnServiceResponse<User>() {
                @Override
                public void onServiceResponse(User user) {
                    Setting.getInstance().saveUser(user);
                    // Only the Facebook branch reads the token argument, so the other steps are
                    // called with an empty string.
                    callService(SERVICE_LOGIN, "");
                }

                @Override
                public void onServiceError(Exception e) {
                    // A failure ends the chain here: the loading popup closes and the service's
                    // message is shown.
                    popupLoading.dismiss();
                    new PopupError(getCurrentActivity(), e.getMessage(), PopupError.TIMER_LONG);
                }
            });
        } else if (index == SERVICE_REGISTER_WITH_FACEBOOK) { // Login with facebook
            // Facebook sign-up trades the Facebook access token for the service's own token, then
            // goes on to SERVICE_ME because no user record comes back yet.
            ServiceManager.getInstance().loginWithFacebook(token, new ServiceManager.OnServiceResponse<String>() {
                @Override
                public void onServiceResponse(String token) {
                    Setting.getInstance().setToken(token);
                    callService(SERVICE_ME, "");
                }

                @Override
                public void onServiceError(Exception e) {
                    popupLoading.dismiss();
                    new PopupError(getCurrentActivity(), e.getMessage(), PopupError.TIMER_LONG);
                }
            });
        } else if (index == SERVICE_LOGIN) { // Login
            // Reads the fields again instead of receiving them, so the login uses whatever the
            // form holds when this step runs.
            String email = emailEditText.getText().toString();
            String password = passwordEditText.getText().toString();

            ServiceManager.getInstance().login(email, password, new ServiceManager.OnServiceResponse<String>() {
                @Override
                public void onServiceResponse(String token) {
                    popupLoading.dismiss();
                    Setting.getInstance().setToken(token);
                    // Skips the profile fetch, because the register response already saved the
                    // user.
                    callService(SERVICE_USER_COLLECTION, "");
                }

                @Override
                public void onServiceError(Exception e) {
                    popupLoading.dismiss();
                    new PopupError(getCurrentActivity(), e.getMessage(), PopupError.TIMER_LONG);
                }
            });
        } else if (index == SERVICE_ME) { // Get Me
            // Gets the id of the account behind the new token and keeps it in userId for the
            // profile request.
            ServiceManager.getInstance().me(new ServiceManager.OnServiceResponse<Integer>() {
                @Override
                public void onServiceResponse(Integer id) {
                    userId = id;
                    callService(SERVICE_USER_PROFILE, "");
                }

                @Override
                public void onServiceError(Exception e) {
                    popupLoading.dismiss();
                    new PopupError(getCurrentActivity(), e.getMessage(), PopupError.TIMER_LONG);
                }
            });
        } else if (index == SERVICE_USER_PROFILE) { // Get User profile
            // Fetches the full profile by userId and saves it, because the collection step reads
            // the user back from Setting.
            ServiceManager.getInstance().getUserProfile(userId, new ServiceManager.OnServiceResponse<User>() {
                @Override
                public void onServiceResponse(User user) {
                    Setting.getInstance().saveUser(user);
                    callService(SERVICE_USER_COLLECTION, "");
                }

                @Override
                public void onServiceError(Exception e) {
                    popupLoading.dismiss();
                    new PopupError(getCurrentActivity(), e.getMessage(), PopupError.TIMER_LONG);
                }
            });
        } else if (index == SERVICE_USER_COLLECTION) { // Get User Collection
            // Reads the user saved by an earlier step; both chains reach this branch only after
            // saveUser has run.
            User user = Setting.getInstance().getUser();
            ServiceManager.getInstance().getUserCollection(user.getId(), new ServiceManager.OnServiceResponse<List<UserCollection>>() {
                @Override
                public void onServiceResponse(final List<UserCollection> collections) {
                    Log.e("getCollection","getCollection");

                    // This is the last remote step of both chains, so the loading popup closes
                    // here.
                    popupLoading.dismiss();
                    user.setUserCollections(collections);
                    Setting.getInstance().saveUser(user);
                    // Builds the like lists from the collections: type 2 adds its room ids, type 1
                    // adds its product ids, and other types are skipped. For example, a type 2
                    // collection with rooms 4 and 9 plus a type 1 collection with product 12 gives
                    // rooms [4, 9] and products [12].
                    List<Integer> likeRoomIds = new ArrayList<>();
                    List<Integer> likeProductIds = new ArrayList<>();
                    for (int j = 0; j < user.getUserCollections().size(); j++) {
                        UserCollection collection = user.getUserCollections().get(j);
                        if (collection.getType() == 2) {
                            for (Room room : collection.getRooms()) {
                                likeRoomIds.add(room.getId());
                            }
                        } else if(collection.getType()==1){
                            for (Product product : collection.getProducts()) {
                                likeProductIds.add(product.getId());
                            }
                        }
                    }
                    user.setLikeRoomList(likeRoomIds);
                    user.setLikeProductList(likeProductIds);
                    // Hands over to the cart setup, which closes the screen when it succeeds.
                    onFinishRegister();
                }

                @Override
                public void onServiceError(Exception e) {
                    popupLoading.dismiss();
                    new PopupError(getCurrentActivity(), e.getMessage(), PopupError.TIMER_LONG);
                }
            });
        }
    }

    /**
     * Shows the loading popup unless it is already up, then starts the email chain at
     * SERVICE_REGISTER.
     */
    private void handleSubmitLogin() {
        if (!popupLoading.isShowing()) {
            popupLoading.show();
        }
        callService(SERVICE_REGISTER, "");
    }

    /**
     * Enabled only when email and password are both non-empty and no slot in listValid is false;
     * every other case shows the disabled style.
     */
    private void checkButton() {
        String email = emailEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        if (email.length() != 0 && password.length() != 0) {

            // contains(false) checks every slot, so one invalid field keeps the button off even
            // when both fields have text.
            if (listValid.contains(false)) {
                loginButton.setEnabled(false);
                loginButton.setTextColor(getResources().getColor(R.color.dark_gray));
                loginButton.setBackground(getResources().getDrawable(R.drawable.bg_button_signup_disable));
            } else {
                loginButton.setTextColor(getResources().getColor(R.color.white));
                loginButton.setBackground(getResources().getDrawable(R.drawable.bg_button_signup));
                loginButton.setEnabled(true);
            }
        } else {
            loginButton.setEnabled(false);
            loginButton.setTextColor(getResources().getColor(R.color.dark_gray));
            loginButton.setBackground(getResources().getDrawable(R.drawable.bg_button_signup_disable));
        }
    }

    /**
     * Sets up the cart before leaving, so the calling screen gets RESULT_OK only once the cart is
     * ready. On failure the error popup appears and the activity stays open.
     */
    public void onFinishRegister() {
        CartHelper.getInstance().init(new CartHelper.CartInitListener() {
            @Override
            public void onSuccess(Cart cart) {

                // Sends the intent that started this activity back as the result data.
                getCurrentActivity().setResult(Activity.RESULT_OK, getIntent());
                getCurrentActivity().finish();
            }

            @Override
            public void onError(Exception e) {
                new PopupError(getCurrentActivity(), e.getMessage(), PopupError.TIMER_LONG);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fbLoginBtn:
                // The styled Facebook button forwards a simulated click to the SDK's LoginButton,
                // so the SDK runs the login and its result returns through onActivityResult.
                fbButton.performClick();
                break;
            case R.id.loginBtn:
                handleSubmitLogin();
                break;
        }
    }

    /**
     * The SDK calls this after a successful Facebook login; its access token string starts the
     * Facebook chain.
     */
    @Override
    public void onSuccess(LoginResult loginResult) {
        if (!popupLoading.isShowing()) {
            popupLoading.show();
        }
        callService(SERVICE_REGISTER_WITH_FACEBOOK, loginResult.getAccessToken().getToken());
    }

    @Override
    public void onError(FacebookException e) {
        // Facebook errors are only logged. The loading popup is shown only in onSuccess, so there
        // is nothing to close here.
        Log.e("registration onError", (" " + e));
    }
}
