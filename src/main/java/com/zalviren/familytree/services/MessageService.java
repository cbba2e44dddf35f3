/*
 * Sends chat messages that are stored locally but not yet accepted by the server, then stops
 * itself. onStartCommand ignores further starts while a run is active. When connected it sends at
 * once; otherwise it tries once more after a two-second timer. sendMessageSync starts one
 * SendChatMessage task per unsent message and counts them in pending. Each task's completion
 * decrements the counter and the last one calls stop, which clears isStart so that a later start
 * can run again.
 */
package com.zalviren.familytree.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.zalviren.familytree.R;
import com.zalviren.familytree.async.SendChatMessage;
import com.zalviren.familytree.dao.FamilyTreeDb;
import com.zalviren.familytree.interfaces.AsyncResult;
import com.zalviren.familytree.models.FamilyTree;
import com.zalviren.familytree.models.Message;
import com.zalviren.familytree.utils.ConnectivityReceiver;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class MessageService extends Service {
    boolean isStart;
    /**
     * Number of send tasks still in flight. It is changed only on the main thread, because
     * AsyncTask.onPostExecute runs there.
     */
    private int pending;
    private FamilyTreeDb dbObj;
    Context con;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("Service", "Started");
        // A start that arrives during an active run returns without sending, so only one batch
        // runs at a time.
        if (isStart) {
            return Service.START_STICKY;
        }
        isStart = true;
        con = this;
        dbObj = new FamilyTreeDb(this);
        if (ConnectivityReceiver.isConnected()) {
            sendMessageSync();
        } else {
            setTimerForMessageSend();
        }
        return Service.START_STICKY;
    }

    private void sendMessageSync() {
        final ArrayList<Message> alMessage = dbObj.getUnsendMessage();
        pending = 0;
        for (int i = 0; i < alMessage.size(); i++) {
            // Only messages whose id is still "-1" are sent. A successful reply stores the
            // server's id through updateMsgId, keyed by the local id.
            if (alMessage.get(i).getMessageId().equalsIgnoreCase("-1")) {
                // Copied into a final local so that the anonymous callback can capture the index.
                final int finalI = i;
                pending++;
                new SendChatMessage(new AsyncResult() {
                    @Override
                    public void resultData(String response, boolean isSocketResponse) {
                        JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                        // A reply with any other status leaves the local row unchanged.
                        if (jsonObject.get("status").getAsString().equalsIgnoreCase(con.getString(R.string.success_value))) {
                            Message message = new Gson().fromJson(jsonObject.get("result").getAsJsonObject(), Message.class);
                            dbObj.updateMsgId(message.getMessageId(), alMessage.get(finalI).getLocalMsgId());
                        }
                    }

                    @Override
                    public void resultData(FamilyTree alFamilyTree) {

                    }
                }, con, alMessage.get(i)) {
                    @Override
                    protected void onPostExecute(String result) {
                        try {
                            // The decrement sits in finally, so a callback that throws, for
                            // example on an unparseable response, still counts down and the last
                            // completion still stops the service.
                            super.onPostExecute(result);
                        } finally {
                            if (--pending == 0)
                                stop();
                        }
                    }
                }.execute();
            }
        }
        // Stops here only when nothing was sent; otherwise the last response callback stops the
        // service.
        if (pending == 0) {
            stop();
        }
    }

    private void stop() {
        isStart = false;
        Log.e("Service", "Stopped");
        stopSelf();
    }

    public void setTimerForMessageSend() {
        try {
            // Fires onFinish once after 2000 ms; the 1000 ms ticks do nothing. The retry sends
            // without checking connectivity again.
            new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    sendMessageSync();
                }
            }.start();
        } catch (Exception e) {

        }
    }
}
