/*
 * Backend replacement, call snooze: the call affinity the backend holds for each user, from its
 * data file stubs/host/data/callsnooze.json ({"<userId>": {"callsnooze": [...], "v2callsnooze": [...]}}).
 * - GET sync.backend.example /appserver/rest/callsnooze/{userId} (CallSnoozePredictTask): the
 *   user's slot affinity, an array of CallSnoozeAffinityDO {slot, workday, day, callAffinity}.
 * - GET algo.backend.example /appserver/rest/v2/callsnooze/{userId} (CallSnoozeV2Task): the user's
 *   per-number slots, an array of CallSnoozeAffinityV2DO {number, slot, workday}.
 *   Both answer 404 for a user the backend holds no affinity for.
 * - POST api.example /server/rest/acknowledge (AcknowledgeTask): an AcknowledgeDO {userId, apiId},
 *   kept under "acknowledge/<userId>"; 204.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

final class CallSnoozeRoutes {

	private CallSnoozeRoutes() {
	}

	static void register() {
		BackendServer.on("GET", "/appserver/rest/callsnooze/(\\d+)",
				r -> affinity(r, "sync.backend.example", "callsnooze"));
		BackendServer.on("GET", "/appserver/rest/v2/callsnooze/(\\d+)",
				r -> affinity(r, "algo.backend.example", "v2callsnooze"));
		BackendServer.on("POST", "/server/rest/acknowledge", r -> {
			if (!onHost(r, "api.example"))
				return BackendServer.Response.status(404);
			JsonObject ack = r.json().getAsJsonObject();
			BackendServer.keep("acknowledge/" + ack.get("userId").getAsInt(), ack);
			return BackendServer.Response.status(204);
		});
	}

	private static BackendServer.Response affinity(BackendServer.Request r, String host, String table)
			throws IOException {
		if (!onHost(r, host))
			return BackendServer.Response.status(404);
		JsonElement user = BackendServer.data("callsnooze.json").getAsJsonObject().get(r.group(1));
		if (user == null || !user.getAsJsonObject().has(table))
			return BackendServer.Response.status(404);
		return BackendServer.Response.json(user.getAsJsonObject().get(table));
	}

	private static boolean onHost(BackendServer.Request r, String name) {
		return r.host != null && r.host.split(":")[0].equals(name);
	}
}
