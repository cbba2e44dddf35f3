/*
 * Holds the server addresses and path names the app uses to reach its API, plus a helper that
 * builds the shared HTTP client. Most endpoint constants are formed by appending a path to
 * base_Url, so one base setting moves them all together. Other strings are bare relative paths
 * with no host, which callers must join to a base themselves. createOkHttpClient fills
 * Config.client once, so it should run before code that sends requests through that client.
 */
package com.zalviren.familytree.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class UrlData {
    // The setting familytree.api (a system property, the full base URL) points the app at another server.
    public static final String base_Url = System.getProperty("familytree.api", "http://api.example/v3/public/api/");
    public static final String localUrl = "http://192.168.123.116/familytree/public/api/v4/";
    /**
     * Ends with "?api_token=", so the caller appends the token value directly, giving for example
     * "...getusersprofile?api_token=abc".
     */
    public static final String getUserProfileUrl = base_Url + "getusersprofile?api_token=";
    public static final String getUserProfileUrlV2 = base_Url + "getmytree?api_token=";
    public static final String getUserProfileUrlV2Updated = base_Url + "my/tree?api_token=";
    public static final String getNotiCountUrl = base_Url + "getnotificationcount?api_token=";
    /**
     * Not final and not derived from base_Url, so it keeps this value even when familytree.api is
     * set, and any code can reassign it.
     */
    public static String project_Progress_Url = "http://api.example/api/";
    /**
     * Protected constants are reachable from this package and from subclasses only; the public
     * ones above can be used anywhere.
     */
    protected static final String putUpdateRequestUrl = base_Url + "respondrequest";
    protected static final String postNewUserUrl = base_Url + "getfriendregister";
    protected static final String postFriendRequestUrl = base_Url + "getallfriendrequests";
    protected static final String postAllSentRequestsUrl = base_Url + "getallsentrequests";
    protected static final String postSearchFriendUrl = base_Url + "searchfriend";
    protected static final String postAddFriendUrl = base_Url + "addfriend";
    protected static final String postAddFriendNewUrl = base_Url + "newaddfriend";
    protected static final String postAllFriendsListUrl = base_Url + "getallfriend";
    protected static final String postNotificationsUrl = base_Url + "getnotifications";
    protected static final String postNotificationSeenUrl = base_Url + "setnotificationseen";
    protected static final String postUpdateDeviceIdUrl = base_Url + "setdeviceid";
    protected static final String postLoginUrl = base_Url + "login";
    protected static final String postGetPreMessagesUrl = base_Url + "getprevmessage";
    protected static final String postGetFriendChatMessagesUrl = base_Url + "getfriendmessages";
    protected static final String postGetChatMessagesUrl = base_Url + "getmessage";
    protected static final String postSendChatMessagesUrl = base_Url + "sendmessage";
    protected static final String postUpdateChatMessagesUrl = base_Url + "updatemessage";
    protected static final String postLinkProfileUrl = base_Url + "linkprofile";
    protected static final String postUnlinkProfileUrl = base_Url + "deletelinkprofilestatus";
    protected static final String postImageUplaodUrl = base_Url + "uploadimg";
    protected static final String postPhotosOfAlbumUrl = base_Url + "setuseralbumphotos";
    protected static final String postSetUserAlbumsUrl = base_Url + "setuseralbum";
    protected static final String postGetUserAlbumUrl = base_Url + "getuseralbum";
    protected static final String postGetUserAlbumPhotosUrl = base_Url + "getuseralbumphotos";
    protected static final String postUpdateAlbumUrl = base_Url + "updateuseralbum";
    protected static final String postDeleteAlbumUrl = base_Url + "deleteuseralbum";
    protected static final String postDeleteAlbumPhotosUrl = base_Url + "deleteuseralbumphotos";
    protected static final String postUpdateLinkRequestsUrl = base_Url + "updatelinkprofilestatus";
    protected static final String postDeleteLinkRequestUrl = base_Url + "deletelinkrequest";
    protected static final String postAppVersionUrl = base_Url + "setappversion";
    protected static final String postLinkRequestsUrl = base_Url + "getalllinkrequest";
    protected static final String putUpdateNodeUrl = base_Url + "updateprofile";
    protected static final String postAddNode = base_Url + "addnode";
    protected static final String postAllSentLinkRequestsUrl = base_Url + "getallsentlinkrequests";
    protected static final String deleteProfileUrl = base_Url + "newdeleteprofile ";
    protected static final String deleteCancelRequestUrl = base_Url + "cancelrequest";
    /**
     * The query string is fixed here, so callers use this address as it stands rather than adding
     * a token parameter.
     */
    protected static final String getConfigUrl = base_Url + "getconfig?device_typeid=1";
    protected static final String putUnfriendUrl = base_Url + "newunfriend";
    //api_token
    private static final String api_token = "?api_token=";
    /**
     * These hosts are fixed literals and do not follow the familytree.api setting.
     */
    private static final String base_Url_V1 = "http://android-api.example/api/v1/";
    private static final String base_Url_V2 = "http://android-api.example/api/v2/";
    /**
     * Same value as base_Url, so it follows the system property too.
     */
    private static final String base_Url_V3 = base_Url;
    private static final String local_Url_V1 = localUrl + "v1/";
    private static final String local_Url_V2 = localUrl + "v2/";
    private static final String project_Progress_Android_Url = "http://android-api.example/api/";
    private static final String tempUrl = "http://tunnel.example/api/v2/";
    public static final String TAG_result = "result";
    public static final String TAG_status = "status";
    public static String TAG_userData = "userdata";
    /**
     * Relative paths from here on carry no host or version; the request code must prefix them with
     * a base address.
     */
    public static final String GET_LIKES = "view/likes/username";
    public static final String EDIT_COMMENT = "editcomment";
    public static final String DELETE_COMMENT = " delete/comment";
    public static final String ADD_COMMENT = "comment";
    public static final String ADD_REPLY = "reply";
    public static final String EDIT_REPLY = "edit/reply";
    public static final String DELETE_REPLY = "delete/reply";
    public static final String GET_PUBLIC_POSTS_LIST = "viewpost/public";
    public static final String LIKE_DATA = "likedata";
    public static final String GET_COMMENTS = "viewmore/comments";
    protected static final String FETCH_ALL_REPLY = "get/reply";

    /**
     * Uses 50-second connect, write and read timeouts, so a slow server gets 50 seconds for each
     * of these phases of a request.
     */
    public static void createOkHttpClient() {
        try {
            // The null check keeps the first client on later calls, so timeouts set here apply
            // only if nothing has already assigned Config.client.
            if (Config.client == null)
                Config.client = new OkHttpClient.Builder()
                        .connectTimeout(50, TimeUnit.SECONDS)
                        .writeTimeout(50, TimeUnit.SECONDS)
                        .readTimeout(50, TimeUnit.SECONDS)
                        .build();
        } catch (NullPointerException e) {
            // If building fails with a NullPointerException, a default client with OkHttp's own
            // timeouts is stored instead, so Config.client is still set.
            Config.client = new OkHttpClient();
        }
    }

}
