/*
 * Backend replacement, call forecast: the calls the backend predicts for each user, from its data
 * file stubs/host/data/callforecast.json ({"<userId>": {"<type>": [...]}}) and, for type 1, from the
 * calls the app has told it of: the intent logs kept under "intentlogs/<userId>" (IntentLogsDO rows
 * of intentID 7, outgoing, or 8, incoming or missed, the number in extraString, "HH:mm:ss..." time).
 * Each number called in a two-hour slot (1-12, hour / 2 + 1) of a workday or weekend day is
 * predicted there, after the data file's predictions of that slot, the most called first.
 * - GET api.forecast.example /appserver/rest/v2/callforecast/{userId}?type=1|2 (CpaDataFetchTask):
 *   the user's predictions of that type, an array of CallPredictDO {phoneNumber, slot, workday,
 *   priority, locationType}; 404 for a user or type the backend holds none for.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
			if ("1".equals(type))
				addCalls(BackendServer.kept("intentlogs/" + r.group(1)), predictions);
			if (predictions.size() == 0)
				return BackendServer.Response.status(404);
			return BackendServer.Response.json(predictions);
		});
	}

	/** Predicts each number called in a slot of a day type, ranked by its number of calls there. */
	private static void addCalls(List<JsonElement> logs, JsonArray predictions) {
		Map<String, Integer> calls = new LinkedHashMap<String, Integer>();
		for (JsonElement item : logs) {
			JsonObject log = item.getAsJsonObject();
			int intent = log.get("intentID").getAsInt();
			if ((intent != 7 && intent != 8) || !log.has("extraString") || !log.has("time"))
				continue;
			int slot = Integer.parseInt(log.get("time").getAsString().substring(0, 2)) / 2 + 1;
			calls.merge(slot + "/" + log.get("isWorkday").getAsInt() + "/" + log.get("extraString").getAsString(),
					1, Integer::sum);
		}
		List<Map.Entry<String, Integer>> ranked = new ArrayList<Map.Entry<String, Integer>>(calls.entrySet());
		ranked.sort((a, b) -> b.getValue() - a.getValue());
		for (Map.Entry<String, Integer> call : ranked) {
			String[] key = call.getKey().split("/", 3);
			int slot = Integer.parseInt(key[0]);
			int workday = Integer.parseInt(key[1]);
			int inSlot = 0;
			boolean known = false;
			for (JsonElement item : predictions) {
				JsonObject p = item.getAsJsonObject();
				if (p.get("slot").getAsInt() == slot && p.get("workday").getAsInt() == workday) {
					inSlot++;
					known |= p.get("phoneNumber").getAsString().equals(key[2]);
				}
			}
			if (known)
				continue;
			JsonObject prediction = new JsonObject();
			prediction.addProperty("phoneNumber", key[2]);
			prediction.addProperty("slot", slot);
			prediction.addProperty("workday", workday);
			prediction.addProperty("priority", inSlot + 1);
			prediction.addProperty("locationType", 0);
			predictions.add(prediction);
		}
	}
}
