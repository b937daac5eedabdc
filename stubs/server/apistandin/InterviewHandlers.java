package apistandin;

import apistandin.ApiServer.ApiError;
import apistandin.ApiServer.Call;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The seekers near a publisher, the street to invite from, interviews (send, pending, records, detail, status
 * changes by the party whose turn it is) and the push outbox the MiPush stand-in fetches.
 */
class InterviewHandlers {
	private final ApiServer server;
	private final Store store;

	InterviewHandlers(ApiServer server) {
		this.server = server;
		this.store = server.store;
	}

	void register() {
		server.device("GET", "/jobseekers", this::jobSeekers);
		server.token("GET", "/streetinterview", this::streetInterview);
		server.token("POST", "/interviews", this::send);
		server.token("GET", "/interviews", this::records);
		server.token("GET", "/interviewpending", this::pending);
		server.token("GET", "/interviews/{id}", call -> detail(party(call)));
		server.token("POST", "/interviews/{id}", this::update);
		server.open("GET", "/push/{id}", call -> {
			List<Map<String, Object>> messages = store.pushes.remove(call.id());
			return messages != null ? messages : new ArrayList<>();
		});
	}

	private boolean open(Store.Interview interview) {
		return interview.status == 1 || interview.status == 2 || interview.status == 5;
	}

	/** Seekers looking for work, with a position if asked, nearest first; interviewStatus: the caller invited them. */
	private Object jobSeekers(Call call) throws ApiError {
		Integer positionId = call.intParam("jobPositionId");
		List<Store.Seeker> seekers = new ArrayList<>();
		for (Store.Seeker seeker : store.seekers.values()) {
			if (seeker.isSeeking && (positionId == null || seeker.positions.contains(positionId))) {
				seekers.add(seeker);
			}
		}
		seekers.sort(Comparator.comparing(s -> {
			Integer metres = PosterHandlers.distance(call.param("location"), s.longitude, s.latitude);
			return metres != null ? metres : Integer.MAX_VALUE;
		}));
		List<Map<String, Object>> content = new ArrayList<>();
		for (Store.Seeker seeker : seekers) {
			Map<String, Object> entity = new LinkedHashMap<>();
			entity.put("id", seeker.seekerId);
			entity.put("name", seeker.realname);
			entity.put("avatarUrl", seeker.avatarUrl);
			entity.put("gender", seeker.gender);
			entity.put("age", seeker.age());
			entity.put("requirement", seeker.requirement);
			entity.put("experience", seeker.experience);
			entity.put("highestEducation", seeker.highestEducation);
			entity.put("workType", seeker.workType);
			entity.put("jobPositionNames", new CommonHandlers(server).positionNames(seeker.positions));
			entity.put("distance", PosterHandlers.distance(call.param("location"), seeker.longitude, seeker.latitude));
			boolean invited = false;
			for (Store.Interview interview : store.interviews.values()) {
				invited |= call.user != null && interview.publisherId.equals(call.user.id) && interview.seekerId.equals(seeker.seekerId) && open(interview);
			}
			entity.put("interviewStatus", invited);
			content.add(entity);
		}
		return call.page(content);
	}

	/** The caller's recruiting street and its recruiting jobs; none gives an empty street. */
	private Object streetInterview(Call call) throws ApiError {
		Store.User user = call.publisher();
		for (Store.Street street : store.streets.values()) {
			if (street.userId.equals(user.id) && street.status == 1) {
				List<Map<String, Object>> jobs = new ArrayList<>();
				for (Store.Job job : store.jobs.values()) {
					if (job.status == 1 && job.streetIds.contains(street.streetId)) {
						jobs.add(Map.of("jobId", job.jobId, "jobPositionName", job.jobPositionName));
					}
				}
				if (!jobs.isEmpty()) {
					return Map.of("streetId", street.streetId, "streetName", street.streetName, "jobs", jobs);
				}
			}
		}
		return Map.of();
	}

