/*
 * Sends profile delete and cancel requests to the server and reports the outcome both through the
 * static Config.status and through the returned string. Each method serializes its argument with
 * Gson, passes the JSON to DeleteHandler.deleteMethod with an endpoint under base_Url, and parses
 * the reply as a JSON object. Config.status is set to not_found before the call, replaced by the
 * reply's status, and reset to not_found on IOException.
 */
package com.zalviren.familytree.services;

import android.content.Context;

import com.zalviren.familytree.R;
import com.zalviren.familytree.handlers.DeleteHandler;
import com.zalviren.familytree.models.DeleteProfile;
import com.zalviren.familytree.models.FamilyProfile;
import com.zalviren.familytree.utils.Config;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.UrlData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;

public class DeleteService extends UrlData {
    private final Context con;
    /**
     * These fields hold the last reply and status, so on IOException a method returns the status
     * left from an earlier call on this instance, or null for a fresh one.
     */
    private String response;
    private String status;
    private final SharedPref sh;

    public DeleteService(Context context) {
        this.con = context;
        sh = SharedPref.getInstance();
    }

    private void LogoutData() {

    }

    public String deleteProfile(DeleteProfile deleteProfile) {
        Config.status = con.getString(R.string.not_found);
        DeleteHandler deleteHandler = new DeleteHandler(con);
        Gson gson;
        // Both branches build a default Gson, and a null profile is serialized as the JSON text
        // null.
        if (deleteProfile != null) {
            GsonBuilder builder = new GsonBuilder();
            gson = builder.create();
        } else {
            gson = new Gson();
        }
        String dataRequest = gson.toJson(deleteProfile, DeleteProfile.class);
        try {
            response = deleteHandler.deleteMethod(base_Url + "newdeleteprofile ", dataRequest);
            // Malformed JSON or a missing status field throws an unchecked exception that is not
            // caught here and reaches the caller.
            JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
            status = jsonObject.get("status").getAsString();
            Config.status = status;
            // On success the method returns the reply's result value instead of the status, while
            // Config.status keeps the success status.
            if (status.equalsIgnoreCase(con.getString(R.string.success_value))) {
                status = jsonObject.get("result").getAsString();
            } else if (status.equalsIgnoreCase(con.getString(R.string.unauthorized_value))) {
                LogoutData();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Config.status = con.getString(R.string.not_found);
        }
        return status;
    }

    /**
     * Same sequence as deleteProfile, but it sends a FamilyProfile to the cancelrequest endpoint.
     */
    public String cancelRequest(FamilyProfile familyProfile) {
        Config.status = con.getString(R.string.not_found);
        DeleteHandler deleteHandler = new DeleteHandler(con);
        Gson gson;
        if (familyProfile != null) {
            GsonBuilder builder = new GsonBuilder();
            gson = builder.create();
        } else {
            gson = new Gson();
        }
        String dataRequest = gson.toJson(familyProfile, FamilyProfile.class);
        try {
            response = deleteHandler.deleteMethod(base_Url + "cancelrequest", dataRequest);
            JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
            status = jsonObject.get("status").getAsString();
            Config.status = status;
            if (status.equalsIgnoreCase(con.getString(R.string.success_value))) {
                status = jsonObject.get("result").getAsString();
            } else if (status.equalsIgnoreCase(con.getString(R.string.unauthorized_value))) {
                LogoutData();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Config.status = con.getString(R.string.not_found);
        }
        return status;
    }
}
