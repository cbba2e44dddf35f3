/*
 * Keeps the signed-in user's session and profile fields, the selected friend's details and app
 * flags in one private SharedPreferences file. init must run once with a Context before
 * getInstance is used; both the preferences handle and the single instance live in static fields,
 * so every caller shares the same store. Each getter reads one key with a fixed default, and each
 * setter writes one key through apply. setUser copies a User's fields into the individual keys and
 * also stores the whole object as a string, which getUser converts back.
 */
package com.zalviren.familytree.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zalviren.familytree.models.User;

public class SharedPref {
    /**
     * Public, unlike the other key names, so it can be used outside this class; no method here
     * reads or writes it.
     */
    public static final String PREF_REGISTRATION_COMPLETE = "registrationComplete";
    /**
     * Name of the preferences file, opened in MODE_PRIVATE.
     */
    private static final String PREF_NAME = "family_tree";
    private static final String FB_TOKEN = "fb_token";
    private final String PREF_EMAIL_ID = "email_id";
    private final String PREF_USER_ID = "user_id";
    private final String PREF_FRIEND_USER_ID = "friend_user_id";
    private final String PREF_FAMILYPRO_ID = "family_id";
    private final String PREF_FIRSTNAME = "first_name";
    private final String PREF_LASTNAME = "last_name";
    private final String PREF_SOCIAL_PROFILE_PIC = "social_profile_pic";
    private final String PREF_USERNAME = "username";
    private final String PREF_API_TOKEN = "api_token";
    private final String PREF_GENDER = "gender";
    private final String PREF_FRIEND_GENDER = "friend_gender";
    private final String PREF_FRIEND_FIRSTNAME = "friend_first_name";
    private final String PREF_FRIEND_LASTNAME = "friend_last_name";
    private final String PREF_FRIEND_SOCIALID = "friend_social_id";
    private final String PREF_IS_FRIEND = "is_friend";
    private final String PREF_IS_REQUESTED = "is_requested_friend";
    private final String PREF_IS_SENT_BY_FRIEND = "is_sent_by_friend";
    private final String PREF_REQUESTEDID = "friend_requestid";
    private final String PREF_NEW_USER = "is_new_user";
    private final String PREF_DEVICE_TOKEN = "device_auth_token";
    private final String PREF_SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    private final String PREF_USER_VERIFIED = "is_verified";
    private final String PREF_DAYS_AFTER_REGISTRATION = "days_after_registration";
    private final String USER_BIRTHDATE = "user_birthdate";
    private final String USER_DATA = "USER_DATA";
    private final String LAST_GUIDELINE = "last_guide_line";
    private final String PUSH_NOTI_TO_FACEBOOK_FRIENDS = "push_noti_fb_friends";
    private final String USER_STATUS = "USER_STATUS";
    /**
     * Package-visible and static: it is set by the first constructor call and then shared by every
     * instance.
     */
    static SharedPreferences preferences;
    private static SharedPref sharedPref;

    /**
     * Only logs when init has not run; it still returns the instance, which is null in that case,
     * so the caller's next call throws NullPointerException.
     */
    public static SharedPref getInstance() {
        if (sharedPref == null || preferences == null)
            Log.e(SharedPref.class.getSimpleName(), "Please do SharedPref.init() before using this method.");
        return sharedPref;
    }

    /**
     * Repeat calls keep the first instance and do nothing else.
     */
    public static void init(Context context) {
        if (sharedPref == null)
            sharedPref = new SharedPref(context);
    }

    /**
     * Because of the null check, only the first Context passed in is ever used to open the file.
     */
    SharedPref(Context context) {
        if (preferences == null)
            preferences = context.getSharedPreferences(PREF_NAME, context.MODE_PRIVATE);
    }

    /**
     * Removes every key, including the stored user object, so later getters return their defaults.
     */
    public void clearAllData() {
        preferences.edit().clear().apply();
    }

    //    Getters
    public User getUser() {
        // Holds null when no user has been stored; that value is passed to
        // Utills.convertStringToObject unchanged and the result is cast to User.
        String jsonSongList = preferences.getString(USER_DATA, null);
        return (User) Utills.convertStringToObject(jsonSongList, User.class);
    }

    /**
     * Defaults to 2 when setUserStatus has never been called.
     */
    public int getUserStatus(){ return preferences.getInt(USER_STATUS, 2);}

