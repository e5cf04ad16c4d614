/*
 * Backend replacement, place context: the places of each user and the user's answers about them.
 * The places are those the backend already held for its users in stubs/host/data/locationcontexts.json
 * ({"<userId>": [LocationContextDO, ...]}) followed by those it works out from the user's uploaded
 * location logs ("locationlogs/<userId>", LocationLogsDO rows). Rule: per signal, location fixes
 * (intentId 18, on the app's grid of three decimals) and Wi-Fi networks (28, by name), home
 * (contextId 1) is where most of the night's rows (before 8:00 or from 20:00) fall and work
 * (contextId 2) where most of a workday's daytime rows fall, other than home, each with at least
 * two rows; priority 1 for a fix, 2 for a network.
 * - POST sync.example /server/rest/locationresult (LocationContextSync): a JSON array of
 *   LocationContextValidationDO {userId, userResponse, priority, intentId, contextId, time, wifi,
 *   latitude, longitude, lac, cellTowerId, mccMnc}, each kept under "locationresult/<userId>"; 204.
 * - GET sync.example /appserver/rest/locationactive/{userId} (LocationContextPushTask): the user's
 *   active places, an array of LocationContextDO {contextId, intentId, priority, primaryLocation,
 *   secondaryLocation}: the user's places not answered yet (an answer kept for the same context,
 *   signal and place); empty for a user the backend holds and works out none for.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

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

	static JsonArray places(String userId) throws IOException {
		JsonArray places = new JsonArray();
		JsonElement user = BackendServer.data("locationcontexts.json").getAsJsonObject().get(userId);
		if (user != null)
			places.addAll(user.getAsJsonArray());
		for (int signal : new int[] { 18, 28 }) {
			Map<String, Integer> night = new HashMap<String, Integer>();
			Map<String, Integer> day = new HashMap<String, Integer>();
			for (JsonElement item : BackendServer.kept("locationlogs/" + userId)) {
				JsonObject log = item.getAsJsonObject();
				if (log.get("intentId").getAsInt() != signal)
					continue;
				int hour = minutes(log) / 60;
				if (hour < 8 || hour >= 20)
					night.merge(gridPlace(log), 1, Integer::sum);
				else if (log.get("isWorkday").getAsInt() == 1)
					day.merge(gridPlace(log), 1, Integer::sum);
			}
			String home = most(night, null);
			addPlace(places, 1, signal, home);
			addPlace(places, 2, signal, most(day, home));
		}
		return places;
	}

	/** A location log's place: "latitude/longitude" rounded as the app rounds a fix, or the network's name. */
	private static String gridPlace(JsonObject log) {
		if (log.get("intentId").getAsInt() == 28)
			return log.get("primaryLocation").getAsString();
		return Math.round(log.get("primaryLocation").getAsDouble() * 1000.0) / 1000.0 + "/"
				+ Math.round(log.get("secondaryLocation").getAsDouble() * 1000.0) / 1000.0;
	}

	/** The place with the most rows, at least two, other than the one left out; or null. */
	private static String most(Map<String, Integer> rows, String leftOut) {
		String most = null;
		for (Map.Entry<String, Integer> place : rows.entrySet())
			if (place.getValue() >= 2 && !place.getKey().equals(leftOut)
					&& (most == null || place.getValue() > rows.get(most)))
				most = place.getKey();
		return most;
	}

	private static void addPlace(JsonArray places, int contextId, int signal, String place) {
		if (place == null)
			return;
		JsonObject context = new JsonObject();
		context.addProperty("contextId", contextId);
		context.addProperty("intentId", signal);
		context.addProperty("priority", signal == 28 ? 2 : 1);
		String[] values = signal == 18 ? place.split("/") : new String[] { place };
		context.addProperty("primaryLocation", values[0]);
		if (signal == 18)
			context.addProperty("secondaryLocation", values[1]);
		places.add(context);
	}

	/** Minutes into the day of a log's "HH:mm..." time. */
	private static int minutes(JsonObject log) {
		String time = log.get("time").getAsString();
		return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3, 5));
	}

	/**
	 * The contextId of the user's place (of places(userId)) where a location log of the same date
	 * lies, the nearest in time within half an hour of a log (a call); 0 when there is none.
	 */
	static int contextAt(String userId, JsonArray places, JsonObject call) {
		int nearest = 31;
		int contextId = 0;
		for (JsonElement item : BackendServer.kept("locationlogs/" + userId)) {
			JsonObject log = item.getAsJsonObject();
			int signal = log.get("intentId").getAsInt();
			int apart = Math.abs(minutes(log) - minutes(call));
			if ((signal != 18 && signal != 28) || apart >= nearest
					|| !log.get("date").getAsString().equals(call.get("date").getAsString()))
				continue;
			for (JsonElement known : places) {
				JsonObject place = known.getAsJsonObject();
				if (place.get("intentId").getAsInt() == signal && isAt(place, signal, gridPlace(log))) {
					nearest = apart;
					contextId = place.get("contextId").getAsInt();
				}
			}
		}
		return contextId;
	}

	/** Whether a place of a signal is the grid place of a location log. */
	private static boolean isAt(JsonObject place, int signal, String gridPlace) {
		if (signal == 28)
			return place.get("primaryLocation").getAsString().equals(gridPlace);
		String[] values = gridPlace.split("/");
		return Float.parseFloat(place.get("primaryLocation").getAsString()) == Float.parseFloat(values[0])
				&& Float.parseFloat(place.get("secondaryLocation").getAsString()) == Float.parseFloat(values[1]);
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
