/*
 * Keeps the app's per-device session state in one SharedPreferences file: the logged-in user as
 * JSON, a derived sale flag, the access token, the chosen language and cached room and
 * room-category lists. It also answers layout questions about the status bar, the navigation bar
 * and the hardware back key. Callers use the shared instance from getInstance, and init must run
 * first. Until then the preferences handle and both id fields are unset, and any preference read
 * or write throws a NullPointerException. saveUser is the only writer of the user and it also
 * refreshes the sale flag, while logout clears all three session keys together.
 */
package com.lormerex.homeprise.Manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import com.facebook.login.LoginManager;
import com.lormerex.homeprise.Model.Developer;
import com.lormerex.homeprise.Model.Role;
import com.lormerex.homeprise.Model.Room;
import com.lormerex.homeprise.Model.RoomCategory;
import com.lormerex.homeprise.Model.User;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Utils.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import drift.com.drift.Drift;

import java.util.LinkedList;
import java.util.List;

public class Setting {
    private static final String TAG = Setting.class.getSimpleName();
    /**
     * Created eagerly when the class loads, so getInstance never returns null, but its fields stay
     * empty until init is called.
     */
    private static Setting ourInstance = new Setting();

    public static Setting getInstance() {
        return ourInstance;
    }

    private final String USER_MODEL = "USER_LOCAL";
    private final String USER_SALE = "USER_SALE";
    private final String LANGUAGE = "LANGUAGE";
    private final String ACCESS_TOKEN = "ACCESS_TOKEN";

    private final String ROOM_CACHE = "ROOM_CACHE";
    private final String ROOMCAT_CACHE = "ROOMCAT_CACHE";

    private SharedPreferences sharedPreferences;
    private final String PRE_KEY = "HP_session";
    private int HPDevId;
    private int roleSaleId;

    public Setting() {
    }