    public String getUserId() {
        return preferences.getString(PREF_USER_ID, "");
    }

    public String getFirstName() {
        return preferences.getString(PREF_FIRSTNAME, "");
    }

    public String getLastName() {
        return preferences.getString(PREF_LASTNAME, "");
    }

    public String getUserName() {
        return preferences.getString(PREF_USERNAME, "");
    }

    public String getUserGender() {
        return preferences.getString(PREF_GENDER, "");
    }

    public String getFamilyProfileId() {
        return preferences.getString(PREF_FAMILYPRO_ID, "");
    }

    public String getSocialProfile() {
        return preferences.getString(PREF_SOCIAL_PROFILE_PIC, "");
    }

    public String getApiToken() {
        return preferences.getString(PREF_API_TOKEN, "");
    }

    public boolean getIsFriend() {
        return preferences.getBoolean(PREF_IS_FRIEND, false);
    }

    /**
     * Stored as an int rather than a boolean; 0 is returned until setIsNewUser writes a value.
     */
    public int getIsNewUser() {
        return preferences.getInt(PREF_NEW_USER, 0);
    }

    public int getDays() {
        return preferences.getInt(PREF_DAYS_AFTER_REGISTRATION, 0);
    }

    public String getEmail() {
        return preferences.getString(PREF_EMAIL_ID, "");
    }

    /**
     * The friend-request flags are stored as strings, not booleans, and read back as an empty
     * string when unset.
     */
    public String getIsFriendRequested() {
        return preferences.getString(PREF_IS_REQUESTED, "");
    }

    public String getRequestedId() {
        return preferences.getString(PREF_REQUESTEDID, "");
    }

    public String getIsSentByFriend() {
        return preferences.getString(PREF_IS_SENT_BY_FRIEND, "");
    }

    public String getFriendUserId() {
        return preferences.getString(PREF_FRIEND_USER_ID, "");
    }

    public String getFriendFirstName() {
        return preferences.getString(PREF_FRIEND_FIRSTNAME, "");
    }

    public String getFriendLastName() {
        return preferences.getString(PREF_FRIEND_LASTNAME, "");
    }

    public String getFriendGender() {
        return preferences.getString(PREF_FRIEND_GENDER, "");
    }

    public String getFriendSocialId() {
        return preferences.getString(PREF_FRIEND_SOCIALID, "");
    }

    public String getToken() {
        return preferences.getString(PREF_DEVICE_TOKEN, "");
    }

    public boolean getTokenToServer() {
        return preferences.getBoolean(PREF_SENT_TOKEN_TO_SERVER, false);
    }

    public String getFbToken() {
        return preferences.getString(FB_TOKEN, "");
    }

    public String getBirthdate() {
        return preferences.getString(USER_BIRTHDATE, "");
    }

    /**
     * Defaults to 1, the value of GlobalVarialbles.meGuideLine.
     */
    public int getLastGuideLine() {
        return preferences.getInt(LAST_GUIDELINE, 1);
    }

    public boolean isUserVerified() {
        return preferences.getBoolean(PREF_USER_VERIFIED, false);
    }

    public boolean isNotificationSentToFbFriends() {
        return preferences.getBoolean(PUSH_NOTI_TO_FACEBOOK_FRIENDS, false);
    }

    //    Setters
    public void setApiToken(String apiToken) {
        // Passing null removes the key, because SharedPreferences treats a null string as a
        // removal, so getApiToken then returns an empty string. apply updates memory at once and
        // writes to disk in the background.
        preferences.edit().putString(PREF_API_TOKEN, apiToken).apply();
    }

    public void setFamilyProfileId(String familyId) {
        preferences.edit().putString(PREF_FAMILYPRO_ID, familyId).apply();
    }

    public void setEmail(String email) {
        preferences.edit().putString(PREF_EMAIL_ID, email).apply();
    }

    public void setUserStatus(int status){ preferences.edit().putInt(USER_STATUS, status).apply();}

    public void setUserId(String user_id) {
        preferences.edit().putString(PREF_USER_ID, user_id).apply();
    }

    public void setFirstName(String name) {
        preferences.edit().putString(PREF_FIRSTNAME, name).apply();
    }

    public void setLastName(String lastname) {
        preferences.edit().putString(PREF_LASTNAME, lastname).apply();
    }

