/*
 * Holds the editable fields of a street record and tracks which of them the user changed. Calling
 * prepareEdit creates an empty StreetForm in editForm that holds only the street id. After that,
 * each setter compares the incoming value with the current one and writes it into editForm only
 * when it differs, so editForm ends up holding just the changed fields. hasChanged reads that
 * delta. The object also crosses process boundaries as a Parcelable, and the Parcel constructor
 * must read fields in exactly the order writeToParcel writes them.
 */
package com.lc.youhuoer.content.service.street;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lc.youhuoer.content.image.ImageUrlHelper;
import com.lc.youhuoer.content.service.ResponseMarker;
import com.lc.youhuoer.content.service.common.Mark;
import com.lc.youhuoer.content.service.dictionary.Area;
import com.lc.youhuoer.content.service.dictionary.BusinessArea;
import com.lc.youhuoer.content.service.dictionary.Industry;
import com.lc.youhuoer.content.service.job.JobSelf;
import com.lc.youhuoer.util.ImageUrl;
import com.lc.youhuoer.util.ParcelUtil;
import com.lc.youhuoer.util.StringUtil;

import java.util.ArrayList;

public class StreetForm implements Parcelable, ResponseMarker {
    public StreetForm() {
    }

    /**
     * Starts change tracking. The fresh form has status -1, null references and zero coordinates,
     * which are the "unchanged" sentinels that hasChanged tests. Setters called before this only
     * update the field itself and record nothing.
     */
    public void prepareEdit() {
        editForm = new StreetForm();
        editForm.streetId = streetId;
    }

    /**
     * Counts the poster as one image plus every album entry; for example, a poster and 3 albums
     * gives 4, and no poster with null albums gives 0.
     */
    public int getAlbumCount() {
        int count = 0;
        if (posterUrl != null) {
            count += 1;
        }
        if (albums != null) {
            count += albums.size();
        }
        return count;
    }

    /**
     * Compares against the current value, not the value at prepareEdit time. If status is 2 and
     * setStatus(3) is followed by setStatus(2), editForm.status ends as 2, so hasChanged still
     * reports a change.
     */
    public void setStatus(int status) {
        if (editForm != null && this.status != status) {
            editForm.status = status;
        }
        this.status = status;
    }

    public void setStreetName(String name) {
        if (editForm != null && StringUtil.isDifferent(streetName, name)) {
            editForm.streetName = name;
        }
        streetName = name;
    }

    /**
     * A change is recorded when exactly one side is null or both identities differ; setting null
     * over a value stores null in editForm, which hasChanged cannot tell apart from "untouched".
     */
    public void setStreetArea(Mark streetArea) {
        if (editForm != null &&
                ((this.streetArea == null && streetArea != null) ||
                        (this.streetArea != null && streetArea == null) ||
                        (this.streetArea != null && streetArea != null &&
                                this.streetArea.getIdentity() != streetArea.getIdentity()))) {
            editForm.streetArea = streetArea;
        }

        this.streetArea = streetArea;
    }

    public void setArea(Area area) {
        if (editForm != null &&
                ((this.area == null && area != null) ||
                        (this.area != null && area == null) ||
                        (this.area != null && area != null &&
                                this.area.id != area.id))) {
            editForm.area = area;
        }

        this.area = area;
    }

    public void setBusinessArea(BusinessArea businessArea) {
        if (editForm != null &&
                ((this.businessArea == null && businessArea != null) ||
                        (this.businessArea != null && businessArea == null) ||
                        (this.businessArea != null && businessArea != null &&
                                this.businessArea.id != businessArea.id))) {
            editForm.businessArea = businessArea;
        }

        this.businessArea = businessArea;
    }

    /**
     * Uses exact double comparison; on a change editForm keeps the new coordinate, and hasChanged
     * treats 0 as unchanged, so an edit to exactly 0 is not reported.
     */
    public void setLongitude(final double longitude) {
        if (editForm != null && this.longitude != longitude) {
            editForm.longitude = longitude;
        }
        this.longitude = longitude;
    }

    public void setLatitude(final double latitude) {
        if (editForm != null && this.latitude != latitude) {
            editForm.latitude = latitude;
        }
        this.latitude = latitude;
    }

