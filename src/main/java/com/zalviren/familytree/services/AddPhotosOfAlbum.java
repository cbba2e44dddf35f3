/*
 * Runs one album photo upload as a started Android service. onStartCommand reads an Album and an
 * album id from the start intent, builds a progress notification and, when online, starts an
 * UploadPhotosOfAlbum task. The task copies the service's id, album, album id and builder when it
 * is built, uploads on a background thread through PostService with a CountingRequestBody, and
 * turns byte counts into notification progress. When it finishes, the status string picks a toast
 * and the final notification text, then stop() runs. isStart is shared state: stop() clears it,
 * and onDestroy reads it.
 */
package com.zalviren.familytree.services;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.BaseActivity;
import com.zalviren.familytree.handlers.PostHandler;
import com.zalviren.familytree.models.Album;
import com.zalviren.familytree.utils.ConnectionDetector;
import com.zalviren.familytree.utils.CountingRequestBody;

import java.util.Random;

import okhttp3.RequestBody;

public class AddPhotosOfAlbum extends Service {

    private NotificationCompat.Builder mBuilder;
    private Album album;
    private BaseActivity ba;
    private ConnectionDetector cd;
    private Context con;
    private NotificationManager mNotifyManager;
    /**
     * True from onStartCommand until stop(); while it is true, onDestroy skips super.onDestroy.
     */
    private boolean isStart;
    /**
     * Random value picked on each start command and used as the notification id, so separate
     * uploads usually get separate notifications.
     */
    private int id;
    private String albumid;

