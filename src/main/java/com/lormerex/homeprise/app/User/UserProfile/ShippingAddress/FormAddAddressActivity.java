/*
 * Runs a form screen that creates a new shipping address for the current user or edits an existing
 * one, based on the "ADDRESS_ID" intent extra, where 0 means new. After the views are bound and
 * listeners attached, onBaseCreated shows a loading popup and either fetches the stored address to
 * fill the form or fetches a first province to prefill the location pickers. Province, district
 * and sub-district are chosen in SelectDataActivity and the map point in MapPickerActivity, and
 * onActivityResult writes each result into the shared selection and lat/lng fields. Text watchers
 * call checkButton, which enables saving only while the required fields pass verifiedBeforeSave.
 * Saving builds a request from the current form state with setUpParameter, then closes the screen
 * with RESULT_OK on success.
 */
package com.lormerex.homeprise.app.User.UserProfile.ShippingAddress;

import android.content.Intent;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lormerex.homeprise.BaseClass.BaseActivity;
import com.lormerex.homeprise.Manager.Setting;
import com.lormerex.homeprise.Model.District;
import com.lormerex.homeprise.Model.Province;
import com.lormerex.homeprise.Model.SubDistrict;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Service.ServiceManager;
import com.lormerex.homeprise.Utils.Util;
import com.lormerex.homeprise.Utils.Validation;
import com.lormerex.homeprise.app.AppHelper.AppNavbarWithBack;
import com.lormerex.homeprise.app.AppHelper.ImageHelper;
import com.lormerex.homeprise.app.AppHelper.PopupError;
import com.lormerex.homeprise.app.AppHelper.PopupLoading;
import com.lormerex.homeprise.app.AppHelper.ServiceErrorHelper;
import com.lormerex.homeprise.app.User.UserProfile.ShippingAddress.Model.RequestUserAddress;
import com.lormerex.homeprise.app.User.UserProfile.ShippingAddress.Model.UserAddress;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.gson.Gson;

import info.hoang8f.android.segmented.SegmentedGroup;

public class FormAddAddressActivity extends BaseActivity {

    ImageButton mapView;
    LinearLayout provinceCell;
    LinearLayout districtCell;
    LinearLayout subDistrictCell;
    LinearLayout roomCell;
    LinearLayout floorCell;
    LinearLayout buildingCell;
    TextView provinceText;
    TextView districtText;
    TextView subDistrictText;
    TextView firstNameTextView;
    TextView lastNameTextView;
    TextView phoneTextView;
    TextView taxIdTextView;
    TextView companyTextView;
    EditText firstNameEditText;
    EditText lastNameEditText;
    EditText phoneEditText;
    EditText taxIdEditText;
    EditText companyEditText;
    EditText fullAddressEditText;
    EditText roomEditText;
    EditText floorEditText;
    EditText buildingEditText;
    EditText zipCodeEditText;
    Button saveBtn;
    SegmentedGroup segmentedGroup;
    /**
     * Address type sent with the request: HOUSE_TYPE (1) or CONDO_TYPE (2), kept in step with the
     * segmented control.
     */
    int type = 1;

    /**
     * Current location hierarchy. The click handlers only open the district picker once a province
     * is set, and the sub-district picker once both province and district are set.
     */
    Province provinceSelected;
    District districtSelected;
    SubDistrict subDistrictSelected;
    UserAddress userAddress;
    PopupLoading loading;
    /**
     * Width x height in pixels, passed as the size parameter of the static map image URL.
     */
    final String mapSize = "600x300";
    /**
     * Request codes that let onActivityResult tell the picker results apart.
     */
    int PLACE_PICKER_REQUEST = 1;
    int MAP_PICKER_REQUEST = 995;

