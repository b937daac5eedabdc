package apistandin;

import apistandin.ApiServer.ApiError;
import apistandin.ApiServer.Call;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The publisher's streets (list, create, read, partial update with status, delete) and street groups.
 */
class StreetHandlers {
	private final ApiServer server;
	private final Store store;

	StreetHandlers(ApiServer server) {
		this.server = server;
		this.store = server.store;
	}

	void register() {
		server.token("GET", "/streets", this::list);
		server.token("POST", "/streets", call -> detail(edit(call, newStreet(call))));
		server.token("GET", "/streets/{id}", call -> detail(own(call)));
		server.token("POST", "/streets/{id}", call -> detail(edit(call, own(call))));
		server.token("DELETE", "/streets/{id}", this::delete);
		server.token("GET", "/streetgroups", this::groups);
		server.token("POST", "/streetgroups", this::createGroup);
		server.token("DELETE", "/streetgroups/{id}", this::deleteGroup);
	}

	/** E-Street */
	static Map<String, Object> entity(Store.Street street) {
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("streetId", street.streetId);
		result.put("streetName", street.streetName);
		result.put("streetAddress", street.streetAddress);
		result.put("contact", street.contact);
		result.put("status", street.status);
		return result;
	}

	/** The caller's streets, filtered by status, a part of the name and the group. */
	private Object list(Call call) throws ApiError {
		Store.User user = call.publisher();
		List<Map<String, Object>> streets = new ArrayList<>();
		for (Store.Street street : store.streets.values()) {
			if (street.userId.equals(user.id)
					&& (call.intParam("status") == null || call.intParam("status") == street.status)
					&& (call.param("streetName") == null || street.streetName.contains(call.param("streetName")))
					&& (call.param("streetGroupId") == null || call.param("streetGroupId").equals(street.streetGroupId))) {
				streets.add(entity(street));
			}
		}
		return call.page(streets);
	}

	private Store.Street newStreet(Call call) throws ApiError {
		Store.Street street = new Store.Street();
		street.streetId = store.newId("st");
		street.userId = call.publisher().id;
		call.require("streetName");
		if (call.param("jobIds") == null) {
			List<String> excluded = JobHandlers.ids(call.param("excludeJobIds"));
			for (Store.Job job : store.jobs.values()) {
				if (job.userId.equals(street.userId) && !excluded.contains(job.jobId)) {
					job.streetIds.add(street.streetId);
				}
			}
		}
		store.streets.put(street.streetId, street);
		return street;
	}

	private Store.Street own(Call call) throws ApiError {
		Store.Street street = store.streets.get(call.id());
		if (street == null || !street.userId.equals(call.publisher().id)) {
			throw new ApiError(404, 5001, "没有这个街铺");
		}
		return street;
	}

	/** Takes the fields present; "albums" and "jobIds" replace the lists ("command_delete_all" empties them). */
	private Store.Street edit(Call call, Store.Street street) throws ApiError {
		if (call.param("streetName") != null) street.streetName = call.param("streetName");
		if (call.param("streetArea") != null) street.streetArea = call.intParam("streetArea");
		if (call.param("areaId") != null) street.areaId = call.intParam("areaId");
		if (call.param("businessAreaId") != null) street.businessAreaId = call.intParam("businessAreaId");
		if (call.param("longitude") != null) street.longitude = call.doubleParam("longitude");
		if (call.param("latitude") != null) street.latitude = call.doubleParam("latitude");
		if (call.param("address") != null) street.streetAddress = call.param("address");
		if (call.param("contact") != null) street.contact = call.param("contact");
		if (call.param("contactTel") != null) street.contactTel = call.param("contactTel");
		if (call.param("contactMobile") != null) street.contactMobile = call.param("contactMobile");
		if (call.param("posterUrl") != null) street.posterUrl = call.param("posterUrl");
		if (call.param("licenseUrl") != null) street.licenseUrl = call.param("licenseUrl");
		if (call.param("industryId") != null) street.industryId = call.intParam("industryId");
		if (call.param("status") != null) street.status = call.intParam("status");
		if (call.param("albums") != null) street.albums = JobHandlers.ids(call.param("albums"));
		if (call.param("streetGroupId") != null) {
			Store.Group group = store.groups.get(call.param("streetGroupId"));
			if (group == null || !group.userId.equals(street.userId)) {
				throw new ApiError(400, 5001, "没有这个街铺组");
			}
			street.streetGroupId = group.id;
		}
		if (call.param("jobIds") != null) {
			List<String> jobIds = JobHandlers.ids(call.param("jobIds"));
			for (Store.Job job : store.jobs.values()) {
				if (job.userId.equals(street.userId)) {
					job.streetIds.remove(street.streetId);
					if (jobIds.contains(job.jobId)) {
						job.streetIds.add(street.streetId);
					}
				}
			}
		}
		return street;
	}

