/*
 * Downloads the profile picture of every member of a family tree kept in stored settings and saves
 * each picture as JPEG bytes in the local database, keyed by profile id. onStartCommand reads and
 * deserializes the tree, then launches an AddBlobImage task. That task's background step walks
 * seven relation lists and fetches each picture through getBitmapFromURL and
 * getByteArrayFromBitmap. Its post-execute step clears isStart and stops the service, and
 * onDestroy passes on to the superclass only once isStart is false. dbObj is shared between the
 * service and the task.
 */
package com.zalviren.familytree.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.zalviren.familytree.R;
import com.zalviren.familytree.dao.FamilyTreeDb;
import com.zalviren.familytree.models.FamilyTree;
import com.zalviren.familytree.utils.SerializedObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageSync extends Service {

    /**
     * Created anew on each start command and used by the background task, which opens and closes
     * it once per pass.
     */
    private FamilyTreeDb dbObj;
    /**
     * True until a sync pass has finished. onDestroy checks it before calling through to the
     * superclass.
     */
    private boolean isStart = true;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        dbObj = new FamilyTreeDb(this);
        try {
            // The tree comes from stored settings under the familyProfileSync string key. For a
            // null or empty value no task is launched, and nothing in this method stops the
            // service.
            String serializedObj = SerializedObject.readSettings(ImageSync.this, getString(R.string.familyProfileSync));
            if (serializedObj != null && !serializedObj.equalsIgnoreCase("")) {
                // Any failure while reading, deserializing or casting lands in the empty catch
                // below, so no task runs and no error is logged.
                FamilyTree familyTree = (FamilyTree) SerializedObject.stringToObject(serializedObj);
                new AddBlobImage(familyTree).execute();
            }
        } catch (Exception e) {

        }
        // START_STICKY asks the system to recreate the service if it is killed while started.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        // While a pass is still running, isStart is true and the superclass teardown is skipped.
        // AddBlobImage.onPostExecute sets it false just before calling stopSelf.
        if (!isStart) {
            super.onDestroy();
        }
    }

    /**
     * Fetches src over HTTP, decodes the body into a Bitmap and re-encodes it as JPEG bytes.
     * Returns null on any IOException, such as a malformed URL or a connect or read failure, and
     * disconnects the connection in every case. If the body is not a decodable image,
     * BitmapFactory yields null and the compress call in getByteArrayFromBitmap throws
     * NullPointerException, which the per-member catch in doInBackground absorbs.
     */
    private byte[] getBitmapFromURL(String src) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                return getByteArrayFromBitmap(myBitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private byte[] getByteArrayFromBitmap(Bitmap bitmap) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Quality 100 is the top JPEG setting. The stream grows as needed and its full contents
        // are returned.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        return os.toByteArray();
    }

    /**
     * Runs one sync pass off the main thread and stops the service when it is done.
     */
    public class AddBlobImage extends AsyncTask<Void, Void, Void> {

        /**
         * Stays "200" unless an exception other than a per-member NullPointerException escapes the
         * loops. It is only used for the log line in onPostExecute.
         */
        String status = "200";
        final FamilyTree familyTree;

        public AddBlobImage(FamilyTree familyTree) {
            this.familyTree = familyTree;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("sync", "start");
        }

        /**
         * Every relation list is handled the same way. If one member's download or decode fails
         * with a NullPointerException, that member is skipped and the rest still sync. Any other
         * exception ends the whole pass with status "401".
         */
        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // The database stays open across all seven loops and is closed when the pass
                // ends.
                dbObj.open();
                // Downloads run one after another on this single background thread, so the pass
                // takes roughly the sum of all fetch times.
                for (int i = 0; i < familyTree.getAlMe().size(); i++) {
                    try {
                        dbObj.updateImageByProfileId(familyTree.getAlMe().get(i).getUserProfileId()
                                , getBitmapFromURL(familyTree.getAlMe().get(i).getProfilePicturePath()), false);
                    } catch (NullPointerException e) {

                    }
                }
                for (int i = 0; i < familyTree.getAlParents().size(); i++) {
                    try {
                        dbObj.updateImageByProfileId(familyTree.getAlParents().get(i).getUserProfileId()
                                , getBitmapFromURL(familyTree.getAlParents().get(i).getProfilePicturePath()), false);
                    } catch (NullPointerException e) {

                    }
                }
                for (int i = 0; i < familyTree.getAlSpouse().size(); i++) {
                    try {
                        dbObj.updateImageByProfileId(familyTree.getAlSpouse().get(i).getUserProfileId()
                                , getBitmapFromURL(familyTree.getAlSpouse().get(i).getProfilePicturePath()), false);
                    } catch (NullPointerException e) {

                    }
                }
                for (int i = 0; i < familyTree.getAlSiblings().size(); i++) {
                    try {
                        dbObj.updateImageByProfileId(familyTree.getAlSiblings().get(i).getUserProfileId()
                                , getBitmapFromURL(familyTree.getAlSiblings().get(i).getProfilePicturePath()), false);
                    } catch (NullPointerException e) {

                    }
                }
                for (int i = 0; i < familyTree.getAlchilds().size(); i++) {
                    try {
                        dbObj.updateImageByProfileId(familyTree.getAlchilds().get(i).getUserProfileId()
                                , getBitmapFromURL(familyTree.getAlchilds().get(i).getProfilePicturePath()), false);
                    } catch (NullPointerException e) {

                    }
                }
                for (int i = 0; i < familyTree.getAlGrandParents().size(); i++) {
                    try {
                        dbObj.updateImageByProfileId(familyTree.getAlGrandParents().get(i).getUserProfileId()
                                , getBitmapFromURL(familyTree.getAlGrandParents().get(i).getProfilePicturePath()), false);
                    } catch (NullPointerException e) {

                    }
                }
                for (int i = 0; i < familyTree.getAlGreatGrandParents().size(); i++) {
                    try {
                        dbObj.updateImageByProfileId(familyTree.getAlGreatGrandParents().get(i).getUserProfileId(), getBitmapFromURL(familyTree.getAlGreatGrandParents().get(i).getProfilePicturePath()), false);
                    } catch (NullPointerException e) {

                    }
                }
            } catch (Exception e) {
                // Reached, for example, when a relation list is null: the size() call in a loop
                // condition sits outside the inner try, so its NullPointerException ends the whole
                // pass here. A failure of dbObj.open() also lands here.
                status = "401";
            } finally {
                dbObj.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.e("imageSync", status.equalsIgnoreCase("200") ? "success" : "failed");
            // Cleared before stopSelf so that the resulting onDestroy reaches super.onDestroy.
            isStart = false;
            stopSelf();
        }
    }
}
