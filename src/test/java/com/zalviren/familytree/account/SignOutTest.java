package com.zalviren.familytree.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zalviren.familytree.AppTestCase;
import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.TreeActivity;
import com.zalviren.familytree.dao.FamilyTreeDb;
import com.zalviren.familytree.login.LoginActivity;
import com.zalviren.familytree.models.FamilyProfile;
import com.zalviren.familytree.services.DataSync;
import com.zalviren.familytree.services.ImageSync;
import com.zalviren.familytree.utils.SharedPref;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class SignOutTest extends AppTestCase {

    @Test
    public void signOutFromTheDrawerClearsTheSessionAndOpensLogin() {
        TreeActivity tree = loginAs("ana@example.com", "secret1");
        FamilyTreeDb db = new FamilyTreeDb(app);
        db.createFamilyProfile(me());
        assertEquals(1, db.showAllRecordFamilyTable(false));

        AccountSteps.tapDrawerItem(tree, R.id.signout);
        Dialog confirm = AccountSteps.latestDialog(BottomSheetDialog.class);
        confirm.findViewById(R.id.bottom_sheet_bt_positive).performClick();

        follow(tree, LoginActivity.class);
        assertTrue(tree.isFinishing());
        assertTrue(SharedPref.getInstance().getApiToken().isEmpty());
        assertNull(SharedPref.getInstance().getUser());
        assertEquals(0, db.showAllRecordFamilyTable(false));
        Set<String> stopped = new HashSet<>();
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) stopped.add(i.getComponent().getClassName());
        assertTrue(stopped.contains(DataSync.class.getName()));
        assertTrue(stopped.contains(ImageSync.class.getName()));
    }

    /** The signed-in user's own row of the local family table. */
    private FamilyProfile me() {
        FamilyProfile me = new FamilyProfile();
        me.setUserId(SharedPref.getInstance().getUserId());
        me.setUserProfileId("-1");
        me.setFirstName("Ana");
        me.setLastName("Ruiz");
        me.setGender("2");
        me.setDateOfBirth("1990-01-01");
        me.setIsAlive("1");
        return me;
    }
}