	/** E-StreetDetail */
	private Map<String, Object> detail(Store.Street street) {
		Map<String, Object> result = entity(street);
		result.put("streetArea", street.streetArea != null ? street.streetArea : 0);
		result.put("area", named("areas", street.areaId));
		result.put("businessArea", named("businessAreas", street.businessAreaId));
		result.put("longitude", street.longitude != null ? street.longitude : 0.0);
		result.put("latitude", street.latitude != null ? street.latitude : 0.0);
		result.put("contactTel", street.contactTel);
		result.put("contactMobile", street.contactMobile);
		result.put("albums", street.albums);
		result.put("posterUrl", street.posterUrl);
		result.put("licenseUrl", street.licenseUrl);
		Store.Group group = street.streetGroupId != null ? store.groups.get(street.streetGroupId) : null;
		result.put("streetGroup", group != null ? Map.of("id", group.id, "name", group.name) : null);
		result.put("industry", named("industries", street.industryId));
		List<Map<String, Object>> jobs = new ArrayList<>();
		for (Store.Job job : store.jobs.values()) {
			if (job.streetIds.contains(street.streetId)) {
				jobs.add(JobHandlers.self(job));
			}
		}
		result.put("jobs", jobs);
		return result;
	}

	/** {id, name} of a seed dictionary entry; an unknown or absent id gives {id: 0} */
	private Map<String, Object> named(String dictionary, Integer id) {
		for (JsonElement element : store.seed.getAsJsonArray(dictionary)) {
			JsonObject entry = element.getAsJsonObject();
			if (id != null && entry.get("id").getAsInt() == id) {
				return Map.of("id", id, "name", entry.get("name").getAsString());
			}
		}
		return Map.of("id", 0);
	}

	private Object delete(Call call) throws ApiError {
		Store.Street street = own(call);
		store.streets.remove(street.streetId);
		for (Store.Job job : store.jobs.values()) {
			job.streetIds.remove(street.streetId);
		}
		return Map.of();
	}

	private Object groups(Call call) throws ApiError {
		Store.User user = call.publisher();
		List<Map<String, Object>> content = new ArrayList<>();
		for (Store.Group group : store.groups.values()) {
			if (group.userId.equals(user.id)) {
				content.add(Map.of("id", group.id, "name", group.name));
			}
		}
		return Map.of("content", content);
	}

	/** Creates the caller's group of the name, or gives the one that has it. */
	private Object createGroup(Call call) throws ApiError {
		Store.User user = call.publisher();
		String name = call.require("groupName");
		for (Store.Group group : store.groups.values()) {
			if (group.userId.equals(user.id) && group.name.equals(name)) {
				return Map.of("id", group.id, "name", group.name);
			}
		}
		Store.Group group = new Store.Group();
		group.id = store.newId("g");
		group.userId = user.id;
		group.name = name;
		store.groups.put(group.id, group);
		return Map.of("id", group.id, "name", group.name);
	}

	private Object deleteGroup(Call call) throws ApiError {
		Store.Group group = store.groups.get(call.id());
		if (group == null || !group.userId.equals(call.publisher().id)) {
			throw new ApiError(404, 5001, "没有这个街铺组");
		}
		store.groups.remove(group.id);
		for (Store.Street street : store.streets.values()) {
			if (group.id.equals(street.streetGroupId)) {
				street.streetGroupId = null;
			}
		}
		return Map.of();
	}
}
