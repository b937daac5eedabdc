/*
 * Holds the fields of a job posting while it is being created or edited, and passes them between
 * Android components as a Parcel. After prepareEdit, most setters compare the incoming value with
 * the current one and, when it differs, also copy it into editJob. editJob is a second JobForm
 * that starts with only id set, so it ends up carrying just the fields that changed, and hasChange
 * reads it to decide whether anything was edited. checkSalary and checkAge validate ranges before
 * submission, and fillJobTemplate preloads fields from a position template. writeToParcel and the
 * Parcel constructor must keep exactly the same field order.
 */
package com.lc.youhuoer.content.service.job;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.ArrayMap;

import com.lc.youhuoer.content.lookup.EducationRequestDictionary;
import com.lc.youhuoer.content.lookup.ExperienceRequestDictionary;
import com.lc.youhuoer.content.lookup.GenderLookup;
import com.lc.youhuoer.content.service.MarkJsonConverter;
import com.lc.youhuoer.content.service.ResponseMarker;
import com.lc.youhuoer.content.service.common.Mark;
import com.lc.youhuoer.content.service.dictionary.JobPosition;
import com.lc.youhuoer.content.service.dictionary.JobPositionDetail;
import com.lc.youhuoer.content.service.street.Street;
import com.lc.youhuoer.util.ParcelUtil;
import com.lc.youhuoer.util.StringUtil;

public class JobForm implements Parcelable, ResponseMarker {
    public String id;

    public JobPosition jobPosition; //职位
    public Integer workType;		//工作时间
    public Integer salaryType;		//结算方式
    public Double salaryUpper;		//薪资上限
    public Double salaryLower;		//薪资下限
    public Mark gender;				//性别
    public Integer ageFrom;			//年龄（下限）
    public Integer ageTo;			//年龄（上限）
    public Integer workHours;		//日工时
    public Integer workDays;		//周工日
    public Mark lowestExperience;	//最低从业经验
    public Mark lowestEducation;	//最低学历
    public String shiftWorkDesc;	//轮班说明
    public String otherRequirement;	//其他要求
    public String interviewRequirement;//面试要求

    public ArrayMap<String, Mark> benefit;		//福利
    /**
     * -1 means "no status": setStatus never records it as an edit, and hasChange treats -1 in
     * editJob as untouched.
     */
    public int status = -1; 	//状态
    public Street[] streets;	//地点（可选）
    public Street[] excludeStreets;	// 不想去的区域列表（可选）
    
    /**
     * Null until prepareEdit runs. Afterwards it is a change record where a null field (or status
     * -1) means "not edited". It is parcelled too, so the record survives being passed between
     * components.
     */
    public JobForm editJob;
    
