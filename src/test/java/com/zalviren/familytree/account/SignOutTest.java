/*
 * Drives sign-out from the tree screen's drawer through the confirmation bottom sheet and checks
 * everything the app is expected to tear down. Before signing out, the test seeds one local family
 * row so that the local table can be seen emptied. After confirming, it checks that the login
 * screen opens and the tree screen finishes. It also checks that the API token and user are gone
 * from SharedPref, the Firebase status node holds 2, and both sync services were stopped.
 */
package com.zalviren.familytree.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zalviren.familytree.AppTestCase;
import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.TreeActivity;
import com.zalviren.familytree.dao.FamilyTreeDb;
import com.zalviren.familytree.login.LoginActivity;
import com.zalviren.familytree.services.DataSync;
import com.zalviren.familytree.services.ImageSync;
import com.zalviren.familytree.utils.SharedPref;

import org.junit.Test;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SignOutTest extends AppTestCase {

    @Test
    public void signOutFromTheDrawerClearsTheSessionAndOpensLogin() {
        TreeActivity tree = loginAs("ana@example.com", "secret1");
        String status = "user_status/" + SharedPref.getInstance().getUserId();
        FamilyTreeDb db = new FamilyTreeDb(app);
        // Without this row the later count of 0 would prove nothing; the assert below shows the
        // table starts with exactly one row.
        db.createFamilyProfile(AccountSteps.localRow(SharedPref.getInstance().getUserId(), "Ana", "Ruiz"));
        assertEquals(1, db.showAllRecordFamilyTable(false));

        AccountSteps.tapDrawerItem(tree, R.id.signout);
        Dialog confirm = AccountSteps.latestDialog(BottomSheetDialog.class);
        assertEquals("Are you sure you want to sign out?",
                ((TextView) confirm.findViewById(R.id.bottom_sheet_message)).getText().toString());
        confirm.findViewById(R.id.bottom_sheet_bt_positive).performClick();

        follow(tree, LoginActivity.class);
        assertTrue(tree.isFinishing());
        assertTrue(SharedPref.getInstance().getApiToken().isEmpty());
        assertNull(SharedPref.getInstance().getUser());
        // Firebase hands back whole numbers as Long, so the expected value must be 2L; an int 2
        // would not equal it.
        assertEquals(2L, ((Map<?, ?>) firebaseValue(status)).get("userStatus"));
        assertEquals(0, db.showAllRecordFamilyTable(false));
        Set<String> stopped = new HashSet<>();
        // Drains Robolectric's queue of stopped-service intents into a set, so the checks below
        // pass whatever order the services were stopped in and whether or not other services were
        // also stopped.
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) stopped.add(i.getComponent().getClassName());
        assertTrue(stopped.contains(DataSync.class.getName()));
        assertTrue(stopped.contains(ImageSync.class.getName()));
    }
}
