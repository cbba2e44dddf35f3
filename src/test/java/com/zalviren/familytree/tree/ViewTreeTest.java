/*
 * Seeds Ana's family on the test API server, logs her in and checks what the tree screen does with
 * the download. It checks the rows written to the local family_profile_table, where each person is
 * drawn relative to the others, the look of her own node and the notification badge. The first
 * test covers stored columns and links; the second covers a larger family's layout, using the
 * screen coordinates from TreeTestCase.x and y.
 */
package com.zalviren.familytree.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.TextView;

import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.TreeActivity;

import org.junit.Test;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import javax.imageio.ImageIO;

public class ViewTreeTest extends TreeTestCase {

    @Test
    public void myTreeIsDownloadedStoredAndDrawnWithTheNotificationBadge() throws IOException {
        api.addUser("ben@example.com", "secret2", "Ben", "Soto");
        String ben = apiToken("ben@example.com", "secret2");
        seed(ben, "5", "0", "Ben", "1", "1980-01-01");
        api.addUser(EMAIL, PASSWORD, "Ana", "Ruiz");
        String t = apiToken(EMAIL, PASSWORD);
        String ana = seed(t, "5", "0", "Ana", "2", "1990-03-05");
        // Luis gets an empty birth date, which must come back as an empty string in his row rather
        // than null.
        String luis = seed(t, "1", ana, "Luis", "1", "");
        seed(t, "3", luis, "Marta", "2", "1962-07-20");
        seed(t, "3", ana, "Pedro", "1", "1989-01-01");
        String sofia = seed(t, "2", ana, "Sofia", "2", "2015-01-01");
        // Ben's friend request to Ana is the only notification seeded, so the badge at the end is
        // expected to read "1".
        apiCall("POST", "newaddfriend", json("api_token", ben, "userid", api.userId(EMAIL)));

        TreeActivity tree = myTree();
        waitUntil("the downloaded tree drawn", () -> drawnNames(tree).size() == 5);

        assertEquals(new HashSet<>(Arrays.asList("Ana", "Luis", "Marta", "Pedro", "Sofia")), new HashSet<>(drawnNames(tree)));
        Map<String, String> me = row("Ana"), father = row("Luis"), mother = row("Marta"), spouse = row("Pedro"), child = row("Sofia");
        // Links are stored as local ids: parent_id and spouse_id hold family_profile_id values,
        // while s_id keeps the server id that seed returned.
        assertEquals("5", me.get("relation"));
        assertEquals(ana, me.get("s_id"));
        assertEquals("1990-03-05", me.get("date_of_birth"));
        assertEquals("", father.get("date_of_birth"));
        assertEquals(father.get("family_profile_id"), me.get("parent_id"));
        // The spouse link between Luis and Marta is stored on both rows.
        assertEquals(mother.get("family_profile_id"), father.get("spouse_id"));
        assertEquals(father.get("family_profile_id"), mother.get("spouse_id"));
        assertEquals(spouse.get("family_profile_id"), me.get("spouse_id"));
        assertEquals(me.get("family_profile_id"), child.get("parent_id"));
        assertEquals(sofia, child.get("s_id"));
        // my node stands out in a colour dark enough for its white name
        assertEquals(R.drawable.me_bg, shadowOf(node(tree, "Ana").findViewById(R.id.uvLlUser).getBackground()).getCreatedFromResId());
        for (int bg : new int[]{R.drawable.me_bg, R.drawable.me_solid_bg})
            assertTrue(Color.luminance(ImageIO.read(app.getResources().openRawResource(bg)).getRGB(0, 0)) < 0.18f);
        // The badge is awaited because it may appear after the tree is drawn, and only then is its
        // text read.
        waitUntil("the notification badge", () -> ((TextView) tree.findViewById(R.id.tlTvNotification)).isShown());
        assertEquals("1", ((TextView) tree.findViewById(R.id.tlTvNotification)).getText().toString());
    }

    @Test
    public void eachRelativeIsDrawnInItsPlace() {
        api.addUser(EMAIL, PASSWORD, "Ana", "Ruiz");
        String t = apiToken(EMAIL, PASSWORD);
        // Twelve people are seeded but eleven are awaited below; Eva, hung on Bruno, is the one
        // left out of the download.
        String ana = seed(t, "5", "0", "Ana", "2", "1990-03-05");
        String luis = seed(t, "1", ana, "Luis", "1", "1960-01-01");
        seed(t, "3", luis, "Marta", "2", "1962-01-01");
        String jorge = seed(t, "1", luis, "Jorge", "1", "1930-01-01");
        seed(t, "3", jorge, "Rosa", "2", "1932-01-01");
        seed(t, "3", ana, "Pedro", "1", "1989-01-01");
        seed(t, "4", ana, "Clara", "2", "1995-01-01");
        String bruno = seed(t, "4", ana, "Bruno", "1", "1985-01-01");
        seed(t, "3", bruno, "Eva", "2", "1986-01-01");
        seed(t, "2", ana, "Sofia", "2", "2015-01-01");
        seed(t, "2", ana, "Tomas", "1", "2017-01-01");
        seed(t, "2", ana, "Lara", "2", "2019-01-01");

        TreeActivity tree = myTree();
        // A width above zero on Ana means layout has run, so getLocationOnScreen gives real
        // positions.
        waitUntil("the tree laid out", () -> drawnNames(tree).size() == 11 && node(tree, "Ana").getWidth() > 0);

        // a generation per row, upwards from me
        assertTrue(y(tree, "Jorge") < y(tree, "Luis"));
        assertTrue(y(tree, "Luis") < y(tree, "Ana"));
        assertTrue(y(tree, "Ana") < y(tree, "Sofia"));
        // Pedro, Bruno and Clara must share Ana's y exactly, and the assertion message names
        // whichever one differs.
        for (String sameRow : new String[]{"Pedro", "Bruno", "Clara"}) assertEquals(sameRow, y(tree, "Ana"), y(tree, sameRow));
        // couples: father (parents[0]) then mother, me then my spouse
        assertTrue(x(tree, "Luis") < x(tree, "Marta"));
        assertTrue(x(tree, "Jorge") < x(tree, "Rosa"));
        assertTrue(x(tree, "Ana") < x(tree, "Pedro"));
        // my brother's wife is not in the download: his spouse_id is no server id
        assertEquals("0", row("Bruno").get("spouse_id"));
        // my older brother on my left, my younger sister on our right
        assertTrue(x(tree, "Bruno") < x(tree, "Ana"));
        assertTrue(x(tree, "Pedro") < x(tree, "Clara"));
        // children: the first under us, then left, then right
        assertTrue(x(tree, "Tomas") < x(tree, "Sofia"));
        assertTrue(x(tree, "Sofia") < x(tree, "Lara"));
    }
}
