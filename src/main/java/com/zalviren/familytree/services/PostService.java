/*
 * Sends the app's JSON requests to the server and turns each reply into values for callers. Each
 * method serializes its argument with Gson, posts it through PostHandler to base_Url plus an
 * endpoint name, and reads the reply's status field. Depending on the method, it then extracts the
 * result field, returns the raw reply, or calls logoutData when the status matches the
 * unauthorized string resource. Outcomes are also published through the static Config.status. The
 * list fetchers merge into static lists held in Config and record ids in static lists on fragments
 * and activities, so callers read that shared state after a call. The response and status fields
 * are shared by every method of one instance, so calls on the same instance overwrite each other's
 * values.
 */
package com.zalviren.familytree.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.AddFriendActivity;
import com.zalviren.familytree.activities.AlbumPhotoListActivity;
import com.zalviren.familytree.activities.BaseActivity;
import com.zalviren.familytree.dao.FamilyTreeDb;
import com.zalviren.familytree.fragments.FriendsFragment;
import com.zalviren.familytree.fragments.SentFriendFragment;
import com.zalviren.familytree.handlers.PostHandler;
import com.zalviren.familytree.login.LoginActivity;
import com.zalviren.familytree.models.AdvanceSearch;
import com.zalviren.familytree.models.Album;
import com.zalviren.familytree.models.AppDetails;
import com.zalviren.familytree.models.FamilyProfile;
import com.zalviren.familytree.models.FriendsDetails;
import com.zalviren.familytree.models.LinkTree;
import com.zalviren.familytree.models.Message;
import com.zalviren.familytree.models.NewUser;
import com.zalviren.familytree.models.Notification;
import com.zalviren.familytree.models.Photo;
import com.zalviren.familytree.models.PostImage;
import com.zalviren.familytree.models.User;
import com.zalviren.familytree.utils.Config;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.UrlData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.RequestBody;

/**
 * Inherits base_Url from UrlData, and every endpoint name below is appended to it to form the
 * request address.
 */
public class PostService extends UrlData {

    /**
     * Used to build each PostHandler, to resolve the status strings compared against replies, to
     * open FamilyTreeDb and to start the login screen.
     */
    Context context;
    /**
     * Scratch fields rewritten by each call. In methods that return status, an IOException thrown
     * before status is reassigned hands back the value an earlier call on this instance left
     * there.
     */
    String response,status;
    /**
     * Source of the api token that some methods copy into their request objects; several methods
     * fetch getInstance again before use.
     */
    SharedPref sharedPref;

    public PostService(Context context) {
        this.context = context;
        sharedPref = SharedPref.getInstance();
    }

    //NEW USER LOGIN
    public User registerUser(User user) {
        // Returned unchanged when the status is not success or the request fails. Callers
        // therefore get an empty User rather than null and must read Config.status to tell the
        // cases apart.
        User user1 = new User();
        PostHandler postHandler = new PostHandler(context);
        // Both branches build a Gson with default settings. With a null argument, toJson yields
        // the text null, and that text is what gets posted; the same pattern recurs in every
        // method below.
        Gson gson = user != null ? new GsonBuilder().create() : new Gson();
        String jsonData = gson.toJson(user, User.class);
        try {
            // postMethod returns the reply body as a string. Only IOException is caught, so a
            // reply that is not JSON or has no status field throws out of this method instead of
            // reaching the branches below.
            response = postHandler.postMethod(base_Url + "login", jsonData);
            JsonObject statusObject = new Gson().fromJson(response, JsonObject.class);
            status = statusObject.get("status").getAsString();
            // Config.status is how callers learn the outcome, because the returned User alone
            // cannot distinguish success from failure.
            Config.status = status;
            // Status words are compared case-insensitively against string resources, so the
            // server's wording must match those resources apart from letter case.
            if (status.equalsIgnoreCase(context.getString(R.string.success_value))) {

                // Only the first object of the result array is mapped to a User; an empty array
                // throws here.
                JsonObject resultArray = statusObject.get("result").getAsJsonArray().get(0).getAsJsonObject();
                user1 = new Gson().fromJson(resultArray, User.class);

            }  else if (status.equalsIgnoreCase(context.getString(R.string.unauthorized_value))) {
                // An unauthorized reply clears the local session and opens login, while user1
                // stays empty.
                logoutData();
            } else if (status.equalsIgnoreCase(context.getString(R.string.not_found))) {

            }

        } catch (IOException e1) {
            e1.printStackTrace();
            // A transport failure is reported to callers as not_found, the same value used for a
            // server-side not-found.
            Config.status = context.getString(R.string.not_found);
        }

        return user1;
    }

    //ADD FRIEND

