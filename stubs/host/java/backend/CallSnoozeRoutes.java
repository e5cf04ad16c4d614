/*
 * Backend replacement, call snooze: the call affinity of each user, what the backend already held
 * for its users in stubs/host/data/callsnooze.json ({"<userId>": {"callsnooze": [...],
 * "v2callsnooze": [...]}}) followed by what it works out from the calls of the user's uploaded
 * intent logs (ForecastRoutes.calls: intentID 7 outgoing, 8 incoming or missed, "yyyy-MM-dd" date).
 * - GET sync.backend.example /appserver/rest/callsnooze/{userId} (CallSnoozePredictTask): the
 *   user's slot affinity, an array of CallSnoozeAffinityDO {slot, workday, day, callAffinity}.
 *   Rule: the calls are counted per two-hour slot (1-12), workday flag and day of the week
 *   (1 Sunday to 7 Saturday); within each workday flag and day, callAffinity ranks the slots,
 *   1 for the slot with the most calls.
 * - GET algo.backend.example /appserver/rest/v2/callsnooze/{userId} (CallSnoozeV2Task): the user's
 *   per-number slots, an array of CallSnoozeAffinityV2DO {number, slot, workday}. Rule: each slot
 *   and workday flag in which the user called a number (outgoing calls), once.
 *   Both answer 404 for a user the backend holds and works out no affinity for.
 * - POST api.example /server/rest/acknowledge (AcknowledgeTask): an AcknowledgeDO {userId, apiId},
 *   kept under "acknowledge/<userId>"; 204.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class CallSnoozeRoutes {

	private CallSnoozeRoutes() {
	}

	static void register() {
		BackendServer.on("GET", "/appserver/rest/callsnooze/(\\d+)",
				r -> affinity(r, "sync.backend.example", "callsnooze", slotAffinity(r.group(1))));
		BackendServer.on("GET", "/appserver/rest/v2/callsnooze/(\\d+)",
				r -> affinity(r, "algo.backend.example", "v2callsnooze", numberSlots(r.group(1))));
		BackendServer.on("POST", "/server/rest/acknowledge", r -> {
			if (!onHost(r, "api.example"))
				return BackendServer.Response.status(404);
			JsonObject ack = r.json().getAsJsonObject();
			BackendServer.keep("acknowledge/" + ack.get("userId").getAsInt(), ack);
			return BackendServer.Response.status(204);
		});
	}

	private static BackendServer.Response affinity(BackendServer.Request r, String host, String table,
			JsonArray workedOut) throws IOException {
		if (!onHost(r, host))
			return BackendServer.Response.status(404);
		JsonArray rows = new JsonArray();
		JsonElement user = BackendServer.data("callsnooze.json").getAsJsonObject().get(r.group(1));
		if (user != null && user.getAsJsonObject().has(table))
			rows.addAll(user.getAsJsonObject().getAsJsonArray(table));
		rows.addAll(workedOut);
		if (rows.size() == 0)
			return BackendServer.Response.status(404);
		return BackendServer.Response.json(rows);
	}

	/** CallSnoozeAffinityDO rows: the slots of each workday flag and day, ranked by their calls. */
	private static JsonArray slotAffinity(String userId) {
		Map<String, Integer> calls = new TreeMap<String, Integer>();
		for (JsonObject call : ForecastRoutes.calls(userId)) {
			int day = LocalDate.parse(call.get("date").getAsString()).getDayOfWeek().getValue() % 7 + 1;
			calls.merge(call.get("isWorkday").getAsInt() + "/" + day + "/" + ForecastRoutes.slot(call), 1,
					Integer::sum);
		}
		List<Map.Entry<String, Integer>> ranked = new ArrayList<Map.Entry<String, Integer>>(calls.entrySet());
		ranked.sort((a, b) -> b.getValue() - a.getValue());
		Map<String, Integer> ranks = new HashMap<String, Integer>();
		JsonArray rows = new JsonArray();
		for (Map.Entry<String, Integer> slot : ranked) {
			String[] key = slot.getKey().split("/");
			JsonObject row = new JsonObject();
			row.addProperty("slot", Integer.parseInt(key[2]));
			row.addProperty("workday", Integer.parseInt(key[0]));
			row.addProperty("day", Integer.parseInt(key[1]));
			row.addProperty("callAffinity", ranks.merge(key[0] + "/" + key[1], 1, Integer::sum));
			rows.add(row);
		}
		return rows;
	}

	/** CallSnoozeAffinityV2DO rows: each number's slots of outgoing calls. */
	private static JsonArray numberSlots(String userId) {
		Set<String> slots = new LinkedHashSet<String>();
		for (JsonObject call : ForecastRoutes.calls(userId))
			if (call.get("intentID").getAsInt() == 7)
				slots.add(call.get("extraString").getAsString() + "/" + ForecastRoutes.slot(call) + "/"
						+ call.get("isWorkday").getAsInt());
		JsonArray rows = new JsonArray();
		for (String slot : slots) {
			String[] key = slot.split("/");
			JsonObject row = new JsonObject();
			row.addProperty("number", key[0]);
			row.addProperty("slot", Integer.parseInt(key[1]));
			row.addProperty("workday", Integer.parseInt(key[2]));
			rows.add(row);
		}
		return rows;
	}

	private static boolean onHost(BackendServer.Request r, String name) {
		return r.host != null && r.host.split(":")[0].equals(name);
	}
}
