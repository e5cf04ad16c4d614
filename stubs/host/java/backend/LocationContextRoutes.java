/*
 * Backend replacement, place context: the places the backend holds for each user, from its data
 * file stubs/host/data/locationcontexts.json ({"<userId>": [LocationContextDO, ...]}), and the
 * user's answers about them.
 * - POST sync.example /server/rest/locationresult (LocationContextSync): a JSON array of
 *   LocationContextValidationDO {userId, userResponse, priority, intentId, contextId, time, wifi,
 *   latitude, longitude, lac, cellTowerId, mccMnc}, each kept under "locationresult/<userId>"; 204.
 * - GET sync.example /appserver/rest/locationactive/{userId} (LocationContextPushTask): the user's
 *   active places, an array of LocationContextDO {contextId, intentId, priority, primaryLocation,
 *   secondaryLocation}: those of the data file that the user has not answered yet (an answer kept
 *   for the same context, signal and place); empty for a user the backend holds none for.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

final class LocationContextRoutes {

	private LocationContextRoutes() {
	}

	static void register() {
		BackendServer.on("POST", "/server/rest/locationresult", r -> {
			if (!onHost(r))
				return BackendServer.Response.status(404);
			for (JsonElement answer : r.json().getAsJsonArray())
				BackendServer.keep("locationresult/" + answer.getAsJsonObject().get("userId").getAsInt(), answer);
			return BackendServer.Response.status(204);
		});
		BackendServer.on("GET", "/appserver/rest/locationactive/(\\d+)", r -> {
			if (!onHost(r))
				return BackendServer.Response.status(404);
			JsonArray active = new JsonArray();
			for (JsonElement place : places(r.group(1))) {
				boolean answered = false;
				for (JsonElement answer : BackendServer.kept("locationresult/" + r.group(1)))
					answered |= samePlace(place.getAsJsonObject(), answer.getAsJsonObject());
				if (!answered)
					active.add(place);
			}
			return BackendServer.Response.json(active);
		});
	}

	private static JsonArray places(String userId) throws IOException {
		JsonElement user = BackendServer.data("locationcontexts.json").getAsJsonObject().get(userId);
		return user == null ? new JsonArray() : user.getAsJsonArray();
	}

	/** Whether an answer is about a place: same context and signal, and the signal's own values. */
	private static boolean samePlace(JsonObject place, JsonObject answer) {
		int signal = place.get("intentId").getAsInt();
		if (place.get("contextId").getAsInt() != answer.get("contextId").getAsInt()
				|| signal != answer.get("intentId").getAsInt())
			return false;
		String one = place.get("primaryLocation").getAsString();
		String two = place.has("secondaryLocation") ? place.get("secondaryLocation").getAsString() : null;
		switch (signal) {
		case 28:
			return answer.has("wifi") && one.equals(answer.get("wifi").getAsString());
		case 18:
			return Float.parseFloat(one) == answer.get("latitude").getAsFloat()
					&& Float.parseFloat(two) == answer.get("longitude").getAsFloat();
		default:
			return Integer.parseInt(one) == answer.get("lac").getAsInt()
					&& Integer.parseInt(two) == answer.get("cellTowerId").getAsInt();
		}
	}

	private static boolean onHost(BackendServer.Request r) {
		return r.host != null && r.host.split(":")[0].equals("sync.example");
	}
}