    public void setStreetAddress(String streetAddress) {
        if (editForm != null && StringUtil.isDifferent(this.streetAddress, streetAddress)) {
            editForm.streetAddress = streetAddress;
        }

        this.streetAddress = streetAddress;
    }

    public void setContact(String contact) {
        if (editForm != null && StringUtil.isDifferent(this.contact, contact)) {
            editForm.contact = contact;
        }

        this.contact = contact;
    }

    public void setContactTel(String contactTel) {
        if (editForm != null && StringUtil.isDifferent(this.contactTel, contactTel)) {
            editForm.contactTel = contactTel;
        }

        this.contactTel = contactTel;
    }

    public void setContactMobile(String contactMobile) {
        if (editForm != null && StringUtil.isDifferent(this.contactMobile, contactMobile)) {
            editForm.contactMobile = contactMobile;
        }

        this.contactMobile = contactMobile;
    }

    /**
     * Albums count as changed when nullness differs, sizes differ, or, at equal size, the two path
     * sets differ in either direction. When both lists are null nothing is recorded. editForm
     * stores the caller's list reference itself, so this form and editForm may share one list.
     */
    public void setAlbums(ArrayList<ImageUrl> albums) {
        if (editForm != null) {
            boolean diff;
            boolean added;

            // A null-versus-non-null or size mismatch settles the question without comparing
            // paths.
            if (
                    (this.albums == null && albums != null) ||
                            (this.albums != null && albums == null) ||
                            (this.albums != null && albums != null && this.albums.size() != albums.size())
            ) {
                editForm.albums = albums;
            } else if (albums != null && this.albums != null) {
                // Same size: the albums changed if any path was added or removed
                diff = false;
                for (ImageUrl a : albums) {
                    added = true;
                    for (ImageUrl t : this.albums) {
                        if (a.path.equals(t.path)) {
                            added = false;
                            break;
                        }
                    }
                    if (added) {
                        diff = true;
                        break;
                    }
                }

                // An added path was already found; otherwise a second pass checks for a removed
                // path, which catches duplicates, for example old [a, b] against new [a, a].
                if (diff) {
                    editForm.albums = albums;
                } else {
                    boolean deleted;
                    for (ImageUrl a : this.albums) {
                        deleted = true;
                        for (ImageUrl t : albums) {
                            if (t.path.equals(a.path)) {
                                deleted = false;
                                break;
                            }
                        }
                        if (deleted) {
                            editForm.albums = albums;
                            break;
                        }
                    }
                }


            }
        }

        this.albums = albums;
    }

    /**
     * Renames only the first entry whose path matches oldName, in both the current albums and
     * editForm.albums. If both lists hold the same ImageUrl object, the first loop already renamed
     * it and the second finds no match.
     */
    public void updateAlbumsName(String oldName, String newName) {
        if (albums != null && !albums.isEmpty()) {
            for (ImageUrl path : albums) {
                if (path.path.equals(oldName)) {
                    path.path = newName;
                    break;
                }
            }
        }

        if (editForm != null && editForm.albums != null && !editForm.albums.isEmpty()) {
            for (ImageUrl path : editForm.albums) {
                if (path.path.equals(oldName)) {
                    path.path = newName;
                    break;
                }
            }
        }
    }

    /**
     * Poster change is judged by path only, so a different ImageUrl object with the same path is
     * not recorded.
     */
    public void setPosterUrl(ImageUrl posterUrl) {
        if (editForm != null &&
                ((posterUrl == null && this.posterUrl != null) ||
                        (posterUrl != null && this.posterUrl == null) ||
                        (posterUrl != null && this.posterUrl != null && StringUtil.isDifferent(posterUrl.path, this.posterUrl.path)))) {
            editForm.posterUrl = posterUrl;
        }

        this.posterUrl = posterUrl;
    }

    /**
     * Overwrites the path in place on both objects. Nothing is created when a poster is absent,
     * and no change is recorded in editForm.
     */
    public void updatePosterName(String posterUrl) {
        if (editForm != null && editForm.posterUrl != null) {
            editForm.posterUrl.path = posterUrl;
        }
        if (this.posterUrl != null) {
            this.posterUrl.path = posterUrl;
        }
    }

