/*
 * Response subclass describing an available upgrade, with a check of whether the user may skip it.
 */
package com.lc.youhuoer.content.service.common;

import android.content.Context;

import com.lc.youhuoer.content.store.UpgradeIgnoreStore;
import com.lc.youhuoer.content.service.Response;

public class AppUpgrade extends Response {

    public int version;

    public String log;

    public boolean forceUpdate;

    public boolean upgrade;

    public String link;

    /**
     * A forced upgrade is never treated as ignored; otherwise the answer comes from
     * UpgradeIgnoreStore for this version number.
     */
    public boolean isIgnored(Context context) {
        return !forceUpdate && UpgradeIgnoreStore.isIgnored(context, version);
    }

}
