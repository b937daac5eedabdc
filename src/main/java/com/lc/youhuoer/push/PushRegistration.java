/*
 * Static wrappers over class d: initPush passes the context and fixed app ID and key strings to
 * d.a, and setPushSubscription sends a topic to d.b when receive is true, d.c otherwise.
 */
package com.lc.youhuoer.push;

import android.content.Context;

import com.xiaomi.mipush.sdk.d;

public class PushRegistration {

    public static void initPush(Context context) {
        d.a(context, "YOUR_MI_PUSH_APP_ID", "YOUR_MI_PUSH_APP_KEY");
    }
    
    /**
     * 根据 receive 开启或关闭 topic 的推送
     */
    public static void setPushSubscription(Context context, String topic, boolean receive) {
        if(receive) {
            d.b(context, topic, null);
        } else {
            d.c(context, topic, null);
        }
    }
    
}