    public void setLicenseUrl(String licenseUrl) {
        if (editForm != null && StringUtil.isDifferent(this.licenseUrl, licenseUrl)) {
            editForm.licenseUrl = licenseUrl;
        }

        this.licenseUrl = licenseUrl;
    }

    public void setStreetGroup(StreetGroup streetGroup) {
        if (editForm != null &&
                ((this.streetGroup == null && streetGroup != null) ||
                        (this.streetGroup != null && streetGroup == null) ||
                        (this.streetGroup != null && streetGroup != null &&
                                this.streetGroup.id != streetGroup.id))) {
            editForm.streetGroup = streetGroup;
        }

        this.streetGroup = streetGroup;
    }

    /**
     * The reference check lets identical objects (including both null) skip recording; otherwise a
     * null on either side or differing ids records the new value.
     */
    public void setIndustry(Industry industry) {
        if (editForm != null &&
                this.industry != industry &&
                (this.industry == null ||
                industry == null ||
                this.industry.id != industry.id)) {
            editForm.industry = industry;
        }

        this.industry = industry;
    }

    /**
     * Same added/removed comparison as setAlbums, keyed by jobId. Equal-length arrays holding the
     * same ids in a different order count as unchanged.
     */
    public void setJobs(JobSelf[] jobs) {
        if (editForm != null) {
            boolean diff;
            boolean added;
            if ((jobs == null && this.jobs != null) ||
                    (jobs != null && this.jobs == null) ||
                    (jobs != null && this.jobs != null && jobs.length != this.jobs.length)) {
                editForm.jobs = jobs;
            } else if (jobs != null && this.jobs != null) {
                diff = false;
                for (JobSelf j : jobs) {
                    added = true;
                    for (JobSelf t : this.jobs) {
                        if (j.jobId.equals(t.jobId)) {
                            added = false;
                            break;
                        }
                    }
                    if (added) {
                        diff = true;
                        break;
                    }
                }

                if (diff) {
                    editForm.jobs = jobs;
                } else {
                    boolean deleted;
                    for (JobSelf j : this.jobs) {
                        deleted = true;
                        for (JobSelf t : jobs) {
                            if (t.jobId.equals(j.jobId)) {
                                deleted = false;
                                break;
                            }
                        }
                        if (deleted) {
                            editForm.jobs = jobs;
                            break;
                        }
                    }
                }
            }
        }

        this.jobs = jobs;
    }

    /**
     * Mirrors setJobs for excluded jobs, comparing by jobId in both directions.
     */
    public void setExcludeJobs(JobSelf[] excludeJobs) {
        if (editForm != null) {
            boolean diff;
            boolean added;
            if ((excludeJobs == null && this.excludeJobs != null) ||
                    (excludeJobs != null && this.excludeJobs == null) ||
                    (excludeJobs != null && this.excludeJobs != null &&
                            excludeJobs.length != this.excludeJobs.length)) {
                editForm.excludeJobs = excludeJobs;
            } else if (excludeJobs != null && this.excludeJobs != null) {
                diff = false;
                for (JobSelf e : excludeJobs) {
                    added = true;
                    for (JobSelf t : this.excludeJobs) {
                        if (e.jobId.equals(t.jobId)) {
                            added = false;
                            break;
                        }
                    }
                    if (added) {
                        diff = true;
                        break;
                    }
                }

                if (diff) {
                    editForm.excludeJobs = excludeJobs;
                } else {
                    boolean deleted;
                    for (JobSelf e : this.excludeJobs) {
                        deleted = true;
                        for (JobSelf t : excludeJobs) {
                            if (t.jobId.equals(e.jobId)) {
                                deleted = false;
                                break;
                            }
                        }
                        if (deleted) {
                            editForm.excludeJobs = excludeJobs;
                            break;
                        }
                    }
                }
            }
        }

        this.excludeJobs = excludeJobs;
    }

    /**
     * Requires posterUrl to be non-null, because its path is read directly.
     */
    public String getPosterFullUrl() {
        return ImageUrlHelper.toFullUrl(posterUrl.path, false);
    }

    public String getLicenseFullUrl() {
        return ImageUrlHelper.toFullUrl(licenseUrl);
    }

    public JobSelf[] getJobs() {
        return jobs;
    }

