/*
 * Backend replacement, sign-up and registration: stands in for the app's registration endpoints.
 * POST api.example /signalsserver/rest/v5/signalsregistration takes SignalsRegistrationRequestDO
 * {imei, email, versionCode}, keeps it under "registrations" with the user id it gets and answers
 * {userId, isFBLinked, isGoogleLinked} (from the links kept under "sociallinks/<userId>"): an e-mail
 * registered before, or one of the users of data/users.json (accounts the server already knows),
 * gets its user id back; a new one the next id.
 * POST api.example /appserver/rest/v3/deviceregistration (DeviceRegistrationDO) is kept under
 * "devices/<userId>", PUT api.acme.example /acmeserver/rest/v3/deviceregistration (user id and GCM id)
 * under "acme/devices/<userId>"; both answer 204.
 * GET api.server.example /server/rest/v4/uor/{userId} (the user's old reminders, ReminderSyncer type 1)
 * answers the ReminderDO objects of data/users.json for that user and those kept under
 * "reminders/<userId>", each with rowCount = the highest foreignSeqId answered.
 * GET api.server.example /server/rest/v2/livefeedalerts/{userId} answers the battery-alert slots kept
 * under "livefeedalerts/<userId>"; a user's first read keeps the 24 hourly slots of
 * data/livefeedalerts.json for that user.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

final class RegistrationRoutes {

	private RegistrationRoutes() {
	}

	static void register() {
		BackendServer.on("POST", "/signalsserver/rest/v5/signalsregistration", request -> {
			if (!onHost(request, "api.example"))
				return BackendServer.Response.status(404);
			JsonObject registration = request.json().getAsJsonObject();
			keepRegistration(registration);
			JsonObject answer = new JsonObject();
			int userId = registration.get("userId").getAsInt();
			answer.addProperty("userId", userId);
			answer.addProperty("isFBLinked", linked(userId, 1));
			answer.addProperty("isGoogleLinked", linked(userId, 2));
			return BackendServer.Response.json(answer);
		});
		BackendServer.on("POST", "/appserver/rest/v3/deviceregistration", request -> {
			if (!onHost(request, "api.example"))
				return BackendServer.Response.status(404);
			keepDevice("devices/", request.json().getAsJsonObject());
			return BackendServer.Response.status(204);
		});
		BackendServer.on("PUT", "/acmeserver/rest/v3/deviceregistration", request -> {
			if (!onHost(request, "api.acme.example"))
				return BackendServer.Response.status(404);
			keepDevice("acme/devices/", request.json().getAsJsonObject());
			return BackendServer.Response.status(204);
		});
		BackendServer.on("GET", "/server/rest/v4/uor/(\\d+)", request -> {
			if (!onHost(request, "api.server.example"))
				return BackendServer.Response.status(404);
			int userId = request.intGroup(1);
			JsonArray reminders = new JsonArray();
			for (JsonElement user : BackendServer.data("users.json").getAsJsonArray())
				if (user.getAsJsonObject().get("userId").getAsInt() == userId)
					reminders.addAll(user.getAsJsonObject().getAsJsonArray("reminders").deepCopy());
			for (JsonElement reminder : BackendServer.kept("reminders/" + userId))
				reminders.add(reminder.deepCopy());
			int rowCount = 0;
			for (JsonElement reminder : reminders)
				rowCount = Math.max(rowCount, reminder.getAsJsonObject().get("foreignSeqId").getAsInt());
			for (JsonElement reminder : reminders)
				reminder.getAsJsonObject().addProperty("rowCount", rowCount);
			return BackendServer.Response.json(reminders);
		});
		BackendServer.on("GET", "/server/rest/v2/livefeedalerts/(\\d+)", request -> {
			if (!onHost(request, "api.server.example"))
				return BackendServer.Response.status(404);
			int userId = request.intGroup(1);
			List<JsonElement> slots = BackendServer.kept("livefeedalerts/" + userId);
			synchronized (slots) {
				if (slots.isEmpty())
					for (JsonElement slot : BackendServer.data("livefeedalerts.json").getAsJsonArray()) {
						slot.getAsJsonObject().addProperty("userId", userId);
						slots.add(slot);
					}
			}
			JsonArray answer = new JsonArray();
			for (JsonElement slot : slots)
				answer.add(slot);
			return BackendServer.Response.json(answer);
		});
	}

	/** Keeps a registration with its user id: the e-mail's from before, the data file's, or the next. */
	private static synchronized void keepRegistration(JsonObject registration) throws IOException {
		registration.addProperty("userId", userIdOf(registration.get("email").getAsString()));
		BackendServer.keep("registrations", registration);
	}

	private static int userIdOf(String email) throws IOException {
		int last = 0;
		for (JsonElement registration : BackendServer.kept("registrations")) {
			JsonObject known = registration.getAsJsonObject();
			if (known.get("email").getAsString().equalsIgnoreCase(email))
				return known.get("userId").getAsInt();
			last = Math.max(last, known.get("userId").getAsInt());
		}
		for (JsonElement user : BackendServer.data("users.json").getAsJsonArray()) {
			JsonObject known = user.getAsJsonObject();
			if (known.get("email").getAsString().equalsIgnoreCase(email))
				return known.get("userId").getAsInt();
			last = Math.max(last, known.get("userId").getAsInt());
		}
		return last + 1;
	}

	/** Whether the user's social account of that type is linked (SettingsRoutes keeps the links). */
	private static boolean linked(int userId, int socialTypeId) {
		for (JsonElement link : BackendServer.kept("sociallinks/" + userId)) {
			JsonObject known = link.getAsJsonObject();
			if (known.get("socialTypeId").getAsInt() == socialTypeId && known.get("isLinked").getAsInt() == 1)
				return true;
		}
		return false;
	}

	private static void keepDevice(String key, JsonObject device) {
		BackendServer.keep(key + device.get("userId").getAsInt(), device);
	}

	private static boolean onHost(BackendServer.Request request, String name) {
		return request.host != null && request.host.split(":")[0].equals(name);
	}
}
