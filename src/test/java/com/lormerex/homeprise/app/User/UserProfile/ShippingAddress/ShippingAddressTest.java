/*
 * Robolectric tests for the shipping-address screens, reached through the account menu and run
 * against a stub API server that each test starts, logs in to as the demo user and stops
 * afterward. The tests cover the list and its pull-to-refresh, adding, editing and deleting
 * addresses with the server rows checked after each step, the cascading province, district and
 * sub-district pickers, and the rules for enabling Save. They also bind the list adapter directly
 * to test the row texts, and cover the map picker's permission request and camera start point. The
 * helpers at the end open screens in order, read and type text, find server rows, and wait through
 * Host.runUntil. Started intents are taken from the application queue in click order.
 */
package com.lormerex.homeprise.app.User.UserProfile.ShippingAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lormerex.homeprise.Api;
import com.lormerex.homeprise.Host;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.app.User.UserProfile.ShippingAddress.ListAdapter.ShippingItem;
import com.lormerex.homeprise.app.User.UserProfile.ShippingAddress.ListAdapter.ShippingListAdapter;
import com.lormerex.homeprise.app.User.UserProfile.UserProfileActivity;
import com.lormerex.homeprise.stubapi.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The demo user's shipping addresses (401 house, 402 condo in data.json), the form, its pickers and the map picker. */
@RunWith(RobolectricTestRunner.class)
public class ShippingAddressTest {

    private ApiServer server;
    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void startApi() throws Exception {
        server = Api.start();
        Api.logInAsDemo();
        // Draining until null keeps intents queued by the log-in from being taken for the first
        // screen a test opens.
        while (Host.nextStarted(application) != null) {
            // drop what the log-in started
        }
    }

    @After
    public void stopApi() {
        server.stop();
    }

    @Test
    public void listShowsTheUsersAddressesAndPullToRefreshReloadsThem() throws Exception {
        Activity list = openList();
        RecyclerView recycler = list.findViewById(R.id.view_recyclerview);
        assertEquals(2, recycler.getAdapter().getItemCount());
        View house = row(list, 0);
        // The house row has no company, so its company line is GONE. Its address line is the
        // street followed by the labelled sub-district, district and province names.
        assertEquals("Demo User", text(house, R.id.nameTextView));
        assertEquals("Tel. 0812345678", text(house, R.id.phoneTextView));
        assertEquals(View.GONE, house.findViewById(R.id.companyTextView).getVisibility());
        assertEquals("99 Rama I Road แขวงPathum Wan เขตPathum Wan จังหวัดBangkok", text(house, R.id.addressTextView));
        View condo = row(list, 1);
        assertEquals("TaxID: 0105561000001, Company: Demo Co., Ltd.", text(condo, R.id.companyTextView));
        // A condo row adds building, floor and room, each preceded by two spaces and its label,
        // and shows tax ID and company on one line.
        assertEquals("11 Sukhumvit 21  ตึกAsoke Tower  ชั้น12  ห้องที่1204 แขวงKhlong Toei Nuea เขตWatthana จังหวัดBangkok",
                text(condo, R.id.addressTextView));
        assertEquals(View.GONE, list.findViewById(R.id.textEmptyList).getVisibility());

        SwipeRefreshLayout refresh = list.findViewById(R.id.view_swiperefresh_layout);
        // pull both starts the refresh and ends it with its own reply, so the spinner is on at
        // once and then polled until the reload finishes with the same two rows.
        pull(refresh);
        assertTrue(refresh.isRefreshing());
        assertTrue(Host.runUntil(() -> !refresh.isRefreshing(), 15000));
        assertEquals(2, recycler.getAdapter().getItemCount());
    }