    /**
     * Joins job ids with commas and no trailing separator; ids "a","b","c" give "a,b,c", and a
     * null or empty array gives "".
     */
    public String getJobIds() {
        String jobIds = "";
        if (jobs != null && jobs.length != 0) {
            jobIds += String.valueOf(jobs[0].jobId);
            for (int i = 1; i < jobs.length; ++i) {
                String jobId = jobs[i].jobId;
                jobIds += "," + jobId;
            }
        }
        return jobIds;
    }

    public String getExcludeJobIds() {
        String excludeIds = "";

        if (excludeJobs != null && excludeJobs.length != 0) {
            excludeIds += String.valueOf(excludeJobs[0].jobId);
            for (int i = 1; i < excludeJobs.length; ++i) {
                String jobId = excludeJobs[i].jobId;
                excludeIds += "," + jobId;
            }
        }
        return excludeIds;
    }

    /**
     * index must be within 0..albums.size()-1 and albums must be non-null, otherwise List.get or
     * the dereference throws.
     */
    public String getAlbumFullUrl(int index) {
        return ImageUrlHelper.getAlbumUrl(albums.get(index).path);
    }

    /**
     * Same comma join as getJobIds, over album paths; a null or empty list yields "".
     */
    public String getAlbumNames() {
        String albumNames = "";

        if (albums != null && !albums.isEmpty()) {
            albumNames = albums.get(0).path;
            for (int i = 1; i < albums.size(); ++i) {
                String name = albums.get(i).path;
                albumNames += "," + name;
            }
        }
        return albumNames;
    }

    /**
     * -1 means "not set". hasChanged relies on it in a fresh editForm to detect whether status was
     * touched.
     */
    public int status = -1;

    public String streetId;
    public String streetName;
    public Mark streetArea;
    public Area area;
    public BusinessArea businessArea;
    public double longitude;
    public double latitude;
    public String streetAddress;
    public String contact;
    public String contactTel;
    public String contactMobile;
    public ImageUrl posterUrl;
    public String licenseUrl;
    public Industry industry;
    public ArrayList<ImageUrl> albums;
    public JobSelf[] jobs;
    public JobSelf[] excludeJobs;
    public StreetGroup streetGroup;

    /**
     * Delta of changed fields, present only after prepareEdit. It is not parcelled, copied or
     * refreshed, so it lives only in this instance.
     */
    public StreetForm editForm;

    public static final Creator<StreetForm> CREATOR = new StreetFormCreator();

    /**
     * Each list or array is preceded by an int count, and a count of zero or less leaves the field
     * null instead of empty. The read order must match writeToParcel field for field, or every
     * later value is misaligned.
     */
    StreetForm(Parcel src) {
        streetId = ParcelUtil.readString(src);
        streetName = ParcelUtil.readString(src);
        streetArea = ParcelUtil.readParcelable(src, Mark.CREATOR);
        area = ParcelUtil.readParcelable(src, Area.CREATOR);
        businessArea = ParcelUtil.readParcelable(src, BusinessArea.CREATOR);
        longitude = src.readDouble();
        latitude = src.readDouble();
        streetAddress = ParcelUtil.readString(src);
        contact = ParcelUtil.readString(src);
        contactTel = ParcelUtil.readString(src);
        contactMobile = ParcelUtil.readString(src);
        posterUrl = ParcelUtil.readParcelable(src, ImageUrl.CREATOR);
        licenseUrl = ParcelUtil.readString(src);

        // Album count, followed by that many ImageUrl entries.
        int count = src.readInt();

        if (count > 0) {
            albums = new ArrayList<>(count);

            for (int i = 0; i < count; ++i) {
                albums.add(ParcelUtil.readParcelable(src, ImageUrl.CREATOR));
            }
        }

        streetGroup = ParcelUtil.readParcelable(src, StreetGroup.CREATOR);
        industry = ParcelUtil.readParcelable(src, Industry.CREATOR);

        count = src.readInt();

        if (count > 0) {
            jobs = new JobSelf[count];

            for (int i = 0; i < count; ++i) {
                jobs[i] = ParcelUtil.readParcelable(src, JobSelf.CREATOR);
            }
        }

        count = src.readInt();

        if (count > 0) {
            excludeJobs = new JobSelf[count];

            for (int i = 0; i < count; ++i) {
                excludeJobs[i] = ParcelUtil.readParcelable(src, JobSelf.CREATOR);
            }
        }

        // status is written last, so it must also be read last.
        status = src.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * streetGroup and industry sit between albums and jobs here, and the constructor reads them in
     * that same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtil.writeNullableValue(dest, streetId);
        ParcelUtil.writeNullableValue(dest, streetName);
        ParcelUtil.writeNullableValue(dest, streetArea);
        ParcelUtil.writeNullableValue(dest, area);
        ParcelUtil.writeNullableValue(dest, businessArea);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        ParcelUtil.writeNullableValue(dest, streetAddress);
        ParcelUtil.writeNullableValue(dest, contact);
        ParcelUtil.writeNullableValue(dest, contactTel);
        ParcelUtil.writeNullableValue(dest, contactMobile);
        ParcelUtil.writeNullableValue(dest, posterUrl);
        ParcelUtil.writeNullableValue(dest, licenseUrl);
        ParcelUtil.writeNullableValue(dest, albums);

        ParcelUtil.writeNullableValue(dest, streetGroup);
        ParcelUtil.writeNullableValue(dest, industry);
        ParcelUtil.writeNullableValue(dest, jobs);
        ParcelUtil.writeNullableValue(dest, excludeJobs);

        dest.writeInt(status);
    }