    /**
     * The province, district and sub-district values also serve as the request code and as the
     * "REQUEST_SERVICE" extra for SelectDataActivity. The other values only pick a branch in
     * callService.
     */
    private final int SERVICE_PROVINCE = 1001;
    private final int SERVICE_DISTRICT = 1002;
    private final int SERVICE_SUB_DISTRICT = 1003;
    private final int SERVICE_SAVE_ADDRESS = 1004;
    private final int SERVICE_GET_ADDRESS = 1005;
    private final int SERVICE_UPDATE_ADDRESS = 1006;
    private final int SERVICE_GET_PROVINCE_FIRST = 1007;
    /**
     * These match the values returned by UserAddress.getAddressType and sent by setAddressType.
     */
    private final int HOUSE_TYPE = 1;
    private final int CONDO_TYPE = 2;

    /**
     * A value of 0 means a new address. Any other value chooses the edit title, the initial fetch,
     * and update instead of save.
     */
    int addressId;
    /**
     * Coordinates are kept as strings. They stay empty until the map picker returns or an edited
     * address carries them, and they are sent to the server as they are.
     */
    String lat = "", lng = "", mapUrl = "";

    @Override
    protected void onBaseCreate() {
        if (getIntent() != null) {
            // The default of 0 means that a missing extra opens the form as a new address.
            addressId = getIntent().getIntExtra("ADDRESS_ID", 0);
        }
    }

    @Override
    protected void setLayout() {
        // setLayout reads addressId here, so it depends on onBaseCreate having already run.
        AppNavbarWithBack navbarWithBack = new AppNavbarWithBack(addressId == 0 ? getResources().getString(R.string.user_profile_title_new_address) : getResources().getString(R.string.user_profile_title_edit_address), getCurrentActivity());
        navbarWithBack.getRootlayout().setBackgroundColor(getResources().getColor(R.color.bg_title_bar_user));
        navbarWithBack.getTextViewHeader().setTextColor(getResources().getColor(R.color.white));
        navbarWithBack.getButtonBack().setImageDrawable(getResources().getDrawable(R.mipmap.nav_back_arrow_w));

        segmentedGroup = (SegmentedGroup) findViewById(R.id.segment);
        segmentedGroup.setTintColor(getResources().getColor(R.color.baseHomePrise));
        mapView = (ImageButton) findViewById(R.id.mapImage);
        provinceCell = (LinearLayout) findViewById(R.id.cellProvince);
        districtCell = (LinearLayout) findViewById(R.id.cellDistrict);
        subDistrictCell = (LinearLayout) findViewById(R.id.cellSubDistrict);
        roomCell = (LinearLayout) findViewById(R.id.roomCell);
        floorCell = (LinearLayout) findViewById(R.id.floorCell);
        buildingCell = (LinearLayout) findViewById(R.id.buildingCell);
        provinceText = (TextView) findViewById(R.id.provinceText);
        districtText = (TextView) findViewById(R.id.districtText);
        subDistrictText = (TextView) findViewById(R.id.subDistrictText);
        firstNameTextView = (TextView) findViewById(R.id.firstNameTextView);
        lastNameTextView = (TextView) findViewById(R.id.lastNameTextView);
        phoneTextView = (TextView) findViewById(R.id.phoneTextView);
        taxIdTextView = (TextView) findViewById(R.id.taxTextView);
        companyTextView = (TextView) findViewById(R.id.companyNameTextView);
        firstNameEditText = (EditText) findViewById(R.id.firstNameEditText);
        lastNameEditText = (EditText) findViewById(R.id.lastNameEditText);
        phoneEditText = (EditText) findViewById(R.id.phoneEditText);
        taxIdEditText = (EditText) findViewById(R.id.taxEditText);
        companyEditText = (EditText) findViewById(R.id.companyNameEditText);
        fullAddressEditText = (EditText) findViewById(R.id.fullAddressEditText);
        roomEditText = (EditText) findViewById(R.id.roomEditText);
        floorEditText = (EditText) findViewById(R.id.floorEditText);
        buildingEditText = (EditText) findViewById(R.id.buildingEditText);
        zipCodeEditText = (EditText) findViewById(R.id.zipCodeEditText);
        saveBtn = (Button) findViewById(R.id.saveButton);

    }

    @Override
    protected void setEvent() {
        // The picker starts from the coordinates chosen in this session, otherwise from the loaded
        // address. A new address with no point picked yet starts the picker with no extras.
        mapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getCurrentActivity(), MapPickerActivity.class);

