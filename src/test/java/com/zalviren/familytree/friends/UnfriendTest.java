/*
 * Checks unfriending from the two places the app offers it, the friend list and the search
 * results, with Ana and Ben made friends on the server before each test. Both paths confirm
 * through a dialog, then check the screen and the server's friend list for Ana.
 */
package com.zalviren.familytree.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.AddFriendActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class UnfriendTest extends FriendsTestCase {
    /**
     * Holds the value register returned for Ana, which friendsOf reads after each unfriend.
     */
    private String ana;

    @Before
    public void anaAndBenAreFriends() {
        ana = register("ana@example.com", "Ana", "Ruiz");
        befriendOnServer(register("ben@example.com", "Ben", "Ortiz"), ana, api.userId("ana@example.com"));
    }

    @Test
    public void unfriendFromTheFriendsList() {
        loginAs("ana@example.com", "secret1");
        AddFriendActivity friends = launch(AddFriendActivity.class);
        RecyclerView list = rows(friends.findViewById(R.id.asFriendList), 1);

        row(list, 0).findViewById(R.id.afBtUnfriend).performClick();
        list.getAdapter().notifyDataSetChanged(); // the rows rebuilt, as for a next page, under the dialog
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the removed toast", () -> "Ben Ortiz has been removed from your friends.".equals(lastToast()));

        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(friendsOf(ana).isEmpty());
    }

    @Test
    public void unfriendFromTheSearch() {
        loginAs("ana@example.com", "secret1");
        AddFriendActivity search = launch(AddFriendActivity.class);
        View row = row(searchFor(search, "ben"), 0);
        // A friend in the search results shows the adsLlButtons group. After unfriending, the same
        // row hides that group and shows the add-friend button instead.
        assertEquals(View.VISIBLE, row.findViewById(R.id.adsLlButtons).getVisibility());

        row.findViewById(R.id.adsBtUnfriend).performClick();
        // Search asks through a bottom sheet dialog rather than the AlertDialog the friend list
        // uses.
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_bt_positive).performClick();
        waitUntil("add friend again", () -> row.findViewById(R.id.asBtAddFriend).getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, row.findViewById(R.id.adsLlButtons).getVisibility());
        assertTrue(friendsOf(ana).isEmpty());
    }
}
