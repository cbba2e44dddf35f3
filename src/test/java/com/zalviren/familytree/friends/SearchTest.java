/*
 * Drives the friend search screen end to end with accounts set up through the FriendsTestCase
 * helpers: a plain name search, a search whose token the server rejects, and the advanced filter
 * screen whose result is fed back into the search. The filters travel as an AdvanceSearch between
 * the two screens. They go out through the search_details extra and come back through the
 * advanced_search result extra, and the tests check each field it carries. dragTheUpperThumb moves
 * a RangeSeekBar with raw touch events, so the filter screen sees a bar the user moved.
 */
package com.zalviren.familytree.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.AddFriendActivity;
import com.zalviren.familytree.activities.AdvanceSearchActivity;
import com.zalviren.familytree.login.LoginActivity;
import com.zalviren.familytree.models.AdvanceSearch;
import com.zalviren.familytree.utils.SharedPref;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.junit.Test;

public class SearchTest extends FriendsTestCase {

    @Test
    public void searchByNameListsThePersonWithAnAddFriendButton() {
        me(register("ben@example.com", "Ben", "Ortiz"), "firstname", "Ben", "lastname", "Ortiz", "city", "lima");
        register("cleo@example.com", "Cleo", "Vidal");
        loginAs("ana@example.com", "secret1");

        AddFriendActivity screen = launch(AddFriendActivity.class);
        RecyclerView list = searchFor(screen, "ortiz");
        View row = row(list, 0);
        // Only Ben's surname matches "ortiz", so the list holds one row. His city was stored as
        // "lima", and the row shows it capitalized as "(Lima)".
        assertEquals("Ben Ortiz (Lima)", text(row, R.id.asTvFriendName));
        assertEquals(View.VISIBLE, row.findViewById(R.id.asBtAddFriend).getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());

        // The server no longer knows my token: its 401 signs me out.
        SharedPref.getInstance().setApiToken("revoked");
        ((SearchView) screen.findViewById(R.id.searchSvUsers)).setQuery("cleo", true);
        // Being signed out shows as a switch to LoginActivity and a stored token emptied to "".
        follow(screen, LoginActivity.class);
        assertEquals("", SharedPref.getInstance().getApiToken());
    }

