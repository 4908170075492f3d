/*
 * Shows and edits the signed-in user's profile, which is loaded from Setting. One right-hand
 * navbar button toggles isEditing: entering edit mode swaps the name and mobile TextViews for
 * EditTexts, and pressing it again, now labeled save, sends the edited fields through
 * updateUserProfile. While editing, tapping the photo row opens an image chooser, and the picked
 * image comes back in onActivityResult, is PNG-encoded and sent through uploadProfileImage. Both
 * service paths share the loading popup and the user field, store the returned data through
 * Setting and set RESULT_OK. On error they show a PopupError and pass the exception to
 * ServiceErrorHelper.
 */
package com.lormerex.homeprise.app.User.UserProfile.Profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormerex.homeprise.BaseClass.BaseActivity;
import com.lormerex.homeprise.Manager.Setting;
import com.lormerex.homeprise.Model.Photo;
import com.lormerex.homeprise.Model.User;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Service.ServiceManager;
import com.lormerex.homeprise.app.AppHelper.AppNavbarWithBack;
import com.lormerex.homeprise.app.AppHelper.ImageHelper;
import com.lormerex.homeprise.app.AppHelper.PopupError;
import com.lormerex.homeprise.app.AppHelper.PopupLoading;
import com.lormerex.homeprise.app.AppHelper.ServiceErrorHelper;
import com.lormerex.homeprise.app.User.UserProfile.Profile.ChangePassword.ChangePasswordActivity;
import com.joooonho.SelectableRoundedImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ProfileActivity extends BaseActivity {

    AppNavbarWithBack nav = null;
    SelectableRoundedImageView imageProfile;
    EditText firstNameEditText;
    EditText lastNameEditText;
    EditText mobileEditText;
    TextView emailTextView;
    TextView firstNameTextView;
    TextView lastNameTextView;
    TextView mobileTextView;
    LinearLayout photoCell;
    LinearLayout changePasswordCell;
    ImageView iconEdit;
    /**
     * False means the read-only TextViews are shown; it flips on each navbar right-button tap and
     * is read by setVisibleLayout and the photo row listener.
     */
    boolean isEditing = false;
    PopupLoading popupLoading;
    /**
     * Loaded from Setting in setLayout and replaced after a profile update; setUpUi and both
     * service calls dereference it, so it must be set before they run.
     */
    User user = null;

    /**
     * Request code that onActivityResult matches to recognise the gallery chooser's result.
     */
    final int SELECT_IMAGE = 1001;
    /**
     * Selectors for callService; any other value makes callService do nothing.
     */
    final int SERVICE_UPLOAD = 1;
    final int SERVICE_UPDATE_PROFILE = 2;

    @Override
    protected void onBaseCreate() {
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_profile;
    }

    @Override
    protected void onBaseCreated() {

    }

    @Override
    protected void setLayout() {
        // Read first because setUpUi at the end of this method fills every field from it.
        user = Setting.getInstance().getUser();
        popupLoading = new PopupLoading(this);
        nav = new AppNavbarWithBack(getResources().getString(R.string.profile_title), getCurrentActivity());
        nav.getRootlayout().setBackgroundColor(getResources().getColor(R.color.bg_title_bar_user));
        nav.getTextViewHeader().setTextColor(getResources().getColor(R.color.white));
        nav.getButtonBack().setImageDrawable(getResources().getDrawable(R.mipmap.nav_back_arrow_w));
        nav.getRightButton().setTextColor(getResources().getColor(R.color.white));

        photoCell = (LinearLayout)findViewById(R.id.photoCell);
        changePasswordCell = (LinearLayout)findViewById(R.id.changePasswordCell);
        emailTextView = (TextView)findViewById(R.id.emailTextView);
        firstNameTextView = (TextView)findViewById(R.id.firstnameTextView);
        lastNameTextView = (TextView)findViewById(R.id.lastnameTextView);
        mobileTextView = (TextView)findViewById(R.id.mobileTextView);
        iconEdit = (ImageView)findViewById(R.id.iconEdit);

        firstNameEditText = (EditText)findViewById(R.id.firstnameEditText);
        lastNameEditText = (EditText)findViewById(R.id.lastnameEditText);
        mobileEditText = (EditText)findViewById(R.id.mobileEditText);
        imageProfile = (SelectableRoundedImageView)findViewById(R.id.profileImageView);
        nav.setRightButtonOnClickListener(getString(R.string.profile_button_edit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap that leaves edit mode is the save. The request is sent, then the flag
                // flips and the layout returns to read-only at once, without waiting for the
                // reply. Example: with isEditing false, a tap shows the EditTexts and the save
                // label; with it true, a tap calls the service and shows the TextViews again.
                if(isEditing){
                    if(!popupLoading.isShowing()){
                        popupLoading.show();
                    }
                    callService(SERVICE_UPDATE_PROFILE, null);
                }
                isEditing = !isEditing;
                setVisibleLayout();
            }
        });
        photoCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside edit mode the photo row ignores taps.
                if(isEditing){
                    openGallery();
                }
            }
        });
        changePasswordCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password screen opens whether or not edit mode is on.
                Intent intent = new Intent(getApplicationContext(), ChangePasswordActivity.class);
                startActivity(intent);
            }
        });
        setUpUi();
    }

    @Override
    protected void setEvent() {

    }

    /**
     * imageByte is used only for SERVICE_UPLOAD; the profile update passes null.
     */
    private void callService(int type, byte[] imageByte){
        if(type == SERVICE_UPDATE_PROFILE) {
            String firstname = firstNameEditText.getText().toString();
            String lastname = lastNameEditText.getText().toString();
            String mobile = mobileEditText.getText().toString();

            ServiceManager.getInstance().updateUserProfile(user.getId(), firstname, lastname, mobile, new ServiceManager.OnServiceResponse<User>() {
                @Override
                public void onServiceResponse(User result) {
                    // The stored copy is read back so the user field matches what Setting holds,
                    // and setUpUi then refreshes both the TextViews and the EditTexts from it.
                    Setting.getInstance().saveUser(result);
                    user = Setting.getInstance().getUser();
                    setUpUi();
                    // Reports to the activity that launched this screen that the profile changed.
                    setResult(RESULT_OK);
                    popupLoading.dismiss();
                }

                @Override
                public void onServiceError(Exception exception) {
                    popupLoading.dismiss();
                    new PopupError(getCurrentActivity(), exception.getMessage(), PopupError.TIMER_LONG);
                    // Besides the popup, the exception is also handed to ServiceErrorHelper along
                    // with this activity.
                    ServiceErrorHelper.getInstance().onServiceError(getCurrentActivity(), exception);
                }
            });
        }else if(type == SERVICE_UPLOAD){
            ServiceManager.getInstance().uploadProfileImage(user.getId(), imageByte, new ServiceManager.OnServiceResponse<Photo>() {
                @Override
                public void onServiceResponse(Photo result) {
                    // Only the image is replaced on the in-memory user before it is stored, and
                    // only the photo is shown again, so fields being edited keep what was typed.
                    user.setImage(result);
                    Setting.getInstance().saveUser(user);
                    // The URL comes from the Photo the server just returned, so the view shows the
                    // uploaded image.
                    ImageHelper.getInstance().setImage(imageProfile, user.getImage().getUrl());
                    setResult(RESULT_OK);
                    popupLoading.dismiss();
                }

                @Override
                public void onServiceError(Exception exception) {
                    popupLoading.dismiss();
                    new PopupError(getCurrentActivity(), exception.getMessage(), PopupError.TIMER_LONG);
                    ServiceErrorHelper.getInstance().onServiceError(getCurrentActivity(), exception);
                }
            });
        }
    }

    private void openGallery(){

        Intent pickPhoto = new Intent();
        // Accepts any image MIME type; the chooser lets the user pick which app supplies it, and
        // the result returns to onActivityResult under SELECT_IMAGE.
        pickPhoto.setType("image/*");
        pickPhoto.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(pickPhoto, "Select Picture"), SELECT_IMAGE);

    }

    private void setVisibleLayout(){
        // Each view is shown opposite its partner: edit mode shows the EditTexts and the edit
        // icon, read mode shows the TextViews, and the button label reads save or edit to match.
        iconEdit.setVisibility((isEditing)?View.VISIBLE:View.GONE);
        nav.getRightButton().setText(getString((isEditing)?R.string.profile_button_save:R.string.profile_button_edit));

        firstNameTextView.setVisibility((isEditing)?View.GONE:View.VISIBLE);
        lastNameTextView.setVisibility((isEditing)?View.GONE:View.VISIBLE);
        mobileTextView.setVisibility((isEditing)?View.GONE:View.VISIBLE);

        firstNameEditText.setVisibility((isEditing)?View.VISIBLE:View.GONE);
        lastNameEditText.setVisibility((isEditing)?View.VISIBLE:View.GONE);
        mobileEditText.setVisibility((isEditing)?View.VISIBLE:View.GONE);
    }

    private void setUpUi(){
        emailTextView.setText(user.getUser().getEmail());
        firstNameTextView.setText(user.getName());
        lastNameTextView.setText((user.getSurname()));
        mobileTextView.setText(user.getPhone());
        // A user without an image gets the bundled default icon; otherwise the image is loaded
        // from its URL.
        if(user.getImage() == null){
            imageProfile.setImageResource(R.mipmap.ic_user_profile_default);
        }else {
            ImageHelper.getInstance().setImage(imageProfile, user.getImage().getUrl());
        }

        // The EditTexts are reset as well, so the next edit starts from the stored values rather
        // than earlier typing.
        firstNameEditText.setText(user.getName());
        lastNameEditText.setText(user.getSurname());
        mobileEditText.setText(user.getPhone());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for other request codes are ignored, a success with null data is skipped without
        // notice, and a cancel shows a short toast.
        if (requestCode == SELECT_IMAGE) {
            if (resultCode == RESULT_OK) {
                if(data != null) {
                    try {
                        // Decodes the picked image from the returned content Uri; an IOException
                        // here is caught below and shown as a PopupError.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getApplicationContext().getContentResolver(), data.getData());
                        //convert to byte array
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // PNG is lossless, so the uploaded bytes keep every pixel of the decoded
                        // bitmap.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, byteArrayOutputStream);
                        byte[] byteArray = byteArrayOutputStream .toByteArray();
                        if(!popupLoading.isShowing()){
                            popupLoading.show();
                        }
                        callService(SERVICE_UPLOAD, byteArray);
                    } catch (IOException e) {
                        e.printStackTrace();
                        new PopupError(getCurrentActivity(), e.getMessage(), PopupError.TIMER_LONG);
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "Cancelled",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
