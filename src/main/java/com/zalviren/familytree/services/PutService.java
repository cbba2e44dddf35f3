/*
 * Wraps three PUT calls to the server: profile update, unfriend and friend-request response. Each
 * serializes a FamilyProfile to JSON, sends it through PutHandler to a path under base_Url and
 * reads the "status" field of the reply. Each method first sets the shared Config.status to the
 * not-found string, then overwrites it with the server's status, so other code can read the last
 * outcome there. unFriend and friendRequestResponse return the reply's "result" string on success
 * instead of the status. An IOException yields the not-found string in all three methods.
 */
package com.zalviren.familytree.services;

import android.content.Context;

import com.zalviren.familytree.R;
import com.zalviren.familytree.handlers.PutHandler;
import com.zalviren.familytree.models.FamilyProfile;
import com.zalviren.familytree.utils.Config;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.UrlData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;

public class PutService extends UrlData{
    /**
     * Hold the outcome of the latest call on this instance; each method overwrites them.
     */
    private String status;
    private final Context con;
    private final SharedPref sharedPref;
    private String response;

    public PutService(Context con) {
        this.con=con;
        sharedPref= SharedPref.getInstance();
    }

    private void LogoutData(){

    }

    /**
     * Returns the server's status string, or the not-found string after an IOException. Only
     * IOException is caught, so a reply that is not a JSON object, or that lacks "status", throws
     * out of this method.
     */
    public String updateUserProfile(FamilyProfile familyProfile) {
        // Preset so that Config.status reads not-found if the call throws before any status is
        // parsed.
        Config.status=con.getString(R.string.not_found);
        PutHandler putHandler = new PutHandler(con);
        String userJson;
        // Both branches produce JSON; for a null profile, Gson writes the literal null.
        if (familyProfile != null) {
            userJson = new GsonBuilder().create().toJson(familyProfile, FamilyProfile.class);
        } else {
            userJson = new Gson().toJson(familyProfile, FamilyProfile.class);
        }
        try {
            response=putHandler.putMethod(base_Url + "updateprofile", userJson);
            JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
            status=jsonObject.get("status").getAsString();
            Config.status=status;
            if(status.equalsIgnoreCase(con.getString(R.string.success_value))) {

            }else if(status.equalsIgnoreCase(con.getString(R.string.unauthorized_value))){
                LogoutData();
            }else if(status.equalsIgnoreCase(con.getString(R.string.not_found))){

            }
        } catch (IOException e) {
            e.printStackTrace();
            Config.status=con.getString(R.string.not_found);
            status=Config.status;
        }
        return status;
    }

    /**
     * Same flow as updateUserProfile, sent to the newunfriend path.
     */
    public String unFriend(FamilyProfile familyProfile) {
        Config.status=con.getString(R.string.not_found);
        PutHandler putHandler = new PutHandler(con);
        String userJson;
        if (familyProfile != null) {
            userJson = new GsonBuilder().create().toJson(familyProfile, FamilyProfile.class);
        } else {
            userJson = new Gson().toJson(familyProfile, FamilyProfile.class);
        }
        try {
            response=putHandler.putMethod(base_Url + "newunfriend", userJson);
            JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
            status=jsonObject.get("status").getAsString();
            Config.status=status;
            if(status.equalsIgnoreCase(con.getString(R.string.success_value))) {
                // On success the caller receives the "result" field, while Config.status keeps the
                // status value.
                status=jsonObject.get("result").getAsString();
            }else if(status.equalsIgnoreCase(con.getString(R.string.unauthorized_value))){
                LogoutData();
            }else if(status.equalsIgnoreCase(con.getString(R.string.not_found))){

            }
        } catch (IOException e) {
            e.printStackTrace();
            Config.status=con.getString(R.string.not_found);
            status=Config.status;
        }
        return status;
    }
    /**
     * Same flow as unFriend, sent to the respondrequest path, and it also returns "result" on
     * success.
     */
    public String friendRequestResponse(FamilyProfile familyProfile) {
        Config.status=con.getString(R.string.not_found);
        PutHandler putHandler = new PutHandler(con);
        String userJson;
        if (familyProfile != null) {
            userJson = new GsonBuilder().create().toJson(familyProfile, FamilyProfile.class);
        } else {
            userJson = new Gson().toJson(familyProfile, FamilyProfile.class);
        }
        try {
            response=putHandler.putMethod(base_Url + "respondrequest",userJson);
            JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
            status=jsonObject.get("status").getAsString();
            Config.status=status;
            if(status.equalsIgnoreCase(con.getString(R.string.success_value))) {
                status=jsonObject.get("result").getAsString();
            }else if(status.equalsIgnoreCase(con.getString(R.string.unauthorized_value))){
                LogoutData();
            }else if(status.equalsIgnoreCase(con.getString(R.string.not_found))){

            }
        } catch (IOException e) {
            e.printStackTrace();
            Config.status=con.getString(R.string.not_found);
            status=Config.status;
        }
        return status;
    }
}
