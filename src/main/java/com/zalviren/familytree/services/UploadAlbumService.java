/*
 * Uploads an album passed in an intent to the server in the background and shows its progress in a
 * notification. onHandleIntent reads the Album extra and builds an ongoing notification. If the
 * device is online it starts the UploadPhotos task, whose wrapped request body turns bytes written
 * into progress-bar updates. When the task finishes, the returned status becomes a toast and a
 * final notification. The task copies the id, album and builder when it is created, so a later
 * intent that resets those fields does not change an upload already running.
 */
package com.zalviren.familytree.services;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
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
import com.zalviren.familytree.familymembers.MeData;
import com.zalviren.familytree.handlers.PostHandler;
import com.zalviren.familytree.models.Album;
import com.zalviren.familytree.profile.ProfileActivity;
import com.zalviren.familytree.utils.ConnectionDetector;
import com.zalviren.familytree.utils.CountingRequestBody;
import com.zalviren.familytree.utils.SharedPref;

import java.util.List;
import java.util.Random;

import okhttp3.RequestBody;

public class UploadAlbumService extends IntentService {
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotifyManager;
    /**
     * Notification id for the upload being started, picked at random for each handled intent.
     */
    private int id;
    private Album album;
    private Context con;
    private ConnectionDetector cd;
    /**
     * Used for the connection check inside the task and for the fallback error message.
     */
    private BaseActivity ba;
    /**
     * Logged in onDestroy; only stop() sets it back to false.
     */
    private boolean isStart;

    public UploadAlbumService() {
        super("Upload Album");
        // Used to name the worker thread, important only for debugging.
    }

    @Override
    public void onDestroy() {
        // super.onDestroy() always runs, so the worker looper is quit. Every handled intent sets
        // isStart to true.
        Log.e("isStart", String.valueOf(isStart));
        super.onDestroy();
    }

    @Override
    @Nullable
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // A random id gives each upload its own notification, so a new upload normally does not
        // replace one still on screen.
        Random gen = new Random();
        id = gen.nextInt();
        Log.e("Service", "Started");
        con = this;
        cd = new ConnectionDetector(this);
        ba = new BaseActivity();
        isStart = true;