	/** The publisher invites a seeker: the seeker's turn to answer. */
	private Object send(Call call) throws ApiError {
		Store.User user = call.publisher();
		Store.Seeker seeker = store.seekers.get(call.require("seekerId"));
		Store.Street street = store.streets.get(call.require("streetId"));
		Store.Job job = store.jobs.get(call.require("jobId"));
		if (seeker == null || street == null || job == null || !street.userId.equals(user.id) || !job.userId.equals(user.id)) {
			throw new ApiError(400, 1001, "邀请的信息不正确");
		}
		Store.Interview interview = new Store.Interview();
		interview.interviewId = store.newId("iv");
		interview.publisherId = user.id;
		interview.seekerId = seeker.seekerId;
		interview.seekerUserId = seeker.userId;
		interview.streetId = street.streetId;
		interview.jobId = job.jobId;
		interview.interviewTime = Long.parseLong(call.require("interviewTime"));
		interview.status = 1;
		store.interviews.put(interview.interviewId, interview);
		push(interview.seekerUserId, interview);
		return detail(interview);
	}

	/** An interview the caller takes part in */
	private Store.Interview party(Call call) throws ApiError {
		Store.Interview interview = store.interviews.get(call.id());
		Store.User user = call.caller();
		if (interview == null || !user.id.equals(interview.publisherId) && !user.id.equals(interview.seekerUserId)) {
			throw new ApiError(404, 5001, "没有这次面试");
		}
		return interview;
	}

	/** Accept (1) or refuse (2), by the party whose turn it is; a new time hands the turn to the other party. */
	private Object update(Call call) throws ApiError {
		Store.Interview interview = party(call);
		String turn = interview.status == 1 ? interview.seekerUserId : interview.status == 2 ? interview.publisherId : null;
		if (!call.caller().id.equals(turn)) {
			throw new ApiError(400, 4001, "现在不能修改这次面试");
		}
		Integer status = call.intParam("status");
		if (status != null && status == 2) {
			interview.status = 9;
			interview.rejectReason = call.param("rejectReason");
		} else if (call.param("interviewTime") != null && Long.parseLong(call.param("interviewTime")) != interview.interviewTime) {
			interview.interviewTime = Long.parseLong(call.param("interviewTime"));
			interview.status = interview.status == 1 ? 2 : 1;
		} else {
			interview.status = 5;
		}
		push(turn.equals(interview.publisherId) ? interview.seekerUserId : interview.publisherId, interview);
		return detail(interview);
	}

	private void push(String userId, Store.Interview interview) {
		Map<String, Object> message = new LinkedHashMap<>();
		message.put("messageId", store.newId("m"));
		message.put("content", "面试 " + interview.interviewId);
		message.put("extra", Map.of("mt", "14", "i", interview.interviewId, "is", String.valueOf(interview.status)));
		store.pushes.computeIfAbsent(userId, k -> new ArrayList<>()).add(message);
	}

