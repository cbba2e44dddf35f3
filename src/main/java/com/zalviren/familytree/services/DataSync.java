/*
 * Pushes locally pending family profile changes to the server from a started Android service. Each
 * start command rebuilds its database, connectivity and preference handles and reads the inserted,
 * updated and deleted rows. While a connection is reported, it launches one AsyncTask per row, in
 * that order. Each task calls the matching remote service in doInBackground and captures the
 * shared Config.status, and in onPostExecute it updates the local row only if that status equals
 * the success string. stop() runs as soon as the tasks are queued, not when they finish.
 */
package com.zalviren.familytree.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.zalviren.familytree.R;
import com.zalviren.familytree.dao.FamilyTreeDb;
import com.zalviren.familytree.models.DeleteProfile;
import com.zalviren.familytree.models.FamilyProfile;
import com.zalviren.familytree.models.PostImage;
import com.zalviren.familytree.utils.Config;
import com.zalviren.familytree.utils.ConnectionDetector;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.Utills;

import java.io.File;
import java.util.ArrayList;

public class DataSync extends Service {
    private FamilyTreeDb dbObj ;
    private ConnectionDetector cd;
    private SharedPref sh;
    /**
     * Set to true on each start command and by every sync method, and set to false only inside
     * stop().
     */
    private  boolean isStart = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only through
        // onStartCommand.
        return null;
    }

    @Override
    public void onDestroy() {
        Log.e("isStart",String.valueOf(isStart));
        // Because stop() clears isStart before calling stopSelf, the destroy that follows a normal
        // pass does reach super.onDestroy.
        if(!isStart) {
            super.onDestroy();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("Service","Started");
        // The handles are replaced on every start command, and the inner tasks read these fields
        // when they run, not when they are created.
        dbObj = new FamilyTreeDb(this);
        cd = new ConnectionDetector(this);
        sh = SharedPref.getInstance();
        isStart = true;
        // With the default serial executor behind AsyncTask.execute, the background parts run one
        // at a time in launch order: every insert, then every update, then every delete.
        insertSync();
        updateSync();
        deleteSync();
        // Called right after the tasks are queued, so the service asks to stop while their network
        // calls may still be pending.
        stop();
        // START_STICKY lets the system restart the service after it is killed and call
        // onStartCommand again, possibly with a null intent. The intent is never read here, so a
        // restart simply starts a fresh sync pass.
        return START_STICKY;
    }

    private void insertSync() {

        try{
            isStart = true;
            ArrayList<FamilyProfile> insertedData = dbObj.getInsertedData();
            // An empty list skips the loop, and a null list throws on size() and lands in the
            // outer catch without launching anything.
            if(insertedData.size() != 0) {
                Log.e("Insert Profile","Inserting");
                for(int j = 0; j < insertedData.size(); j++) {
                    try{
                        // Connectivity is checked per row, and rows skipped while offline are not
                        // launched, so nothing in the database changes for them in this pass.
                        if (cd.isConnectedToInternet()) {
                            new
                            InsertData(insertedData.get(j)).execute();
                        }
                    }catch (Exception e){
                        // A failure for one row is tracked, and the loop goes on with the next
                        // row.
                        Config.getInstance().trackException(e);
                    }
                }
            }
        }catch (Exception e){

        }
    }

    private void updateSync() {

        try{
            isStart = true;
            // Same per-row launch pattern as insertSync, applied to the rows from getUpdatedData.
            ArrayList<FamilyProfile> updatedData = dbObj.getUpdatedData();
            if(updatedData.size() != 0) {
                Log.e("Update Profile","Updating");
                for(int j = 0; j < updatedData.size(); j++) {
                    try{
                        if (cd.isConnectedToInternet()) {
                            new
                            UpdateData(updatedData.get(j)).execute();
                        }
                    }catch (Exception e){
                        Config.getInstance().trackException(e);
                    }
                }
            }
        }catch (Exception e){
        }
    }

    private void deleteSync() {

        try{
            isStart = true;
            ArrayList<DeleteProfile> deletedData = dbObj.getDeletedData();
            if(deletedData.size() != 0) {
                Log.e("Delete Profile","Deleting");
                for(int j = 0; j < deletedData.size(); j++) {
                    try{
                        // True only for the final row: with three rows, j = 2 gives true, while j
                        // = 0 and j = 1 give false.
                        boolean isLastIndexValue = j == deletedData.size()-1;
                        isStart = true;
                        if (cd.isConnectedToInternet()) {
                            new DeleteData(deletedData.get(j),isLastIndexValue).execute();
                        }
                    }catch (Exception e){
                        Config.getInstance().trackException(e);
                    }
                }
            }
        }catch (Exception e){

        }
    }


    @SuppressLint("StaticFieldLeak")
    public class DeleteData extends AsyncTask<Void, Void, Void> {
        final DeleteProfile deleteProfile ;
        final boolean last;
        /**
         * Set from Config.status after the remote call, and it stays null when the task finds no
         * connection or the call throws.
         */
        String status;
        public DeleteData(DeleteProfile deleteProfile,boolean isLastIndexValue) {
            this.deleteProfile = deleteProfile;
            this.last = isLastIndexValue;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try{
                Log.e("api_token",sh.getApiToken() != null ? "present" : "missing");
                if(cd.isConnectedToInternet()) {
                    // deleteProfile sets Config.status to not_found first and then to the status
                    // in the reply. Its return value is ignored, and the shared status is read on
                    // the next line.
                    new DeleteService(DataSync.this).deleteProfile(deleteProfile);
                    status = Config.status;
                }
            }catch (Exception e){
                Config.getInstance().trackException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try{
                // Success is read from the status this task's own call left in Config.status;
                // when that call was skipped, the status stays null and counts as a failure.
                if(DataSync.this.getString(R.string.success_value).equalsIgnoreCase(status)) {
                    Log.e("success","successfully deleted");
                    // These three calls all key on getFamilyProfileId, while UpdateData and
                    // InsertData key on getUserProfileId.
                    dbObj.updateIsSyncByFamilyProfileId(deleteProfile.getFamilyProfileId(),"0");
                    dbObj.deleteParentId(deleteProfile.getFamilyProfileId());
                    dbObj.deleteSpouseId(deleteProfile.getFamilyProfileId());
                }
            }catch (Exception e){
                Config.getInstance().trackException(e);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class UpdateData extends AsyncTask<Void, Void, Void> {
        final FamilyProfile familyProfile ;
        String status;
        public UpdateData(FamilyProfile familyProfile) {
            this.familyProfile = familyProfile;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try{
                Log.e("api_token",sh.getApiToken() != null ? "present" : "missing");
                if(cd.isConnectedToInternet()) {
                    PostService postService = new PostService(DataSync.this);
                    // The current token is written into the profile itself, so it travels with the
                    // update request.
                    familyProfile.setApiToken(sh.getApiToken());
                    try {
                        // A picture is uploaded first only when the path is non-null and
                        // non-empty, and the server path returned by postImageOfUser replaces the
                        // local path before the profile is sent.
                        if(familyProfile.getProfilePicturePath()!= null && ! familyProfile.getProfilePicturePath().isEmpty()) {
                            PostImage postImage = new PostImage();
                            postImage.setApiToken(sh.getApiToken());
                            // The row holds a file path; encodeImage opens a uri string.
                            postImage.setImageFile(Utills.encodeImage(DataSync.this, Uri.fromFile(new File(familyProfile.getProfilePicturePath())).toString()));
                            postImage.setImageType("avatar");
                            String path = postService.postImageOfUser(postImage);
                            familyProfile.setProfilePicturePath(path);

                        }
                        new
                        PutService(DataSync.this).updateUserProfile(familyProfile);
                    }catch (NullPointerException e){
                        familyProfile.setProfilePicturePath(null);
                        new
                        PutService(DataSync.this).updateUserProfile(familyProfile);
                    }
                    status = Config.status;
                }
            }catch (Exception e){
                Config.getInstance().trackException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try{
                if(DataSync.this.getString(R.string.success_value).equalsIgnoreCase(status)) {
                    Log.e("success","successfully updated");
                     // Only the sync flag changes here, keyed by getUserProfileId, and the row
                     // itself is not removed.
                     dbObj.updateIsSyncByFamilyProfileId(familyProfile.getUserProfileId(),"0");
                }
            }catch (Exception e){
                Config.getInstance().trackException(e);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class InsertData extends AsyncTask<Void, Void, Void> {
        final FamilyProfile familyProfile ;
        /**
         * Server id returned by addUserProfile, written to the local row only when the status
         * check passes.
         */
        String profileid;
        String status;
        public InsertData(FamilyProfile familyProfile) {
            this.familyProfile = familyProfile;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try{
                Log.e("api_token",sh.getApiToken() != null ? "present" : "missing");
                if(cd.isConnectedToInternet()) {
                    PostService postService = new PostService(DataSync.this);
                    familyProfile.setApiToken(sh.getApiToken());
                    try {
                        if(familyProfile.getProfilePicturePath() != null && ! familyProfile.getProfilePicturePath().isEmpty()) {
                            PostImage postImage = new PostImage();
                            postImage.setApiToken(sh.getApiToken());
                            // The row holds a file path; encodeImage opens a uri string.
                            postImage.setImageFile(Utills.encodeImage(DataSync.this, Uri.fromFile(new File(familyProfile.getProfilePicturePath())).toString()));
                            postImage.setImageType("avatar");
                            postImage.setApiToken(sh.getApiToken());
                            String path = postService.postImageOfUser(postImage);
                            familyProfile.setProfilePicturePath(path);
                        }
                        // Runs after the upload, so the request carries the server image path
                        // rather than the local file path.
                        profileid = postService.addUserProfile(familyProfile);
                    }catch (NullPointerException e){
                            // Same fallback as UpdateData: the profile is added again with no
                            // picture path.
                            familyProfile.setProfilePicturePath(null);
                            profileid = postService.addUserProfile(familyProfile);
                    }
                    status = Config.status;
                }
            }catch (Exception e){
                Config.getInstance().trackException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try{
                if(DataSync.this.getString(R.string.success_value).equalsIgnoreCase(status)) {
                    Log.e("success","successfully inserted");
                    // Links the local row, found by getUserProfileId, to the server id received in
                    // doInBackground.
                    dbObj.updateSidByFamilyProfileId(familyProfile.getUserProfileId(),profileid);
                }
            }catch (Exception e){
                Config.getInstance().trackException(e);
            }
        }
    }
    private void stop() {
        isStart = false;
        Log.e("Service","Stopped");
        stopSelf();
    }
}