        try {
            // The extra's key comes from a string resource; a cast failure is caught and only
            // logged.
            album = (Album) intent.getSerializableExtra(con.getString(R.string.photo_data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (album != null) {
            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(this);
            // setOngoing(true) stops the user swiping the notification away mid-upload;
            // onPostExecute clears it, and setAutoCancel then lets a tap dismiss it.
            mBuilder.setContentTitle("Creating album " + album.getAlbumName())
                    .setContentText("Upload  in progress")
                    .setAutoCancel(true)
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.app_icon);
            uploadAlbum();
        }
    }

    private void uploadAlbum() {
        try {
            isStart = true;
            // Only an online device starts the task; offline, the no-internet message is shown and
            // no notification is posted, since notify first runs in onPreExecute.
            if (cd.isConnectedToInternet())
                new UploadPhotos().execute();
            else
                ba.noInternet(this);
        } catch (Exception e) {
        }
    }


    public class UploadPhotos extends AsyncTask<Void, Integer, Void> {
        String status;
        /**
         * These initializers run when the task is constructed, before execute, so they hold the
         * values of the intent that started this upload.
         */
        private final int id = UploadAlbumService.this.id;
        private final Album album = UploadAlbumService.this.album;
        private final NotificationCompat.Builder mBuilder = UploadAlbumService.this.mBuilder;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Displays the progress bar for the first time.
            mBuilder.setProgress(100, 0, false);
            mNotifyManager.notify(id, mBuilder.build());
        }

        @Override
        protected void onProgressUpdate(final Integer... values) {
            // Update progress
            mBuilder.setProgress(100, values[0], false);
            mNotifyManager.notify(id, mBuilder.build());
            super.onProgressUpdate(values);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                if (ba.isConnectedToInternet()) {
                    PostHandler handler = new PostHandler(con);
                    RequestBody body = handler.getRequestBody(album, null);
                    CountingRequestBody mrequestBody = new CountingRequestBody(
                            body, new CountingRequestBody.Listener() {
                        @Override
                        public void onRequestProgress(long bytesWritten,
                                                      long contentLength) {
                            // Percent of the body written: 512 of 2048 bytes gives 25.0, published
                            // as 25. A negative contentLength gives a negative value and 0 of 0
                            // gives NaN; neither passes the check, so the bar keeps its last
                            // value.
                            float progress = bytesWritten * 100.0f / contentLength;
                            if (progress >= 0) {
                                publishProgress(Math.round(progress));
                                Log.d("progress ", progress + "");
                            } else {
                                Log.d("No progress ", 0 + "");

                            }
                        }
                    });
                    PostService service = new PostService(con);
                    // The returned status string is what onPostExecute compares against the
                    // success and no-internet values.
                    status = service.uploadAlbum(album, mrequestBody);
                } else {
                    status = getString(R.string.no_internet_value);
                }
            } catch (Exception e) {
                // Any exception, including one thrown by the upload call, is reported the same way
                // as being offline.
                status = getString(R.string.no_internet_value);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                mBuilder.setOngoing(false);
                // Three outcomes: the success value, the no-internet value, and anything else,
                // which shows the try-again message.
                if (status.equalsIgnoreCase(con.getString(R.string.success_value))) {
                    createToast(
                            getString(R.string.album_added_successfully),
                            con);
                    mBuilder.setContentText("Album created");
                    ActivityManager manager = (ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningTaskInfo> task = manager.getRunningTasks(1); // this gives you the latest activity on top
                    ComponentName topActivityInfo = task.get(0).topActivity; // get the latest activity name
                    // If the profile screen is already in front, it is told through a broadcast;
                    // otherwise the notification gets a tap action that opens ProfileActivity for
                    // the stored user with intent_vp_current_item set to 3.
                    if (topActivityInfo.getClassName().equalsIgnoreCase("com.zalviren.familytree.profile.ProfileActivity")) {
                        Intent intent = new Intent("intent_filter_profile_activity");
                        sendBroadcast(intent);
                    } else {
                        Intent i = new Intent(con, ProfileActivity.class);
                        i.putExtra(getString(R.string.user_id), SharedPref.getInstance().getUserId());
                        i.putExtra(getString(R.string.is_friends), false);
                        MeData meData = new MeData(con, SharedPref.getInstance().getUserId(), false)
                                ;
                        i.putExtra(getString(R.string.family_profile_id), meData.getMyId());
                        i.putExtra(getString(R.string.intent_vp_current_item), 3);
                        PendingIntent pendingIntent = PendingIntent.getActivity(UploadAlbumService.this, 108, i, 0);
                        mBuilder.setContentIntent(pendingIntent);
                    }
                } else if (status.equalsIgnoreCase(con.getString(R.string.no_internet_value))) {
                    noInternet(con);
                } else {
                    tryAgain(con);
                }
            } catch (Exception e) {
                // Any exception while handling the result switches to the error text and message;
                // the final notify below still runs.
                mBuilder.setContentText(getString(R.string.error_album_create));
                ba.somethingWrong(con);
                e.printStackTrace();
            }
            // A zero max and progress removes the bar, and posting again under the same id
            // replaces the progress notification with the final one.
            mBuilder.setProgress(0, 0, false);
            mNotifyManager.notify(id, mBuilder.build());
            // Removes the progress bar
        }
    }


    private void stop() {
        isStart = false;
        Log.e("Service", "Stopped");
        this.stopSelf();
    }

    private void createToast(String msg, Context from) {

        View layout = View.inflate(from, R.layout.toast_layout, null);
        TextView text = layout.findViewById(R.id.tvToast);

        Toast toast = new Toast(from);
        text.setText(msg);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        // Shown at the bottom centre, raised 100 pixels.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
        toast.show();
    }

    private void noInternet(Context context) {
        createToast(context.getString(R.string.no_internet_conn), context);
    }

    private void tryAgain(Context context) {
        createToast(context.getString(R.string.try_again), context);
    }

    public void somethingWrong(Context context) {
        createToast(context.getString(R.string.something_went_wrong), context);
    }
}
