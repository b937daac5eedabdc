/*
 * A parcelable job position with an id, an optional parent id, a name and an enabled flag. It also
 * has helpers to join several positions into one string and to copy one. An id or parent id of -1
 * marks an unset value.
 */
package com.lc.youhuoer.content.service.dictionary;

import android.os.Parcel;
import android.os.Parcelable;

import com.lc.youhuoer.content.service.ResponseMarker;
import com.lc.youhuoer.content.service.common.Enableable;
import com.lc.youhuoer.content.service.common.TextIdentifiable;
import com.lc.youhuoer.util.ParcelUtil;

public class JobPosition implements Parcelable, Enableable, TextIdentifiable, ResponseMarker {

    public int id;

    public int parentId;

    public String name;

    private boolean isEnable = true;

    public JobPosition() {
        this(-1, null);
    }

    public JobPosition(int id, String name) {
        this(id, -1, name);
    }

    public JobPosition(int id, int parentId, String name) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
    }

    /**
     * A parent id of -1, or one equal to the position's own id, counts as no parent; for example,
     * id 7 with parent 7 returns false.
     */
    public boolean hasParent() {
        return parentId != -1 && parentId != id;
    }

    public static final Creator<JobPosition> CREATOR = new JobPositionCreator();

    public JobPosition(Parcel in) {
        id = in.readInt();
        name = ParcelUtil.readString(in);
        parentId = in.readInt();
        // The enabled flag travels as an int: 1 means enabled, and any other value means disabled.
        isEnable = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        ParcelUtil.writeString(dest, name);
        dest.writeInt(parentId);
        dest.writeInt(isEnable ? 1 : 0);
    }

    @Override
    public String getText() {
        return name;
    }

    @Override
    public int getIdentity() {
        return id;
    }

    public void setEnabled(boolean enabled) {
        this.isEnable = enabled;
    }

    @Override
    public boolean isEnable() {
        return isEnable;
    }

    /** @return the ids or names of the positions, joined by the separator */
    public static String join(Iterable<JobPosition> positions, boolean ids, String separator) {
        StringBuilder sb = new StringBuilder();
        for (JobPosition position : positions) {
            // Adds the separator before every item after the first, so ids 3 and 5 with a comma
            // give 3,5, and an empty input gives an empty string.
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(ids ? String.valueOf(position.id) : position.name);
        }
        return sb.toString();
    }

    public JobPosition copy() {
        JobPosition position = new JobPosition(id, parentId, name);
        // Carries the enabled flag over, which the three-argument constructor would otherwise
        // leave at true.
        position.setEnabled(isEnable);
        return position;
    }

}
