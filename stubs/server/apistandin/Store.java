package apistandin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The stand-in's state: accounts, verify codes, profiles, streets, jobs and what else the endpoints keep,
 * plus the dictionaries read from seed.json.
 */
public class Store {
	static class User {
		String id;
		String mobile;
		int type; // 1 publisher, 2 seeker
		String password;
		String token;
		boolean invited;
		int inviteCount;
		String seekerId; // a seeker's own profile
	}

	static class Seeker {
		String seekerId;
		String userId; // who manages it
		String realname;
		String avatarUrl;
		Integer gender;
		Integer birthYear;
		String requirement;
		boolean isSeeking = true;
		List<Integer> positions = new ArrayList<>();
		Integer workType;
		Integer experience;
		Integer highestEducation;
		Double longitude;
		Double latitude;
		Integer areaId;
		String modified;

		/** The age this year, from the birth year */
		Integer age() {
			return birthYear != null ? Calendar.getInstance().get(Calendar.YEAR) - birthYear : null;
		}
	}

	static class Street {
		String streetId;
		String userId;
		String streetName;
		Integer streetArea;
		Integer areaId;
		Integer businessAreaId;
		Double longitude;
		Double latitude;
		String streetAddress;
		String contact;
		String contactTel;
		String contactMobile;
		String posterUrl;
		String licenseUrl;
		List<String> albums = new ArrayList<>();
		String streetGroupId;
		Integer industryId;
		int status = 1; // 1 recruiting
	}

	static class Job {
		String jobId;
		String userId;
		int jobPositionId;
		String jobPositionName;
		Map<String, Object> detail = new LinkedHashMap<>(); // the template fields
		int status = 1; // 1 recruiting
		boolean isFillInfo;
		List<String> streetIds = new ArrayList<>();
		int viewTimes;
	}

	static class Group {
		String id;
		String userId;
		String name;
	}

	static class Comment {
		String commentId;
		String streetId;
		String userId; // the seeker's account
		int source; // 1 after an interview
		int rating; // 1 good, 0 bad
		String comment;
		boolean anonymous;
		long time;
		Map<String, Boolean> votes = new LinkedHashMap<>(); // userId -> like
	}

	static class Interview {
		String interviewId;
		String publisherId;
		String seekerId; // the seeker profile
		String seekerUserId; // who manages the profile
		String streetId;
		String jobId;
		long interviewTime;
		int status; // 1 waiting for the seeker, 2 waiting for the publisher, 5 confirmed, 8 done, 9 refused, 10 expired
		String rejectReason;
	}

	/** Seed dictionaries: areas, business areas, industries, position groups and templates, benefits, upgrade. */
	final JsonObject seed;
	/** When the seed dictionaries and the properties last changed. */
	String dictionaryModified = httpDate(new Date());

	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, String> codes = new LinkedHashMap<>(); // mobile/action -> code
	final Map<String, Seeker> seekers = new LinkedHashMap<>();
	final Map<String, Street> streets = new LinkedHashMap<>();
	final Map<String, Job> jobs = new LinkedHashMap<>();
	final Map<String, Group> groups = new LinkedHashMap<>();
	final Map<String, Comment> comments = new LinkedHashMap<>();
	final Map<String, List<String>> favourites = new LinkedHashMap<>(); // userId -> streetIds, newest first
	final Map<String, List<String>> blocks = new LinkedHashMap<>(); // userId -> streetIds, newest first
	final List<Map<String, String>> reports = new ArrayList<>();
	final Map<String, List<Map<String, Object>>> pushes = new LinkedHashMap<>(); // userId -> push messages not fetched
	final Map<String, Interview> interviews = new LinkedHashMap<>();
	final List<Map<String, String>> feedbacks = new ArrayList<>();
	final List<Map<String, String>> callRecords = new ArrayList<>();
	final Map<String, byte[]> objects = new LinkedHashMap<>(); // bucket/key -> bytes

	private final AtomicLong ids = new AtomicLong(1000);
	private long lastStamp;

	Store() {
		try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
			seed = new Gson().fromJson(in, JsonObject.class);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read seed.json", e);
		}
	}

	String newId(String prefix) {
		return prefix + ids.incrementAndGet();
	}

	/** @return the last verify code sent to the mobile for the action, or null. */
	public synchronized String lastCode(String mobile, String action) {
		return codes.get(mobile + "/" + action);
	}

	User userByMobile(String mobile, int type) {
		for (User user : users.values()) {
			if (user.mobile.equals(mobile) && user.type == type) {
				return user;
			}
		}
		return null;
	}

	/** The user's list in the map (favourites, blocks), made when missing. */
	static List<String> listOf(Map<String, List<String>> lists, String userId) {
		return lists.computeIfAbsent(userId, k -> new ArrayList<>());
	}

	/** A Last-Modified value later than every one given before. */
	String stamp() {
		lastStamp = Math.max(System.currentTimeMillis() / 1000 * 1000, lastStamp + 1000);
		return httpDate(new Date(lastStamp));
	}

	static String httpDate(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(date);
	}
}
