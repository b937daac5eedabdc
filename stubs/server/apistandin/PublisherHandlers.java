package apistandin;

import apistandin.ApiServer.ApiError;
import apistandin.ApiServer.Call;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The publisher's summary, computed from its streets, jobs, albums, interviews and invites.
 */
class PublisherHandlers {
	private final ApiServer server;
	private final Store store;

	PublisherHandlers(ApiServer server) {
		this.server = server;
		this.store = server.store;
	}

	void register() {
		server.token("GET", "/publishers", this::publisher);
	}

	private Object publisher(Call call) throws ApiError {
		Store.User user = call.caller();
		if (user.type != AccountHandlers.PUBLISHER) {
			throw new ApiError(400, 1003, "不是发布人");
		}
		int streetCount = 0, albumCount = 0, jobCount = 0, waiting = 0;
		boolean filled = true, seeking = false;
		String sharePicUrl = null;
		for (Store.Street street : store.streets.values()) {
			if (street.userId.equals(user.id)) {
				streetCount++;
				albumCount += street.albums.size();
				if (sharePicUrl == null) {
					sharePicUrl = street.posterUrl;
				}
			}
		}
		for (Store.Job job : store.jobs.values()) {
			if (job.userId.equals(user.id)) {
				jobCount++;
				filled &= job.isFillInfo;
				seeking |= job.status == 1 && recruitingStreet(job);
			}
		}
		for (Store.Interview interview : store.interviews.values()) {
			if (interview.publisherId.equals(user.id) && interview.status == 2) {
				waiting++;
			}
		}
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("isFillJobInfo", filled);
		result.put("jobCount", jobCount);
		result.put("streetCount", streetCount);
		result.put("albumCount", albumCount);
		result.put("isSeeking", seeking);
		result.put("sharePicUrl", sharePicUrl);
		result.put("waitingInterviewCount", waiting);
		result.put("invited", user.invited);
		result.put("inviteCount", user.inviteCount);
		return result;
	}

	/** The job is offered at one of its publisher's recruiting streets. */
	private boolean recruitingStreet(Store.Job job) {
		for (String streetId : job.streetIds) {
			Store.Street street = store.streets.get(streetId);
			if (street != null && street.status == 1) {
				return true;
			}
		}
		return false;
	}
}