    /**
     * Inflates the custom toast layout, puts the text in tvToast and shows it briefly, centred at
     * the bottom and raised by a y offset of 100.
     */
    private void createToast(String text, Context con)
    {
        View layout = View.inflate(con, R.layout.toast_layout,null);

        TextView tvToast = (TextView) layout.findViewById(R.id.tvToast);
        Toast toast = new Toast(con);
        tvToast.setText(text);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,100);
        toast.show();
    }

    private void noInternet(Context con) {
        createToast(con.getString(R.string.no_internet_conn), con);
    }

    private void somethingWrong(Context con) {
        createToast(con.getString(R.string.something_went_wrong), con);
    }

    /**
     * isStart is cleared before stopSelf, so the onDestroy that follows reaches super.onDestroy.
     */
    private void stop() {
        isStart = false;
        Log.e("Service", "Stopped");
        stopSelf();
    }

    private void tryAgain(Context con) {
        createToast(con.getString(R.string.try_again),con);
    }

    /**
     * Checks the connection before it starts the task. When offline, or when starting throws, the
     * service stops at once so it does not stay running with no work.
     */
    private void uploadAlbum(){
        try {
            isStart = true;
            if (cd.isConnectedToInternet()) {
                new UploadPhotosOfAlbum().execute();
            } else {
                ba.noInternet(AddPhotosOfAlbum.this);
                stop();
            }
        }catch (Exception e){
            stop();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Log.e("isStart", String.valueOf(isStart));
        // super.onDestroy runs only after stop() has cleared isStart.
        if (!isStart) {
            super.onDestroy();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        id = new Random().nextInt();
        Log.e("Service", "Started");
        con = AddPhotosOfAlbum.this;
        cd = new ConnectionDetector(AddPhotosOfAlbum.this);
        ba = new BaseActivity();
        isStart = true;


        try {
            // A failure reading the extras is absorbed and leaves album as it was. On a fresh
            // service that is null, which leads to stop() below. This includes the null intent a
            // sticky restart can deliver.
            album = (Album) intent.getSerializableExtra(con.getString(R.string.photo_data));
            albumid = intent.getStringExtra(con.getString(R.string.album_id));
        } catch (Exception e) {

        }

        if (album != null) {

            // The builder must exist before uploadAlbum, because the task's field initialiser
            // copies mBuilder when the task is constructed and onPreExecute posts it straight
            // away.
            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setContentTitle("Uploading photos in album " + album.getAlbumName())
                    .setContentText("Upload  in progress")
                    .setSmallIcon(R.drawable.app_icon);
            uploadAlbum();
        }

        // When no album was given, nothing is started, so the service stops here. Clearing isStart
        // first lets onDestroy reach super.onDestroy.
        if (album == null) {
            stop();
        }
        return START_STICKY;
    }

    public class UploadPhotosOfAlbum extends AsyncTask<Void, Integer, Void> {

        String status;
        /**
         * Snapshots taken at construction keep this task on its own notification and album, even
         * if a later start command overwrites the service fields.
         */
        private final int id = AddPhotosOfAlbum.this.id;
        private final Album album = AddPhotosOfAlbum.this.album;
        private final String albumid = AddPhotosOfAlbum.this.albumid;
        private final NotificationCompat.Builder mBuilder = AddPhotosOfAlbum.this.mBuilder;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Connectivity is checked again on the background thread, through the BaseActivity
                // instance.
                if (ba.isConnectedToInternet()) {
                    PostHandler postHandler = new PostHandler(con);
                    RequestBody requestBody = postHandler.getRequestBody(album, albumid);
                    CountingRequestBody countingRequestBody = new CountingRequestBody(requestBody, new CountingRequestBody.Listener() {
                        @Override
                        public void onRequestProgress(long bytesWritten, long contentLength) {
                            // Example: 250 of 1000 bytes gives 25.0, which publishes 25. With
                            // bytesWritten above zero, a negative contentLength gives a negative
                            // value and falls to the log-only branch.
                            float percentage = 100f * bytesWritten / contentLength;
                            if (percentage >= 0)
                            {
                                publishProgress(Math.round(percentage));
                                Log.d("progress " , percentage+"");
                            }
                            else{
                                Log.d("No progress " , "0");
                            }
                        }
                    });


                    PostService postService = new PostService(con);
                    status = postService.uploadPhotoOfAlbum(album, albumid, countingRequestBody);
                } else {
                    status = getString(R.string.no_internet_value);
                }
            } catch (Exception e) {
                // Any exception, an upload failure included, is reported with the no-internet
                // status, so the user sees the no-internet toast.
                status = getString(R.string.no_internet_value);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // A null status would throw here, and the catch below would then show the
                // not-uploaded text and the something-went-wrong toast.
                if (status.equalsIgnoreCase(con.getString(R.string.success_value))) {
                    createToast(getString(R.string.photos_added_successfully), con);
                    ActivityManager am = (ActivityManager) con.getSystemService(ACTIVITY_SERVICE);

                    // Reads the class name of the top activity in the front task. The refresh
                    // broadcast goes out only when that activity is ProfileActivity.
                    String currentActivityName =  am.getRunningTasks(1).get( 0 ).topActivity.getClassName();
                    if(currentActivityName.equalsIgnoreCase("com.zalviren.familytree.profile.ProfileActivity"))
                    {
                        Intent i = new Intent("intent_filter_profile_activity");
                        sendBroadcast(i);
                    }

                } else if (status.equalsIgnoreCase(con.getString(R.string.no_internet_value))) {
                    noInternet(con);
                } else {
                    tryAgain(con);
                }
                mBuilder.setContentText(status.equalsIgnoreCase(con.getString(R.string.success_value)) ? getString(R.string.photos_added_successfully) : getString(R.string.photos_not_uploaded)+" "+ album.getAlbumName());
            } catch (Exception e) {
                mBuilder.setContentText(getString(R.string.photos_not_uploaded)+" "+ album.getAlbumName());
                somethingWrong(con);
            }
            // Setting the maximum and progress to 0 removes the progress bar before the final
            // notification. stop() then ends the service.
            mBuilder.setProgress(0, 0, false);
            mNotifyManager.notify(id, mBuilder.build());
            stop();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows an empty 0-of-100 bar on the main thread before the upload begins.
            mBuilder.setProgress(100, 0, false);
            mNotifyManager.notify(id, mBuilder.build());
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] is the rounded percentage published from the request listener.
            mBuilder.setProgress(100, values[0], false);
            mNotifyManager.notify(id, mBuilder.build());
            super.onProgressUpdate(values);
        }
    }
}
