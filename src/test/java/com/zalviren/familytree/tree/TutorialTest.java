/*
 * Replays the in-app guide from the drawer's tutorial item and walks its highlighted steps across
 * the tree, profile and add-friend screens. The test ends by checking the guide state stored in
 * SharedPref. Each step is a TapTargetView overlay: tapGuide waits for one to show, then taps it
 * at the centre of the view it should point at, and that tap moves the tour on. openForResult and
 * follow take over the screens the tour opens in between. The same three-person data is not needed
 * here; only Ana is seeded, so the tree under the tour is easy to check.
 */
package com.zalviren.familytree.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.navigation.NavigationView;
import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.AddFriendActivity;
import com.zalviren.familytree.activities.TreeActivity;
import com.zalviren.familytree.profile.ProfileActivity;
import com.zalviren.familytree.utils.SharedPref;

import org.junit.Test;

import java.time.Duration;
import java.util.Collections;

public class TutorialTest extends TreeTestCase {

    @Test
    public void theGuideStepsReplayFromTheDrawer() {
        String t = anaOnTheServer();
        seed(t, "5", "0", "Ana", "2", "1990-03-05");
        TreeActivity tree = myTree();
        waitUntil("my tree", () -> drawnNames(tree).size() == 1);

        ((NavigationView) tree.findViewById(R.id.ndNavigation)).getMenu().performIdentifierAction(R.id.item_tutorial, 0);
        // The short idle lets work posted by the drawer action run before the next screen is
        // looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TreeActivity guided = follow(tree, TreeActivity.class);
        // The first step points at dummyView, while the tree underneath still draws only Ana.
        tapGuide(guided, guided.findViewById(R.id.dummyView));
        assertEquals(Collections.singletonList("Ana"), drawnNames(guided));
        // Tapping that step starts ProfileActivity for a result.
        ProfileActivity profile = openForResult(guided, ProfileActivity.class);
        tapGuide(profile, profile.findViewById(R.id.tlMenu));
        tapGuide(profile, profile.findViewById(R.id.actProfFbHome));
        TreeActivity home = follow(profile, TreeActivity.class);
        assertEquals("the tree under the tour", Collections.singletonList("Ana"), drawnNames(home));
        // On the home screen, the + and sub-tree targets are looked up inside dummyView, not
        // inside Ana's node.
        View dummy = home.findViewById(R.id.dummyView);
        tapGuide(home, dummy.findViewById(R.id.uvAddMember));
        tapGuide(home, dummy.findViewById(R.id.uvIbUserTree));
        tapGuide(home, home.findViewById(R.id.tlIbNotification));
        tapGuide(home, home.findViewById(R.id.tlIbMenu));

        // After the last step the tour starts AddFriendActivity. SharedPref must then hold
        // isNewUser 0 and a last guide line of 8.
        openForResult(home, AddFriendActivity.class);
        assertEquals(0, SharedPref.getInstance().getIsNewUser());
        assertEquals(8, SharedPref.getInstance().getLastGuideLine());
    }

    /** Waits for the guide highlight the screen shows over the view and taps its target. */
    private static void tapGuide(Activity screen, View target) {
        // A one-element array lets the lambda passed to waitUntil hand back the overlay it found.
        TapTargetView[] guide = new TapTargetView[1];
        waitUntil("a guide step on " + screen.getClass().getSimpleName(),
                () -> (guide[0] = find(screen.getWindow().getDecorView())) != null);
        // Two seconds of idle let delayed work posted by the overlay run before its position is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int[] at = new int[2], guideAt = new int[2];
        target.getLocationOnScreen(at);
        guide[0].getLocationOnScreen(guideAt);
        // Touch coordinates are relative to the overlay, so the target's screen position minus the
        // overlay's, plus half the target's size, gives its centre. For example, a 40 by 20 target
        // at (100, 300) under an overlay at (0, 50) gives (120, 260).
        float x = at[0] - guideAt[0] + target.getWidth() / 2f, y = at[1] - guideAt[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make one tap for the overlay.
        guide[0].dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        guide[0].dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idles again so the screen has reacted to the tap before the caller looks for the next
        // step or screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(guide[0]);
    }

    /**
     * Searches depth-first in child order and returns the first TapTargetView whose isShown is
     * true, which needs the view and all its ancestors visible; otherwise it gives null.
     */
    private static TapTargetView find(View v) {
        if (v instanceof TapTargetView && v.isShown()) return (TapTargetView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TapTargetView found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
