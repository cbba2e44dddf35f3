package com.zalviren.familytree.models;

/**
 * Typing state one user writes for the other under user_typing_status. Firebase maps it by its
 * getters and setters, so the stored keys are toUserId, fromUserId and typing.
 */
public class UserTypingStatus {
    private String toUserId;
    private String fromUserId;
    private boolean typing;

    /**
     * A no-arg constructor is needed by Firebase to map snapshots into objects.
     */
    public UserTypingStatus() {
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public boolean isTyping() {
        return typing;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public void setTyping(boolean typing) {
        this.typing = typing;
    }
}
