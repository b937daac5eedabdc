package apistandin;

import apistandin.ApiServer.ApiError;
import apistandin.ApiServer.Call;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Posters, the public view of the recruiting streets (list with filters and distance, detail, job detail, the
 * publisher's other streets, comments), and what a seeker does with them: comment, like, favourite, block, report.
 */
class PosterHandlers {
	private final ApiServer server;
	private final Store store;

	PosterHandlers(ApiServer server) {
		this.server = server;
		this.store = server.store;
	}

	void register() {
		server.device("GET", "/posters", this::posters);
		server.device("GET", "/posters/{id}", this::detail);
		server.open("GET", "/posterjobs/{id}", this::jobDetail);
		server.open("GET", "/posterstreets", this::otherStreets);
		server.open("GET", "/postercomments", this::comments);
		server.token("POST", "/streetcomments", this::comment);
		server.token("GET", "/streetcomments", this::myComments);
		server.token("POST", "/streetcommentlikes", this::like);
		server.token("GET", "/streetfavs", call -> call.page(entities(call, Store.listOf(store.favourites, call.caller().id))));
		server.token("POST", "/streetfavs/{id}", call -> add(store.favourites, call));
		server.token("DELETE", "/streetfavs/{id}", call -> remove(store.favourites, call));
		server.token("GET", "/streetblocks", this::blocked);
		server.token("POST", "/streetblocks/{id}", call -> add(store.blocks, call));
		server.token("DELETE", "/streetblocks/{id}", call -> remove(store.blocks, call));
		server.token("POST", "/streetreports", this::report);
	}

	/** The street's recruiting jobs */
	private List<Store.Job> jobs(Store.Street street) {
		List<Store.Job> jobs = new ArrayList<>();
		for (Store.Job job : store.jobs.values()) {
			if (job.status == 1 && job.streetIds.contains(street.streetId)) {
				jobs.add(job);
			}
		}
		return jobs;
	}

	private boolean recruiting(Store.Street street) {
		return street.status == 1 && !jobs(street).isEmpty();
	}

	/** Whether the street lies in the area or in one of its districts */
	private boolean inArea(Store.Street street, String areaId) {
		if (areaId == null || String.valueOf(street.areaId).equals(areaId)) {
			return true;
		}
		for (JsonElement area : store.seed.getAsJsonArray("areas")) {
			if (street.areaId != null && area.getAsJsonObject().get("id").getAsInt() == street.areaId) {
				return area.getAsJsonObject().get("parentId").getAsString().equals(areaId);
			}
		}
		return false;
	}

	/** Metres from "lng,lat" to the street, or null when either is unknown */
	static Integer distance(String location, Double longitude, Double latitude) {
		String[] lngLat = location != null ? location.split(",") : new String[0];
		if (lngLat.length != 2 || longitude == null || latitude == null) {
			return null;
		}
		try {
			double lat1 = Math.toRadians(Double.parseDouble(lngLat[1])), lat2 = Math.toRadians(latitude);
			double dLat = lat2 - lat1, dLng = Math.toRadians(longitude - Double.parseDouble(lngLat[0]));
			double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
			return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private int goodRating(Store.Street street) {
		int good = 0;
		for (Store.Comment comment : store.comments.values()) {
			good += comment.streetId.equals(street.streetId) && comment.rating == 1 ? 1 : 0;
		}
		return good;
	}

	/** E-PosterJobDetail: a job with its fields */
	private Map<String, Object> job(Store.Job job) {
		Map<String, Object> result = new LinkedHashMap<>(job.detail);
		result.put("jobId", job.jobId);
		result.put("jobPositionId", job.jobPositionId);
		result.put("jobPositionName", job.jobPositionName);
		result.put("viewTimes", job.viewTimes);
		return result;
	}

	private boolean hasBenefit(Store.Street street, String benefit) {
		for (Store.Job job : jobs(street)) {
			Object desc = job.detail.get("benefitDesc");
			if (desc != null && desc.toString().contains(benefit)) {
				return true;
			}
		}
		return false;
	}

	/** E-PosterEntity of each street */
	private List<Map<String, Object>> entities(Call call, List<String> streetIds) {
		List<Map<String, Object>> result = new ArrayList<>();
		for (String streetId : streetIds) {
			Store.Street street = store.streets.get(streetId);
			if (street == null) {
				continue;
			}
			Map<String, Object> poster = new LinkedHashMap<>();
			poster.put("streetId", street.streetId);
			poster.put("albumCount", street.albums.size());
			poster.put("posterUrl", street.posterUrl);
			poster.put("streetArea", street.streetArea != null ? street.streetArea : 0);
			poster.put("streetName", street.streetName);
			poster.put("goodRating", goodRating(street));
			List<Map<String, Object>> jobs = new ArrayList<>();
			for (Store.Job job : jobs(street)) {
				jobs.add(job(job));
			}
			poster.put("jobs", jobs);
			poster.put("longitude", street.longitude != null ? street.longitude : 0.0);
			poster.put("latitude", street.latitude != null ? street.latitude : 0.0);
			poster.put("hasEatBen", hasBenefit(street, "包吃"));
			poster.put("hasLiveBen", hasBenefit(street, "包住"));
			poster.put("socialBenefit", hasBenefit(street, "五险一金") ? "五险一金" : null);
			poster.put("distance", distance(call.param("location"), street.longitude, street.latitude));
			result.add(poster);
		}
		return result;
	}

	/** The recruiting streets in the area, filtered, without the caller's blocked ones, nearest first. */
	private Object posters(Call call) throws ApiError {
		List<String> blocked = call.user != null ? Store.listOf(store.blocks, call.user.id) : List.of();
		Integer positionId = call.intParam("jobPositionId");
		Integer industryId = call.intParam("industryId");
		String search = call.param("search");
		List<Store.Street> streets = new ArrayList<>();
		for (Store.Street street : store.streets.values()) {
			boolean position = positionId == null, named = search == null || street.streetName.contains(search);
			for (Store.Job job : jobs(street)) {
				position |= positionId != null && job.jobPositionId == positionId;
				named |= search != null && job.jobPositionName.contains(search);
			}
			if (recruiting(street) && !blocked.contains(street.streetId) && inArea(street, call.param("areaId")) && position
					&& named && (industryId == null || industryId.equals(street.industryId))) {
				streets.add(street);
			}
		}
		Integer unknown = Integer.MAX_VALUE;
		streets.sort(Comparator.comparing(s -> {
			Integer metres = distance(call.param("location"), s.longitude, s.latitude);
			return metres != null ? metres : unknown;
		}));
		List<String> ids = new ArrayList<>();
		for (Store.Street street : streets) {
			ids.add(street.streetId);
		}
		return call.page(entities(call, ids));
	}

	private Store.Street street(String streetId) throws ApiError {
		Store.Street street = streetId != null ? store.streets.get(streetId) : null;
		if (street == null) {
			throw new ApiError(404, 5001, "没有这个街铺");
		}
		return street;
	}

	/** The publisher's other recruiting streets */
	private List<Store.Street> others(Store.Street street, String areaId) {
		List<Store.Street> others = new ArrayList<>();
		for (Store.Street other : store.streets.values()) {
			if (other != street && other.userId.equals(street.userId) && recruiting(other) && inArea(other, areaId)) {
				others.add(other);
			}
		}
		return others;
	}

	/** E-PosterDetail; favStatus and the comment are the caller's */
	private Object detail(Call call) throws ApiError {
		Store.Street street = street(call.id());
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("streetId", street.streetId);
		result.put("contact", street.contact);
		result.put("contactTel", street.contactTel);
		result.put("contactMobile", street.contactMobile);
		result.put("albums", street.albums);
		result.put("streetAddress", street.streetAddress);
		result.put("streetArea", street.streetArea);
		result.put("streetName", street.streetName);
		result.put("posterUrl", street.posterUrl);
		result.put("licenseUrl", street.licenseUrl);
		result.put("seekingStreetCount", others(street, null).size());
		result.put("goodRating", goodRating(street));
		result.put("longitude", street.longitude != null ? street.longitude : 0.0);
		result.put("latitude", street.latitude != null ? street.latitude : 0.0);
		result.put("favStatus", call.user != null && Store.listOf(store.favourites, call.user.id).contains(street.streetId));
		List<Map<String, Object>> jobs = new ArrayList<>();
		for (Store.Job job : jobs(street)) {
			jobs.add(job(job));
		}
		result.put("jobs", jobs);
		for (Store.Comment comment : store.comments.values()) {
			if (call.user != null && comment.userId.equals(call.user.id) && comment.streetId.equals(street.streetId)) {
				result.put("comment", own(comment));
			}
		}
		return result;
	}

	/** A job's public detail; each read counts a view. */
	private Object jobDetail(Call call) throws ApiError {
		Store.Job job = store.jobs.get(call.id());
		if (job == null) {
			throw new ApiError(404, 5001, "没有这个职位");
		}
		job.viewTimes++;
		return job(job);
	}

	private Object otherStreets(Call call) throws ApiError {
		List<Map<String, Object>> content = new ArrayList<>();
		for (Store.Street other : others(street(call.param("streetId")), call.param("areaId"))) {
			Map<String, Object> entity = StreetHandlers.entity(other);
			entity.put("goodRating", goodRating(other));
			entity.put("longitude", other.longitude != null ? other.longitude : 0.0);
			entity.put("latitude", other.latitude != null ? other.latitude : 0.0);
			content.add(entity);
		}
		return Map.of("content", content);
	}

	private int votes(Store.Comment comment, boolean like) {
		int count = 0;
		for (boolean vote : comment.votes.values()) {
			count += vote == like ? 1 : 0;
		}
		return count;
	}

	/** E-StreetComment: a comment as its writer sees it */
	Map<String, Object> own(Store.Comment comment) {
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("commentId", comment.commentId);
		result.put("streetId", comment.streetId);
		result.put("streetName", store.streets.containsKey(comment.streetId) ? store.streets.get(comment.streetId).streetName : null);
		result.put("rating", comment.rating);
		result.put("comment", comment.comment);
		result.put("likeCount", votes(comment, true));
		result.put("dislikeCount", votes(comment, false));
		result.put("commentTime", comment.time);
		return result;
	}

	/** The street's comments, newest first; an anonymous writer's name is masked. */
	private Object comments(Call call) throws ApiError {
		Store.Street street = street(call.param("streetId"));
		List<Map<String, Object>> content = new ArrayList<>();
		for (Store.Comment comment : store.comments.values()) {
			if (comment.streetId.equals(street.streetId)) {
				Store.User user = store.users.get(comment.userId);
				Store.Seeker seeker = user != null ? store.seekers.get(user.seekerId) : null;
				Map<String, Object> entity = own(comment);
				entity.put("seekerId", seeker != null ? seeker.seekerId : null);
				entity.put("seekerName", comment.anonymous || seeker == null || seeker.realname == null ? "匿名" : seeker.realname);
				content.add(0, entity);
			}
		}
		return call.page(content);
	}

	/** A seeker's comment on a street, with a rating. */
	private Object comment(Call call) throws ApiError {
		Store.User user = call.caller();
		Store.Comment comment = new Store.Comment();
		comment.commentId = store.newId("c");
		comment.streetId = street(call.param("streetId")).streetId;
		comment.userId = user.id;
		comment.source = call.intParam("source") != null ? call.intParam("source") : 0;
		comment.rating = call.intParam("rating") != null ? call.intParam("rating") : 1;
		comment.comment = call.param("comment");
		comment.anonymous = "true".equals(call.param("anonymous"));
		comment.time = System.currentTimeMillis();
		store.comments.put(comment.commentId, comment);
		Map<String, Object> result = own(comment);
		result.put("thanks", "感谢您的评价");
		return result;
	}

	/** The comments the seeker (by user id) wrote, newest first */
	private Object myComments(Call call) throws ApiError {
		List<Map<String, Object>> content = new ArrayList<>();
		for (Store.Comment comment : store.comments.values()) {
			if (comment.userId.equals(call.require("seekerId"))) {
				content.add(0, own(comment));
			}
		}
		return call.page(content);
	}

	/** One like or dislike per user and comment; the last one counts. */
	private Object like(Call call) throws ApiError {
		Store.Comment comment = store.comments.get(call.require("commentId"));
		if (comment == null) {
			throw new ApiError(404, 5001, "没有这条评论");
		}
		comment.votes.put(call.caller().id, "1".equals(call.param("like")));
		return own(comment);
	}

	private Object add(Map<String, List<String>> lists, Call call) throws ApiError {
		List<String> list = Store.listOf(lists, call.caller().id);
		String streetId = street(call.id()).streetId;
		list.remove(streetId);
		list.add(0, streetId);
		return Map.of();
	}

	private Object remove(Map<String, List<String>> lists, Call call) throws ApiError {
		Store.listOf(lists, call.caller().id).remove(call.id());
		return Map.of();
	}

	private Object blocked(Call call) throws ApiError {
		List<Map<String, Object>> content = new ArrayList<>();
		for (String streetId : Store.listOf(store.blocks, call.caller().id)) {
			Store.Street street = store.streets.get(streetId);
			if (street != null) {
				content.add(Map.of("streetId", street.streetId, "streetName", street.streetName));
			}
		}
		return call.page(content);
	}

	private Object report(Call call) throws ApiError {
		Map<String, String> report = new LinkedHashMap<>();
		report.put("userId", call.caller().id);
		report.put("streetId", street(call.param("streetId")).streetId);
		report.put("reason", call.require("reason"));
		store.reports.add(report);
		return Map.of();
	}
}
