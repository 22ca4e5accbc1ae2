/*
 * Stand-in for the backend's account methods (a test-time stand-in, see README "Stand-ins"):
 * sns.userLogin, sns.addUser, sns.resetPassword and sns.guestTour on the model's users.
 */
package standin;

import com.elvezo.util.errlog.ErrorCode;

import java.util.ArrayList;
import java.util.HashMap;

public class Accounts {
	private final Model model;

	public Accounts(Model model) {
		this.model = model;
	}

	/** The user's id, name and nickname, or status 401 for a wrong name or password. */
	public HashMap<String, Object> userLogin(String name, String password) {
		HashMap<String, Object> user = model.login(name, password);
		if (user == null) {
			return Model.status(ErrorCode.UNAUTHORIZED);
		}
		user.put("last_activity", Model.now());
		return account(user);
	}

	/** A new user, or the status of a taken name (4001) or e-mail (4002). */
	public HashMap<String, Object> addUser(String name, String password, String email,
			String channel, String deviceId, String deviceTypeId) {
		if (model.user(name) != null) {
			return Model.status(ErrorCode.USERNAME_EXISTS);
		}
		if (model.find("users", "email", email) != null) {
			return Model.status(ErrorCode.EMAIL_EXISTS);
		}
		HashMap<String, Object> user = new HashMap<String, Object>();
		user.put("id", model.nextId("users"));
		user.put("name", name);
		user.put("password", password);
		user.put("email", email);
		// sign-up sends no nickname: it starts as the user name
		user.put("nickname", name);
		user.put("channel", channel);
		user.put("device_id", deviceId);
		user.put("created", Model.now());
		user.put("friends", new ArrayList<Object>());
		user.put("badges", new ArrayList<Object>());
		user.put("stores", new ArrayList<Object>());
		user.put("points", 0);
		user.put("level", 1);
		model.list("users").add(user);
		return account(user);
	}

	/** Keeps the reset request of the user named by name or e-mail (status 400 if none). */
	public HashMap<String, Object> resetPassword(String key) {
		HashMap<String, Object> user = model.user(key);
		if (user == null) {
			user = model.find("users", "email", key);
		}
		if (user == null) {
			return Model.status(ErrorCode.BAD_REQUEST);
		}
		HashMap<String, Object> reset = new HashMap<String, Object>();
		reset.put("name", user.get("name"));
		reset.put("email", user.get("email"));
		reset.put("time", Model.now());
		model.list("password_resets").add(reset);
		return Model.status(ErrorCode.OK);
	}

	/** Counts the device's guest visits. */
	public HashMap<String, Object> guestTour(String deviceTypeId, String deviceId, String channel) {
		HashMap<String, Object> guest = model.find("guests", "device_id", deviceId);
		if (guest == null) {
			guest = new HashMap<String, Object>();
			guest.put("device_id", deviceId);
			guest.put("device_type_id", deviceTypeId);
			guest.put("channel", channel);
			guest.put("visits", 0);
			model.list("guests").add(guest);
		}
		guest.put("visits", (Integer) guest.get("visits") + 1);
		return Model.status(ErrorCode.OK);
	}

	private static HashMap<String, Object> account(HashMap<String, Object> user) {
		HashMap<String, Object> result = Model.status(ErrorCode.OK);
		result.put("id", user.get("id"));
		result.put("name", user.get("name"));
		result.put("nickname", user.get("nickname"));
		return result;
	}
}
