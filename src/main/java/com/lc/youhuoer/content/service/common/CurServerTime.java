/*
 * Holds a time in milliseconds and reports it in seconds; for example, 1500 gives 1, and a zero or
 * negative time falls back to the device clock.
 */
package com.lc.youhuoer.content.service.common;

import com.lc.youhuoer.content.service.ResponseMarker;

public class CurServerTime implements ResponseMarker {

    private long time;

    public long getSecTime() {
        return time > 0 ? time / 1000 : getLocalSecTime();
    }

    public static long getLocalSecTime() {
        return System.currentTimeMillis() / 1000;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
