/*
 * Plain holder for a relation name, its id, a gender and a family profile id, all kept as strings.
 * Gson would map them by field name because none has a SerializedName.
 */
package com.zalviren.familytree.models;

public class Relation {
    /**
     * All four fields are package-private, so classes in this package can set them without the
     * setters.
     */
    String relation, relationId, gender, familyProfileId;

    public String getFamilyProfileId() {
        return familyProfileId;
    }

    public String getGender() {
        return gender;
    }

    public String getRelation() {
        return relation;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setFamilyProfileId(String familyProfileId) {
        this.familyProfileId = familyProfileId;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }
}