    public void setSocialProfile(String social_profile_pic) {
        preferences.edit().putString(PREF_SOCIAL_PROFILE_PIC, social_profile_pic).apply();
    }

    public void setUserGender(String gender) {
        preferences.edit().putString(PREF_GENDER, gender).apply();
    }

    public void setUserName(String username) {
        preferences.edit().putString(PREF_USERNAME, username).apply();
    }

    public void setIsFriend(boolean isfriend) {
        preferences.edit().putBoolean(PREF_IS_FRIEND, isfriend).apply();
    }

    public void setIsFriendRequested(String isfriendRequested) {
        preferences.edit().putString(PREF_IS_REQUESTED, isfriendRequested).apply();
    }

    public void setRequestedId(String requestedId) {
        preferences.edit().putString(PREF_REQUESTEDID, requestedId).apply();
    }

    public void setIsSentByFriend(String isSentByFriend) {
        preferences.edit().putString(PREF_IS_SENT_BY_FRIEND, isSentByFriend).apply();
    }

    public void setFriendUserId(String userId) {
        preferences.edit().putString(PREF_FRIEND_USER_ID, userId).apply();
    }

    public void setFriendFirstName(String firstName) {
        preferences.edit().putString(PREF_FRIEND_FIRSTNAME, firstName).apply();
    }

    public void setFriendLastName(String lastName) {
        preferences.edit().putString(PREF_FRIEND_LASTNAME, lastName).apply();
    }

    public void setFriendGender(String gender) {
        preferences.edit().putString(PREF_FRIEND_GENDER, gender).apply();
    }

    public void setFriendSocialId(String socialId) {
        preferences.edit().putString(PREF_FRIEND_SOCIALID, socialId).apply();
    }

    public void setToken(String token) {
        preferences.edit().putString(PREF_DEVICE_TOKEN, token).apply();
    }

    public void setTokenToServer(boolean sentToServer) {
        preferences.edit().putBoolean(PREF_SENT_TOKEN_TO_SERVER, sentToServer).apply();
    }

    public void setBirthdate(String birthdate) {
        preferences.edit().putString(USER_BIRTHDATE, birthdate).apply();
    }

    public void setIsNewUser(int isNewUser) {
        preferences.edit().putInt(PREF_NEW_USER, isNewUser).apply();
    }

    /**
     * Read back through getDays.
     */
    public void setDaysAfterRegistration(int days) {
        preferences.edit().putInt(PREF_DAYS_AFTER_REGISTRATION, days).apply();
    }

    public void setLastGuideline(int number) {
        preferences.edit().putInt(LAST_GUIDELINE, number).apply();
    }

    /**
     * Writes the key that getFbToken reads, even though the setter and getter names differ.
     */
    public void setFbAccessToken(String s) {
        preferences.edit().putString(FB_TOKEN, s).apply();
    }

    public void setUserVerified(boolean verify) {
        preferences.edit().putBoolean(PREF_USER_VERIFIED, verify).apply();
    }

    public void setIsNotificationSentToFbFriends(boolean notificationSentToFbFriends) {
        preferences.edit().putBoolean(PUSH_NOTI_TO_FACEBOOK_FRIENDS, notificationSentToFbFriends).apply();
    }


    /**
     * First name, last name, user id and user name are each written only when non-null and
     * non-empty, so a partial User keeps the values stored earlier. The API token and the new-user
     * flag are always written. The writes go through getInstance, so init must already have run,
     * and the last line stores the whole User for getUser.
     */
    public void setUser(User user) {
        if (user.getFirstname() != null && !user.getFirstname().isEmpty())
            SharedPref.getInstance().setFirstName(user.getFirstname());
        if (user.getLastname() != null && !user.getLastname().isEmpty())
            SharedPref.getInstance().setLastName(user.getLastname());
        if (user.getUserId() != null && !user.getUserId().isEmpty())
            SharedPref.getInstance().setUserId(user.getUserId());
        if (user.getUserName() != null && !user.getUserName().isEmpty())
            SharedPref.getInstance().setUserName(user.getUserName());
        // A null token here removes the stored key.
        SharedPref.getInstance().setApiToken(user.getApiToken());
        SharedPref.getInstance().setIsNewUser(user.getIsnewuser());

        // The whole object is stored after the single fields, each through its own apply call, so
        // the writes do not form one atomic edit.
        preferences.edit().putString(USER_DATA, Utills.convertObjectToString(user)).apply();
    }
}