    @Test
    public void advancedSearchFiltersTheResultsAndNoMatchShowsTheEmptyText() {
        me(register("ben@example.com", "Ben", "Ortiz"), "firstname", "Ben", "lastname", "Ortiz", "city", "Lima", "genderid", "1");
        me(register("cleo@example.com", "Cleo", "Ortiz"), "firstname", "Cleo", "lastname", "Ortiz", "city", "Lima", "genderid", "2");
        me(register("dora@example.com", "Dora", "Ortiz"), "firstname", "Dora", "lastname", "Ortiz", "city", "Quito", "genderid", "2");
        loginAs("ana@example.com", "secret1");
        AddFriendActivity screen = launch(AddFriendActivity.class);

        // The menu button opens the filter screen, which follow returns so the test can fill it
        // in.
        screen.findViewById(R.id.ibMenu).performClick();
        AdvanceSearchActivity filters = follow(screen, AdvanceSearchActivity.class);
        ((EditText) filters.findViewById(R.id.popEtCity)).setText("lima");
        // Lowercase "lima" must still match the stored "Lima". With Female chosen, Ben (genderid
        // 1) and Dora (Quito) drop out, which leaves only Cleo.
        filters.findViewById(R.id.adsRbFemale).performClick();
        filters.findViewById(R.id.aasBtApply).performClick();
        // Robolectric does not hand a finished screen's result back by itself, so the filter
        // screen's code and intent are passed to the search screen here, as onActivityResult would
        // get them.
        shadowOf(screen).receiveResult(filters.getIntent(), shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());

        RecyclerView list = screen.findViewById(R.id.asFriendList);
        assertEquals("Cleo Ortiz (Lima)", text(row(list, 0), R.id.asTvFriendName));
        assertEquals(1, list.getAdapter().getItemCount());

        ((SearchView) screen.findViewById(R.id.searchSvUsers)).setQuery("nobody", true);
        // A query with no match must hide the list and show tvNoDataFound. The wait covers the
        // search reply, which arrives later.
        waitUntil("the empty text", () -> screen.findViewById(R.id.tvNoDataFound).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void theFilterScreenSendsARangeForABarTheUserMovedOrTheEarlierSearchSet() {
        AdvanceSearch earlier = new AdvanceSearch();
        earlier.setCity("Lima");
        earlier.setGender("2");
        earlier.setAgeFrom(20);
        earlier.setAgeTo(40);
        // The earlier search arrives under search_details and must prefill the city and the gender
        // radio, with gender "2" checking Female.
        AdvanceSearchActivity filters = launch(new Intent(app, AdvanceSearchActivity.class)
                .putExtra(app.getString(R.string.search_details), earlier));
        assertEquals("Lima", text(filters, R.id.popEtCity));
        assertTrue(((RadioButton) filters.findViewById(R.id.adsRbFemale)).isChecked());

        RangeSeekBar<?> height = filters.findViewById(R.id.heightSeekBar);
        // Only the height bar is moved; age and weight stay as they were loaded.
        dragTheUpperThumb(height);
        filters.findViewById(R.id.aasBtApply).performClick();

        // Apply finishes with result code 800 and puts the filters under the advanced_search
        // extra.
        assertEquals(800, shadowOf(filters).getResultCode());
        AdvanceSearch sent = (AdvanceSearch) shadowOf(filters).getResultIntent()
                .getSerializableExtra(app.getString(R.string.advanced_search));
        assertEquals("Lima", sent.getCity());
        assertEquals("2", sent.getGender());
        // The age bar was never touched, yet the 20 and 40 from the earlier search are sent back
        // unchanged.
        assertEquals("the age range loaded from the earlier search", 20, sent.getAgeFrom());
        assertEquals(40, sent.getAgeTo());
        // Weight had neither an earlier value nor a drag, so both its bounds are sent as 0.
        assertEquals(0, sent.getWeightFrom() + sent.getWeightTo());
        // Height is sent exactly as the dragged bar now reads.
        assertEquals(height.getSelectedMinValue(), sent.getHeightFrom());
        assertEquals(height.getSelectedMaxValue(), sent.getHeightTo());
        assertTrue(sent.getHeightTo() < 500);

        // A fresh screen loaded with the same earlier search checks that Reset overrides what was
        // loaded: the city becomes empty and the gender becomes "3".
        AdvanceSearchActivity reset = launch(new Intent(app, AdvanceSearchActivity.class)
                .putExtra(app.getString(R.string.search_details), earlier));
        reset.findViewById(R.id.aasBtReset).performClick();
        reset.findViewById(R.id.aasBtApply).performClick();
        AdvanceSearch all = (AdvanceSearch) shadowOf(reset).getResultIntent()
                .getSerializableExtra(app.getString(R.string.advanced_search));
        assertEquals("", all.getCity());
        assertEquals("3", all.getGender());
    }

    /** Presses the bar's upper thumb and drags it a third of the way to the left, as a finger would. */
    private static void dragTheUpperThumb(RangeSeekBar<?> bar) {
        // A bar that is not laid out yet has width 0, which would end the search loop before it
        // starts.
        waitUntil("the bar laid out", () -> bar.getWidth() > 0);
        float y = bar.getHeight() / 2f;
        float x = bar.getWidth();
        // Steps left one pixel at a time from the right edge, pressing at each spot until the bar
        // reports it is pressed, which means the touch caught the upper thumb. If no spot hits, x
        // runs down to 0.
        while (!bar.isPressed() && x > 0) {
            x -= 1;
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        }
        // The drag target is a third of the bar's width left of where the thumb was caught. For
        // example, a thumb caught at 290 on a 300-wide bar moves to 190.
        float to = x - bar.getWidth() / 3f;
        // The event times 0, 10 and 20 keep down, move and up in order within one gesture.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, y, 0));
    }
}
