/*
 * A parcelable geographic area with id, name, type, parent id and sort weight, shown through
 * TextIdentifiable by its id and name. Areas order by descending sort, and the CHINA constant
 * carries nearly the largest weight.
 */
package com.lc.youhuoer.content.service.dictionary;

import android.os.Parcel;
import android.os.Parcelable;

import com.lc.youhuoer.content.service.ResponseMarker;
import com.lc.youhuoer.content.service.common.TextIdentifiable;
import com.lc.youhuoer.util.ParcelUtil;

public class Area implements Parcelable, TextIdentifiable, ResponseMarker,
        Comparable<Area> {

    public int id;

    public String name;

    /**
     * Starts at -1, which matches none of the type constants below, so isCity and isCountry stay
     * false until a type is set.
     */
    public int areaType = -1;

    public static final int NATION = 0;
    public static final int PROVINCE = 1;
    public static final int CITY = 2;
    public static final int COUNTRY = 3;

    public int parentId;

    public int sort;

    /**
     * With sort Integer.MAX_VALUE - 1, it orders before every area of lower sort; its parent id is
     * its own id.
     */
    public static final Area CHINA = new Area(1, "CHINA", NATION, Integer.MAX_VALUE - 1);

    public Area() {

    }

    /**
     * Uses the area's own id as its parent id.
     */
    public Area(int id, String name, int areaType, int sort) {
        this(id, name, id, areaType, sort);
    }

    public Area(int id, String name, int parentId, int areaType, int sort) {
        this.id = id;
        this.name = name;
        this.areaType = areaType;
        this.parentId = parentId;
        this.sort = sort;
    }

    @Override
    public int getIdentity() {
        return getId();
    }

    @Override
    public String getText() {
        return getName();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getAreaType() {
        return areaType;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public boolean isCountry() {
        return COUNTRY == areaType;
    }

    public boolean isCity() {
        return CITY == areaType;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public static final Creator<Area> CREATOR = new AreaCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in the order writeToParcel writes them: id, name, type, parent id, sort.
     * Changing either order needs the same change in the other.
     */
    protected Area(Parcel in) {
        id = in.readInt();
        name = ParcelUtil.readString(in);
        areaType = in.readInt();
        parentId = in.readInt();
        sort = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        ParcelUtil.writeString(dest, name);
        dest.writeInt(areaType);
        dest.writeInt(parentId);
        dest.writeInt(sort);
    }

    @Override
    public int compareTo(Area another) {
        // Compares the other area's sort against this one, so larger sorts come first; for
        // example, sorts 2 and 5 order as 5, 2. A null argument makes this area compare as
        // greater.
        return another == null ? 1 : Integer.compare(another.getSort(), this.sort);
    }

}
