/*
 * Receives push messages through the PushMessageReceiver base, picks out interview updates by a
 * numeric type in the message's extras map, and turns each into an InterviewPushMessage with
 * localized status text. That message is saved via InterviewMessageStore and then broadcast
 * through InterviewBroadcast. Other message types are logged and otherwise ignored.
 */
package com.lc.youhuoer.push;

import android.content.Context;
import android.text.TextUtils;

import com.lc.youhuoer.R;
import com.lc.youhuoer.content.service.push.InterviewPushMessage;
import com.lc.youhuoer.content.service.push.PushMessage;
import com.lc.youhuoer.content.store.InterviewMessageStore;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.xiaomi.mipush.sdk.e;
import com.xiaomi.mipush.sdk.f;

import java.util.Map;

public class MiPushReceiver extends PushMessageReceiver {
    /**
     * These are the keys in the map from msg.m(): interview ID, message type and interview status.
     * The last two must parse as integers.
     */
    private static final String KEY_INTERVIEW_ID = "i";
    private static final String KEY_MSG_TYPE = "mt";
    private static final String KEY_STATUS = "is";

    @Override
    public void a(Context context, f msg) {
    	String content = msg.d();
    	// Every message is logged before any check, including ones with empty content that are
    	// then dropped.
    	PushLog.logReceive(msg.toString());
        if (!TextUtils.isEmpty(content)) {
            // A parse failure, such as a non-numeric "mt" or a missing "is" in
            // handleInterviewPush, is caught here, and the message is dropped before anything is
            // stored or broadcast.
            try {
                Map<String, String> extras = msg.m();
                if (null != extras && !extras.isEmpty() && extras.containsKey(KEY_MSG_TYPE)) {
                    int msgType = Integer.parseInt(extras.get(KEY_MSG_TYPE));
                    switch (msgType) {
                        // interview message
                        case PushMessage.INTERVIEW:
                            handleInterviewPush(context, msg);
                            break;
                    } 
                }
            } catch (Exception e) {
                
            }
        }
    }

    /**
     * Re-reads the map and parses "mt" and "is" again. The message is stored before it is
     * broadcast, and the status picks the display text.
     */
    private void handleInterviewPush(Context context, f msg) {
        InterviewPushMessage interviewMsg = new InterviewPushMessage();
        interviewMsg.msgId = msg.a();
        Map<String, String> extras = msg.m();
        if (null != extras && !extras.isEmpty()) {
            interviewMsg.msgType = Integer.parseInt(extras.get(KEY_MSG_TYPE));
            interviewMsg.interviewId = extras.get(KEY_INTERVIEW_ID);
            interviewMsg.status = Integer.parseInt(extras.get(KEY_STATUS));
            interviewMsg.msgContent = getInterviewStatusText(context, interviewMsg.status); 
            InterviewMessageStore.saveInterviewMessage(context, msg.d(), interviewMsg.interviewId, interviewMsg.status);
        }
        InterviewBroadcast.sendInterviewBroadcast(context, interviewMsg);
        PushLog.logInterview("interview " + interviewMsg.interviewId + ",status " + interviewMsg.status);
    }

    /**
     * Maps status codes to text: 1 and 2 share the waiting-for-confirmation string, while 5, 9 and
     * 10 each have their own. Any other value, for example 3, falls to the generic change string.
     */
    private String getInterviewStatusText(Context context, int status) {
        String text;
        switch (status) {
            case 1:
            case 2:
                text = context.getString(R.string.tip_notify_inter_waiting_confirm);
                break;
            case 5:
                text = context.getString(R.string.tip_notify_inter_confirmed);
                break;
            case 9:
                text = context.getString(R.string.tip_notify_inter_refused);
                break;
            case 10:
                text = context.getString(R.string.tip_notify_inter_expired);
                break;
            default:
                text = context.getString(R.string.tip_notify_inter_change);
                break;
        }
        return text;
    }

    @Override
    public void a(Context context, e message) {
        
    }

}
