package apistandin;

import apistandin.ApiServer.ApiError;
import apistandin.ApiServer.Call;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Verify codes, registration, login, rebinding the mobile, invite codes and call records.
 */
class AccountHandlers {
	static final int PUBLISHER = 1;
	static final int SEEKER = 2;

	private final ApiServer server;
	private final Store store;
	private final Random random = new Random();

	AccountHandlers(ApiServer server) {
		this.server = server;
		this.store = server.store;
	}

	void register() {
		server.open("POST", "/account/validatecode", this::validateCode);
		server.open("POST", "/account/login", this::login);
		server.open("POST", "/account/register/seeker", this::registerSeeker);
		server.open("POST", "/account/register/publisher", this::registerPublisher);
		server.open("POST", "/account/resetpassword", this::resetPassword);
		server.token("POST", "/account/rebindmobile", this::rebindMobile);
		server.token("POST", "/account/invitecode", this::inviteCode);
		server.token("POST", "/account/callrecord", this::callRecord);
	}

	/** Sends (prints) a code for the mobile and action: register, forgotpsd, rebindmobile or login. */
	private Object validateCode(Call call) throws ApiError {
		String mobile = call.require("mobile");
		String action = call.require("action");
		Integer type = call.intParam("accountType");
		if (!mobile.matches("1\\d{10}")) {
			throw new ApiError(400, 1001, "手机号格式不正确");
		}
		boolean registered = type != null ? store.userByMobile(mobile, type) != null
				: store.userByMobile(mobile, PUBLISHER) != null || store.userByMobile(mobile, SEEKER) != null;
		if (("register".equals(action) || "rebindmobile".equals(action)) && registered) {
			throw new ApiError(400, 3006, "该手机号已注册");
		}
		if (("login".equals(action) || "forgotpsd".equals(action)) && !registered) {
			throw new ApiError(400, 3002, "该手机号未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		store.codes.put(mobile + "/" + action, code);
		System.out.println("[API stand-in] verify code for " + mobile + " (" + action + "): " + code);
		return Map.of();
	}

	/** Uses up the code sent to the mobile for the action. */
	private void checkCode(String mobile, String action, String code) throws ApiError {
		if (code == null || !code.equals(store.codes.get(mobile + "/" + action))) {
			throw new ApiError(400, 3005, "验证码错误");
		}
		store.codes.remove(mobile + "/" + action);
	}

	/** A seeker logs in with the password, a publisher with the code sent for "login". */
	private Object login(Call call) throws ApiError {
		String mobile = call.require("mobile");
		int type = call.intParam("accountType") != null ? call.intParam("accountType") : SEEKER;
		Store.User user = store.userByMobile(mobile, type);
		if (user == null) {
			throw new ApiError(400, 3002, "该手机号未注册");
		}
		if (type == PUBLISHER) {
			checkCode(mobile, "login", call.param("password"));
		} else if (!user.password.equals(call.param("password"))) {
			throw new ApiError(400, 3001, "密码错误");
		}
		user.token = UUID.randomUUID().toString().replace("-", "");
		return session(user);
	}

	private Store.User newUser(Call call, int type) throws ApiError {
		String mobile = call.require("mobile");
		if (store.userByMobile(mobile, type) != null) {
			throw new ApiError(400, 3006, "该手机号已注册");
		}
		checkCode(mobile, "register", call.param("validateCode"));
		Store.User user = new Store.User();
		user.id = store.newId("u");
		user.mobile = mobile;
		user.type = type;
		user.token = UUID.randomUUID().toString().replace("-", "");
		return user;
	}

	/** A seeker account with its own seeker profile. */
	private Object registerSeeker(Call call) throws ApiError {
		String password = call.require("password");
		Store.User user = newUser(call, SEEKER);
		user.password = password;
		Store.Seeker seeker = new Store.Seeker();
		seeker.seekerId = store.newId("s");
		seeker.userId = user.id;
		seeker.avatarUrl = call.param("avatarUrl");
		seeker.requirement = call.param("requirement");
		seeker.positions = positionIds(call.param("jobPositionIdList"));
		seeker.modified = store.stamp();
		user.seekerId = seeker.seekerId;
		store.users.put(user.id, user);
		store.seekers.put(seeker.seekerId, seeker);
		return session(user);
	}

	/** A publisher account, its first street and one job per chosen position. */
	private Object registerPublisher(Call call) throws ApiError {
		String streetName = call.require("streetName");
		java.util.List<Integer> positions = positionIds(call.require("jobPositionIds"));
		Store.User user = newUser(call, PUBLISHER);
		store.users.put(user.id, user);
		Store.Street street = new Store.Street();
		street.streetId = store.newId("st");
		street.userId = user.id;
		street.streetName = streetName;
		street.streetArea = call.intParam("streetArea");
		street.areaId = call.intParam("areaId");
		street.businessAreaId = call.intParam("businessAreaId");
		street.longitude = call.doubleParam("longitude");
		street.latitude = call.doubleParam("latitude");
		street.streetAddress = call.param("address");
		street.industryId = call.intParam("industryId");
		street.contact = call.param("contact");
		street.contactTel = call.param("contactTel");
		street.contactMobile = call.param("contactMobile");
		street.posterUrl = call.param("posterUrl");
		store.streets.put(street.streetId, street);
		for (int positionId : positions) {
			JsonObject position = new CommonHandlers(server).position(positionId);
			Store.Job job = new Store.Job();
			job.jobId = store.newId("j");
			job.userId = user.id;
			job.jobPositionId = positionId;
			job.jobPositionName = position.get("name").getAsString();
			for (Map.Entry<String, com.google.gson.JsonElement> e : position.getAsJsonObject("template").entrySet()) {
				job.detail.put(e.getKey(), ApiServer.GSON.fromJson(e.getValue(), Object.class));
			}
			job.streetIds.add(street.streetId);
			store.jobs.put(job.jobId, job);
		}
		return session(user);
	}

	private java.util.List<Integer> positionIds(String list) throws ApiError {
		java.util.List<Integer> ids = new java.util.ArrayList<>();
		if (list != null) {
			for (String id : list.split(",")) {
				int positionId = Integer.parseInt(id.trim());
				new CommonHandlers(server).position(positionId);
				ids.add(positionId);
			}
		}
		return ids;
	}

	/** Sets a seeker's new password, checked with the code sent for "forgotpsd". */
	private Object resetPassword(Call call) throws ApiError {
		String mobile = call.require("mobile");
		String password = call.require("password");
		Store.User user = store.userByMobile(mobile, SEEKER);
		if (user == null) {
			throw new ApiError(400, 3002, "该手机号未注册");
		}
		checkCode(mobile, "forgotpsd", call.param("validateCode"));
		user.password = password;
		return Map.of();
	}

	/** Moves the caller's account to a new mobile, checked with the code sent to it. */
	private Object rebindMobile(Call call) throws ApiError {
		Store.User user = call.caller();
		if (!user.mobile.equals(call.require("oldMobile"))) {
			throw new ApiError(400, 1001, "原手机号不正确");
		}
		String mobile = call.require("mobile");
		if (store.userByMobile(mobile, user.type) != null) {
			throw new ApiError(400, 3006, "该手机号已注册");
		}
		checkCode(mobile, "rebindmobile", call.param("validateCode"));
		user.mobile = mobile;
		return session(user);
	}

	/** The code is the inviter's user id: the caller is marked invited and the inviter counts one more. */
	private Object inviteCode(Call call) throws ApiError {
		Store.User user = call.caller();
		Store.User inviter = store.users.get(call.require("inviteCode"));
		if (inviter == null || inviter == user) {
			throw new ApiError(400, 3007, "邀请码无效");
		}
		if (user.invited) {
			throw new ApiError(400, 3008, "您已填写过邀请码");
		}
		user.invited = true;
		inviter.inviteCount++;
		return Map.of();
	}

	private Object callRecord(Call call) throws ApiError {
		Map<String, String> record = new LinkedHashMap<>(call.params);
		record.put("userId", call.caller().id);
		store.callRecords.add(record);
		return Map.of();
	}

	private static Map<String, Object> session(Store.User user) {
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("id", user.id);
		result.put("mobile", user.mobile);
		result.put("type", user.type);
		result.put("token", user.token);
		return result;
	}
}
