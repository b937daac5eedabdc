package apistandin;

import apistandin.ApiServer.ApiError;
import apistandin.ApiServer.Call;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The publisher's jobs: list, create (from a position, at the publisher's streets), read and partial update.
 */
class JobHandlers {
	/** The editable fields of a job; the numbers among them are integers but for the salary. */
	static final List<String> FIELDS = Arrays.asList("workType", "salaryType", "salaryUpper", "salaryLower", "gender",
			"ageFrom", "ageTo", "workHours", "workDays", "lowestExperience", "lowestEducation", "shiftWorkDesc",
			"otherRequirement", "interviewRequirement", "benefitDesc");
	private static final List<String> TEXTS = Arrays.asList("shiftWorkDesc", "otherRequirement", "interviewRequirement", "benefitDesc");

	private final ApiServer server;
	private final Store store;

	JobHandlers(ApiServer server) {
		this.server = server;
		this.store = server.store;
	}

	void register() {
		server.token("GET", "/jobs", this::list);
		server.token("POST", "/jobs", this::create);
		server.token("GET", "/jobs/{id}", call -> detail(own(call)));
		server.token("POST", "/jobs/{id}", this::update);
	}

	private Object list(Call call) throws ApiError {
		Store.User user = call.publisher();
		List<Map<String, Object>> content = new ArrayList<>();
		for (Store.Job job : store.jobs.values()) {
			if (job.userId.equals(user.id)) {
				content.add(self(job));
			}
		}
		return Map.of("content", content);
	}

	/** E-JobSelf */
	static Map<String, Object> self(Store.Job job) {
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("jobId", job.jobId);
		result.put("jobPositionId", job.jobPositionId);
		result.put("jobPositionName", job.jobPositionName);
		result.put("isFillInfo", job.isFillInfo);
		return result;
	}

	/** A job at all the publisher's streets but the excluded ones, or at the listed ones. */
	private Object create(Call call) throws ApiError {
		Store.User user = call.publisher();
		int positionId = call.intParam("jobPositionId") != null ? call.intParam("jobPositionId") : 0;
		JsonObject position = new CommonHandlers(server).position(positionId);
		Store.Job job = new Store.Job();
		job.jobId = store.newId("j");
		job.userId = user.id;
		job.jobPositionId = positionId;
		job.jobPositionName = position.get("name").getAsString();
		if (call.param("streetIds") == null) {
			List<String> excluded = ids(call.param("excludeStreetIds"));
			for (Store.Street street : store.streets.values()) {
				if (street.userId.equals(user.id) && !excluded.contains(street.streetId)) {
					job.streetIds.add(street.streetId);
				}
			}
		}
		store.jobs.put(job.jobId, job);
		return detail(edit(call, job));
	}

	private Object update(Call call) throws ApiError {
		return detail(edit(call, own(call)));
	}

	private Store.Job own(Call call) throws ApiError {
		Store.Job job = store.jobs.get(call.id());
		if (job == null || !job.userId.equals(call.publisher().id)) {
			throw new ApiError(404, 5001, "没有这个职位");
		}
		return job;
	}

	/** Takes the fields present; the job's streets are replaced by "streetIds". */
	private Store.Job edit(Call call, Store.Job job) throws ApiError {
		for (String field : FIELDS) {
			if (call.param(field) != null) {
				job.detail.put(field, TEXTS.contains(field) ? call.param(field)
						: field.startsWith("salary") && !field.equals("salaryType") ? call.doubleParam(field) : call.intParam(field));
			}
		}
		if (call.intParam("status") != null) {
			job.status = call.intParam("status");
		}
		if (call.param("streetIds") != null) {
			job.streetIds = new ArrayList<>();
			for (String streetId : ids(call.param("streetIds"))) {
				if (store.streets.containsKey(streetId) && store.streets.get(streetId).userId.equals(job.userId)) {
					job.streetIds.add(streetId);
				}
			}
		}
		job.isFillInfo = true;
		return job;
	}

	static List<String> ids(String list) {
		List<String> ids = new ArrayList<>();
		if (list != null && !list.equals("command_delete_all")) {
			for (String id : list.split(",")) {
				if (!id.trim().isEmpty()) {
					ids.add(id.trim());
				}
			}
		}
		return ids;
	}

	/** The job detail: the position (id, parentId, name), its fields, and the job's id, status and streets. */
	private Map<String, Object> detail(Store.Job job) throws ApiError {
		Map<String, Object> result = new LinkedHashMap<>(job.detail);
		result.put("id", job.jobPositionId);
		result.put("parentId", new CommonHandlers(server).position(job.jobPositionId).get("parentId").getAsInt());
		result.put("name", job.jobPositionName);
		result.put("jobId", job.jobId);
		result.put("status", job.status);
		result.put("isFillInfo", job.isFillInfo);
		List<Map<String, Object>> streets = new ArrayList<>();
		for (String streetId : job.streetIds) {
			streets.add(StreetHandlers.entity(store.streets.get(streetId)));
		}
		result.put("streets", streets);
		return result;
	}
}