    @Test
    public void addFromTheListStartsAtTheFirstProvinceSavesOnTheServerAndTheListShowsIt() throws Exception {
        Activity list = openList();
        list.findViewById(R.id.addAddressButton).performClick();
        // The request is kept because the form's result must reach the list with the same intent
        // that started the form.
        Intent request = Host.nextStarted(application);
        Activity form = Host.start(request);
        // The form loads its first province asynchronously. The choice then reads
        // province|district|sub-district|zip, built from the first entry of each level.
        assertTrue(Host.runUntil(() -> text(form, R.id.provinceText).length() > 0, 15000));
        assertEquals("Bangkok|Pathum Wan|Lumphini|10330", choice(form));

        // A nine-digit landline number passes the phone check here, while the six-digit number in
        // the Save test does not.
        fill(form, "021234567");
        type(form, R.id.taxEditText, "0105500000002");
        type(form, R.id.companyNameEditText, "Kanya Studio");
        // Choosing condo reveals the building cell, whose building, floor and room fields are then
        // filled.
        form.findViewById(R.id.condoButton).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.buildingCell).getVisibility());
        type(form, R.id.buildingEditText, "Park Tower");
        type(form, R.id.floorEditText, "7");
        type(form, R.id.roomEditText, "702");
        form.findViewById(R.id.saveButton).performClick();
        assertTrue(Host.runUntil(form::isFinishing, 15000));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        JsonObject saved = newestAddress();
        // The server row's name holds only the first name typed; addressType 2 marks the condo,
        // and subDistrictId 1 is the first sub-district in the list.
        assertEquals("Kanya", saved.get("name").getAsString());
        assertEquals("021234567", saved.get("phone").getAsString());
        assertEquals("Kanya Studio", saved.get("companyName").getAsString());
        assertEquals("Park Tower", saved.get("buildingName").getAsString());
        assertEquals(2, saved.get("addressType").getAsInt());
        assertEquals(1, saved.get("subDistrictId").getAsInt());

        // Delivering the result recreates the list, so later reads go to the new instance that
        // recreatedBy returns, after its reload finishes. The new address appears at position 2,
        // after the two demo addresses.
        Activity shown = recreatedBy(list, () -> shadowOf(list).receiveResult(request, Activity.RESULT_OK, shadowOf(form).getResultIntent()));
        SwipeRefreshLayout refresh = shown.findViewById(R.id.view_swiperefresh_layout);
        assertTrue(Host.runUntil(() -> !refresh.isRefreshing(), 15000));
        assertEquals("5 Witthayu Road  ตึกPark Tower  ชั้น7  ห้องที่702 แขวงLumphini เขตPathum Wan จังหวัดBangkok",
                text(row(shown, 2), R.id.addressTextView));
    }

    @Test
    public void tappingARowEditsThatAddressOnTheServer() throws Exception {
        int addresses = server.rows("userAddresses").size();
        Activity list = openList();
        row(list, 0).performClick();
        Intent request = Host.nextStarted(application);
        Activity form = Host.start(request);
        // The edit form fills its fields from the stored address asynchronously, so the wait is on
        // the first name.
        assertTrue(Host.runUntil(() -> text(form, R.id.firstNameEditText).length() > 0, 15000));
        assertEquals(form.getString(R.string.user_profile_title_edit_address), text(form, R.id.view_nav_back_tv_header));
        assertEquals("User", text(form, R.id.lastNameEditText));
        assertEquals("99 Rama I Road", text(form, R.id.fullAddressEditText));
        assertEquals("Bangkok|Pathum Wan|Pathum Wan|10330", choice(form));
        assertTrue(((RadioButton) form.findViewById(R.id.houseButton)).isChecked());
        // the preview of the stored point replaces the bundled map picture, and the picker opens there
        assertNotEquals(R.mipmap.map_image, shadowOf(((ImageView) form.findViewById(R.id.mapImage)).getDrawable()).getCreatedFromResId());
        form.findViewById(R.id.mapImage).performClick();
        Intent map = Host.nextStarted(application);
        // The picker gets the stored point as two string extras, lat and lng.
        assertEquals("13.746389,100.534111", map.getStringExtra("lat") + "," + map.getStringExtra("lng"));

        type(form, R.id.phoneEditText, "0899999999");
        form.findViewById(R.id.saveButton).performClick();
        assertTrue(Host.runUntil(form::isFinishing, 15000));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        JsonObject saved = serverAddress(401);
        assertEquals("0899999999", saved.get("phone").getAsString());
        // Values the edit did not touch, the latitude and sub-district 2, survive the save
        // unchanged.
        assertEquals("13.746389", saved.get("latitude").getAsString());
        assertEquals(2, saved.get("subDistrictId").getAsInt());
        assertEquals(addresses, server.rows("userAddresses").size());
    }

    @Test
    public void deletingRowsRemovesThemFromTheServerAndTheListUntilItIsEmpty() throws Exception {
        Activity list = openList();
        RecyclerView recycler = list.findViewById(R.id.view_recyclerview);
        // The delete tap goes to the server first; the adapter drops the row only after the reply,
        // hence the waits before each check.
        row(list, 0).findViewById(R.id.deleteButton).performClick();
        assertTrue(Host.runUntil(() -> recycler.getAdapter().getItemCount() == 1, 15000));
        assertNull(serverAddress(401));
        // After the first delete the condo address moves up to position 0.
        assertTrue(text(row(list, 0), R.id.addressTextView).startsWith("11 Sukhumvit 21"));

        row(list, 0).findViewById(R.id.deleteButton).performClick();
        assertTrue(Host.runUntil(() -> recycler.getAdapter().getItemCount() == 0, 15000));
        assertNull(serverAddress(402));
        assertEquals(View.VISIBLE, list.findViewById(R.id.textEmptyList).getVisibility());
    }

    @Test
    public void twoDeletesTappedBeforeTheFirstReplyRemoveBothRows() throws Exception {
        Activity list = openList();
        RecyclerView recycler = list.findViewById(R.id.view_recyclerview);
        // The second row's view is taken before any delete, because positions shift once the first
        // reply removes row 0.
        View second = row(list, 1);
        row(list, 0).findViewById(R.id.deleteButton).performClick();
        // the first reply waits on the main looper while the second row is tapped
        long end = System.currentTimeMillis() + 15000;
        // The loop ends when address 401 is gone on the server and the main looper still holds
        // pending work, meaning the reply has arrived but has not been handled. It also ends after
        // 15 seconds.
        while ((serverAddress(401) != null || shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // Tapping now makes the second delete start before the list has handled the first reply.
        second.findViewById(R.id.deleteButton).performClick();
        assertTrue(Host.runUntil(() -> serverAddress(402) == null && recycler.getAdapter().getItemCount() == 0, 15000));
        assertNull(serverAddress(401));
    }

    @Test
    public void pickersCascadeAndTheSavedAddressCarriesTheChoiceAndTheFormsDefaults() throws Exception {
        Activity form = openAddForm();
        // pick lists every row and marks the checked one with a star. Bangkok is checked as the
        // current province, and choosing Chiang Mai resets district and sub-district to that
        // province's first entries, with zip 50200.
        assertEquals("Bangkok*|Chiang Mai|Nonthaburi", pick(form, R.id.cellProvince, "Chiang Mai"));
        assertEquals("Chiang Mai|Mueang Chiang Mai|Suthep|50200", choice(form));
        assertEquals("Mueang Chiang Mai*|Hang Dong", pick(form, R.id.cellDistrict, "Hang Dong"));
        assertEquals("Chiang Mai|Hang Dong|Nong Khwai|50230", choice(form));
        // Changing only the sub-district keeps the district's zip, 50230.
        assertEquals("Nong Khwai*|Ban Waen", pick(form, R.id.cellSubDistrict, "Ban Waen"));
        assertEquals("Chiang Mai|Hang Dong|Ban Waen|50230", choice(form));

        fill(form, "0812345678");
        type(form, R.id.zipCodeEditText, "");
        form.findViewById(R.id.saveButton).performClick();
        assertTrue(Host.runUntil(form::isFinishing, 15000));
        JsonObject saved = newestAddress();
        // JsonElement.toString prints numbers bare, so numeric ids give "2|4|9"; ids stored as
        // strings would print with quotes and fail.
        assertEquals("2|4|9", saved.get("provinceId") + "|" + saved.get("districtId") + "|" + saved.get("subDistrictId"));
        assertEquals("10200", saved.get("zipcode").getAsString());
        // The five optional fields are joined, so this holds only when each one is an empty
        // string; a missing field would throw at getAsString.
        assertEquals("", saved.get("taxId").getAsString() + saved.get("companyName").getAsString() + saved.get("houseNumber").getAsString()
                + saved.get("latitude").getAsString() + saved.get("longitude").getAsString());
        // No type button was tapped, so the saved address has the default type 1, a house.
        assertEquals(1, saved.get("addressType").getAsInt());
    }

    @Test
    public void withoutAProvinceTheDistrictAndSubDistrictPickersStayShut() throws Exception {
        Activity list = openList();
        // Stopping the server before the form opens makes the province load fail, which the error
        // popup confirms.
        server.stop();
        list.findViewById(R.id.addAddressButton).performClick();
        Activity form = Host.start(Host.nextStarted(application));
        assertTrue(Host.runUntil(() -> Host.errorPopupText() != null, 15000));
        form.findViewById(R.id.cellDistrict).performClick();
        form.findViewById(R.id.cellSubDistrict).performClick();
        // With no province, the district and sub-district taps start nothing. The province cell
        // still opens its picker, so the user can recover.
        assertNull(Host.nextStarted(application));
        form.findViewById(R.id.cellProvince).performClick();
        assertEquals(SelectDataActivity.class.getName(), Host.nextStarted(application).getComponent().getClassName());
    }

    @Test
    public void saveIsEnabledOnlyWhileTheRequiredFieldsAreFilledAndThePhoneIsValid() throws Exception {
        Activity form = openAddForm();
        View save = form.findViewById(R.id.saveButton);
        TextView phoneLabel = form.findViewById(R.id.phoneTextView);
        // A six-digit phone removes Save's click listener, and the phone label changes to the
        // error text in red.
        fill(form, "081234");
        assertFalse(save.hasOnClickListeners());
        assertEquals(form.getString(R.string.error_invalid_phone), phoneLabel.getText().toString());
        assertEquals(form.getColor(R.color.red), phoneLabel.getCurrentTextColor());

        // A ten-digit phone restores the listener, the enabled background and the hint label.
        type(form, R.id.phoneEditText, "0812345678");
        assertTrue(save.hasOnClickListeners());
        assertEquals(R.drawable.button_gradient_and_radius, shadowOf(save.getBackground()).getCreatedFromResId());
        assertEquals(form.getString(R.string.hint_phone_number), phoneLabel.getText().toString());

        // Each required field is emptied in turn, which must disable Save. It is then refilled
        // from kept, so every pass starts from a valid form.
        for (int required : new int[] {R.id.firstNameEditText, R.id.lastNameEditText, R.id.phoneEditText, R.id.fullAddressEditText}) {
            String kept = text(form, required);
            type(form, required, "");
            assertFalse(save.hasOnClickListeners());
            assertEquals(R.drawable.button_gradient_and_radius_disable, shadowOf(save.getBackground()).getCreatedFromResId());
            type(form, required, kept);
        }
        assertTrue(save.hasOnClickListeners());
    }

    @Test
    public void rowTextsLeaveOutEmptyPartsAndAHouseIgnoresCondoFields() {
        // A bare Activity serves as context; the adapter is driven without the server or the list
        // screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShippingListAdapter adapter = new ShippingListAdapter(activity);
        // The first item is a condo (type 2) with no phone and blank tax and company. Its address
        // keeps floor 3 and room 5 but drops the empty building.
        adapter.addItem(new ShippingItem(1, "Ann", "", "", " ", " ", "1 Soi Ari", 2, "5", "", "3", "P", "D", "S"));
        // The second item is a house (type 1), so its room 9, building Tower and floor 8 are all
        // left out of the address line. Its company, null, prints as an empty string after
        // "Company: ".
        adapter.addItem(new ShippingItem(2, "", "", "021234567", "123", null, "2 Road", 1, "9", "Tower", "8", "P", "D", "S"));
        // One holder is bound to both items in turn, which also checks that rebinding makes the
        // phone view visible again after the first item hid it.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        View row = holder.itemView;

        adapter.onBindViewHolder(holder, 0);
        assertEquals("Ann", text(row, R.id.nameTextView));
        assertEquals(View.GONE, row.findViewById(R.id.phoneTextView).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.companyTextView).getVisibility());
        assertEquals("1 Soi Ari  ชั้น3  ห้องที่5 แขวงS เขตD จังหวัดP", text(row, R.id.addressTextView));

        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.GONE, row.findViewById(R.id.nameTextView).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.phoneTextView).getVisibility());
        assertEquals("TaxID: 123, Company: ", text(row, R.id.companyTextView));
        assertEquals("2 Road แขวงS เขตD จังหวัดP", text(row, R.id.addressTextView));
    }

    @Test
    public void mapPickerAsksForLocationStartsAtTheDeviceAndChooseGivesTheFormItsPoint() throws Exception {
        Activity form = openAddForm();
        deviceAt(18.7883, 98.9853);
        form.findViewById(R.id.mapImage).performClick();
        Intent request = Host.nextStarted(application);
        Activity picker = Host.start(request);
        // The picker asks for location when it opens; granting it lets the camera move to the
        // device's point.
        answerLocationRequest(picker, true);

        picker.findViewById(R.id.map_bt_choose).performClick();
        assertTrue(picker.isFinishing());
        Intent chosen = shadowOf(picker).getResultIntent();
        // Choose returns latitude and longitude as six-decimal strings plus a zoom of 16, and
        // finishes the picker.
        assertEquals("18.788300,98.985300,16", chosen.getStringExtra("lat") + "," + chosen.getStringExtra("lng") + "," + chosen.getStringExtra("zoom"));
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, chosen);
        // The chosen point replaces the bundled map picture on the form, and the saved row carries
        // the same six-decimal strings.
        assertNotEquals(R.mipmap.map_image, shadowOf(((ImageView) form.findViewById(R.id.mapImage)).getDrawable()).getCreatedFromResId());

        fill(form, "0812345678");
        form.findViewById(R.id.saveButton).performClick();
        assertTrue(Host.runUntil(form::isFinishing, 15000));
        assertEquals("18.788300", newestAddress().get("latitude").getAsString());
        assertEquals("98.985300", newestAddress().get("longitude").getAsString());
    }

    @Test
    public void deniedLocationShowsTheAppsMessage() throws Exception {
        // The picker is started directly; no form is needed to test a refused request.
        Activity picker = Host.start(new Intent(application, MapPickerActivity.class));
        answerLocationRequest(picker, false);
        assertEquals("Cannot access your phone location", Host.errorPopupText());
    }

    @Test
    public void cameraStartsAtTheAddressPointElseAtTheFallbackPointAfterTheWait() throws Exception {
        // Permissions are granted beforehand, so these pickers can be used without the test
        // answering a request.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        deviceAt(18.7883, 98.9853);
        Intent withPoint = new Intent(application, MapPickerActivity.class).putExtra("lat", "13.746389").putExtra("lng", "100.534111");
        // Extras with a point take precedence over the device's location at 18.7883, 98.9853.
        assertEquals("13.746389,100.534111", chooseIn(Host.start(withPoint)));

        // With no last known fix and no extras, the camera settles on the point
        // 13.727131,100.529984 after chooseIn's wait.
        shadowOf(location()).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        assertEquals("13.727131,100.529984", chooseIn(Host.start(new Intent(application, MapPickerActivity.class))));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void aPointPickedWhereNumbersTakeACommaOpensThePickerThereAgain() throws Exception {
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        deviceAt(18.7883, 98.9853);
        String[] point = chooseIn(Host.start(new Intent(application, MapPickerActivity.class))).split(",");
        assertEquals("18.788300,98.985300", point[0] + "," + point[1]);
        Intent again = new Intent(application, MapPickerActivity.class).putExtra("lat", point[0]).putExtra("lng", point[1]);
        // The device is moved away, so the reopened picker can only land on 18.788300,98.985300 if
        // it parses the stored strings.
        deviceAt(13.7, 100.5);
        assertEquals("18.788300,98.985300", chooseIn(Host.start(again)));
    }

    // ------------------------------------------------------------------------------ helpers

    /** The account menu's shipping cell opens the list; returns it once its reply is shown. */
    private Activity openList() throws Exception {
        // A new account menu is started on every call, and the list is taken from the queue as the
        // intent its shipping cell started.
        Activity menu = Host.start(new Intent(application, UserProfileActivity.class));
        menu.findViewById(R.id.shippingCell).performClick();
        Activity list = Host.start(Host.nextStarted(application));
        SwipeRefreshLayout refresh = list.findViewById(R.id.view_swiperefresh_layout);
        assertTrue(Host.runUntil(() -> !refresh.isRefreshing(), 15000));
        return list;
    }

    /** The list's add button opens the form; returns it once the first province is filled in. */
    private Activity openAddForm() throws Exception {
        openList().findViewById(R.id.addAddressButton).performClick();
        Activity form = Host.start(Host.nextStarted(application));
        // The form counts as ready only after its first province is filled in, so callers can read
        // or change the choice at once.
        assertTrue(Host.runUntil(() -> text(form, R.id.provinceText).length() > 0, 15000));
        return form;
    }

    /** Taps a form cell, picks the named row in the picker it opens and hands the pick back; returns the rows ("*" = checked). */
    private String pick(Activity form, int cell, String name) throws Exception {
        form.findViewById(cell).performClick();
        Intent request = Host.nextStarted(application);
        Activity picker = Host.start(request);
        RecyclerView recycler = picker.findViewById(R.id.view_recyclerview);
        // The picker loads its rows asynchronously, so the helper waits for at least one before
        // reading them.
        assertTrue(Host.runUntil(() -> recycler.getAdapter().getItemCount() > 0, 15000));
        List<String> rows = new ArrayList<>();
        View picked = null;
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            View row = row(picker, i);
            // Every row is recorded, and the one whose name matches is kept for the click. When no
            // name matches, picked stays null and the click throws.
            rows.add(text(row, R.id.nameTextView) + (row.findViewById(R.id.checkedImage).getVisibility() == View.VISIBLE ? "*" : ""));
            if (text(row, R.id.nameTextView).equals(name)) picked = row;
        }
        picked.performClick();
        assertTrue(Host.runUntil(picker::isFinishing, 15000));
        // The picker's result code and intent are handed to the form under the original request,
        // as the system would after the picker finishes.
        shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return String.join("|", rows);
    }

    private static String choice(Activity form) {
        // The zip comes from an editable field, so a typed zip shows here too.
        return text(form, R.id.provinceText) + "|" + text(form, R.id.districtText) + "|" + text(form, R.id.subDistrictText)
                + "|" + text(form, R.id.zipCodeEditText);
    }

    /**
     * Only the four required fields are filled, so each caller decides the phone's validity and
     * any optional fields.
     */
    private static void fill(Activity form, String phone) {
        type(form, R.id.firstNameEditText, "Kanya");
        type(form, R.id.lastNameEditText, "Srisuk");
        type(form, R.id.phoneEditText, phone);
        type(form, R.id.fullAddressEditText, "5 Witthayu Road");
    }

    private LocationManager location() {
        return (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Enables the GPS provider and sets its last known fix to the given point, stamped with the
     * current time, for the picker to read.
     */
    private void deviceAt(double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf(location()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(location()).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** The user answers the picker's location request as the system dialog would pass it on. */
    private void answerLocationRequest(Activity picker, boolean allow) {
        ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
        // The request must include fine location; the other requested permissions are passed back
        // unchanged.
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        int answer = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // Granting in the application as well makes later permission checks agree with the answer
        // handed to the picker.
        if (allow) shadowOf(application).grantPermissions(asked.requestedPermissions);
        // The same answer is passed in a two-element results array, in the way the system dialog
        // would report it.
        picker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {answer, answer});
        Host.runUntil(() -> true, 0);
    }

    /** Waits until the camera has left the map's start (0,0), taps Choose and returns the picked "lat,lng". */
    private static String chooseIn(Activity picker) {
        // A camera target latitude of 0 means the map has not moved from its start, so the helper
        // polls the picker's googleMap for up to 10 seconds.
        assertTrue(Host.runUntil(() -> ((MapPickerActivity) picker).googleMap.getCameraPosition().target.latitude != 0, 10000));
        picker.findViewById(R.id.map_bt_choose).performClick();
        Intent chosen = shadowOf(picker).getResultIntent();
        return chosen.getStringExtra("lat") + "," + chosen.getStringExtra("lng");
    }

    private static View row(Activity activity, int position) {
        // Host.row gets up to one second to produce the view at the given position.
        return Host.row(activity.findViewById(R.id.view_recyclerview), position, 1000);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Reading through the decor view finds the id anywhere in the window.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** The address the server added last. */
    private JsonObject newestAddress() {
        // Returns the table's last element; on an empty table last stays null, and getAsJsonObject
        // throws.
        JsonElement last = null;
        for (JsonElement row : server.rows("userAddresses")) {
            last = row;
        }
        return last.getAsJsonObject();
    }

    private JsonObject serverAddress(int id) {
        for (JsonElement row : server.rows("userAddresses")) {
            if (row.getAsJsonObject().get("id").getAsInt() == id) return row.getAsJsonObject();
        }
        return null;
    }

    /** The activity that replaces one recreated by what the action does. */
    private Activity recreatedBy(Activity old, Runnable action) {
        // A one-element array lets the anonymous callback store a value that the method can read
        // afterward.
        Activity[] created = new Activity[1];
        Application.ActivityLifecycleCallbacks watch = new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, android.os.Bundle state) {
                // Any created activity of the old one's class is recorded, and a later one
                // overwrites an earlier one.
                if (activity.getClass() == old.getClass()) created[0] = activity;
            }
            public void onActivityStarted(Activity activity) { }
            public void onActivityResumed(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, android.os.Bundle state) { }
            public void onActivityDestroyed(Activity activity) { }
        };
        // The watch is registered before the action runs, so a recreation done synchronously
        // inside the action is still seen.
        application.registerActivityLifecycleCallbacks(watch);
        action.run();
        // The helper waits up to one second and returns null when no replacement was created.
        Host.runUntil(() -> created[0] != null, 1000);
        application.unregisterActivityLifecycleCallbacks(watch);
        return created[0];
    }

    /**
     * A finger drags the list down from its top and lets go; the spinner's move animation is ended
     * by hand (Robolectric draws no view animation), which is where the layout calls onRefresh.
     */
    private static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // The press lands 10 px from the top, centred horizontally.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Moves run from y 10 to 1000 in 30 px steps, 34 events in all, each timestamped y
        // milliseconds after the press.
        for (int y = 10; y <= 1000; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 1000, 0));
        ((Animation.AnimationListener) ReflectionHelpers.getField(view, "mRefreshListener")).onAnimationEnd(null);
    }
}
