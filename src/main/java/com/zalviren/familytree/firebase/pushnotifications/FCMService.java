/*
 * Turns incoming Firebase data messages into system notifications and local side effects.
 * onMessageReceived passes any message with a data payload to sendNotification, which maps the
 * data to a Notification model and picks a target screen by notification type. Some types update
 * the local database first; "unfriend" stops there, and "new message" also loads the sender's
 * photo as a round icon and schedules a delivery receipt through JobScheduler or, on older
 * devices, an IntentService. Except for an unfriend or a new message while the user is marked
 * online, the result is posted as a notification on one shared channel.
 */
package com.zalviren.familytree.firebase.pushnotifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PersistableBundle;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.NotificationActivity;
import com.zalviren.familytree.activities.RequestActivity;
import com.zalviren.familytree.activities.TreeActivity;
import com.zalviren.familytree.dao.FamilyTreeDb;
import com.zalviren.familytree.models.Message;
import com.zalviren.familytree.models.Notification;
import com.zalviren.familytree.profile.ProfileActivity;
import com.zalviren.familytree.services.UpdateMsgDeliveredIntentService;
import com.zalviren.familytree.services.UpdateMsgDeliveredJobService;
import com.zalviren.familytree.utils.NotificationUtils;
import com.zalviren.familytree.utils.SharedPref;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class FCMService extends FirebaseMessagingService {
    private static final String TAG = "FCMService";
    Bitmap largeIcon = null;
    Message updateMessage;
    private Context con;
    private NotificationUtils mNotificationUtils;
    boolean isUserOnline = false;
    /**
     * Image loader setup for sender photos: a 2 MB LRU memory cache, a disk cache in the app's
     * cache directory, and FIFO loading at below-normal thread priority.
     */
    private ImageLoaderConfiguration getConfig(Context context) {
        return new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800)
                .diskCacheExtraOptions(480, 800, null)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .diskCache(new UnlimitedDiskCache(context.getCacheDir()))
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(context))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .build();
    }

    /**
     * The new Handler binds display callbacks to the calling thread, which must have a Looper.
     */
    private DisplayImageOptions getOptions() {
        return new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .handler(new Handler())
                .build();
    }

    private void sendNotification(RemoteMessage remoteMessage) {
        Log.d("Notification","received");
        // Read once per message; status 1 means online and suppresses new-message notifications
        // further down.
        isUserOnline = SharedPref.getInstance().getUserStatus() == 1;
        Gson gson = new Gson();
        Map<String, String> data = remoteMessage.getData();
        // The data map becomes JSON so Gson can fill Notification by its field names.
        JSONObject json = new JSONObject(data);
        Notification notsObj = gson.fromJson(json.toString(), Notification.class);

        String body = notsObj.getBody();
        String title = notsObj.getTitle();

        String notificationType = notsObj.getNotificationType();
        // Default large icon; only a new message to an offline user with a photo path replaces it.
        Bitmap userIcon = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
        try {
            Intent resultIntent = null;
            long[] vibrator = {500, 500};
            PendingIntent resultPendingIntent = null;

            String profilePhotoPath;
            // A null type throws here, and the outer catch then drops the notification.
            switch (notificationType) {
                case "request sent":
                    resultIntent = new Intent(this, RequestActivity.class)
                            .setAction(Intent.ACTION_VIEW);
                    Log.e("request sent", "request sent");
                    break;

                case "request accepted":
                    // Uses the con field, which onMessageReceived sets before calling here. An
                    // empty profile id plus the is-friends flag open the sender as a friend's
                    // profile.
                    resultIntent = new Intent(con, ProfileActivity.class);
                    resultIntent.putExtra(con.getString(R.string.family_profile_id), "");
                    resultIntent.putExtra(con.getString(R.string.user_id), notsObj.getUserId());
                    resultIntent.putExtra(con.getString(R.string.is_friends), true);
                    Log.e("request_accepted", "request_accepted");
                    break;

                case "link relation":
                    // Opens the request screen on its page index 2.
                    resultIntent = new Intent(this, RequestActivity.class)
                            .putExtra(getString(R.string.intent_vp_current_item), 2)
                            .setAction(Intent.ACTION_VIEW);

                    break;

                case "link request accept":
                    Context context = getApplicationContext();
                    // Links the local profile named in forProfileId to the accepting user's id
                    // before the notification is built.
                    new FamilyTreeDb(context).updateLiveProfileIdBySID(notsObj.getForProfileId(), notsObj.getUserId());

                    resultIntent = new Intent(this, NotificationActivity.class)
                            .setAction(Intent.ACTION_VIEW);

                    break;

                case "unfriend":
                    Context context1 = getApplicationContext();
                    // The local profile tied to this user is updated and no notification is
                    // posted.
                    new FamilyTreeDb(context1).updateLiveProfileIdByUserId(notsObj.getUserId());
                    //return since we dont wish to show any notification
                    return;
                case "new message":
                    profilePhotoPath = notsObj.getProfilePicturePath();
                    String messageId = notsObj.getMessageId();
                    // The photo is fetched only when it will be shown, since an online user gets
                    // no notification. Load or rounding errors are swallowed so the notification
                    // still posts.
                    if (!isUserOnline && profilePhotoPath != null && !profilePhotoPath.isEmpty()) {
                        try {
                            ImageLoader.getInstance().init(getConfig(getApplicationContext()));
                            userIcon = ImageLoader.getInstance().loadImageSync(profilePhotoPath);
                            userIcon = getRoundedShape(userIcon);
                        } catch (Exception e) {

                        }
                    }
                    // JobScheduler needs API 21; the job is persisted across reboots and waits for
                    // any network.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startMsgDeliveredJob(messageId, notsObj.getUserId());
                    } else {
                        startMsgDeliveredIntentService(messageId, notsObj.getUserId());
                    }

                    resultIntent = new Intent(this, TreeActivity.class)
                            .setAction(Intent.ACTION_VIEW);
                    break;
                default:
                    resultIntent = new Intent(this, TreeActivity.class)
                            .setAction(Intent.ACTION_VIEW);
                    break;
            }
            // An online user gets no system notification for a chat message, but the delivery
            // receipt above has already been scheduled.
            if (isUserOnline && notsObj.getNotificationType().equals("new message")){

            }else {
                // The sender's user id is the request code, so each sender gets a separate
                // PendingIntent. An existing match for the same sender and intent takes the new
                // extras. A non-numeric id throws and drops the notification.
                resultPendingIntent = PendingIntent.getActivity(getApplicationContext(),
                        Integer.parseInt(notsObj.getUserId()),
                        resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                int color = ContextCompat.getColor(getApplicationContext(), R.color.toolbar_color);

                // The builder and the channel created below share this id; on Android 8 and later
                // a notification only appears on an existing channel.
                String channelId = "com.zalviren.familytree.ANDROID";
                // This local shadows the field; both hold the application context.
                Context con = getApplicationContext();
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(con, channelId)
                        .setLargeIcon(userIcon)
                        .setSmallIcon(R.drawable.white_tree)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setLargeIcon(userIcon)
                        .setSound(soundUri)
                        .setVibrate(vibrator)
                        .setContentIntent(resultPendingIntent)
                        .setColor(color);

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(channelId,
                            "Family of Friends", NotificationManager.IMPORTANCE_DEFAULT);
                    channel.enableLights(true);
                    channel.enableVibration(true);
                    channel.setLightColor(Color.GREEN);
                    channel.setLockscreenVisibility(android.app.Notification.VISIBILITY_PRIVATE);
                    notificationManager.createNotificationChannel(channel);
                }
                // A random id keeps each notification separate instead of replacing the previous
                // one.
                int NOTIFICATION_ID = new Random().nextInt();
                notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Used below API 21; a missing or empty message id sends no receipt.
     */
    private void startMsgDeliveredIntentService(String messageId, String userId) {
        if (messageId != null && !messageId.isEmpty()) {
            Intent intent = new Intent(this, UpdateMsgDeliveredIntentService.class);
            intent.putExtra("userId", userId);
            intent.putExtra("messageId", messageId);
            startService(intent);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void startMsgDeliveredJob(String msgId, String userId) {
        if (msgId != null && !msgId.isEmpty()) {
            PersistableBundle bundle = new PersistableBundle();
            bundle.putString("userId", userId);
            bundle.putString("messageId", msgId);
            ComponentName componentName = new ComponentName(this, UpdateMsgDeliveredJobService.class);
            // Every receipt job uses id 0, so scheduling a new one replaces any receipt job still
            // pending.
            JobInfo.Builder builder = new JobInfo.Builder(0, componentName);
            builder.setPersisted(true);
            builder.setExtras(bundle);
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.schedule(builder.build());
        }
    }
    /**
     * Crops any bitmap to a 110x110 circle centred at (54.5, 54.5) with radius 55. The whole
     * source is scaled into the square without keeping its aspect ratio, so a 220x330 photo is
     * drawn at half its width and a third of its height before the clip applies.
     */
    public Bitmap getRoundedShape(Bitmap scaleBitmapImage) {
        int targetWidth = 110;
        int targetHeight = 110;
        Bitmap targetBitmap = Bitmap.createBitmap(targetWidth,
                targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBitmap);
        Path path = new Path();
        path.addCircle(((float) targetWidth - 1) / 2,
                ((float) targetHeight - 1) / 2,
                (Math.min(((float) targetWidth),
                        ((float) targetHeight)) / 2),
                Path.Direction.CCW);

        // Clipping first makes the drawBitmap below paint only inside the circle.
        canvas.clipPath(path);
        Bitmap sourceBitmap = scaleBitmapImage;
        canvas.drawBitmap(sourceBitmap,
                new Rect(0, 0, sourceBitmap.getWidth(),
                        sourceBitmap.getHeight()),
                new Rect(0, 0, targetWidth,
                        targetHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        return targetBitmap;
    }
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Log.e("data", String.valueOf(remoteMessage.getData()));
            // Must be set before sendNotification, which reads con for the request-accepted
            // intent.
            con = getApplicationContext();
            // Messages with no data payload are ignored here.
            if (remoteMessage.getData().size() > 0) {
                sendNotification(remoteMessage);
            }

        } catch (Exception e) {
            Log.e("exception1", e.getMessage());
        }
    }
}
