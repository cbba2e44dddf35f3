/*
 * Follows dates from the add form's picker through the local row and the server to the profile
 * screen, and checks the ages shown in the friends list. The first test sets a birth date and a
 * death date and unchecks alive. It then compares each stored form: yyyy-MM-dd locally, the same
 * date with a midnight time on the server, and dd-MMM-yyyy on the profile. The second test seeds
 * four friends whose birth dates fall just on or just past a birthday relative to today, so the
 * ages shown test the completed-years count.
 */
package com.zalviren.familytree.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.AddMemberActivity;
import com.zalviren.familytree.activities.TreeActivity;
import com.zalviren.familytree.profile.ProfileActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.Year;
import java.util.HashMap;
import java.util.Map;

public class DatesTest extends TreeTestCase {

    @Test
    public void datesGoFromThePickerThroughTheServerToTheProfile() {
        TreeActivity tree = myTree();
        tree.findViewById(R.id.artBtAddMe).performClick();
        AddMemberActivity form = openForResult(tree, AddMemberActivity.class);
        save(form, "Ana", "Ruiz", "1990-03-05");
        backFrom(form);
        sync();
        tapPlus(tree, "Ana");
        choose("Add Father");
        form = openForResult(tree, AddMemberActivity.class);
        ((EditText) form.findViewById(R.id.amEtFirstName)).setText("Luis");
        ((EditText) form.findViewById(R.id.amEtLastName)).setText("Ruiz");
        pickDate(form.findViewById(R.id.amTvDOB), "1960-07-20");
        // Clicking the alive box marks Luis as not alive; the row then holds is_alive "0" and the
        // date of death that follows.
        form.findViewById(R.id.amCbIsAlive).performClick();
        pickDate(form.findViewById(R.id.amEtDOD), "2010-02-01");
        form.findViewById(R.id.amRbMarried).performClick();
        form.findViewById(R.id.amBtAddUser).performClick();
        backFrom(form);

        assertEquals("1960-07-20 2010-02-01 0", row("Luis").get("date_of_birth") + " " + row("Luis").get("date_of_death")
                + " " + row("Luis").get("is_alive"));
        sync();
        JsonObject luis = serverTree().getAsJsonArray("parents").get(0).getAsJsonObject();
        assertEquals("1960-07-20 00:00:00 2010-02-01 00:00:00 0", luis.get("dob").getAsString() + " "
                + luis.get("dod").getAsString() + " " + luis.get("isalive").getAsString());

        // Tapping Luis's node opens his profile, where the About fields show the dates
        // reformatted.
        node(tree, "Luis").findViewById(R.id.uvLlUser).performClick();
        ProfileActivity profile = openForResult(tree, ProfileActivity.class);
        waitUntil("About", () -> profile.findViewById(R.id.faEtDOB) != null);
        assertEquals("20-Jul-1960", ((TextView) profile.findViewById(R.id.faEtDOB)).getText().toString());
        assertEquals("01-Feb-2010", ((TextView) profile.findViewById(R.id.faEtDOD)).getText().toString());
        assertFalse(((CompoundButton) profile.findViewById(R.id.faCbIsAlive)).isChecked());
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void friendsAgesCountTheYearsCompletedByToday() {
        LocalDate today = LocalDate.now();
        int years = 20;
        while (!Year.isLeap(today.getYear() - years)) years++;
        Map<String, String> born = new HashMap<>();
        // Ben's birthday is today, so the full number of years counts as completed.
        born.put("Ben", today.minusYears(years).toString());
        // Cara turns 40 tomorrow, so she is expected to show 39.
        born.put("Cara", today.minusYears(40).plusDays(1).toString());
        born.put("Dan", today.minusMonths(2).toString());
        // Eva has no birth date, so her line carries no age.
        born.put("Eva", "");
        String t = anaOnTheServer();
        seed(t, "5", "0", "Ana", "2", "1990-03-05");
        for (Map.Entry<String, String> friend : born.entrySet()) {
            String email = friend.getKey().toLowerCase() + "@example.com";
            api.addUser(email, "secret2", friend.getKey(), "Soto");
            String token = apiToken(email, "secret2");
            seed(token, "5", "0", friend.getKey(), "1", friend.getValue());
            befriendOnServer(t, token, api.userId(email));
        }
        TreeActivity tree = myTree();
        waitUntil("my tree", () -> drawnNames(tree).size() == 1);

        tree.findViewById(R.id.friends_bottom_textview).performClick();
        ProfileActivity profile = openForResult(tree, ProfileActivity.class);
        RecyclerView list = profile.findViewById(R.id.ff_rvFriendList);
        waitUntil("my friends", () -> list != null && list.getChildCount() == 4);
        Map<String, String> shown = new HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            String name = ((TextView) list.getChildAt(i).findViewById(R.id.afTvFriendName)).getText().toString();
            String line = ((TextView) list.getChildAt(i).findViewById(R.id.afTvFriendEmail)).getText().toString();
            // The key is the first word of the shown name. The age is the text after the last ", "
            // when the line mentions "old", and empty otherwise.
            shown.put(name.substring(0, name.indexOf(' ')), line.contains("old") ? line.substring(line.lastIndexOf(", ") + 2) : "");
        }
        Map<String, String> ages = new HashMap<>();
        ages.put("Ben", years + " years old");
        ages.put("Cara", "39 years old");
        ages.put("Dan", "1 year old");
        ages.put("Eva", "");
        assertEquals(ages, shown);
    }
}