    public String addFriend(FamilyProfile profile) {
        // Preset to not_found so that Config.status holds a definite value even if the request
        // throws.
        Config.status = context.getString(R.string.not_found);
        PostHandler postHandler = new PostHandler(context);
        Gson gson = profile != null ? new GsonBuilder().create() : new Gson();
        String jsonData = gson.toJson(profile, FamilyProfile.class);
        try {
            response = postHandler.postMethod(base_Url + "newaddfriend", jsonData);
            JsonObject statusObject = new Gson().fromJson(response, JsonObject.class);
            status = statusObject.get("status").getAsString();
            Config.status = status;
            // On success the returned value becomes the server's result text. For other statuses
            // the status word itself is returned, for example the unauthorized word after logout.
            if (status.equalsIgnoreCase(context.getString(R.string.success_value))) {

                status = statusObject.get("result").getAsString();
            }  else if (status.equalsIgnoreCase(context.getString(R.string.unauthorized_value))) {
                logoutData();
            } else if (status.equalsIgnoreCase(context.getString(R.string.not_found))) {

            }else if (status.equalsIgnoreCase(context.getString(R.string.conflict_status_value))) {
                // A conflict reply also returns the server's result text, so callers cannot tell
                // it from success by the return value alone and must check Config.status.
                status = statusObject.get("result").getAsString();
            }

        } catch (IOException e1) {
            e1.printStackTrace();
            Config.status = context.getString(R.string.not_found);
        }

        // On IOException nothing here reassigns status, so the value returned is whatever status
        // held from an earlier call on this instance.
        return status;
    }

    //ADD USER PROFILE
    public String addUserProfile(FamilyProfile profile) {
        // Stays empty unless the server reports success, so an empty return means no result was
        // received.
        String jsonData="";
        Config.status = context.getString(R.string.not_found);
        PostHandler postHandler = new PostHandler(context);
        Gson gson = profile != null ? new GsonBuilder().create() : new Gson();
        String jsonData1 = gson.toJson(profile, FamilyProfile.class);
        try {
            response = postHandler.postMethod(base_Url + "addnode", jsonData1);
            JsonObject statusObject = new Gson().fromJson(response, JsonObject.class);
            status = statusObject.get("status").getAsString();
            Config.status = status;
            if (status.equalsIgnoreCase(context.getString(R.string.success_value))) {

                // The result is read as a single string, not as an object or array.
                jsonData = statusObject.get("result").getAsString();
            }  else if (status.equalsIgnoreCase(context.getString(R.string.unauthorized_value))) {
                logoutData();
            } else if (status.equalsIgnoreCase(context.getString(R.string.not_found))) {

            }

        } catch (IOException e1) {
            e1.printStackTrace();
            Config.status = context.getString(R.string.not_found);
        }

        return jsonData;
    }

