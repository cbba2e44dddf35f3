/*
 * Extends Status with the family tree that Gson reads from the "result" key; the tree is null when
 * that key is absent.
 */
package com.zalviren.familytree.models;

import com.google.gson.annotations.SerializedName;

public class FamilyTreeResponse extends Status {

    @SerializedName("result")
    FamilyTree familyTree;

    public FamilyTree getFamilyTree() {
        return familyTree;
    }

    public void setFamilyTree(FamilyTree familyTree) {
        this.familyTree = familyTree;
    }
}
