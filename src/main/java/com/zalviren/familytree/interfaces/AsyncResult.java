/*
 * Callback that receives either a string with an error flag or a FamilyTree.
 */
package com.zalviren.familytree.interfaces;

import com.zalviren.familytree.models.FamilyTree;

public interface AsyncResult {

    void resultData(String result,boolean isError);

    void resultData(FamilyTree result);
}
