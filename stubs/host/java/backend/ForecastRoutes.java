/*
 * Backend replacement, call forecast: the calls the backend predicts for each user, from its data
 * file stubs/host/data/callforecast.json ({"<userId>": {"<type>": [...]}}) and from the calls the
 * app has told it of: the intent logs kept under "intentlogs/<userId>" (IntentLogsDO rows of
 * intentID 7, outgoing, or 8, incoming or missed, the number in extraString, "HH:mm:ss..." time).
 * Type 1: each number called in a two-hour slot (1-12, hour / 2 + 1) of a workday or weekend day is
 * predicted there, after the data file's predictions of that slot, the most called first.
 * Type 2: the same, for the calls made at one of the user's places (LocationContextRoutes.contextAt:
 * a location log of the place within half an hour of the call), with that place's contextId as
 * locationType; calls at no known place are left out.
 * - GET api.forecast.example /appserver/rest/v2/callforecast/{userId}?type=1|2 (CpaDataFetchTask):
 *   the user's predictions of that type, an array of CallPredictDO {phoneNumber, slot, workday,
 *   priority, locationType}; 404 for a user or type the backend holds none for.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ForecastRoutes {

	private ForecastRoutes() {
	}

	static void register() {
		BackendServer.on("GET", "/appserver/rest/v2/callforecast/(\\d+)", r -> {
			if (r.host == null || !r.host.split(":")[0].equals("api.forecast.example"))
				return BackendServer.Response.status(404);
			JsonElement user = BackendServer.data("callforecast.json").getAsJsonObject().get(r.group(1));
			String type = r.param("type");
			JsonArray predictions = new JsonArray();
			if (user != null && type != null && user.getAsJsonObject().has(type))
				predictions.addAll(user.getAsJsonObject().getAsJsonArray(type));
			if ("1".equals(type) || "2".equals(type))
				addCalls(r.group(1), predictions, "2".equals(type));
			if (predictions.size() == 0)
				return BackendServer.Response.status(404);
			return BackendServer.Response.json(predictions);
		});
	}

	/** The calls of the user's uploaded intent logs: rows of intentID 7 or 8 with a number, date and time. */
	static List<JsonObject> calls(String userId) {
		List<JsonObject> calls = new ArrayList<JsonObject>();
		for (JsonElement item : BackendServer.kept("intentlogs/" + userId)) {
			JsonObject log = item.getAsJsonObject();
			int intent = log.get("intentID").getAsInt();
			if ((intent == 7 || intent == 8) && log.has("extraString") && log.has("date") && log.has("time"))
				calls.add(log);
		}
		return calls;
	}

	/** The two-hour slot (1-12) of a log's "HH:mm:ss..." time. */
	static int slot(JsonObject log) {
		return Integer.parseInt(log.get("time").getAsString().substring(0, 2)) / 2 + 1;
	}

	/**
	 * Predicts each number called in a slot of a day type (and, by place, at a place of the user),
	 * ranked by its number of calls there.
	 */
	private static void addCalls(String userId, JsonArray predictions, boolean byPlace) throws IOException {
		Map<String, Integer> calls = new LinkedHashMap<String, Integer>();
		JsonArray places = byPlace ? LocationContextRoutes.places(userId) : null;
		for (JsonObject log : calls(userId)) {
			int place = byPlace ? LocationContextRoutes.contextAt(userId, places, log) : 0;
			if (byPlace && place == 0)
				continue;
			calls.merge(slot(log) + "/" + log.get("isWorkday").getAsInt() + "/" + place + "/"
					+ log.get("extraString").getAsString(), 1, Integer::sum);
		}
		List<Map.Entry<String, Integer>> ranked = new ArrayList<Map.Entry<String, Integer>>(calls.entrySet());
		ranked.sort((a, b) -> b.getValue() - a.getValue());
		for (Map.Entry<String, Integer> call : ranked) {
			String[] key = call.getKey().split("/", 4);
			int slot = Integer.parseInt(key[0]);
			int workday = Integer.parseInt(key[1]);
			int inSlot = 0;
			boolean known = false;
			for (JsonElement item : predictions) {
				JsonObject p = item.getAsJsonObject();
				if (p.get("slot").getAsInt() == slot && p.get("workday").getAsInt() == workday) {
					inSlot++;
					known |= p.get("phoneNumber").getAsString().equals(key[3]);
				}
			}
			if (known)
				continue;
			JsonObject prediction = new JsonObject();
			prediction.addProperty("phoneNumber", key[3]);
			prediction.addProperty("slot", slot);
			prediction.addProperty("workday", workday);
			prediction.addProperty("priority", inSlot + 1);
			prediction.addProperty("locationType", Integer.parseInt(key[2]));
			predictions.add(prediction);
		}
	}
}