	/** E-InterviewDetail */
	private Map<String, Object> detail(Store.Interview interview) throws ApiError {
		Store.Street street = store.streets.get(interview.streetId);
		Store.Job job = store.jobs.get(interview.jobId);
		Store.Seeker seeker = store.seekers.get(interview.seekerId);
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("interviewId", interview.interviewId);
		result.put("status", interview.status);
		result.put("interviewTime", interview.interviewTime);
		result.put("interviewAddress", street.streetAddress);
		result.put("longitude", street.longitude);
		result.put("latitude", street.latitude);
		result.put("interviewRequirement", job.detail.get("interviewRequirement"));
		result.put("rejectReason", interview.rejectReason);
		result.put("job", Map.of("jobId", job.jobId, "jobPositionId", job.jobPositionId, "jobPositionName", job.jobPositionName));
		Map<String, Object> seekerInfo = new LinkedHashMap<>();
		seekerInfo.put("seekerId", seeker.seekerId);
		seekerInfo.put("mobile", store.users.get(seeker.userId).mobile);
		seekerInfo.put("realName", seeker.realname);
		seekerInfo.put("avatarUrl", seeker.avatarUrl);
		seekerInfo.put("gender", seeker.gender);
		seekerInfo.put("age", seeker.age());
		seekerInfo.put("requirement", seeker.requirement);
		seekerInfo.put("experience", seeker.experience);
		seekerInfo.put("highestEducation", seeker.highestEducation);
		seekerInfo.put("workType", seeker.workType);
		seekerInfo.put("jobPositionNames", new CommonHandlers(server).positionNames(seeker.positions));
		result.put("seeker", seekerInfo);
		Map<String, Object> streetInfo = new LinkedHashMap<>();
		streetInfo.put("streetId", street.streetId);
		streetInfo.put("streetName", street.streetName);
		streetInfo.put("contact", street.contact);
		streetInfo.put("contactMobile", street.contactMobile);
		streetInfo.put("contactTel", street.contactTel);
		streetInfo.put("posterUrl", street.posterUrl);
		result.put("street", streetInfo);
		for (Store.Comment comment : store.comments.values()) {
			if (comment.userId.equals(interview.seekerUserId) && comment.streetId.equals(street.streetId)) {
				result.put("comment", new PosterHandlers(server).own(comment));
			}
		}
		return result;
	}

	/** The caller's interviews waiting for an answer or confirmed, soonest first */
	private Object pending(Call call) throws ApiError {
		Store.User user = call.caller();
		List<Store.Interview> interviews = new ArrayList<>();
		for (Store.Interview interview : store.interviews.values()) {
			if (open(interview) && (user.id.equals(interview.publisherId) || user.id.equals(interview.seekerUserId))) {
				interviews.add(interview);
			}
		}
		interviews.sort(Comparator.comparingLong(i -> i.interviewTime));
		List<Map<String, Object>> content = new ArrayList<>();
		for (Store.Interview interview : interviews) {
			Store.Street street = store.streets.get(interview.streetId);
			Store.Job job = store.jobs.get(interview.jobId);
			Map<String, Object> entity = new LinkedHashMap<>(job.detail);
			entity.put("interviewId", interview.interviewId);
			entity.put("status", interview.status);
			entity.put("interviewTime", interview.interviewTime);
			entity.put("jobPositionName", job.jobPositionName);
			entity.put("streetName", street.streetName);
			entity.put("streetAddress", street.streetAddress);
			entity.put("longitude", street.longitude != null ? street.longitude : 0.0);
			entity.put("latitude", street.latitude != null ? street.latitude : 0.0);
			entity.put("streetArea", street.streetArea);
			entity.put("leftTime", Math.max(0, interview.interviewTime - System.currentTimeMillis()));
			entity.put("seekerAvatarUrl", store.seekers.get(interview.seekerId).avatarUrl);
			content.add(entity);
		}
		return Map.of("content", content);
	}

	/** The interviews the caller sent (sent=1) or received, newest first */
	private Object records(Call call) throws ApiError {
		Store.User user = call.caller();
		boolean sent = "1".equals(call.param("sent"));
		List<Map<String, Object>> content = new ArrayList<>();
		for (Store.Interview interview : store.interviews.values()) {
			if (user.id.equals(sent ? interview.publisherId : interview.seekerUserId)) {
				Store.Street street = store.streets.get(interview.streetId);
				Map<String, Object> entity = new LinkedHashMap<>();
				entity.put("interviewId", interview.interviewId);
				entity.put("status", interview.status);
				entity.put("interviewTime", interview.interviewTime);
				entity.put("jobPositionName", store.jobs.get(interview.jobId).jobPositionName);
				entity.put("streetName", street.streetName);
				entity.put("longitude", street.longitude != null ? street.longitude : 0.0);
				entity.put("latitude", street.latitude != null ? street.latitude : 0.0);
				entity.put("posterUrl", street.posterUrl);
				entity.put("seekerAvatarUrl", store.seekers.get(interview.seekerId).avatarUrl);
				content.add(0, entity);
			}
		}
		return call.page(content);
	}
}
