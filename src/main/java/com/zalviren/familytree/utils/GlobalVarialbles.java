/*
 * Holds app-wide constants in one static class: HTTP status values, activity request and result
 * codes, date format patterns, media and location tags, guideline step numbers, privacy levels and
 * ids for comment and response kinds. Every field is static final, so callers compare against the
 * values directly and no instance is ever needed.
 */
package com.zalviren.familytree.utils;

public class GlobalVarialbles {

    public static final int STATUS_200 = 200;
    public static final int STATUS_401 = 401;

    /**
     * Result codes run from 200 to 205 and request codes from 100 to 111, with each value used
     * once within its own set; keep new codes unique in their set so a result handler can tell the
     * callers apart.
     */
    public static final int RESULT_CODE_RECURSIVE_TREE_ACTIVITY_MEMBER_ADD_EDIT = 200;
    public static final int RESULT_CODE_RECURSIVE_TREE_ACTIVITY_MEMBER_DELETED = 201;
    public static final int RESULT_CODE_ME_ADDED = 202;
    public static final int RESULT_CODE_IMAGECROP = 203;
    public static final int RESULT_CODE_VERIFICATION_RESULT = 204;
    public static final int RESULT_CODE_MEDIA_RESULT = 205;

    /**
     * firebaseFormat and serverDateTimeFormat hold the same pattern, while serverFormat drops the
     * time part.
     */
    public static final String firebaseFormat="yyyy-MM-dd HH:mm:ss";
    public static final String serverFormat="yyyy-MM-dd";
    public static final String serverDateTimeFormat="yyyy-MM-dd HH:mm:ss";
    public static final String androidFormat="dd-MMM-yyyy";
    public static final String androidDateTimeFormat="dd MMM yyyy  HH:mm";
    /**
     * The embedded newline puts the day and month on one line and the year on the next.
     */
    public static final String POST_DATE_FORMAT = "dd MMM\nyyyy";

    public final static int MEDIA_TYPE = 1;
    public final static int LOCATION_TYPE = 2;
    public static final int PHOTO = 1;
    public static final int VIDEO = 2;
    public static final int GIF = 3;

    /**
     * Guideline steps are numbered 1 to 7; SharedPref.getLastGuideLine defaults to 1, which
     * matches meGuideLine.
     */
    public static final int addBtnGuideLine = 4;
    public static final int meGuideLine = 1;
    public static final int editGuideLine = 2;
    public static final int homeGuideLine = 3;
    public static final int memberTreeBtnGuideLine = 5;
    public static final int notificationGuideLine = 6;
    public static final int addFriendGuideLine = 7;

    public static final int PUBLIC_PRIVACY_TYPE  = 1 ;
    public static final int FRIENDS_PRIVACY_TYPE = 2 ;
    public static final int ONLY_ME_PRIVACY_TYPE = 3 ;

    /**
     * Comment ids and response ids are separate numbering schemes, so the value 1 means a post
     * comment in one and a comment response in the other.
     */
    public static final int POST_COMMENT_ID = 1 ;
    public static final int MEDIA_COMMENT_ID = 2 ;
    public static final int COMMENT_RESPONSE_ID = 1 ;
    public static final int POST_RESPONSE_ID = 2 ;
    public static final int MEDIA_RESPONSE_ID = 3 ;
    public static final int REPLY_RESPONSE_ID = 4 ;

    /**
     * request codes
     */
    public static final int REQUEST_CODE_RELATIVE_FRAGMENT = 101;
    public static final int REQUEST_CODE_RECURSIVE_TREE_ACTIVITY = 100;
    public  static final int REQUEST_CODE_FOR_ALBUM = 105;
    public static final int REQUEST_CODE_CANCEL_ALBUM = 106;
    public static final int REQUEST_CODE_ALBUM_SERVICE = 108;
    public static final int REQUEST_CODE_PHOTO_LIST = 107;

    public static final int REQUEST_CODE_DUMMY_VIEW = 109;
    public static final int REQUEST_CODE_VERIFICATION = 110;
    public static final int REQUEST_CODE_MEDIA = 111;

    public static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 102;
    public static final int PICK_FROM_GALLERY = 103;
    public static final int REQUEST_CODE_FOR_PROFILE_MATTISE = 104;

}
