/*
 * Mutable holder of a user id, an int status that starts at 2 and a last-seen string that starts
 * as "", so a new instance has no null status or last-seen value.
 */
package com.zalviren.familytree.models;

public class UserStatus {
    /**
     * Starts at 2 until setUserStatus is called.
     */
    private int userStatus = 2;
    private String lastSeen = "";
    private String userId;

    public String getLastSeen() {
        return lastSeen;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setLastSeen(String lastSeen) {
        this.lastSeen = lastSeen;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }


}
