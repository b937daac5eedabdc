/*
 * Sends an ordered broadcast carrying an interview push message to receivers in this app's own
 * package only. It also offers two filters for that action, plus helpers that recognise the action
 * and read the message back out. Both filters have no priority set until setFilterPriorities runs,
 * so call it before registering receivers with them.
 */
package com.lc.youhuoer.push;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lc.youhuoer.ObjectType;
import com.lc.youhuoer.content.service.push.InterviewPushMessage;
import com.garbera.common.intent.extra.ExtraKeyResolver;

public class InterviewBroadcast {

    public static final String EXTRA_MESSAGE = ExtraKeyResolver.resolve(ObjectType.MESSAGE);
    public static final String ACTION_RECEIVE_INTERVIEW = "com.lc.youhuoer.RECEIVE_INTERVIEW";
    
    
    
    /**
     * 低优先级
     */
    public static final IntentFilter FILTER_PRIORITY_LOW = new IntentFilter(ACTION_RECEIVE_INTERVIEW);
    /**
     * 高优先级
     */
    public static final IntentFilter FILTER_PRIORITY_HIGH = new IntentFilter(ACTION_RECEIVE_INTERVIEW);
    
    public static void setFilterPriorities() {
        FILTER_PRIORITY_LOW.setPriority(480);
        // The high filter's 490 beats the low filter's 480, so a receiver registered with the high
        // filter gets the ordered broadcast first.
        FILTER_PRIORITY_HIGH.setPriority(490);
    }
    
    public static void sendInterviewBroadcast(Context context, InterviewPushMessage pushMsg) {
        Intent intent = new Intent(ACTION_RECEIVE_INTERVIEW);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, pushMsg);
        context.sendOrderedBroadcast(intent, null);
    }
    
    public static InterviewPushMessage getInterviewMessage(Intent intent) {
        // Yields null when the intent carries no message under this key.
        return (InterviewPushMessage) intent.getParcelableExtra(EXTRA_MESSAGE);
    }
    
    public static boolean isInterviewAction(Intent intent) {
        return intent != null && ACTION_RECEIVE_INTERVIEW.equals(intent.getAction());
    }
}
