/*
 * Backend replacement, reminder sync: stands in for the app's reminder endpoints.
 * POST api.example /server/rest/v4/reminder/ takes a JSON array of ReminderDO (ReminderSync) and
 * keeps each reminder under "reminders/<userId>": a reminder with the same foreignSeqId and
 * createdByUserId is replaced, also by one with clientAction 4 (deleted); answers 204.
 * GET api.server.example /server/rest/v4/reminder/{userId} (ReminderSyncer type 0) answers the
 * reminders kept for that user, the deleted ones too, so that the user's other phones delete them.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class ReminderRoutes {

	private ReminderRoutes() {
	}

	static void register() {
		BackendServer.on("POST", "/server/rest/v4/reminder/", request -> {
			if (!onHost(request, "api.example"))
				return BackendServer.Response.status(404);
			for (JsonElement item : request.json().getAsJsonArray()) {
				JsonObject reminder = item.getAsJsonObject();
				List<JsonElement> kept = BackendServer.kept("reminders/" + reminder.get("userId").getAsInt());
				for (JsonElement old : kept) {
					if (sameReminder(old.getAsJsonObject(), reminder))
						kept.remove(old);
				}
				kept.add(reminder);
			}
			return BackendServer.Response.status(204);
		});
		BackendServer.on("GET", "/server/rest/v4/reminder/(\\d+)", request -> {
			if (!onHost(request, "api.server.example"))
				return BackendServer.Response.status(404);
			JsonArray reminders = new JsonArray();
			for (JsonElement reminder : BackendServer.kept("reminders/" + request.intGroup(1)))
				reminders.add(reminder);
			return BackendServer.Response.json(reminders);
		});
	}

	private static boolean onHost(BackendServer.Request request, String name) {
		return request.host != null && request.host.split(":")[0].equals(name);
	}

	private static boolean sameReminder(JsonObject a, JsonObject b) {
		return a.get("foreignSeqId").getAsInt() == b.get("foreignSeqId").getAsInt()
				&& a.get("createdByUserId").getAsInt() == b.get("createdByUserId").getAsInt();
	}
}
