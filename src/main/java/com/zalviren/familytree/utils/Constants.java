/*
 * Shared codes: server values sent as strings, Facebook permission names, Firebase node prefixes,
 * and integer codes for status, view type and gender. Many groups reuse the same small numbers, so
 * a value such as "3" has meaning only within its own group, as with PERSONAL_LOGIN, rejected,
 * divorced and all.
 */
package com.zalviren.familytree.utils;

public class Constants {

    public static final String TYPE_UNFRIEND = "unfriend";
    public static final String USER_INFO = "user_info";
    /**
     * Holds the same string as PUBLIC_PROFILE below.
     */
    public static final String USER_PROFILE = "public_profile";

    public static final String USER_BIRTHDAY = "user_birthday";
    public static final String FRIENDS = "friends";
    public static final String EMAIL = "email";
    public static final String PUBLIC_PROFILE = "public_profile";

    public static final String FACEBOOK_LOGIN = "1";
    public static final String PERSONAL_LOGIN = "3";

    /**
     * friends and unfriend are not final, so they can be reassigned at runtime and cannot serve as
     * switch case labels. male and female are final, and CommonData switches on them.
     */
    public static String friends = "1";
    public static String unfriend = "2";

    public static final String male = "1";
    public static final String female = "2";

    public static final String accept = "1";
    public static final String decline = "2";

    public static final String request_sent = "request sent";
    public static final String request_accepted = "request accepted";
    public static final String tree_modified = "tree modified";
    public static final String link_relation = "link relation";
    public static final String link_request_accepted = "link request accept";

    /**
     * Relation codes run from 1 to 17 without gaps and are distinct within this group.
     */
    public static final String fatherRel = "1";
    public static final String childRel = "2";
    public static final String spouseRel = "3";
    public static final String siblingRel = "4";
    public static final String meRel = "5";
    public static final String motherRel = "6";
    public static final String sisterRel = "7";
    public static final String brotherRel = "8";
    public static final String daughterRel = "9";
    public static final String sonRel = "10";
    public static final String grandFatherRel = "11";
    public static final String grandMotherRel = "12";
    public static final String greatGrandFatherRel = "13";
    public static final String greatGrandMotherRel = "14";
    public static final String greatGrandParentRel = "15";
    public static final String grandParentRel = "16";
    public static final String parentRel= "17";

    public static final String androidDevice = "1";

    public static final String hasSpouse = "has_spouse";

    public static final String pending = "1";
    public static final String accepted = "2";
    public static final String rejected = "3";

    public static final String all = "3";

    public static final String LINK_RELATION_TYPE = "8";
    public static final String friend_registered = "friend registered";

    public static final String leftSibling = "left";
    public static final String rightSibling = "right";

    /**
     * These Firebase path prefixes end with a slash, so an id appended to them forms a child path.
     */
    public static final String MESSAGE_TABLE = "message/";
    public static final String USER_TYPING = "user_typing_status/";
    public static final String USER_STATUS_TABLE = "user_status/";
    public static final String USER_CHAT_LIST_TABLE = "user_chat_list/";
    public static final String USER_DEVICE_TOKEN_TABLE = "user_device_token/";
    public static final String NEW_MESSAGE = "new message";

    /**
     * USER_ONLINE and USER_OFFLINE are the status values Config writes on lifecycle changes.
     */
    public static final int USER_ONLINE = 1;
    public static final int USER_OFFLINE = 2;
    public static final int MESSAGE_SENT = 1;
    public static final int MESSAGE_DELIVERED = 2;
    public static final int MESSAGE_READ = 3;
    public static final int ACTIVITY_RESULT = 300;

    public static final String single = "1";
    public static final String married = "2";
    public static final String divorced = "3";
    public static final String me = "4";

    public static final String cameraPic = "1";
    public static final String galaryPic = "2";

    public static final int VIEW_TYPE_NORMAL = 0;
    public static final int VIEW_TYPE_FOOTER = 1;

    /**
     * Integer gender codes use the same numbers as the string codes male and female, with 3 for
     * all and 4 for me.
     */
    public static final int allGender = 3;
    public static final int meGedner = 4;
    public static final int maleGender = 1;
    public static final int femaleGender = 2;

    public static final int RESULT_ADVANCE_SEARCH = 800;


}
