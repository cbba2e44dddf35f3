/*
 * Declares an empty public class with only a no-argument constructor.
 */
package com.zalviren.familytree;

public class DataBindingInfo {

    public DataBindingInfo() {
    }
}
