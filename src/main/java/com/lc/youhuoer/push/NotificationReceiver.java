/*
 * Shows the interview notification when an interview broadcast arrives, and lets other code remove
 * it. Every interview notification uses one fixed ID, so a newer one replaces the older, and
 * cancelInterviewNotification clears whichever is showing. Tapping it opens DetailActivity for
 * that message.
 */
package com.lc.youhuoer.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.lc.youhuoer.R;
import com.lc.youhuoer.content.service.push.InterviewPushMessage;
import com.lc.youhuoer.ui.activity.DetailActivity;

public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Posting and cancelling both use this ID; changing it on one side only would leave interview
     * notifications that cancelInterviewNotification cannot remove.
     */
    private static final int NOTIFICATION_ID = 2;
    
    public static void cancelInterviewNotification(Context context) {
        cancelNotificationById(context, NOTIFICATION_ID);
    }
    
    public static void cancelNotificationById(Context context, int id) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(id);
        }
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if (InterviewBroadcast.isInterviewAction(intent)) {
            InterviewPushMessage pushMsg = InterviewBroadcast.getInterviewMessage(intent);
            showInterviewNotification(context, pushMsg);
        }
    }

    private void showInterviewNotification(Context context, InterviewPushMessage pushMsg) {
        // Request code 0 with FLAG_CANCEL_CURRENT cancels an earlier matching PendingIntent and
        // replaces it with one built for the latest message.
        PendingIntent pi = PendingIntent.getActivity(context, 0, DetailActivity.createIntent(context, pushMsg), 
                PendingIntent.FLAG_CANCEL_CURRENT);
        Notification notification = buildNotification(context, pi);
        
        // The notification_sim layout shows msgContent as its title, and the same text is used as
        // the ticker.
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.notification_sim);
        remoteView.setTextViewText(R.id.notificationTitle, pushMsg.msgContent);
        
        notification.tickerText = pushMsg.msgContent;
        notification.contentView = remoteView;
        postNotification(context, NOTIFICATION_ID, notification);
        PushLog.logNotification("Interview " + pushMsg.interviewId + ",status " + pushMsg.status);
    }
    
    private Notification buildNotification(Context context, PendingIntent pi) {
        Notification notification = new Notification();
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.when = System.currentTimeMillis();
        // FLAG_AUTO_CANCEL removes the notification once the user taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.icon = R.drawable.ic_launcher;
        notification.contentIntent = pi;
        return notification;
    }
    
    private void postNotification(Context context, int notifyId, Notification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // Cancelling first removes any notification under this ID before the new one is
            // posted.
            manager.cancel(notifyId);
            manager.notify(notifyId, notification);
        }
    }

}