                if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                    intent.putExtra("lat", lat);
                    intent.putExtra("lng", lng);
                } else if (userAddress != null){
                    intent.putExtra("lat", userAddress.getLatitude());
                    intent.putExtra("lng", userAddress.getLongitude());
                }

                startActivityForResult(intent, MAP_PICKER_REQUEST);
            }
        });

        provinceCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 is passed as "SELECTED" when no province has been picked yet.
                openDropDown(SERVICE_PROVINCE, provinceSelected != null ? provinceSelected.getId() : -1);
            }
        });

        districtCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // openDropDown reads provinceSelected for the district request, so taps are
                // ignored until a province exists.
                if (provinceSelected != null) {
                    openDropDown(SERVICE_DISTRICT, districtSelected != null ? districtSelected.getId() : -1);
                }
            }
        });

        subDistrictCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sub-district lookup sends both parent ids, so both selections must be present.
                if (districtSelected != null && provinceSelected != null) {
                    openDropDown(SERVICE_SUB_DISTRICT, subDistrictSelected != null ? subDistrictSelected.getId() : -1);
                }
            }
        });

        firstNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int start, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int start, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The floating label is shown only while the field has text. INVISIBLE rather than
                // GONE keeps its space, so the field does not jump when typing starts. Every edit
                // then re-runs checkButton.
                firstNameTextView.setVisibility(editable.toString().length() > 0 ? View.VISIBLE : View.INVISIBLE);
                checkButton();
            }
        });

        lastNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int start, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int start, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                lastNameTextView.setVisibility(editable.toString().length() > 0 ? View.VISIBLE : View.INVISIBLE);
                checkButton();
            }
        });

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int start, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int start, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                phoneTextView.setVisibility(editable.toString().length() > 0 ? View.VISIBLE : View.INVISIBLE);
                // The phone label also serves as the error message. It turns red and shows the
                // invalid-phone text while Validation.validatePhone rejects the current text, and
                // it reverts to the hint once the text validates.
                phoneTextView.setTextColor(Validation.validatePhone(editable.toString()) ? getBaseContext().getResources().getColor(R.color.baseHomePrise) : getBaseContext().getResources().getColor(R.color.red));
                phoneTextView.setText(Validation.validatePhone(editable.toString()) ? getBaseContext().getResources().getText(R.string.hint_phone_number) : getBaseContext().getResources().getText(R.string.error_invalid_phone));

                checkButton();
            }
        });

        taxIdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int start, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int start, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                taxIdTextView.setVisibility(editable.toString().length() > 0 ? View.VISIBLE : View.INVISIBLE);
                checkButton();
            }
        });

        companyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int start, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int start, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                companyTextView.setVisibility(editable.toString().length() > 0 ? View.VISIBLE : View.INVISIBLE);
                checkButton();
            }
        });

        fullAddressEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int start, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int start, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Full address has no floating label, but it is a required field, so each edit
                // still re-evaluates the save button.
                checkButton();
            }
        });

        firstNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // A focused field's label takes the brand colour, and an unfocused one turns grey.
                firstNameTextView.setTextColor(b ? getBaseContext().getResources().getColor(R.color.baseHomePrise) : getBaseContext().getResources().getColor(R.color.grey_opacity));
            }
        });

        lastNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                lastNameTextView.setTextColor(b ? getBaseContext().getResources().getColor(R.color.baseHomePrise) : getBaseContext().getResources().getColor(R.color.grey_opacity));
            }
        });

        phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // When the phone field loses focus, the label stays red if the number is invalid,
                // matching the colour set by its text watcher.
                phoneTextView.setTextColor(b ? getBaseContext().getResources().getColor(R.color.baseHomePrise) : (Validation.validatePhone(phoneEditText.getText().toString()) ? getBaseContext().getResources().getColor(R.color.grey_opacity) : getBaseContext().getResources().getColor(R.color.red)));
            }
        });

        taxIdEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                taxIdTextView.setTextColor(b ? getBaseContext().getResources().getColor(R.color.baseHomePrise) : getBaseContext().getResources().getColor(R.color.grey_opacity));
            }
        });

        companyEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                companyTextView.setTextColor(b ? getBaseContext().getResources().getColor(R.color.baseHomePrise) : getBaseContext().getResources().getColor(R.color.grey_opacity));
            }
        });

        segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching segments stores the type and shows or hides the condo-only cells. Any
                // other checked id leaves type and layout unchanged.
                switch (checkedId) {
                    case R.id.houseButton:
                        type = HOUSE_TYPE;
                        handleShowAndHiddenUiCondo(false);
                        break;
                    case R.id.condoButton:
                        type = CONDO_TYPE;
                        handleShowAndHiddenUiCondo(true);
                        break;
                }
            }
        });

    }

    @Override
    protected void onBaseCreated() {
        // The loading popup is created once here and reused by the save button. Every service
        // callback dismisses it.
        loading = new PopupLoading(getCurrentActivity());
        loading.show();
        // Edit mode loads the stored address. New mode loads a default province so that the
        // location cells never start empty.
        if (addressId != 0) {
            callService(SERVICE_GET_ADDRESS);
        } else {
            callService(SERVICE_GET_PROVINCE_FIRST);
        }
    }

    /**
     * Shows the room, floor and building cells only for a condo. It also gives the province cell
     * an 8dp top margin in that case and removes the margin for a house. Dip conversion uses
     * system display metrics instead of the activity's resources.
     */
    public void handleShowAndHiddenUiCondo(boolean isShow) {

        floorCell.setVisibility(isShow ? View.VISIBLE : View.GONE);
        buildingCell.setVisibility(isShow ? View.VISIBLE : View.GONE);
        roomCell.setVisibility(isShow ? View.VISIBLE : View.GONE);

        if (isShow) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) provinceCell.getLayoutParams();
            params.setMargins(0, (int) Util.convertDiptoPix(8, Resources.getSystem()), 0, 0);
            provinceCell.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) provinceCell.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            provinceCell.setLayoutParams(params);
        }

    }

    /**
     * The service constant is sent as an extra and also used as the request code, so
     * onActivityResult can route the returned JSON by the same value. Callers must ensure
     * provinceSelected, and for sub-districts districtSelected, are non-null, because their ids
     * are read unchecked.
     */
    public void openDropDown(int service, int selectedID) {
        Intent intent = new Intent(getApplicationContext(), SelectDataActivity.class);

        intent.putExtra("REQUEST_SERVICE", service);
        intent.putExtra("SELECTED", selectedID);

        if (service == SERVICE_DISTRICT) {
            intent.putExtra("PROVINCE_ID", provinceSelected.getId());
        } else if (service == SERVICE_SUB_DISTRICT) {
            intent.putExtra("PROVINCE_ID", provinceSelected.getId());
            intent.putExtra("DISTRICT_ID", districtSelected.getId());
        }

        startActivityForResult(intent, service);
    }

    /**
     * Requires non-empty first name, last name, phone and full address, plus a phone that passes
     * Validation.validatePhone. Tax id, company, room, floor, building and the location picks are
     * not checked here, and setUpParameter supplies defaults for missing picks.
     */
    private boolean verifiedBeforeSave() {

        if (firstNameEditText.getText().toString().length() == 0) {
            return false;
        }

        if (lastNameEditText.getText().toString().length() == 0) {
            return false;
        }

        if (phoneEditText.getText().toString().length() == 0) {
            return false;
        }

        if (fullAddressEditText.getText().toString().length() == 0) {
            return false;
        }

        if (!Validation.validatePhone(phoneEditText.getText().toString())) {
            return false;
        }

        return true;
    }

    /**
     * Enables or disables saving by swapping both the background and the click listener. In the
     * disabled state the listener is null, so taps do nothing. A fresh listener is attached on
     * each qualifying edit.
     */
    private void checkButton() {
        if (verifiedBeforeSave()) {
            saveBtn.setBackground(getResources().getDrawable(R.drawable.button_gradient_and_radius));
            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The loading popup shown here is dismissed by whichever callService callback
                    // fires.
                    loading.show();
                    if (addressId == 0) {
                        callService(SERVICE_SAVE_ADDRESS);
                    } else {
                        callService(SERVICE_UPDATE_ADDRESS);
                    }
                }
            });
        } else {
            saveBtn.setBackground(getResources().getDrawable(R.drawable.button_gradient_and_radius_disable));
            saveBtn.setOnClickListener(null);
        }
    }

    /**
     * Dispatches one network call per service code. The province, district and sub-district picker
     * codes have no branch here and fall through without doing anything.
     */
    private void callService(final int service) {
        if (service == SERVICE_SAVE_ADDRESS) {
            // setUpParameter is evaluated at click time, so the request reflects the form exactly
            // as it is when save is pressed.
            ServiceManager.getInstance().saveUserAddress(setUpParameter(), new ServiceManager.OnServiceResponse<String>() {
                @Override
                public void onServiceResponse(String messageResponse) {
                    loading.dismiss();
                    Intent intent = new Intent();
                    // The caller receives RESULT_OK with an empty intent. The server message is
                    // not passed back.
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onServiceError(Exception error) {
                    loading.dismiss();
                    // On failure the form stays open with its input intact. The error is shown in
                    // a popup and also handed to ServiceErrorHelper.
                    new PopupError(getCurrentActivity(), error.getMessage(), PopupError.TIMER_LONG);
                    ServiceErrorHelper.getInstance().onServiceError(getCurrentActivity(), error);
                }
            });
        } else if (service == SERVICE_GET_ADDRESS) {
            // The address is fetched by the current user's profile id, read from Setting, and by
            // the address id passed in.
            ServiceManager.getInstance().getUserAddressById(Setting.getInstance().getUser().getId(), addressId, new ServiceManager.OnServiceResponse<UserAddress>() {
                @Override
                public void onServiceResponse(UserAddress address) {
                    // Stored before setEditAddress, which reads it, and also kept for the map
                    // click handler's fallback coordinates.
                    userAddress = address;
                    setEditAddress();
                    loading.dismiss();
                }

                @Override
                public void onServiceError(Exception error) {
                    loading.dismiss();
                    new PopupError(getCurrentActivity(), error.getMessage(), PopupError.TIMER_LONG);
                    ServiceErrorHelper.getInstance().onServiceError(getCurrentActivity(), error);
                }
            });
        } else if (service == SERVICE_UPDATE_ADDRESS) {
            ServiceManager.getInstance().updateUserAddress(addressId, setUpParameter(), new ServiceManager.OnServiceResponse<String>() {
                @Override
                public void onServiceResponse(String messageResponse) {
                    loading.dismiss();
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onServiceError(Exception error) {
                    loading.dismiss();
                    new PopupError(getCurrentActivity(), error.getMessage(), PopupError.TIMER_LONG);
                    ServiceErrorHelper.getInstance().onServiceError(getCurrentActivity(), error);
                }
            });
        } else if (service == SERVICE_GET_PROVINCE_FIRST) {
            ServiceManager.getInstance().getFirstProvince(new ServiceManager.OnServiceResponse<Province>() {
                @Override
                public void onServiceResponse(Province province) {
                    // A new form defaults to the first district and first sub-district of the
                    // returned province. Each list must have at least one entry, because get(0) is
                    // read unchecked.
                    provinceSelected = province;
                    provinceText.setText(provinceSelected.getName());
                    districtSelected = provinceSelected.getDistricts().get(0);
                    districtText.setText(districtSelected.getName());
                    subDistrictSelected = districtSelected.getSubDistricts().get(0);
                    subDistrictText.setText(subDistrictSelected.getName());

                    // The zip code comes from the district, not the sub-district.
                    zipCodeEditText.setText(districtSelected.getZipcode());

                    loading.dismiss();
                }

                @Override
                public void onServiceError(Exception error) {
                    loading.dismiss();
                    new PopupError(getCurrentActivity(), error.getMessage(), PopupError.TIMER_LONG);
                    ServiceErrorHelper.getInstance().onServiceError(getCurrentActivity(), error);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A single Gson instance decodes the "result" JSON that SelectDataActivity returns for
        // each location level.
        Gson gson = new Gson();
        if (requestCode == PLACE_PICKER_REQUEST) {
            if (resultCode == RESULT_OK) {
                // The place's LatLng is formatted to text, its parentheses are stripped, and the
                // text is split on the comma into latitude and longitude parts.
                String latLong = String.format("LatLong: %s", PlacePicker.getPlace(data, this).getLatLng());
                String parseLatLong = latLong.replace("(", "");
                parseLatLong = parseLatLong.replace(")", "");
                String[] rs = parseLatLong.split(",");

                Log.e("TEST", rs[0] + " " + rs[1]);

                lat = rs != null ? rs[0] : "0.0";
                lng = rs != null ? rs[1] : "0.0";
            }
        } else if (requestCode == MAP_PICKER_REQUEST) {
            if (resultCode == RESULT_OK) {
                // MapPickerActivity returns lat, lng and zoom as strings. They are placed into a
                // static map image URL whose center and single marker are both the picked point,
                // with size mapSize, and the image replaces the map button's picture.
                lat = data.getStringExtra("lat");
                lng = data.getStringExtra("lng");
                String zoom = data.getStringExtra("zoom");
                mapUrl = "https://maps.googleapis.com/maps/api/staticmap?center=" + lat + "," + lng + "&zoom=" + zoom + "&size=" + mapSize + "&markers=color:0xF67928%7Clabel:%7C" + lat + "," + lng;
                ImageHelper.getInstance().setImage(mapView, mapUrl);
            }
        } else if (requestCode == SERVICE_PROVINCE) {
            if (resultCode == RESULT_OK) {
                // Choosing a province resets district and sub-district to that province's first
                // entries, so the three selections always belong to one branch. The zip code
                // follows the new district.
                provinceSelected = gson.fromJson(data.getStringExtra("result"), Province.class);
                provinceText.setText(provinceSelected.getName());
                districtSelected = provinceSelected.getDistricts().get(0);
                districtText.setText(districtSelected.getName());
                subDistrictSelected = districtSelected.getSubDistricts().get(0);
                subDistrictText.setText(subDistrictSelected.getName());

                zipCodeEditText.setText(districtSelected.getZipcode());
            }
        } else if (requestCode == SERVICE_DISTRICT) {
            if (resultCode == RESULT_OK) {
                // Choosing a district resets the sub-district to its first entry and refreshes the
                // zip code. The province is kept.
                districtSelected = gson.fromJson(data.getStringExtra("result"), District.class);
                districtText.setText(districtSelected.getName());
                subDistrictSelected = districtSelected.getSubDistricts().get(0);
                subDistrictText.setText(subDistrictSelected.getName());

                zipCodeEditText.setText(districtSelected.getZipcode());
            }
        } else if (requestCode == SERVICE_SUB_DISTRICT) {
            if (resultCode == RESULT_OK) {
                // A sub-district change updates only its label. The zip code stays as set by the
                // district.
                subDistrictSelected = gson.fromJson(data.getStringExtra("result"), SubDistrict.class);
                subDistrictText.setText(subDistrictSelected.getName());
            }
        }
    }


    // Edit Address
    private void setEditAddress() {

        // setText fires the text watchers attached in setEvent. This updates the floating labels
        // and runs checkButton, so a complete stored address arrives with save already enabled.
        firstNameEditText.setText(userAddress.getName());
        lastNameEditText.setText(userAddress.getSurname());
        phoneEditText.setText(userAddress.getPhone());
        taxIdEditText.setText(userAddress.getTaxId());
        companyEditText.setText(userAddress.getCompanyName());

        // check() triggers the segmented control's listener, which sets type and shows or hides
        // the condo cells for the stored type. Any type other than CONDO_TYPE is treated as a
        // house.
        segmentedGroup.check(userAddress.getAddressType() == CONDO_TYPE ? R.id.condoButton : R.id.houseButton);

        fullAddressEditText.setText(userAddress.getAddress());
        buildingEditText.setText(userAddress.getBuildingName());
        floorEditText.setText(userAddress.getFloor());
        roomEditText.setText(userAddress.getRoomNumber());

        // The stored address must carry non-null province, district and sub-district objects,
        // because their names are read directly.
        provinceText.setText(userAddress.getProvince().getName());
        districtText.setText(userAddress.getDistrict().getName());
        subDistrictText.setText(userAddress.getSubDistrict().getName());

        zipCodeEditText.setText(userAddress.getZipcode());
        type = userAddress.getAddressType() == CONDO_TYPE ? CONDO_TYPE : HOUSE_TYPE;

        // The stored location objects become the current selections. The district and sub-district
        // pickers therefore open with the stored ids, and an unchanged save sends the same ids.
        provinceSelected = userAddress.getProvince();
        districtSelected = userAddress.getDistrict();
        subDistrictSelected = userAddress.getSubDistrict();

        // Trimming is used only for the emptiness test, and the untrimmed values are stored. Saved
        // coordinates get a map image at fixed zoom 16, and an address without coordinates shows
        // the placeholder image.
        if (!TextUtils.isEmpty(userAddress.getLatitude().trim()) && !TextUtils.isEmpty(userAddress.getLongitude().trim())) {
            lat = userAddress.getLatitude();
            lng = userAddress.getLongitude();
            mapUrl = "https://maps.googleapis.com/maps/api/staticmap?center=" + lat + "," + lng + "&zoom=16&size=" + mapSize + "&markers=color:0xF67928%7Clabel:%7C" + lat + "," + lng;
            ImageHelper.getInstance().setImage(mapView, mapUrl);
        } else {
            mapView.setImageResource(R.mipmap.map_image);
        }
    }


    /**
     * Builds the save or update request body from the live form fields and the shared selection,
     * coordinate and type fields.
     */
    private RequestUserAddress setUpParameter() {
        RequestUserAddress requestUserAddress = new RequestUserAddress();
        requestUserAddress.setName(firstNameEditText.getText().toString());
        requestUserAddress.setSurname(lastNameEditText.getText().toString());
        requestUserAddress.setPhone(phoneEditText.getText().toString());
        // An empty tax id or company name is sent as an empty string rather than left unset.
        if (!TextUtils.isEmpty(taxIdEditText.getText()))
            requestUserAddress.setTaxId(taxIdEditText.getText().toString());
        else
            requestUserAddress.setTaxId("");
        if (!TextUtils.isEmpty(companyEditText.getText())) {
            requestUserAddress.setCompanyName(companyEditText.getText().toString());
        }
        else
            requestUserAddress.setCompanyName("");
        requestUserAddress.setAddress(fullAddressEditText.getText().toString());
        // Room, floor and building are always sent with whatever text they hold, even for a house,
        // where their cells are hidden.
        requestUserAddress.setRoomNumber(roomEditText.getText().toString());
        requestUserAddress.setFloor(floorEditText.getText().toString());
        requestUserAddress.setBuildingName(buildingEditText.getText().toString());
        // An empty zip code is replaced with the fixed default "10200".
        requestUserAddress.setZipcode(zipCodeEditText.getText().toString().equals("") ? "10200" : zipCodeEditText.getText().toString());
        requestUserAddress.setHouseNumber("");
        requestUserAddress.setLatitude(lat);
        requestUserAddress.setLongitude(lng);
        // The country id is always 1. A missing province, district or sub-district selection is
        // sent as id 1.
        requestUserAddress.setCountryId(1);
        requestUserAddress.setProvinceId(provinceSelected == null ? 1 : provinceSelected.getId());
        requestUserAddress.setDistrictId(districtSelected == null ? 1 : districtSelected.getId());
        requestUserAddress.setSubDistrictId(subDistrictSelected != null ? subDistrictSelected.getId() : 1);
        // Two different ids from the stored user are sent: getUserId as the user id and getId as
        // the profile id, the same id used when fetching an address.
        requestUserAddress.setUserId(Setting.getInstance().getUser().getUserId());
        requestUserAddress.setUserProfileId(Setting.getInstance().getUser().getId());
        requestUserAddress.setAddressType(type);
        return requestUserAddress;
    }

    @Override
    protected int getLayoutResource() {
        // Layout inflated for this activity, which must contain every view id looked up in
        // setLayout.
        return R.layout.activity_form_add_address;
    }
}
