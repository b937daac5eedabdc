/*
 * Writes push-related log lines under four fixed tags. Each method prefixes the message with the
 * current time in milliseconds and a dash. Nothing is written while AppLogger reports logging as
 * disabled.
 */
package com.lc.youhuoer.push;

import com.garbera.common.log.AppLogger;

public class PushLog {
    public static final String TAG_NOTIFICATION = "PUSH_NOTIFICATION";
    public static final String TAG_MESSAGE = "PUSH_MESSAGE";
    public static final String TAG_INTERVIEW = "PUSH_INTERVIEW";
    public static final String TAG_RECEIVE = "PUSH_RECEIVE";
    public static void logMessage(String message) {
        // Checking first skips building the timestamped string when logging is off.
        if (AppLogger.isEnabled()) {
            // For example, message "ok" logged at millisecond 42 is written as "42-ok" under
            // PUSH_MESSAGE.
            AppLogger.log(TAG_MESSAGE, System.currentTimeMillis() + "-" + message);
        }
    }
    
    public static void logInterview(String message) {
        if (AppLogger.isEnabled()) {
            AppLogger.log(TAG_INTERVIEW, System.currentTimeMillis() + "-" + message);
        }
    }

    public static void logReceive(String message) {
        if (AppLogger.isEnabled()) {
            AppLogger.log(TAG_RECEIVE, System.currentTimeMillis() + "-" + message);
        }
    }
    
    public static void logNotification(String message) {
        if (AppLogger.isEnabled()) {
            AppLogger.log(TAG_NOTIFICATION, System.currentTimeMillis() + "-" + message);
        }
    }
}
