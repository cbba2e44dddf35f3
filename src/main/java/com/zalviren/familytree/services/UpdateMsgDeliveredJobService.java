/*
 * Job-scheduler form of the delivered-status update: it reads one message from Firebase Realtime
 * Database and, if its status is 1, writes it back as 2. onStartJob returns true because the work
 * finishes in asynchronous callbacks. Each callback path ends the job with jobFinished, and only a
 * cancelled read asks for a reschedule.
 */
package com.zalviren.familytree.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.zalviren.familytree.firebase.database.FirebaseDbHelper;
import com.zalviren.familytree.models.Message;
import com.zalviren.familytree.utils.SharedPref;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class UpdateMsgDeliveredJobService extends JobService {
    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        // The job's extras carry the message id and the other user's id, which together with the
        // signed-in user locate the message node.
        String messageId = jobParameters.getExtras().getString("messageId");
        String userId = jobParameters.getExtras().getString("userId");
        Log.e("Msg Update Job","started");
        FirebaseDbHelper.getInstance().getMessageUserDbRef(SharedPref.getInstance().getUser().getUserId(),userId)
                .child(messageId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Log.e("onDataChange","methodStart");
                final Message message = dataSnapshot.getValue(Message.class);
                // status 1 marks a received message, 2 a delivered one
                if (message != null && message.getMessageStatus() == 1){
                    Log.e("onDataChange","msgDelivered");
                    message.setMessageStatus(2);
                    dataSnapshot.getRef().setValue(message)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    // Runs whether the write succeeded or failed, and ends the job
                                    // without a reschedule in both cases.
                                    jobFinished(jobParameters,false);
                                }
                            });
                } else {
                    // The message is missing or its status is not 1, so there is nothing to write;
                    // the job ends without a retry.
                    jobFinished(jobParameters,false);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
               // Passing true asks the scheduler to run the job again later.
               jobFinished(jobParameters,true);
            }
        });
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Log.e("Msg Update Job","stopped");
        // Returning true asks the scheduler to reschedule the job if the system stops it before
        // jobFinished is called.
        return true;
    }
}