    /**
     * Loads the package name, opens the private "HP_session" preferences and reads the two ids
     * from integer resources. It returns the shared instance whichever object it was called on,
     * and a null context is rejected before anything is set.
     */
    public Setting init(Context context) {
        if (null == context) {
            throw new IllegalArgumentException("Setting context can not be initialized with null");
        }

        packageName = context.getApplicationContext().getPackageName();
        // The directory path is built from packageName, so packageName has to be assigned on the
        // line before.
        Util.dirChecker(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/");
        sharedPreferences = context.getSharedPreferences(PRE_KEY, Context.MODE_PRIVATE);
        // These two ids are the values saveHomepriseSale compares against the developer ids and
        // role ids.
        HPDevId = context.getResources().getInteger(R.integer.hp_dev_id);
        roleSaleId = context.getResources().getInteger(R.integer.role_sale_id);
        return ourInstance;
    }

    /**
     * Each call starts a new editor, so each method commits only its own changes.
     */
    private Editor getEditor() {
        return sharedPreferences.edit();
    }

    public String getServiceUrl(Context context) {
        return context.getResources().getString(R.string.service_url);
    }


    private String packageName;

    public String getPackageName() {
        return packageName;
    }

    public int getHomePriseDevId() {
        return HPDevId;
    }

    public int getRoleSaleId() {
        return roleSaleId;
    }

    /**
     * Writes the user as JSON with a synchronous commit, then recomputes the sale flag from the
     * same object so the two never disagree.
     */
    public void saveUser(User user) {
        Gson gson = new Gson();
        String stringUser = gson.toJson(user);
        Editor editor = getEditor();
        editor.putString(USER_MODEL, stringUser);
        editor.commit();
        saveHomepriseSale(user);
    }

    /**
     * Returns null when no user is stored; otherwise it returns a new object parsed from the
     * stored JSON on every call.
     */
    public User getUser() {
        String user = sharedPreferences.getString(USER_MODEL, "");
        if (!TextUtils.isEmpty(user)) {
            Gson gson = new Gson();
            return gson.fromJson(user, User.class);
        }
        return null;
    }


    // Marks the user as a sale only when they hold the sale role and belong to the HomePrise developer.
    public void saveHomepriseSale(User user) {
        // Every flag starts false, so a null user, missing roles or missing developers all fall
        // through to removing the flag.
        boolean isActive = false;
        boolean isHP = false;
        boolean isSale = false;

        if (
                null != user &&
                        null != user.getUser()
                        && null != user.getUser().getRoles()
                        && user.getUser().getRoles().size() > 0
                        && null != user.getUserDevelopers()
                        && user.getUserDevelopers().size() > 0
                ) {
            for (Role role : user.getUser().getRoles()) {
                if (role.getId() == roleSaleId) {
                    isSale = true;
                    break;
                }
            }

            for (Developer developer : user.getUserDevelopers()) {
                if (developer.getId() == HPDevId) {
                    isHP = true;
                    break;
                }
            }
            // For example, with role ids [3, 5], roleSaleId 5, developer ids [1] and HPDevId 2,
            // isSale becomes true but isHP stays false. The key is then removed and
            // isHomepriseSale reads false.
            if (isSale && isHP) isActive = true;
        }

        Editor editor = getEditor();
        if (isActive) {
            editor.putBoolean(USER_SALE, true);
            editor.commit();
        } else {
            editor.remove(USER_SALE);
            editor.commit();
        }
    }

    public boolean isHomepriseSale() {
        return sharedPreferences.getBoolean(USER_SALE, false);
    }

    public void cacheRoomList(List<Room> list) {
        Gson gson = new Gson();
        String sList = gson.toJson(list);
        Editor editor = getEditor();
        editor.putString(ROOM_CACHE, sList);
        editor.commit();
    }

    /**
     * An absent or empty entry gives a fresh empty LinkedList rather than null. The TypeToken
     * keeps the element type, so Gson builds Room objects and not generic maps.
     */
    public List<Room> getCacheRoomList() {
        String sList = sharedPreferences.getString(ROOM_CACHE, "");
        List<Room> list = new LinkedList<>();
        if (!TextUtils.isEmpty(sList)) {
            Gson gson = new Gson();
            list = gson.fromJson(sList, new TypeToken<List<Room>>() {
            }.getType());
        }
        return list;
    }

    public void clearCacheRoomList() {
        Editor editor = getEditor();
        editor.remove(ROOM_CACHE);
        editor.commit();
    }

    public void cacheRoomCatList(List<RoomCategory> list) {
        Gson gson = new Gson();
        String sList = gson.toJson(list);
        Editor editor = getEditor();
        editor.putString(ROOMCAT_CACHE, sList);
        editor.commit();
    }

    /**
     * Behaves like getCacheRoomList, but for the room-category key.
     */
    public List<RoomCategory> getCacheRoomCat() {
        String sList = sharedPreferences.getString(ROOMCAT_CACHE, "");
        List<RoomCategory> list = new LinkedList<>();
        if (!TextUtils.isEmpty(sList)) {
            Gson gson = new Gson();
            list = gson.fromJson(sList, new TypeToken<List<RoomCategory>>() {
            }.getType());
        }
        return list;
    }

    public void clearCacheRoomCat() {
        Editor editor = getEditor();
        editor.remove(ROOMCAT_CACHE);
        editor.commit();
    }

    /**
     * This only checks that some user JSON is stored; it does not check the token or parse the
     * user.
     */
    public boolean isLogined() {
        String user = sharedPreferences.getString(USER_MODEL, "");
        if (!TextUtils.isEmpty(user)) return true;
        else return false;
    }


    public void setLanguage(String language) {
        Editor editor = getEditor();
        editor.putString(LANGUAGE, language);
        editor.commit();
    }

    public void logout() {
        // The token, stored user and sale flag are removed; language and room caches stay.
        Editor editor = getEditor();
        editor.remove(ACCESS_TOKEN);
        editor.remove(USER_MODEL);
        editor.remove(USER_SALE);
        editor.commit();
        // Local keys are committed first, then the Facebook login and Drift sessions are ended.
        LoginManager.getInstance().logOut();
        Drift.logout();
    }

    /**
     * If deviceHasKey throws, the stack trace is printed and the method reports no back key.
     */
    public boolean hasHardwareBack() {
        try {
            return KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public String getLanguage(Context context) {
        // When no language has been saved, the value of R.string.thai is returned.
        return sharedPreferences.getString(LANGUAGE, context.getResources().getString(R.string.thai));
    }

    public void setToken(String token) {
        Editor editor = getEditor();
        editor.putString(ACCESS_TOKEN, token);
        editor.commit();
    }

    public String getToken() {
        return sharedPreferences.getString(ACCESS_TOKEN, "");
    }

    /**
     * Returns 0 when hasNavBar is false, otherwise the system navigation bar height.
     */
    public int getPaddingNavBar(Context context) {
        if (!hasNavBar(context)) return 0;
        else return getNavigationBarHeight(context);
    }

    public int getBottomControlHeight(Context context) {
        if (!hasNavBar(context)) return context.getResources().getDimensionPixelSize(R.dimen.product_detail_control_height_with_out_navbar);
        else return context.getResources().getDimensionPixelSize(R.dimen.product_detail_control_height);
    }

    public int getCartBottomBarHeight(Context context) {
        if (!hasNavBar(context)) return context.getResources().getDimensionPixelSize(R.dimen.cart_next_button_height_with_out_nav);
        else return context.getResources().getDimensionPixelSize(R.dimen.cart_next_button_height);
    }

    /**
     * The app's own dimen is the fallback; getIdentifier returns 0 when the platform has no such
     * resource, and then the fallback is kept.
     */
    public int getStatusBarHeight(Context context) {
        int result = context.getResources().getDimensionPixelSize(R.dimen.app_navigation_status_bar_height);
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public int getNavigationBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * The image height is reduced by how much the app's status-bar dimen exceeds the real one. For
     * example, with a gallery of 600 px, an app dimen of 72 and a system height of 63, the offset
     * is 9 and the result is 591.
     */
    public int getGalleryHeight(Context context) {
        int galleryHeight = context.getResources().getDimensionPixelSize(R.dimen.product_detail_height_product_image);
        int offset = context.getResources().getDimensionPixelSize(R.dimen.app_navigation_status_bar_height) - getStatusBarHeight(context);
        return galleryHeight - offset;
    }

    /**
     * Returns false when the platform flag is missing or false. It also returns false when the
     * flag is true but the navigation bar height resolves to 0 or less.
     */
    public boolean hasNavBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            boolean hasNav = resources.getBoolean(id);
            if (hasNav)
                if (getNavigationBarHeight(context) <= 0)
                    return false;
            return hasNav;
        }
        return false;
    }

    public int getDefaultImageResID() {
        return R.mipmap.default_image;
    }

    public int getErrorImageResID() {
        return R.mipmap.default_error;
    }

    public int getLoadingImageResID() {
        return R.mipmap.default_loading;
    }


}
