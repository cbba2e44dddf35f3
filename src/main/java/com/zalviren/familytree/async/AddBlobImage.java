/*
 * Downloads the profile picture of every member in a FamilyTree on a background thread, re-encodes
 * each one as JPEG bytes and writes it to the local database by profile id, passing isFriend to
 * each update. Members are handled list by list in a fixed order: me, parents, spouse, siblings,
 * children, grandparents, great-grandparents. The database handle opened in the constructor is
 * closed when the background work ends. The callback then receives the bytes held in the image
 * field, which only the Me loop sets.
 */
package com.zalviren.familytree.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.zalviren.familytree.dao.FamilyTreeDb;
import com.zalviren.familytree.interfaces.BlobAsync;
import com.zalviren.familytree.models.FamilyTree;
import com.zalviren.familytree.utils.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * <p>This is the AsycnTask class which is used to add the image blob datatype to the database</p>
 */
public class AddBlobImage extends AsyncTask<Void, Void, Void> {
    BlobAsync asyncResult;
    FamilyTreeDb dbObj;
    final FamilyTree familyTree;
    boolean isFriend;
    /**
     * Only the Me loop assigns this field. After doInBackground it holds the last value assigned
     * there, or null if that list is empty. onPostExecute hands it to the callback unchanged.
     */
    byte[] image;

    @SuppressWarnings("TryWithIdenticalCatches")
    public AddBlobImage(BlobAsync asyncResult, FamilyTree familyTree, Context con,
                        boolean isFriend) {
        this.familyTree = familyTree;
        this.asyncResult = asyncResult;
        this.isFriend = isFriend;
        // The handle is opened here and closed in the finally block of doInBackground, so each
        // instance can write for only one run.
        dbObj = new FamilyTreeDb(con);
    }

    /**
     * Returns JPEG bytes for the image at src, or null when opening or reading the URL throws
     * IOException. A null or malformed src also ends here, because MalformedURLException is an
     * IOException. If the stream cannot be decoded, decodeStream yields null and compress then
     * throws NullPointerException. That exception is not caught here; the per-member catch in
     * doInBackground handles it.
     */
    private byte[] getBitmapFromURL(String src) {
        HttpURLConnection connection = null;
        InputStream input = null;
        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return getByteArrayFromBitmap(myBitmap);
        } catch (IOException e) {
            Config.getInstance().trackException(e);
            e.printStackTrace();
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private byte[] getByteArrayFromBitmap(Bitmap bitmap) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Quality 100 keeps the JPEG as close to the decoded bitmap as the format allows. The
        // whole encoded image is held in memory as a single byte array.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        return bos.toByteArray();
    }


    @SuppressWarnings("ConstantConditions")
    @Override
    protected Void doInBackground(Void... params) {
        try {
            for (int i = 0; i < familyTree.getAlMe().size(); i++) {
                // Each member has its own try, so a NullPointerException, such as from a null
                // entry or an undecodable image, skips only that member. In that case image keeps
                // its previous value, because the exception occurs before the assignment.
                try {
                    image = getBitmapFromURL(familyTree.getAlMe().get(i).getProfilePicturePath());
                    dbObj.updateImageByProfileId(familyTree.getAlMe().get(i).getUserProfileId(), image, isFriend);
                } catch (NullPointerException e) {
                }
            }

            // The remaining lists pass the downloaded bytes straight to the update without storing
            // them, so they never affect what the callback receives.
            for (int i = 0; i < familyTree.getAlParents().size(); i++) {
                try {
                    dbObj.updateImageByProfileId(familyTree.getAlParents().get(i).getUserProfileId(),
                            getBitmapFromURL(familyTree.getAlParents().get(i).getProfilePicturePath()), isFriend);
                } catch (NullPointerException e) {
                }
            }
            for (int j = 0; j < familyTree.getAlSpouse().size(); j++) {
                try {
                    dbObj.updateImageByProfileId(familyTree.getAlSpouse().get(j).getUserProfileId(),
                            getBitmapFromURL(familyTree.getAlSpouse().get(j).getProfilePicturePath()), isFriend);
                } catch (NullPointerException e) {
                }
            }
            for (int k = 0; k < familyTree.getAlSiblings().size(); k++) {
                try {
                    dbObj.updateImageByProfileId(familyTree.getAlSiblings().get(k).getUserProfileId(),
                            getBitmapFromURL(familyTree.getAlSiblings().get(k).getProfilePicturePath()), isFriend);
                } catch (NullPointerException e) {
                }
            }
            for (int l = 0; l < familyTree.getAlchilds().size(); l++) {
                try {
                    dbObj.updateImageByProfileId(familyTree.getAlchilds().get(l).getUserProfileId(),
                            getBitmapFromURL(familyTree.getAlchilds().get(l).getProfilePicturePath()), isFriend);
                } catch (NullPointerException e) {
                }
            }
            for (int m = 0; m < familyTree.getAlGrandParents().size(); m++) {
                try {
                    dbObj.updateImageByProfileId(familyTree.getAlGrandParents().get(m).getUserProfileId(),
                            getBitmapFromURL(familyTree.getAlGrandParents().get(m).getProfilePicturePath()), isFriend);
                } catch (NullPointerException e) {
                }
            }
            for (int n = 0; n < familyTree.getAlGreatGrandParents().size(); n++) {
                try {
                    dbObj.updateImageByProfileId(familyTree.getAlGreatGrandParents().get(n).getUserProfileId(),
                            getBitmapFromURL(familyTree.getAlGreatGrandParents().get(n).getProfilePicturePath()), isFriend);
                } catch (NullPointerException e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The close sits in finally so the handle is released even if a list getter throws
            // partway through.
            dbObj.close();
        }
        return null;
    }

    @SuppressWarnings("TryWithIdenticalCatches")
    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        try {
            // This runs on the UI thread after doInBackground. Any exception from the callback,
            // including one caused by a null asyncResult, is swallowed.
            asyncResult.resultData(image);
        } catch (Exception e) {
        }
    }
}
