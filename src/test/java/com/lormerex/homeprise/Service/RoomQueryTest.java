/*
 * Runs ServiceManager's room query against an API server started fresh for each test, and checks
 * which room ids come back for each category, keyword and filter. The helper blocks through Host
 * until the callback fires and fails the test on any error, so each assertion compares a whole
 * ordered id list. One FilterModel is reused within a test, so every clear call matters: a value
 * left set would narrow the next query too.
 */
package com.lormerex.homeprise.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lormerex.homeprise.Api;
import com.lormerex.homeprise.Host;
import com.lormerex.homeprise.Model.Room;
import com.lormerex.homeprise.app.Filter.Model.FilterModel;
import com.lormerex.homeprise.stubapi.ApiServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rooms query ServiceManager builds from a category, a keyword and a FilterModel, as the server answers it. */
@RunWith(RobolectricTestRunner.class)
public class RoomQueryTest {

    private ApiServer server;

    @Before
    public void startApi() throws Exception {
        server = Api.start();
    }

    @After
    public void stopApi() {
        server.stop();
    }

    /** The ids of the first page of rooms, in the order the query asks for. */
    private static List<Integer> rooms(int categoryId, String keyword, FilterModel filter) {
        // One-element arrays let the anonymous callback set values that the enclosing method reads
        // after the wait.
        final List<Integer> ids = new ArrayList<>();
        final Exception[] error = {null};
        final boolean[] done = {false};
        ServiceManager.getInstance().getRoomByCategory(1, categoryId, keyword, filter, new ServiceManager.OnServiceResponse<List<Room>>() {
            @Override
            public void onServiceResponse(List<Room> result) {
                for (Room room : result) {
                    ids.add(room.getId());
                }
                done[0] = true;
            }

            @Override
            public void onServiceError(Exception e) {
                error[0] = e;
                done[0] = true;
            }
        });
        // The done flag is set on both success and error, so the wait ends either way and the
        // error check below tells the two apart.
        assertTrue(Host.runUntil(() -> done[0], 15000));
        assertEquals(null, error[0]);
        return ids;
    }

    @Test
    public void priceBoundsAreInclusiveAndDefaultsMeanNoBound() {
        FilterModel filter = new FilterModel();
        // Worked from the lists: a min of 23300 drops room 3, a max of 32800 drops room 1, and a
        // lone max of 23300 still keeps room 4, so room 4 is priced at exactly 23300 and both
        // bounds keep equal prices.
        assertEquals(Arrays.asList(4, 3, 2, 1), rooms(-1, "", filter));
        filter.setMinPrice(23300);
        assertEquals(Arrays.asList(4, 2, 1), rooms(-1, "", filter));
        filter.setMaxPrice(32800);
        assertEquals(Arrays.asList(4, 2), rooms(-1, "", filter));
        // Clearing restores the defaults, which the first query shows mean no bound at all.
        filter.clearMinMaxDefault();
        filter.setMaxPrice(23300);
        assertEquals(Arrays.asList(4, 3), rooms(-1, "", filter));
    }

    @Test
    public void stylesDeveloperProjectPlanTypesAndCategoryEachNarrowTheRooms() {
        FilterModel filter = new FilterModel();
        filter.setStyle(new ArrayList<>(Arrays.asList(1, 3)));
        assertEquals(Arrays.asList(3, 2), rooms(-1, "", filter));
        filter.clearStyleId();
        filter.setDeveloperId(1);
        assertEquals(Arrays.asList(2, 1), rooms(-1, "", filter));
        // The project narrows the result further on top of developer 1, leaving only room 1 of
        // rooms 2 and 1.
        filter.setDeveloperProjectId(1);
        assertEquals(Arrays.asList(1), rooms(-1, "", filter));
        filter.clearDeveloper();
        filter.clearDeveloperProject();
        filter.setPlanTypeId(new ArrayList<>(Arrays.asList(1, 4)));
        assertEquals(Arrays.asList(3, 1), rooms(-1, "", filter));
        // Category 1 alone gives rooms 4 and 1; with plan types 1 and 4 still set, only room 1
        // passes both.
        assertEquals(Arrays.asList(1), rooms(1, "", filter));
        assertEquals(Arrays.asList(4, 1), rooms(1, "", new FilterModel()));
    }

    @Test
    public void eachSortOrdersTheRoomsAndBestSellersThenPopularWin() {
        FilterModel filter = new FilterModel();
        filter.setSortArrival(true);
        assertEquals(Arrays.asList(4, 1, 2, 3), rooms(-1, "", filter));
        // The sort flags are added, not switched: popular set after arrival changes the order, and
        // best seller set after both changes it again, so the later flags take priority.
        filter.setSortPoppular(true);
        assertEquals(Arrays.asList(1, 2, 4, 3), rooms(-1, "", filter));
        filter.setSortBestSeller(true);
        assertEquals(Arrays.asList(1, 2, 3, 4), rooms(-1, "", filter));
    }

    @Test
    public void aKeywordMatchesNameDescriptionOrId() {
        // A null filter is accepted and applies only the keyword; "2" finds room 2 alone, and an
        // empty list is a valid answer, not an error.
        assertEquals(Arrays.asList(4, 1), rooms(-1, "living", null));
        assertEquals(Arrays.asList(2), rooms(-1, "2", null));
        assertEquals(Arrays.asList(), rooms(-1, "no such room", null));
    }
}
