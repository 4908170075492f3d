/*
 * Checks the Setting singleton's stored login, its sale-role flag and its two room caches under
 * Robolectric, using users and rooms built from JSON by Gson. Each test reads the state present at
 * its start, so the first assertions expect no saved user, an empty token and empty caches before
 * anything is saved.
 */
package com.lormerex.homeprise.Manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lormerex.homeprise.Model.Room;
import com.lormerex.homeprise.Model.RoomCategory;
import com.lormerex.homeprise.Model.User;
import com.lormerex.homeprise.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Setting setting = Setting.getInstance();

    /**
     * Builds a user whose only role and only developer carry the given ids, so one call sets
     * exactly the two values the sale flag reads; for example user(0, 0) gives a user who can log
     * in but has no matching role.
     */
    private User user(int roleId, int developerId) {
        return new Gson().fromJson("{\"id\":3,\"name\":\"Dana\",\"user\":{\"email\":\"dana@example.com\",\"roles\":[{\"id\":"
                + roleId + "}]},\"userDevelopers\":[{\"id\":" + developerId + "}]}", User.class);
    }

    @Test
    public void savedUserIsReadBackAndLogoutForgetsItAndTheToken() {
        // Before any save the token reads as the empty string, not null, and the login flag is
        // false.
        assertFalse(setting.isLogined());
        assertNull(setting.getUser());
        assertEquals("", setting.getToken());

        setting.saveUser(user(0, 0));
        setting.setToken("abc");
        // The flag turns true once both a user and a token are set; the stored user keeps the name
        // and the id 3 from the JSON.
        assertTrue(setting.isLogined());
        assertEquals("Dana", setting.getUser().getName());
        assertEquals(3, setting.getUser().getId());

        // Logout drops both the user and the token, so they read back with the same empty values
        // as before the save.
        setting.logout();
        assertFalse(setting.isLogined());
        assertNull(setting.getUser());
        assertEquals("", setting.getToken());
    }

    @Test
    public void saleFlagNeedsTheSaleRoleAndTheHomePriseDeveloper() {
        // The ids come from app resources, so the test follows whatever values the resources
        // define instead of fixed numbers.
        int saleRole = context.getResources().getInteger(R.integer.role_sale_id);
        int hpDeveloper = context.getResources().getInteger(R.integer.hp_dev_id);

        setting.saveUser(user(saleRole, hpDeveloper));
        assertTrue(setting.isHomepriseSale());

        // Changing either id by one turns the flag off, so both must match; a user with no roles
        // or developers gives false rather than an exception.
        setting.saveUser(user(saleRole, hpDeveloper + 1));
        assertFalse(setting.isHomepriseSale());

        setting.saveUser(user(saleRole + 1, hpDeveloper));
        assertFalse(setting.isHomepriseSale());

        setting.saveUser(new User());
        assertFalse(setting.isHomepriseSale());
    }

    @Test
    public void roomCachesAreEmptyUntilFilledAndAfterClearing() {
        assertTrue(setting.getCacheRoomList().isEmpty());
        assertTrue(setting.getCacheRoomCat().isEmpty());

        // Gson needs a TypeToken to build a typed list; the room with id 6 is second, which the
        // order check below relies on.
        List<Room> rooms = new Gson().fromJson("[{\"id\":5,\"name\":\"Living\"},{\"id\":6,\"name\":\"Bed\"}]",
                new TypeToken<List<Room>>() { }.getType());
        List<RoomCategory> categories = new Gson().fromJson("[{\"id\":1,\"name\":\"Condo\"}]",
                new TypeToken<List<RoomCategory>>() { }.getType());
        setting.cacheRoomList(rooms);
        setting.cacheRoomCatList(categories);

        assertEquals(2, setting.getCacheRoomList().size());
        assertEquals(6, setting.getCacheRoomList().get(1).getId());
        assertEquals("Condo", setting.getCacheRoomCat().get(0).getName());

        setting.clearCacheRoomList();
        setting.clearCacheRoomCat();
        assertTrue(setting.getCacheRoomList().isEmpty());
        assertTrue(setting.getCacheRoomCat().isEmpty());
    }
}
