/*
 * Fetches profile trees, notification counts and app config from the server with GET requests
 * built under base_Url and sent through GetHandler. getUserProfile, getUserProfileV2 and
 * getNotificationCount parse the reply with Gson, copy its status into Config.status, and read the
 * result field only when the status equals the success string. For these methods an IOException
 * sets Config.status to not_found. The two tree methods also store the gender of the first getAlMe
 * entry in SharedPref, and getConfigData copies version and force-update values into static Config
 * fields.
 */
package com.zalviren.familytree.services;

import android.content.Context;

import com.zalviren.familytree.R;
import com.zalviren.familytree.handlers.GetHandler;
import com.zalviren.familytree.models.ConfigData;
import com.zalviren.familytree.models.FamilyProfile;
import com.zalviren.familytree.models.FamilyTree;
import com.zalviren.familytree.utils.Config;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.UrlData;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

public class GetService extends UrlData {
    private final Context con;
    private String response;
    private String status;
    private final SharedPref sh;

    public GetService(Context context) {
        this.con = context;
        sh = SharedPref.getInstance();
    }

    private void LogoutData() {

    }

    public FamilyTree getUserProfile(String profileid) {
        String url;
        // An empty profileid omits the userid parameter, and a null one throws here. For profileid
        // "42" the URL ends in &userid=42.
        if (profileid.equalsIgnoreCase("")) {
            url = base_Url + "getusersprofile?api_token=" + sh.getApiToken();
        } else {
            url = base_Url + "getusersprofile?api_token=" + sh.getApiToken() + "&userid=" + profileid;
        }
        GetHandler getHandler = new GetHandler(con);
        // This empty tree is returned unchanged when the status is not success or the request
        // fails.
        FamilyTree familyTree = new FamilyTree();
        try {
            response = getHandler.getMethod(url);
            JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
            status = jsonObject.get("status").getAsString();
            Config.status = status;
            if (status.equalsIgnoreCase(con.getString(R.string.success_value))) {
                JsonObject jo = jsonObject.get("result").getAsJsonObject();
                familyTree = new Gson().fromJson(jo, FamilyTree.class);
                // Assumes getAlMe has at least one entry. An empty list throws an unchecked
                // exception that propagates, as do malformed JSON and a missing status field.
                sh.setUserGender(((FamilyProfile) familyTree.getAlMe().get(0)).getGender());
            } else if (status.equalsIgnoreCase(con.getString(R.string.not_found))) {

            } else if (status.equalsIgnoreCase(con.getString(R.string.unauthorized_value))) {
                LogoutData();
            }
        } catch (IOException e) {
            Config.status = con.getString(R.string.not_found);
        }
        return familyTree;
    }

    /**
     * Uses getmytree and always sends userid, adding userProfileId only for a non-empty profileid,
     * so userid "7" with profileid "" ends in &userid=7.
     */
    public FamilyTree getUserProfileV2(String userid, String profileid) {
        String url;
        if (profileid.equalsIgnoreCase("")) {
            url = base_Url + "getmytree?api_token=" + sh.getApiToken() + "&userid=" + userid ;
        } else {
            url = base_Url + "getmytree?api_token=" + sh.getApiToken() + "&userid=" + userid + "&userProfileId=" + profileid;
        }
        GetHandler getHandler = new GetHandler(con);
        FamilyTree familyTree = new FamilyTree();
        try {
            response = getHandler.getMethod(url);
            JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
            status = jsonObject.get("status").getAsString();
            Config.status = status;
            if (status.equalsIgnoreCase(con.getString(R.string.success_value))) {
                JsonObject jo = jsonObject.get("result").getAsJsonObject();
                familyTree = new Gson().fromJson(jo, FamilyTree.class);
                sh.setUserGender(((FamilyProfile) familyTree.getAlMe().get(0)).getGender());
            } else if (status.equalsIgnoreCase(con.getString(R.string.not_found))) {

            } else if (status.equalsIgnoreCase(con.getString(R.string.unauthorized_value))) {
                LogoutData();
            }
        } catch (IOException e) {
            Config.status = con.getString(R.string.not_found);
        }
        return familyTree;
    }
    /**
     * Returns the reply body unparsed and leaves Config.status alone. On IOException it returns
     * the text of the not_found string resource instead.
     */
    public String getUserProfileV2String(String userid, String profileid) {
        String url;
        if (profileid.equalsIgnoreCase("")) {
            url = base_Url + "getmytree?api_token=" + sh.getApiToken()  + "&userid=" + userid ;
        } else {
            url = base_Url + "getmytree?api_token=" + sh.getApiToken() + "&userid=" + userid + "&userProfileId=" + profileid;
        }
        GetHandler getHandler = new GetHandler(con);
        try {
            response = getHandler.getMethod(url);
        } catch (IOException e) {
            response = con.getString(R.string.not_found);
        }
        return response;
    }
    public String getNotificationCount() {
        Config.status = con.getString(R.string.not_found);
        // Stays empty unless the status is success, so a success reply whose result is 5 returns
        // "5".
        String result = "";
        GetHandler getHandler = new GetHandler(con);
        try {
            response = getHandler.getMethod(base_Url + "getnotificationcount?api_token=" + sh.getApiToken());
            JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
            status = jsonObject.get("status").getAsString();
            Config.status = status;
            if (status.equalsIgnoreCase(con.getString(R.string.success_value))) {
                result = jsonObject.get("result").getAsString();
            } else if (status.equalsIgnoreCase(con.getString(R.string.not_found))) {

            } else if (status.equalsIgnoreCase(con.getString(R.string.unauthorized_value))) {
                LogoutData();
            }
        } catch (IOException e) {
            Config.status = con.getString(R.string.not_found);
        }
        return result;
    }

    public String getConfigData() {
        GetHandler getHandler = new GetHandler(con);
        try {
            // Sends a fixed device_typeid of 1 and no api token.
            response = getHandler.getMethod(base_Url + "getconfig?device_typeid=1");
            JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
            status = jsonObject.get("status").getAsString();
            // Config.status is written only for success and not_found, and any other status leaves
            // the previous value in place.
            if (status.equalsIgnoreCase(con.getString(R.string.success_value))) {
                Config.status = status;
                JsonArray alData = jsonObject.get("result").getAsJsonArray();
                for (JsonElement m : alData) {
                    ConfigData configData = new Gson().fromJson(m, ConfigData.class);
                    // Names are compared without regard to case against two string resources.
                    // Other entries are ignored, and when a name repeats, the last value wins.
                    if (configData.getName().equalsIgnoreCase(con.getString(R.string.projectVersion))) {
                        Config.versionName = configData.getValue();
                    } else if (configData.getName().equalsIgnoreCase(con.getString(R.string.forceUpdate))) {
                        Config.forceUpdate = configData.getValue();
                    }
                }
            } else if (status.equalsIgnoreCase(con.getString(R.string.not_found))) {
                Config.status = status;
            }
        } catch (IOException e) {
            Config.status = con.getString(R.string.not_found);
        }
        // Returns the instance status field, which after an IOException still holds an earlier
        // value, or null on a fresh instance.
        return status;
    }
}
