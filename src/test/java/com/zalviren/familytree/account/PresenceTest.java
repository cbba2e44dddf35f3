/*
 * Tests presence records: when the app is reopened, the user's user_status record gets 1; when the
 * only screen is stopped, it gets 2 and a lastSeen time; when that screen starts again, it gets 1
 * again. resetActivityCounts uses reflection to zero Config's static activity counters, so the
 * screens left by loginAs do not count.
 */
package com.zalviren.familytree.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalviren.familytree.AppTestCase;
import com.zalviren.familytree.activities.TreeActivity;
import com.zalviren.familytree.utils.Config;
import com.zalviren.familytree.utils.SharedPref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;

public class PresenceTest extends AppTestCase {

    @Test
    public void theAppGoingToTheBackgroundAndBackWritesOfflineThenOnline() throws Exception {
        loginAs("ana@example.com", "secret1");
        // the app is opened again with this session: no screen of it is alive yet
        resetActivityCounts();
        String path = "user_status/" + SharedPref.getInstance().getUserId();

        ActivityController<TreeActivity> tree = Robolectric.buildActivity(TreeActivity.class).setup();
        assertEquals(1L, status(path).get("userStatus"));

        tree.pause().stop();
        Map<?, ?> offline = status(path);
        assertEquals(2L, offline.get("userStatus"));
        // lastSeen must have the form yyyy-MM-dd HH:mm:ss.
        assertTrue(((String) offline.get("lastSeen")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        tree.start().resume();
        assertEquals(1L, status(path).get("userStatus"));
    }

    private static Map<?, ?> status(String path) {
        return (Map<?, ?>) firebaseValue(path);
    }

    /** Config counts started and created activities in statics that outlive a test. */
    private static void resetActivityCounts() throws Exception {
        for (String name : new String[]{"numStarted", "numOfCreated"}) {
            Field count = Config.class.getDeclaredField(name);
            count.setAccessible(true);
            // The fields are static, so setInt takes no target object.
            count.setInt(null, 0);
        }
    }
}
