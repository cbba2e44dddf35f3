package com.zalviren.familytree.tree;

import static org.junit.Assert.assertEquals;

import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.AddMemberActivity;
import com.zalviren.familytree.activities.TreeActivity;

import org.junit.Test;

public class AddRelativesTest extends TreeTestCase {

    @Test
    public void addMeThenFather() {
        TreeActivity tree = myTree();
        tree.findViewById(R.id.artBtAddMe).performClick();
        AddMemberActivity form = openForResult(tree, AddMemberActivity.class);
        save(form, "Ana", "Ruiz", "1990-03-05");
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " DOB " + ((android.widget.TextView) form.findViewById(R.id.amTvDOB)).getText()+ " err " + ((android.widget.TextView) form.findViewById(R.id.amEtFirstName)).getError() + " fin " + form.isFinishing() + " gender " + ((android.widget.RadioGroup) form.findViewById(R.id.amRgGender)).getCheckedRadioButtonId());
        backFrom(form);
        System.out.println("ROWS " + rows());
        System.out.println("DRAWN " + drawnNames(tree));
        sync();
        System.out.println("ROWS " + rows());
        System.out.println("SERVER " + serverTree());
        tapPlus(tree, "Ana");
        choose("Add Father");
        form = openForResult(tree, AddMemberActivity.class);
        save(form, "Luis", "Ruiz", null);
        backFrom(form);
        sync();
        System.out.println("ROWS " + rows());
        System.out.println("SERVER " + serverTree());
        System.out.println("DRAWN " + drawnNames(tree));
    }
}