    public JobForm() {
    	
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later field. A count of zero or less leaves benefit, streets or excludeStreets null
     * rather than empty.
     */
    JobForm(Parcel in) {
    	id = ParcelUtil.readString(in);
    	jobPosition = ParcelUtil.readParcelable(in, JobPosition.CREATOR);
		workType = ParcelUtil.readInteger(in);
		salaryType = ParcelUtil.readInteger(in);
		salaryUpper = ParcelUtil.readDouble(in);
		salaryLower = ParcelUtil.readDouble(in);
		gender = ParcelUtil.readParcelable(in, Mark.CREATOR);
		ageFrom = ParcelUtil.readInteger(in);
		ageTo = ParcelUtil.readInteger(in);
		workHours = ParcelUtil.readInteger(in);
		workDays = ParcelUtil.readInteger(in);
		lowestExperience = ParcelUtil.readParcelable(in, Mark.CREATOR);
		lowestEducation = ParcelUtil.readParcelable(in, Mark.CREATOR);
		shiftWorkDesc = ParcelUtil.readString(in);
		otherRequirement = ParcelUtil.readString(in);
		interviewRequirement = ParcelUtil.readString(in);
		int count = in.readInt();
		if(count > 0) {
			benefit = new ArrayMap<>(count);
			ParcelUtil.readParcelableMap(in, count, benefit, Mark.CREATOR);
		}
		status = in.readInt();
		count = in.readInt();
		if(count > 0) {
			streets = new Street[count];
			for(int i = 0; i < streets.length; i ++) {
				streets[i] = ParcelUtil.readParcelable(in, Street.CREATOR);
			}
		}
		count = in.readInt();
		if(count > 0) {
			excludeStreets = new Street[count];
			for(int i = 0; i < excludeStreets.length; i ++) {
				excludeStreets[i] = ParcelUtil.readParcelable(in, Street.CREATOR);
			}
		}
		// editJob is read through this same CREATOR, so a nested change record comes back with the
		// form.
		editJob = ParcelUtil.readParcelable(in, CREATOR);
    }
    
    /**
     * Must run before the setters for any edit to be recorded. Calling it again discards earlier
     * recorded changes because a fresh form replaces the old one.
     */
    public void prepareEdit() {
    	editJob = new JobForm();
    	editJob.id = id;
    }

    /**
     * Unlike the other setters there is no comparison here, so re-selecting the same position
     * still counts as a change in hasChange.
     */
    public void setJobPosition(JobPosition jobPosition) {
		if(editJob != null) {
			editJob.jobPosition = jobPosition;
		}
		this.jobPosition = jobPosition;
	}

	public void setWorkType(Integer workType) {
		if(editJob != null && isChanged(this.workType, workType)) {
			editJob.workType = workType;
		}
		this.workType = workType;
	}

	/**
	 * The three salary values are recorded together: if any one differs, all three are copied. For
	 * example, type and lower unchanged but upper going from 5000 to 6000 still puts type, lower
	 * and upper into editJob, so the change record never holds half a salary.
	 */
	public void setSalary(int salaryType, double upper, double lower) {
		if(editJob != null && ( 
				isChanged(this.salaryType, salaryType) ||
				isChanged(this.salaryUpper, upper) ||
				isChanged(this.salaryLower, lower) ) ) {
			editJob.salaryType = salaryType;
			editJob.salaryLower = lower;
			editJob.salaryUpper = upper;
		}
		this.salaryType = salaryType;
		this.salaryLower = lower;
		this.salaryUpper = upper;
	}
	
	/**
	 * Validation applies only when workType is set and at least one bound is present; otherwise it
	 * returns true. Each present bound must lie in 0..100000 inclusive, and lower must not exceed
	 * upper. For example, lower 3000 with upper 2000 fails, while lower 3000 with no upper passes.
	 */
	public boolean checkSalary() {
		if(workType != null && (salaryUpper != null || salaryLower != null)) {
			
			if((salaryLower != null && (salaryLower < 0 || salaryLower > 100000) ) || 
					(salaryUpper != null && (salaryUpper < 0 || salaryUpper > 100000) ) ||
					(salaryLower != null && salaryUpper != null && salaryLower > salaryUpper) ) {
				return false;
			}
				
		}
		return true;
	}

	/**
	 * Marks are compared by getIdentity, not by reference, so a different Mark object with the
	 * same identity is not recorded as a change. The same rule applies to the experience and
	 * education setters below.
	 */
	public void setGender(Mark gender) {
		if(editJob != null &&
				( (this.gender == null && gender != null) ||
				(this.gender != null && gender == null) ||
				(this.gender != null && gender != null && this.gender.getIdentity() != gender.getIdentity()) )) {
			editJob.gender = gender;
		}
		this.gender = gender;
	}

	public void setAgeFrom(Integer ageFrom) {
		// Argument order is swapped compared with setWorkType, which is harmless because isChanged
		// is symmetric.
		if(editJob != null && isChanged(ageFrom, this.ageFrom)) {
			editJob.ageFrom = ageFrom;
		}
		this.ageFrom = ageFrom;
	}

	public void setAgeTo(Integer ageTo) {
		if(editJob != null && isChanged(ageTo, this.ageTo)) {
			editJob.ageTo = ageTo;
		}
		this.ageTo = ageTo;
	}
	
	/**
	 * Accepted ages run from 16 to 70 inclusive, and a missing bound is not checked. For example,
	 * ageFrom 15 fails, ageFrom 20 with no ageTo passes, and 30 to 25 fails the ordering test.
	 */
	public boolean checkAge() {
		boolean isLawfulAge = true;
		if(ageFrom != null || ageTo != null) {
			isLawfulAge = (ageFrom == null || ageFrom >= 16) && (ageTo == null || ageTo <= 70) && (ageFrom == null || ageTo == null || ageFrom <= ageTo);
		}
		return isLawfulAge;
	}

	public void setWorkHours(Integer workHours) {
		if(editJob != null && isChanged(workHours, this.workHours)) {
			editJob.workHours = workHours;
		}
		this.workHours = workHours;
	}

	public void setWorkDays(Integer workDays) {
		if(editJob != null && isChanged(workDays, this.workDays)) {
			editJob.workDays = workDays;
		}
		this.workDays = workDays;
	}

	public void setLowestExperience(Mark lowestExperience) {
		if(editJob != null &&
				( (this.lowestExperience == null && lowestExperience != null) ||
				(this.lowestExperience != null && lowestExperience == null) ||
				(this.lowestExperience != null && lowestExperience != null && this.lowestExperience.getIdentity() != lowestExperience.getIdentity()) )) {
			editJob.lowestExperience = lowestExperience;
		}
		this.lowestExperience = lowestExperience;
	}

	public void setLowestEducation(Mark lowestEducation) {
		if(editJob != null &&
				( (this.lowestEducation == null && lowestEducation != null) ||
				(this.lowestEducation != null && lowestEducation == null) ||
				(this.lowestEducation != null && lowestEducation != null && this.lowestEducation.getIdentity() != lowestEducation.getIdentity() ))) {
			editJob.lowestEducation = lowestEducation;
		}
		this.lowestEducation = lowestEducation;
	}

	public void setShiftWorkDesc(String shiftWorkDesc) {
		if(editJob != null && StringUtil.isDifferent(shiftWorkDesc, this.shiftWorkDesc)) {
			editJob.shiftWorkDesc = shiftWorkDesc;
		}
		this.shiftWorkDesc = shiftWorkDesc;
	}

	public void setOtherRequirement(String otherRequirement) {
		if(editJob != null && StringUtil.isDifferent(otherRequirement, this.otherRequirement)) {
			editJob.otherRequirement = otherRequirement;
		}
		this.otherRequirement = otherRequirement;
	}

	public void setInterviewRequirement(String interviewRequirement) {
		if(editJob != null && StringUtil.isDifferent(interviewRequirement, this.interviewRequirement)) {
			editJob.interviewRequirement = interviewRequirement;
		}
		this.interviewRequirement = interviewRequirement;
	}

	/**
	 * A change is detected when one side is null and the other is not, or when the lengths differ.
	 * With equal lengths, streetIds are matched both ways, so order and duplicate counts are
	 * ignored. For example, [A,B] versus [B,A] is unchanged, while [A,A] versus [A,B] is caught by
	 * the second pass because B has no match. Two empty arrays record nothing, because the loops
	 * never run and isChanged stays true, which skips the second pass.
	 */
	public void setStreets(Street[] streets) {
		if(editJob != null) {
			if(streets == null && this.streets != null || streets != null && this.streets == null || streets != null && this.streets != null && streets.length != this.streets.length) {
				editJob.streets = streets;
			} else if(streets != null && this.streets != null) {
				boolean isChanged = true;
				for(Street street : streets) {
					isChanged = true;
					for(Street street2 : this.streets) {
						if(street.streetId.equals(street2.streetId)) {
							isChanged = false;
							break;
						}
					}
					if(isChanged) {
						editJob.streets = streets;
						break;
					}
				}
				
				if(!isChanged) {
					for(Street street2 : this.streets) {
						isChanged = true;
						for(Street street : streets) {
							if(street.streetId.equals(street2.streetId)) {
								isChanged = false;
								break;
							}
						}
						if(isChanged) {
							editJob.streets = streets;
							break;
						}
					}
				}
			}
		}
		this.streets = streets;
	}
	
	/**
	 * Uses the same null, length and two-way streetId comparison as setStreets.
	 */
	public void setExcludeStreets(Street[] excludeStreets) {
		if(editJob != null) {
			if(excludeStreets == null && this.excludeStreets != null || excludeStreets != null && this.excludeStreets == null || excludeStreets != null && this.excludeStreets != null && excludeStreets.length != this.excludeStreets.length) {
				editJob.excludeStreets = excludeStreets;
			} else if(excludeStreets != null && this.excludeStreets != null) {
				boolean isChanged = true;
				for(Street street : excludeStreets) {
					isChanged = true;
					for(Street street2 : this.excludeStreets) {
						if(street.streetId.equals(street2.streetId)) {
							isChanged = false;
							break;
						}
					}
					if(isChanged) {
						editJob.excludeStreets = excludeStreets;
						break;
					}
				}
				
				if(!isChanged) {
					for(Street street2 : this.excludeStreets) {
						isChanged = true;
						for(Street street : excludeStreets) {
							if(street.streetId.equals(street2.streetId)) {
								isChanged = false;
								break;
							}
						}
						if(isChanged) {
							editJob.excludeStreets = excludeStreets;
							break;
						}
					}
				}
			}
		}
		this.excludeStreets = excludeStreets;
	}

	/**
	 * Setting -1 updates this form but is never copied into editJob.
	 */
	public void setStatus(int status) {
		if(editJob != null && status != -1) {
			editJob.status = status;
		}
		this.status = status;
	}

	/**
	 * Assigns fields directly, bypassing the change-tracking setters; only benefit goes through
	 * setBenefit and so can reach editJob. Gender, work hours, work days, experience, education
	 * and benefit are kept when the template value is null. All other fields are overwritten even
	 * with null. Lookups convert the template's raw values into Mark objects.
	 */
	public void fillJobTemplate(Context ctx, JobPositionDetail jobPositionTemplate) {
		jobPosition = new JobPosition(jobPositionTemplate.id, jobPositionTemplate.name);
		workType = jobPositionTemplate.workType;
		salaryType = jobPositionTemplate.salaryType;
		salaryLower = jobPositionTemplate.salaryLower;
		salaryUpper = jobPositionTemplate.salaryUpper;
		if(jobPositionTemplate.gender != null) {
			gender = (Mark) GenderLookup.lookup(ctx, jobPositionTemplate.gender);
		}
		ageFrom = jobPositionTemplate.ageFrom;
		ageTo = jobPositionTemplate.ageTo;
		if(jobPositionTemplate.workHours != null) {
			workHours = jobPositionTemplate.workHours;
		}
		if(jobPositionTemplate.workDays != null) {
			workDays = jobPositionTemplate.workDays;
		}
		if(jobPositionTemplate.lowestExperience != null) {
			lowestExperience = (Mark) ExperienceRequestDictionary.lookup(ctx, jobPositionTemplate.lowestExperience);
		}
		if(jobPositionTemplate.lowestEducation != null) {
			lowestEducation = (Mark) EducationRequestDictionary.lookup(ctx, jobPositionTemplate.lowestEducation);
		}
		shiftWorkDesc = jobPositionTemplate.shiftWorkDesc;
		otherRequirement = jobPositionTemplate.otherRequirement;
		interviewRequirement = jobPositionTemplate.interviewRequirement;
		if(jobPositionTemplate.benefitDesc != null) {
			setBenefit(MarkJsonConverter.fromJsonArray(jobPositionTemplate.benefitDesc));
		}
	}

	/**
	 * Returns an empty string rather than null when no position is chosen.
	 */
	public String getJobPositionName() {
		return jobPosition != null ? jobPosition.name : "";
	}
	

	/**
	 * Joins streetIds with commas and no trailing separator. For example, streets with ids 12 and
	 * 34 give "12,34". Returns an empty string when the array is null or empty.
	 */
	public String getSeekingStreetIds() {
		String streetIds = "";
		if(streets != null && streets.length != 0) {
			streetIds += streets[0].streetId;
			for (int i = 1; i < streets.length; i++) {
				streetIds += "," + streets[i].streetId;
			}
		}
		return streetIds;
	}

    public String getExcludeStreetIds() {
        String streetIds = "";
        if(excludeStreets != null && excludeStreets.length != 0) {
            streetIds += excludeStreets[0].streetId;
            for (int i = 1; i < excludeStreets.length; i++) {
                streetIds += "," + excludeStreets[i].streetId;
            }
        }
        return streetIds;
    }
	
	/**
	 * Returns null, not an empty array, when there are no benefits.
	 */
	public Mark[] getBenefit() {
		return getMarks(benefit);
	}

	/**
	 * Reuses this form's existing map, and editJob then points at that same instance. Later edits
	 * such as removeBenefit are therefore seen by both without further copying. The benefit is
	 * always marked as edited, whether or not the content changed.
	 */
	public void setBenefit(Mark[] benefit) {
		this.benefit = setMarks(this.benefit, benefit);
		if(editJob != null) {
			editJob.benefit = this.benefit;
		}
	}

	/**
	 * Entries are keyed by text, so any Mark with the same text removes the entry. Nothing is
	 * recorded in editJob when the map is null or already empty.
	 */
	public void removeBenefit(Mark benefit) {
		if(benefit != null && this.benefit != null && !this.benefit.isEmpty()) {
			this.benefit.remove(benefit.getText());
			if(editJob != null) {
				editJob.benefit = this.benefit;
			}
		}
	}
	
	/**
	 * Clears and refills the given map in place, keyed by getText. When two marks share the same
	 * text, the later one wins.
	 */
	private ArrayMap<String, Mark> setMarks(ArrayMap<String, Mark> map, Mark[] marks) {
		if(map == null) {
			map = new ArrayMap<>();
		}
		map.clear();
		if(marks != null && marks.length != 0) {
			for(Mark mark : marks) {
				map.put(mark.getText(), mark);
			}
		}
		return map;
	}
	
	/**
	 * Returns values in the map's iteration order, or null when the map is null or empty.
	 */
	private Mark[] getMarks(ArrayMap<String, Mark> map) {
		Mark[] marks;
		if(map != null && !map.isEmpty()) {
			marks = new Mark[map.size()];
			map.values().toArray(marks);
		} else {
			marks = null;
		}
		
		return marks;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order here is the contract read back by the Parcel constructor; any field added must go
	 * in the same position on both sides.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtil.writeString(dest, id);
		ParcelUtil.writeParcelable(dest, jobPosition);
		ParcelUtil.writeInteger(dest, workType);
		ParcelUtil.writeInteger(dest, salaryType);
		ParcelUtil.writeDouble(dest, salaryUpper);
		ParcelUtil.writeDouble(dest, salaryLower);
		ParcelUtil.writeParcelable(dest, gender);
		ParcelUtil.writeInteger(dest, ageFrom);
		ParcelUtil.writeInteger(dest, ageTo);
		ParcelUtil.writeInteger(dest, workHours);
		ParcelUtil.writeInteger(dest, workDays);
		ParcelUtil.writeParcelable(dest, lowestExperience);
		ParcelUtil.writeParcelable(dest, lowestEducation);
		ParcelUtil.writeString(dest, shiftWorkDesc);
		ParcelUtil.writeString(dest, otherRequirement);
		ParcelUtil.writeString(dest, interviewRequirement);
		ParcelUtil.writeStringMap(dest, benefit);
		dest.writeInt(status);
		ParcelUtil.writeParcelableArray(dest, streets);
		ParcelUtil.writeParcelableArray(dest, excludeStreets);
		ParcelUtil.writeParcelable(dest, editJob);
	}

	/**
	 * Copies field references, so Mark, JobPosition and Street array instances are shared with the
	 * original. Only the benefit map gets its own copy. editJob is not copied, so the copy has no
	 * change record and hasChange on it returns true.
	 */
	public JobForm copy() {
		JobForm job = new JobForm();
		job.id = this.id;
		job.jobPosition = this.jobPosition;
		job.workType = this.workType;
		job.salaryType = this.salaryType;
		job.salaryUpper = this.salaryUpper;
		job.salaryLower = this.salaryLower;
		job.gender = this.gender;
		job.ageFrom = this.ageFrom;
		job.ageTo = this.ageTo;
		job.workDays = this.workDays;
		job.workHours = this.workHours;
		job.lowestExperience = this.lowestExperience;
		job.lowestEducation = this.lowestEducation;
		job.otherRequirement = this.otherRequirement;
		job.interviewRequirement = this.interviewRequirement;
		job.shiftWorkDesc = this.shiftWorkDesc;
		job.benefit = this.benefit != null ? new ArrayMap<>(this.benefit) : null;
		job.status = this.status;
		job.streets = this.streets;
		job.excludeStreets = this.excludeStreets;
		return job;
	}
    
    /**
     * Returns true for a form that never had prepareEdit called, which is treated as all new.
     * Otherwise it is true only if some field was recorded. For example, right after prepareEdit
     * only id is set, so the result is false.
     */
    public boolean hasChange() {
    	return editJob == null || (
    			editJob.jobPosition != null ||
    			editJob.workType != null ||
    			editJob.salaryType != null ||
    			editJob.salaryUpper != null ||
    			editJob.salaryLower != null ||
    			editJob.gender != null ||
    			editJob.ageFrom != null ||
    			editJob.ageTo != null ||
    			editJob.workDays != null ||
    			editJob.workHours != null ||
    			editJob.lowestExperience != null ||
    			editJob.lowestEducation != null ||
    			editJob.otherRequirement != null ||
    			editJob.interviewRequirement != null ||
    	    	editJob.shiftWorkDesc != null ||
    	    	editJob.benefit != null ||
    	    	editJob.status != -1 ||
    	    	editJob.streets != null ||
    	    	editJob.excludeStreets != null);
    }
    
    /**
     * Null-aware comparison: it is true when exactly one side is null, or when both are present
     * and their values differ. It does not depend on Integer identity.
     */
    private boolean isChanged(Integer target, Integer releated) {
    	return (target == null && releated != null) || (target != null && releated == null) || (target != null && releated != null && target.intValue() != releated.intValue());
    }
    
    /**
     * Same rule as the Integer overload, comparing primitive double values.
     */
    private boolean isChanged(Double target, Double releated) {
    	return (target == null && releated != null) || (target != null && releated == null) || (target != null && releated != null && target.doubleValue() != releated.doubleValue());
    }
    

	public static final Parcelable.Creator<JobForm> CREATOR = new JobFormCreator();
}