    /**
     * Assigns references, so the list, arrays and nested objects are shared with the original;
     * editForm is left null in the copy.
     */
    public StreetForm copy() {
        StreetForm copy = new StreetForm();
        copy.streetId = streetId;
        copy.streetName = streetName;
        copy.streetArea = streetArea;
        copy.area = area;
        copy.businessArea = businessArea;
        copy.longitude = longitude;
        copy.latitude = latitude;
        copy.streetAddress = streetAddress;
        copy.contact = contact;
        copy.contactTel = contactTel;
        copy.contactMobile = contactMobile;
        copy.posterUrl = posterUrl;
        copy.licenseUrl = licenseUrl;
        copy.albums = albums;

        copy.streetGroup = streetGroup;
        copy.industry = industry;
        copy.jobs = jobs;
        copy.excludeJobs = excludeJobs;
        copy.status = status;

        return copy;
    }

    /**
     * Overwrites every data field from form by reference, without touching editForm or going
     * through the change-tracking setters.
     */
    public void refresh(StreetForm form) {
        streetId = form.streetId;
        streetName = form.streetName;
        streetArea = form.streetArea;
        area = form.area;
        businessArea = form.businessArea;
        longitude = form.longitude;
        latitude = form.latitude;
        streetAddress = form.streetAddress;
        contact = form.contact;
        contactTel = form.contactTel;
        contactMobile = form.contactMobile;
        posterUrl = form.posterUrl;
        licenseUrl = form.licenseUrl;
        albums = form.albums;

        streetGroup = form.streetGroup;
        industry = form.industry;
        jobs = form.jobs;
        excludeJobs = form.excludeJobs;
        status = form.status;
    }

    /**
     * With no editForm there is nothing to compare against, so the form is reported as changed.
     * This lets a brand-new street always count as modified.
     */
    public boolean hasChanged() {
        if (editForm == null) {
            return true;
        }

        // A field counts as edited when it differs from the fresh-form defaults: non-empty text, a
        // non-null reference, a non-zero coordinate or status other than -1.
        return
                !TextUtils.isEmpty(editForm.streetName) ||
                        editForm.streetArea != null ||
                        editForm.area != null ||
                        editForm.businessArea != null ||
                        editForm.longitude != 0 ||
                        editForm.latitude != 0 ||
                        !TextUtils.isEmpty(editForm.streetAddress) ||
                        !TextUtils.isEmpty(editForm.contact) ||
                        !TextUtils.isEmpty(editForm.contactMobile) ||
                        !TextUtils.isEmpty(editForm.contactTel) ||
                        !TextUtils.isEmpty(editForm.licenseUrl) ||
                        editForm.posterUrl != null ||
                        editForm.albums != null ||
                        editForm.streetGroup != null ||
                        editForm.industry != null ||
                        editForm.jobs != null ||
                        editForm.excludeJobs != null ||
                        editForm.status != -1;
    }
}