    /**
     * Clears the locally stored session through BaseActivity with a fresh database helper, then
     * opens LoginActivity. FLAG_ACTIVITY_NEW_TASK allows starting an activity from a context that
     * may not be an Activity. FLAG_ACTIVITY_CLEAR_TASK removes the existing back stack, so back
     * navigation cannot return to signed-in screens.
     */
    public void logoutData(){
        BaseActivity.signOutLocally(context, new FamilyTreeDb(context));
        context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    //GET ALL FRIEND LIST OF LOGGED IN USER

    public ArrayList<FamilyProfile> getAllFriendsList(FriendsDetails friendsDetails) {

        // Left as not_found if the request throws before a status is read.
        Config.status = context.getString(R.string.not_found);
        // Returned when the status is not success or the request fails, so callers then get an
        // empty list rather than null.
        ArrayList<FamilyProfile> al = new ArrayList<>();
        response = "";
        PostHandler postHandler = new PostHandler(context);
        Gson gson = friendsDetails != null ? new GsonBuilder().create() : new Gson();
        String jsonData1 = gson.toJson(friendsDetails, FriendsDetails.class);
        try {
            response = postHandler.postMethod(base_Url + "getallfriend", jsonData1);
            JsonObject statusObject = new Gson().fromJson(response, JsonObject.class);
            status = statusObject.get("status").getAsString();
            Config.status = status;
            if (status.equalsIgnoreCase(context.getString(R.string.success_value))) {

                // Ids of profiles for which a link request was sent, as stored locally. Entries
                // matched by a returned friend are removed from this copy, and whatever remains is
                // unlinked after the loop.
                FamilyTreeDb treeDb=new FamilyTreeDb(context);
                ArrayList<String> alLinkData=treeDb.getLinkSentData();

                JsonArray resultArray = statusObject.get("result").getAsJsonArray();
                Iterator iterator = resultArray.iterator();
                // The link cleanup and the merge run only when the array has elements; an empty
                // array goes straight to the else branch.
                if (resultArray.size() > 0) {
                    while (iterator.hasNext()) {
                        JsonElement jsonElement = (JsonElement) iterator.next();
                        FamilyProfile profile = new Gson().fromJson(jsonElement, FamilyProfile.class);

                        // Records each friend's userFriendId in the fragment's static list. This
                        // method only appends to it, so repeated calls add the ids again.
                        FriendsFragment.alUserIds.add(profile.getUserFriendId());

                        // Removes at most one matching entry per profile. The break ends the scan
                        // at the first match, which also keeps the loop index from stepping over
                        // an element after remove shifts the rest.
                        for (int i = 0; i < alLinkData.size(); i++) {

                            if (alLinkData.get(i).equals(profile.getUserId())) {
                                alLinkData.remove(i);
                                Log.e("remove",profile.getUserId());
                                break;
                            }
                        }

                        // When the shared Config.alFriendList is empty, profiles go into the local
                        // list and the shared one stays empty. Otherwise each profile is appended
                        // to the shared list and that same list is returned. Example: with 3
                        // cached entries and 2 returned profiles, the shared list grows to 5 and
                        // is returned; with none cached, a new list of 2 is returned.
                        if (Config.alFriendList.size() == 0) {
                            al.add(profile);
                        } else {
                            Config.alFriendList.add(profile);
                            al = Config.alFriendList;
                        }

                    }

                    // Unlinks every link-sent id no returned friend matched. Example: link-sent
                    // ids a, b and c with returned friends whose user ids are a and c leave b,
                    // which is passed to unlinkIfLinkSent.
                    for (int i = 0; i < alLinkData.size(); i++) {
                        Log.e("link_cancel",alLinkData.get(i));
                        treeDb.unlinkIfLinkSent(alLinkData.get(i));
                    }
                } else {
                    // An empty result returns the shared list as it stands, which may itself be
                    // empty.
                    al = Config.alFriendList;
                }
            }
            else if (status.equalsIgnoreCase(context.getString(R.string.unauthorized_value))) {
                logoutData();
             } else if (status.equalsIgnoreCase(context.getString(R.string.not_found))) {

            }

        } catch (IOException e1) {
            e1.printStackTrace();
            Config.status = context.getString(R.string.not_found);
        }

        return al;
    }


    //UPLOAD IMAGE OF USER
    public String postImageOfUser(PostImage postImage) {
        response = "";
        PostHandler postHandler = new PostHandler(context);
        Gson gson = postImage != null ? new GsonBuilder().create() : new Gson();
        String jsonData = gson.toJson(postImage, PostImage.class);
        try {
            response = postHandler.postMethod(base_Url + "uploadimg", jsonData);
            // Logs the whole reply body under the imageUpload tag.
            Log.e("imageUpload", response);
            JsonObject statusObject = new Gson().fromJson(response, JsonObject.class);
            status = statusObject.get("status").getAsString();
            // Config.status is set only in the three matched branches and is not preset. Any other
            // status leaves Config.status as it was before the call and makes this method return
            // an empty string.
            if (status.equalsIgnoreCase(context.getString(R.string.success_value))) {
                    Config.status=status;
                // On success the returned value is the server's result text rather than the status
                // word.
                String resultArray = statusObject.get("result").getAsString();
                status = resultArray;
            } else if (status.equalsIgnoreCase(context.getString(R.string.unauthorized_value))) {
                    Config.status=status;
               logoutData();
            } else if (status.equalsIgnoreCase(context.getString(R.string.no_internet_value))) {
                // The no-internet status is stored and returned unchanged.
                Config.status=status;
            }
            else{
                status = "";
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            Config.status = context.getString(R.string.not_found);
        }
        return status;
    }

   //LINK PROFILE

    public String linkProfile(LinkTree linkTree) {
        // The whole body sits inside the try. The return value is Config.status: the server's
        // status word, or not_found on IOException.
        try {
            response = "";

            PostHandler postHandler = new PostHandler(context);
            Gson gson = linkTree != null ? new GsonBuilder().create() : new Gson();
            String jsonData1 = gson.toJson(linkTree, LinkTree.class);
            // Logs only the size of the serialized body, not its content.
            Log.e("linkProfile", "body length: " + jsonData1.length());
            response = postHandler.postMethod(base_Url + "linkprofile", jsonData1);
            JsonObject statusObject = new Gson().fromJson(response, JsonObject.class);
            status = statusObject.get("status").getAsString();
            Config.status = status;

            // Only the unauthorized status triggers an action here; every other status is just
            // passed back.
            if(status.equalsIgnoreCase(context.getString(R.string.unauthorized_value))){
              logoutData();

            }

        }
        catch (IOException e1) {
            e1.printStackTrace();
            Config.status = context.getString(R.string.not_found);
        }

        return Config.status;
    }

    //RESPOND TO LINK REQUEST

    public String respondLinkRequest(LinkTree linkTree) {
        try {
            response = "";
            PostHandler postHandler = new PostHandler(context);
            Gson gson;
            if (linkTree != null) {
                gson = new GsonBuilder().create();
                // The api token is copied from SharedPref into the caller's LinkTree before
                // serialization, so the object passed in is changed.
                linkTree.setApiToken(sharedPref.getApiToken());
            } else {
                gson = new Gson();
            }
            String jsonData = gson.toJson(linkTree, LinkTree.class);
            // Result handling matches linkProfile: the status is stored in Config.status and
            // returned, with logout on unauthorized.
            response = postHandler.postMethod(base_Url + "updatelinkprofilestatus", jsonData);
            JsonObject statusObject = new Gson().fromJson(response, JsonObject.class);
            status = statusObject.get("status").getAsString();
            Config.status = status;

            if(status.equalsIgnoreCase(context.getString(R.string.unauthorized_value))){
             logoutData();

            }

        } catch (IOException e1) {
            e1.printStackTrace();
            Config.status = context.getString(R.string.not_found);
        }

        return Config.status;
    }

    //UPDATE DEVICE ID

    public String updateDeviceId(User user) {

        response = "";
        PostHandler postHandler = new PostHandler(context);
        Gson gson = user != null ? new GsonBuilder().create() : new Gson();
        String jsonData = gson.toJson(user, User.class);

        try {
            response = postHandler.postMethod(base_Url + "setdeviceid", jsonData);
            JsonObject statusObject = new Gson().fromJson(response, JsonObject.class);
            // A reply updates only status, not Config.status. On IOException, not_found is both
            // stored and returned.
            status = statusObject.get("status").getAsString();
        } catch (IOException e1) {
            e1.printStackTrace();
            Config.status = context.getString(R.string.not_found);
            status = context.getString(R.string.not_found);
        }

        return status;
    }

    //ADVANCE SEARCH FOR USER

    public ArrayList<FamilyProfile> getSearchedFriend(AdvanceSearch advanceSearch) {
        // Same flow as getAllFriendsList against searchfriend, but without the link cleanup.
        Config.status = context.getString(R.string.not_found);
        ArrayList<FamilyProfile> al = new ArrayList<>();
        response = "";
        PostHandler postHandler = new PostHandler(context);
        Gson gson = advanceSearch != null ? new GsonBuilder().create() : new Gson();
        String jsonData = gson.toJson(advanceSearch, AdvanceSearch.class);
        try {
            response = postHandler.postMethod(base_Url + "searchfriend", jsonData);
            JsonObject statusObject = new Gson().fromJson(response, JsonObject.class);
            status = statusObject.get("status").getAsString();
            Config.status = status;
            if (status.equalsIgnoreCase(context.getString(R.string.success_value))) {
                JsonArray resultArray = statusObject.get("result").getAsJsonArray();
                Iterator iterator = resultArray.iterator();
                if (resultArray.size() > 0) {
                    while (iterator.hasNext()) {
                        JsonElement jsonElement = (JsonElement) iterator.next();
                        FamilyProfile profile = new Gson().fromJson(jsonElement, FamilyProfile.class);

                        // Records each result's userId (not a friend id) in AddFriendActivity's
                        // static list, which this method only appends to.
                        AddFriendActivity.alUserIds.add(profile.getUserId());

                        // Same merge rule as the friends list, applied to Config.alSearchList.
                        if (Config.alSearchList.size() == 0) {
                            al.add(profile);
                        } else {
                            Config.alSearchList.add(profile);
                            al = Config.alSearchList;
                        }

                    }
                } else {
                    al = Config.alSearchList;
                }
            } else if (status.equalsIgnoreCase(context.getString(R.string.unauthorized_value))) {
             logoutData();
            } else if (status.equalsIgnoreCase(context.getString(R.string.not_found))) {

            }

        } catch (IOException e1) {
            e1.printStackTrace();
            Config.status = context.getString(R.string.not_found);
        }

        return al;
    }

    //UNLINK PROFILE

    public String unLinkProfile(LinkTree linkTree) {
        try {
            response = "";

            PostHandler postHandler = new PostHandler(context);
            Gson gson = linkTree != null ? new GsonBuilder().create() : new Gson();
            String jsonData1 = gson.toJson(linkTree, LinkTree.class);
            Log.e("unlinkProfile", "body length: " + jsonData1.length());
            // Result handling matches linkProfile: Config.status is returned, with logout on
            // unauthorized.
            response = postHandler.postMethod(base_Url + "deletelinkprofilestatus", jsonData1);
            JsonObject statusObject = new Gson().fromJson(response, JsonObject.class);
            status = statusObject.get("status").getAsString();
            Config.status = status;

            if(status.equalsIgnoreCase(context.getString(R.string.unauthorized_value))){
               logoutData();

            }

        }
        catch (IOException e1) {
            e1.printStackTrace();
            Config.status = context.getString(R.string.not_found);
        }

        return Config.status;
    }

    //GET ALL NOTIFICATIONS OF LOGGED IN USER

    public ArrayList<Notification> getNotificationsList(Notification notification) {
        ArrayList<Notification> alData = new ArrayList<>();
        // Config.status is set to not_found here, and outside the IOException path nothing below
        // changes it. After a successful fetch it therefore still reads not_found.
        Config.status = context.getString(R.string.not_found);
        response = "";
        PostHandler postHandler = new PostHandler(context);
        Gson gson = notification != null ? new GsonBuilder().create() : new Gson();
        String jsonData1 = gson.toJson(notification, Notification.class);
        try {
            response = postHandler.postMethod(base_Url + "getnotifications", jsonData1);
            JsonObject statusObject = new Gson().fromJson(response, JsonObject.class);
            status = statusObject.get("status").getAsString();
            if (status.equalsIgnoreCase(context.getString(R.string.success_value))) {
                JsonArray resultArray = statusObject.get("result").getAsJsonArray();
                if (resultArray.size() > 0) {
                    for (JsonElement jsonElement : resultArray) {
                        Notification newNotificaiton = new Gson().fromJson(jsonElement, Notification.class);
                        // Same merge rule as getAllFriendsList, applied to Config.alNotifications.
                        if (Config.alNotifications.size() == 0) {
                            alData.add(newNotificaiton);
                        } else {
                            Config.alNotifications.add(newNotificaiton);
                            alData = Config.alNotifications;
                        }
                    }
                } else {
                    alData = Config.alNotifications;
                }
            } else if (status.equalsIgnoreCase(context.getString(R.string.unauthorized_value))) {
               logoutData();
            } else if (status.equalsIgnoreCase(context.getString(R.string.not_found))) {

            }
        } catch (IOException e1) {
            e1.printStackTrace();
            Config.status = context.getString(R.string.not_found);
        }

        return alData;
    }

    //SET NOTIFICATION AS SEEN

    public String setNotificationSeen(Notification notification) {
        response = "";
        PostHandler postHandler = new PostHandler(context);
        Gson gson = notification != null ? new GsonBuilder().create() : new Gson();
        String jsonData = gson.toJson(notification, Notification.class);
        try {
            response = postHandler.postMethod(base_Url + "setnotificationseen", jsonData);
            JsonObject statusObject = new Gson().fromJson(response, JsonObject.class);
            // The status word is returned directly; Config.status is touched only on IOException.
            status = statusObject.get("status").getAsString();
        } catch (IOException e1) {
            e1.printStackTrace();
            Config.status = context.getString(R.string.not_found);
        }
        return status;
    }

    //GET ALL SENT REQUESTS

    public ArrayList<FamilyProfile> getAllSentRequestsUrl(FriendsDetails details) {

        Config.status = context.getString(R.string.not_found);
        ArrayList<FamilyProfile> alData = new ArrayList<>();
        response = "";
        PostHandler postHandler = new PostHandler(context);
        Gson gson = details != null ? new GsonBuilder().create() : new Gson();
        String jsonData = gson.toJson(details, FriendsDetails.class);
        try {
            response = postHandler.postMethod(base_Url + "getallsentrequests", jsonData);
            JsonObject statusObject = new Gson().fromJson(response, JsonObject.class);
            status = statusObject.get("status").getAsString();
            Config.status = status;
            if (status.equalsIgnoreCase(context.getString(R.string.success_value))) {
                JsonArray resultArray = statusObject.get("result").getAsJsonArray();
                Iterator iterator = resultArray.iterator();
                if (resultArray.size() > 0) {
                    while (iterator.hasNext()) {
                        JsonElement jsonElement = (JsonElement) iterator.next();
                        FamilyProfile profile = new Gson().fromJson(jsonElement, FamilyProfile.class);

                        // Each request's friendRequestId goes to SentFriendFragment's static list.
                        // The profile is then merged into Config.alSentRequest by the same rule as
                        // the friends list.
                        SentFriendFragment.allSentRequestIds.add(profile.getFriendRequestId());
                        if (Config.alSentRequest.size() == 0) {
                            alData.add(profile);
                        } else {
                            Config.alSentRequest.add(profile);
                            alData = Config.alSentRequest;
                        }
                    }
                } else {
                    alData = Config.alSentRequest;
                }
            } else if (status.equalsIgnoreCase(context.getString(R.string.unauthorized_value))) {
                logoutData();
            } else if (status.equalsIgnoreCase(context.getString(R.string.not_found))) {

            }

        } catch (IOException e1) {
            e1.printStackTrace();
            Config.status = context.getString(R.string.not_found);
        }
        return alData;
    }

    //GET ALL FRIEND REQUESTS

    public String getAllFriendRequest(FriendsDetails details) {
        // Returned unchanged if postMethod throws, so an empty string signals a failed request.
        String friendDetails="";
        response = "";
        PostHandler postHandler = new PostHandler(context);
        Gson gson = details != null ? new GsonBuilder().create() : new Gson();
        String jsonData = gson.toJson(details, FriendsDetails.class);
        try {
            response = postHandler.postMethod(base_Url + "getallfriendrequests", jsonData);

            // The raw reply body is returned without reading its status, so callers must parse it
            // and handle unauthorized replies themselves.
            friendDetails = response;

        }
        catch (IOException e) {
            e.printStackTrace();
            Config.status = context.getString(R.string.not_found);
        }

        return friendDetails;
    }

    //CANCEL LINK REQUEST

    public String cancelLinkRequest(LinkTree linkTree) {
        try {
            Config.status = context.getString(R.string.not_found);

            PostHandler postHandler = new PostHandler(context);
            Gson gson = linkTree != null ? new GsonBuilder().create() : new Gson();
            String jsonData1 = gson.toJson(linkTree, LinkTree.class);
            response = postHandler.postMethod(base_Url + "deletelinkrequest", jsonData1);
            JsonObject statusObject = new Gson().fromJson(response, JsonObject.class);
            status = statusObject.get("status").getAsString();
            Config.status = status;
            // On success the server's result text is returned. Other statuses are returned as the
            // status word, after logout when it is unauthorized.
            if(status.equalsIgnoreCase(context.getString(R.string.success_value))){
                status=statusObject.get("result").getAsString();
            }
            else if(status.equalsIgnoreCase(context.getString(R.string.unauthorized_value))){
                logoutData();

            }
            else if(status.equalsIgnoreCase(context.getString(R.string.not_found))){
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            Config.status = context.getString(R.string.not_found);
        }

        return status;
    }

    //GET ALL USER PHOTO ALBUM

    public ArrayList<Album> getAllUserAlbum(Album album) {

        Config.status = context.getString(R.string.not_found);
        ArrayList<Album> al = new ArrayList<>();
        response = "";
        PostHandler postHandler = new PostHandler(context);
        Gson gson;
        if (album != null) {
            sharedPref=SharedPref.getInstance();
            // The stored api token is written into the caller's Album before serialization.
            album.setApiToken(sharedPref.getApiToken());
            gson= new GsonBuilder().create();
        } else {
            gson = new Gson();
        }
        String jsonData = gson.toJson(album, Album.class);
        try {
            response = postHandler.postMethod(base_Url + "getuseralbum", jsonData);
            JsonObject statusObject = new Gson().fromJson(response, JsonObject.class);
            status = statusObject.get("status").getAsString();
            Config.status = status;
            if (status.equalsIgnoreCase(context.getString(R.string.success_value))) {
                JsonArray resultArray = statusObject.get("result").getAsJsonArray();
                if (resultArray.size() > 0) {
                    for (JsonElement jsonElement : resultArray) {
                        Album albumData = new Gson().fromJson(jsonElement, Album.class);
                        // Same merge rule as getAllFriendsList, applied to Config.alAlbumList.
                        if (Config.alAlbumList.size() == 0) {
                            al.add(albumData);
                        } else {
                            Config.alAlbumList.add(albumData);
                            al = Config.alAlbumList;
                        }
                    }
                } else {
                    al = Config.alAlbumList;
                }
            } else if (status.equalsIgnoreCase(context.getString(R.string.unauthorized_value))) {
               logoutData();
            } else if (status.equalsIgnoreCase(context.getString(R.string.not_found))) {

            }
        } catch (IOException e1) {
            e1.printStackTrace();
            Config.status = context.getString(R.string.not_found);
        }

        return al;
    }

    //GET ALL USER PHOTO OF A ALBUM

    public ArrayList<Photo> getAllUserAlbumPhotos(Photo photo) {

        Config.status = context.getString(R.string.not_found);
        // Returned only when the status is not success or the request fails; otherwise the shared
        // Config.alPhotoList is returned.
        ArrayList<Photo> al = new ArrayList<>();
        response = "";
        PostHandler postHandler = new PostHandler(context);
        Gson gson = null;
        if (photo != null) {
            sharedPref=SharedPref.getInstance();
            // The stored api token is written into the caller's Photo before serialization.
            photo.setApiToken(sharedPref.getApiToken());
            gson = new GsonBuilder().create();
        }
        else {
            gson = new Gson();
        }
        String jsonData = gson.toJson(photo, Photo.class);
        try {
            response = postHandler.postMethod(base_Url + "getuseralbumphotos", jsonData);
            JsonObject statusObject = new Gson().fromJson(response, JsonObject.class);
            status = statusObject.get("status").getAsString();
            Config.status = status;
            if (status.equalsIgnoreCase(context.getString(R.string.success_value))) {
                JsonArray resultArray = statusObject.get("result").getAsJsonArray();
                if (resultArray.size() > 0) {
                    for (JsonElement jsonElement : resultArray) {
                        Photo photoData = new Gson().fromJson(jsonElement, Photo.class);

                        // Unlike the other list fetchers, every photo is appended to
                        // Config.alPhotoList whatever its size, and its photoId goes to
                        // AlbumPhotoListActivity's static list. Example: with 4 photos cached and
                        // 3 returned, the returned list holds 7.
                        AlbumPhotoListActivity.alPhotoIds.add(photoData.getPhotoId());
                        Config.alPhotoList.add(photoData);
                        al = Config.alPhotoList;
                    }
                } else {
                    al = Config.alPhotoList;
                }
            } else if (status.equalsIgnoreCase(context.getString(R.string.unauthorized_value))) {
             logoutData();
            } else if (status.equalsIgnoreCase(context.getString(R.string.not_found))) {

            }
        } catch (IOException e1) {
            e1.printStackTrace();
            Config.status = context.getString(R.string.not_found);
        }

        return al;
    }

    //DELETE PHOTO

    public void deletePhoto(Photo photo) {

        // Callers learn the result only through Config.status, which stays not_found when the
        // request throws.
        Config.status = context.getString(R.string.not_found);
        response = "";
        PostHandler postHandler = new PostHandler(context);
        Gson gson = photo != null ? new GsonBuilder().create() : new Gson();
        String jsonData = gson.toJson(photo, Photo.class);
        try {
            response = postHandler.postMethod(base_Url + "deleteuseralbumphotos", jsonData);
            JsonObject statusObject = new Gson().fromJson(response, JsonObject.class);
            status = statusObject.get("status").getAsString();
            Config.status = status;
        } catch (IOException e1) {
            e1.printStackTrace();
        }

    }

    //GET CHAT MESSAGES

    public String getChatMessages(Message message) {
        try {
            response = "";
            PostHandler postHandler = new PostHandler(context);
            Gson gson = message != null ? new GsonBuilder().create() : new Gson();
            String jsonData = gson.toJson(message, Message.class);
            Log.e("message", "body length: " + jsonData.length());
            response = postHandler.postMethod(base_Url + "getmessage", jsonData);
            // Config.status is never touched in this method.
            JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
            status = jsonObject.get("status").getAsString();
            // On success or unauthorized the whole reply body is returned for the caller to parse,
            // and no logout happens here. Any other status, like an IOException, becomes
            // not_found.
            if (status.equalsIgnoreCase(context.getString(R.string.unauthorized_value))) {
                status = response;
            } else if (status.equalsIgnoreCase(context.getString(R.string.success_value))) {
                status = response;
            } else {
                status = context.getString(R.string.not_found);
            }
        } catch (IOException e) {
            e.printStackTrace();
            status = context.getString(R.string.not_found);
        }
        return status;
    }

    //GET MESSAGES OF A FRIEND

    public String getFriendMessage(Message message) {
        // Config.status is preset to not_found and not updated afterwards, so callers must inspect
        // the returned string instead.
        Config.status = context.getString(R.string.not_found);
        response = "";
        PostHandler postHandler = new PostHandler(context);
        sharedPref=SharedPref.getInstance();
        // A null message throws here, because setApiToken runs before the null test on the next
        // line. The caller's object receives the stored api token.
        message.setApiToken(sharedPref.getApiToken());
        Gson gson = message != null ? new GsonBuilder().create() : new Gson();
        String jsonData = gson.toJson(message, Message.class);
        try {
            response = postHandler.postMethod(base_Url + "getfriendmessages", jsonData);
            JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
            status = jsonObject.get("status").getAsString();
            // Same mapping as getChatMessages: the raw reply on success or unauthorized, otherwise
            // not_found.
            if (status.equalsIgnoreCase(context.getString(R.string.unauthorized_value))) {
                status = response;
            } else if (status.equalsIgnoreCase(context.getString(R.string.success_value))) {
                status = response;
            } else {
                status = context.getString(R.string.not_found);
            }
        } catch (IOException e) {
            e.printStackTrace();
            status = context.getString(R.string.not_found);
        }
        return status;
    }

    //GET PREVIOUS MESSAGES

    public String getPreviousMessage(Message message) {
        // Same flow as getFriendMessage, posted to getprevmessage; the message must again be
        // non-null.
        Config.status = context.getString(R.string.not_found);
        response = "";
        PostHandler postHandler = new PostHandler(context);
        sharedPref=SharedPref.getInstance();
        message.setApiToken(sharedPref.getApiToken());
        Gson gson = message != null ? new GsonBuilder().create() : new Gson();
        String jsonData = gson.toJson(message, Message.class);
        try {
            response = postHandler.postMethod(base_Url + "getprevmessage", jsonData);
            JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
            status = jsonObject.get("status").getAsString();
            if (status.equalsIgnoreCase(context.getString(R.string.unauthorized_value))) {
                status = response;
            } else if (status.equalsIgnoreCase(context.getString(R.string.success_value))) {
                status = response;
            } else {
                status = context.getString(R.string.not_found);
            }
        } catch (IOException e) {
            e.printStackTrace();
            status = context.getString(R.string.not_found);
        }
        return status;
    }

    //SEND MESSAGE TO USER

    public String sendMessage(Message message) {
        try {
            Config.status = context.getString(R.string.not_found);
            response="";
            PostHandler postHandler = new PostHandler(context);
            Gson gson = message != null ? new GsonBuilder().create() : new Gson();
            String jsonData = gson.toJson(message, Message.class);
            response = postHandler.postMethod(base_Url + "sendmessage", jsonData);
            JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
            status = jsonObject.get("status").getAsString();
            // An unauthorized reply is reported as not_found without logging out. Only success
            // returns the raw reply body.
            if (status.equalsIgnoreCase(context.getString(R.string.unauthorized_value))) {
                status = context.getString(R.string.not_found);
            } else if (status.equalsIgnoreCase(context.getString(R.string.success_value))) {
                status = response;
            } else {
                status = context.getString(R.string.not_found);
            }
        } catch (IOException e) {
            e.printStackTrace();
            status = context.getString(R.string.not_found);
        }
        return status;
    }

    //UPDATE MESSAGE

    public String updateMessage(Message message) {
        Config.status = context.getString(R.string.not_found);
        response = "";
        PostHandler postHandler = new PostHandler(context);
        sharedPref=SharedPref.getInstance();
        // As in getFriendMessage, the message must be non-null and receives the stored api token.
        message.setApiToken(sharedPref.getApiToken());
        Gson gson = message != null ? new GsonBuilder().create() : new Gson();
        String jsonData = gson.toJson(message, Message.class);
        try {
            response = postHandler.postMethod(base_Url + "updatemessage", jsonData);
            JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
            status = jsonObject.get("status").getAsString();
            // Here an unauthorized reply does log out, and that status word is what gets returned.
            if (status.equalsIgnoreCase(context.getString(R.string.unauthorized_value))) {
              logoutData();
            } else if (status.equalsIgnoreCase(context.getString(R.string.success_value))) {
                status = response;
            } else {
                status = context.getString(R.string.not_found);
            }
        } catch (IOException e) {
            e.printStackTrace();
            status = context.getString(R.string.not_found);
        }
        return status;
    }

    //UPDATE ALBUM DETAILS

    public void updateAlbumData(Album album) {
        Config.status = context.getString(R.string.not_found);
        response = "";
        PostHandler postHandler = new PostHandler(context);
        Gson gson = album != null ? new GsonBuilder().create() : new Gson();
        // Like deletePhoto, the outcome reaches callers only through Config.status, which stays
        // not_found if the request throws.
        String jsonData = gson.toJson(album, Album.class);
        try {
            response = postHandler.postMethod(base_Url + "updateuseralbum", jsonData);
            JsonObject statusObject = new Gson().fromJson(response, JsonObject.class);
            status = statusObject.get("status").getAsString();
            Config.status = status;
        } catch (IOException e1) {
            e1.printStackTrace();
        }

    }

    //DELETE ALBUM

    public void deleteAlbum(Album album) {
        Config.status = context.getString(R.string.not_found);
        response = "";
        PostHandler postHandler = new PostHandler(context);
        Gson gson = album != null ? new GsonBuilder().create() : new Gson();
        // Same outcome reporting as deletePhoto and updateAlbumData: Config.status only.
        String jsonData = gson.toJson(album, Album.class);
        try {
            response = postHandler.postMethod(base_Url + "deleteuseralbum", jsonData);
            JsonObject statusObject = new Gson().fromJson(response, JsonObject.class);
            status = statusObject.get("status").getAsString();
            Config.status = status;
        } catch (IOException e1) {
            e1.printStackTrace();
        }

    }

    //UPLOAD ALBUMS OF LOGGED IN USER

    public String uploadAlbum(Album album, RequestBody requestBody) {
        Config.status = context.getString(R.string.not_found);
        response = "";
        PostHandler postHandler = new PostHandler(context);
        try {
            // Posts the caller's prebuilt OkHttp RequestBody instead of Gson JSON. The catch takes
            // any Exception, so a malformed reply also ends as not_found in both Config.status and
            // the return value.
            response = postHandler.postMethod(base_Url + "setuseralbum", requestBody);
            JsonObject statusObject = new Gson().fromJson(response, JsonObject.class);
            status = statusObject.get("status").getAsString();
            Config.status = status;
        } catch (Exception e) {
            e.printStackTrace();
            Config.status = context.getString(R.string.not_found);
            status = context.getString(R.string.not_found);
        }
        return status;
    }

    //UPLOAD PHOTOS OF A ALBUM

    public String uploadPhotoOfAlbum(Album album, String userId1, RequestBody requestBody) {
        Config.status = context.getString(R.string.not_found);
        response = "";
        PostHandler postHandler = new PostHandler(context);
        try {
            // Same as uploadAlbum except on failure. There only Config.status is set to not_found,
            // and the return value is whatever status held before the call.
            response = postHandler.postMethod(base_Url + "setuseralbumphotos", requestBody);
            JsonObject statusObject = new Gson().fromJson(response, JsonObject.class);
            status = statusObject.get("status").getAsString();
            Config.status = status;
        } catch (Exception e) {
            e.printStackTrace();
            Config.status = context.getString(R.string.not_found);
        }
        return status;
    }

    //SEND NEW USER PUSH NOTIFICATION

    public String sendPushNotification(NewUser user) {
        response = "";
        PostHandler postHandler = new PostHandler(context);
        Gson gson = user != null ? new GsonBuilder().create() : new Gson();
        String jsonData = gson.toJson(user, NewUser.class);
        try {
            response = postHandler.postMethod(base_Url + "getfriendregister", jsonData);
            JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
            // The status word is returned without setting Config.status. Any Exception, including
            // a parse failure, sets Config.status to not_found and leaves status from an earlier
            // call.
            status = jsonObject.get("status").getAsString();

        } catch (Exception e) {
            e.printStackTrace();
            Config.status = context.getString(R.string.not_found);
        }
        return status;
    }

    //GET FRIENDS LIST OF A USER

    public String getUserFriends(FriendsDetails friendsDetails) {
        ArrayList<FamilyProfile> al = new ArrayList<>();
        response = "";
        PostHandler postHandler = new PostHandler(context);
        Gson gson = friendsDetails != null ? new GsonBuilder().create() : new Gson();
        String jsonData  = gson.toJson(friendsDetails, FriendsDetails.class);
        try {
            // Uses the same getallfriend endpoint as getAllFriendsList but touches no shared
            // lists. Success returns the raw reply, any other status returns that status word, and
            // IOException returns not_found.
            response  = postHandler.postMethod(base_Url + "getallfriend",jsonData);
            JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
            status = jsonObject.get("status").getAsString();
            if(status.equalsIgnoreCase(context.getString(R.string.success_value))){
                status = response;
            }
        }

        catch (IOException e){
          e.printStackTrace();
          status = context.getString(R.string.not_found);
        }

        return status;

    }

    //SET APP VERSION

    public String setAppVersion(AppDetails appDetails) {
        response = "";
        PostHandler postHandler = new PostHandler(context);
        Gson gson = appDetails != null ? new GsonBuilder().create() : new Gson();
        String jsonData  = gson.toJson(appDetails, AppDetails.class);
        try {
            response  = postHandler.postMethod(base_Url + "setappversion",jsonData);
            JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
            // Returns the server's status word. Config.status is set only on IOException, and
            // status then keeps its earlier value.
            status = jsonObject.get("status").getAsString();
        }

        catch (IOException e){
            e.printStackTrace();
            Config.status = context.getString(R.string.not_found);
        }
        return status;

    }

 }
