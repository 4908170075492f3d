/*
 * Checks that an explicit intent for SelectDeveloperActivity resolves to a declared activity,
 * starts it through Host, and confirms that its grid holds eight items whose first two cells show
 * "name1" and "name2".
 */
package com.lormerex.homeprise.app.User.SelectDeveloper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lormerex.homeprise.Host;
import com.lormerex.homeprise.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectDeveloperTest {

    @Test
    public void itsIntentOpensTheDeclaredScreenWithTheGridItsCodeFills() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectDeveloperActivity.class);
        // resolveActivity returns null when no manifest entry matches the intent, so an undeclared
        // screen fails here rather than at start.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        Activity screen = Host.start(intent);
        RecyclerView grid = screen.findViewById(R.id.view_recyclerview);
        assertEquals(8, grid.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns null for positions not yet laid out, so the
        // test polls for up to one second until at least two children exist.
        Host.runUntil(() -> grid.getChildCount() > 1, 1000);
        assertEquals("name1", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list_select_dev_tv)).getText().toString());
        assertEquals("name2", ((TextView) grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.list_select_dev_tv)).getText().toString());
    }
}
