package apistandin;

import apistandin.ApiServer.ApiError;
import apistandin.ApiServer.Call;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeker profiles: the caller's own.
 */
class SeekerHandlers {
	private final ApiServer server;
	private final Store store;

	SeekerHandlers(ApiServer server) {
		this.server = server;
		this.store = server.store;
	}

	void register() {
		server.token("GET", "/seeker/self", this::self);
	}

	/** The caller's own profile, with Last-Modified (304 when unchanged). */
	private Object self(Call call) throws ApiError {
		Store.User user = call.caller();
		Store.Seeker seeker = store.seekers.get(user.seekerId);
		if (seeker == null) {
			throw new ApiError(400, 5001, "没有求职者资料");
		}
		call.lastModified = seeker.modified;
		return info(seeker, user);
	}

	/** E-SeekerInfo of a profile; the invite counts are the managing user's. */
	Map<String, Object> info(Store.Seeker seeker, Store.User owner) throws ApiError {
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("seekerId", seeker.seekerId);
		result.put("realname", seeker.realname);
		result.put("avatarUrl", seeker.avatarUrl);
		result.put("gender", seeker.gender);
		result.put("birthYear", seeker.birthYear);
		result.put("age", seeker.birthYear != null ? Calendar.getInstance().get(Calendar.YEAR) - seeker.birthYear : null);
		result.put("requirement", seeker.requirement);
		result.put("isSeeking", seeker.isSeeking);
		List<Map<String, Object>> positions = new ArrayList<>();
		for (int id : seeker.positions) {
			JsonObject position = new CommonHandlers(server).position(id);
			positions.add(Map.of("id", id, "name", position.get("name").getAsString()));
		}
		result.put("jobPositionList", positions);
		result.put("workType", seeker.workType);
		result.put("experience", seeker.experience);
		result.put("highestEducation", seeker.highestEducation);
		result.put("inviteCount", owner.inviteCount);
		result.put("invited", owner.invited);
		return result;
	}
}
