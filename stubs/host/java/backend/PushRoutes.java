/*
 * Backend replacement, what the server pushes and the background syncs: the data each user's
 * pushes fetch, from data/push.json ({"<userId>": {"bulletins": [...], "phasetimes": [...],
 * "syncTimeSlot": n}}), the log uploads it keeps, and the outside services the app asks.
 * - GET api.backend.example /server/rest/v3/bulletin/{userId} (BulletinPushTask): the user's
 *   bulletins, an array of BulletinDO {socialTypeId, event, timeSlot, friendsName, date, content,
 *   textMessage, profilePic}; GET .../server/rest/phasetime/{userId} (PhaseTimePushTask): the
 *   user's phases, an array of PhaseTimeDO {phase, duration, startTime, stopTime, dayType} (HHmm).
 *   404 for a user the file holds none for.
 * - GET api.backend.example /server/rest/picture/{name}.png: a profile picture of data/pictures.
 * - GET api.backend.example /appserver/rest/checkgcmregid/{userId} (GcmRegistrar): "1" while the
 *   server holds no GCM registration of the user (none kept under "acme/devices/<userId>"), else "0".
 * - POST sync.example /server/rest/v3/intentlogs, /server/rest/locationcontextlogs and
 *   /server/rest/v3/locationlogs (IntentLogSync, IntentParamsSyncer, LocationLogsSyncer): arrays of
 *   log rows, each kept under "intentlogs/<userId>", "locationcontextlogs/<userId>" and
 *   "locationlogs/<userId>"; 204.
 * - GET api.backend.example /appserver/rest/lastsyncid/{userId} (LastSyncIdsFetcher): an array of
 *   LastSyncIdsDO {tableSeqId, tableTags}, the highest row id the server holds of each upload:
 *   1 intent logs, 2 location context logs, 3 location logs, 4 reminders (their foreignSeqId).
 * - GET sync.server.example /server/rest/synctimeslot/{userId} (SyncTimeFetcher): the user's sync
 *   time slot as plain text; 404 for a user the file holds none for.
 * - POST api.backend.example /appserver/rest/version (VersionSyncTask): ShifuVersionDO {userID,
 *   versionCode, versionName}, kept under "versions/<userID>"; 204.
 * - GET ip.example /service/ip (port 80, PublicIpFetcher): the caller's address as the server sees it.
 * - GET help.example / (port 80, Help): the help page, data/help.html.
 * - GET api.backend.example /server/rest/weather/{latitude}/{longitude} (WishMorning): the weather of
 *   the place of data/weather.json within 0.1 degree, {conditionCode 0-6, conditionText (the
 *   temperature)}; 404 for a place the file holds none for.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

final class PushRoutes {

	private static final String[][] LOGS = { { "1", "intentlogs", "_id" }, { "2", "locationcontextlogs", "_id" },
			{ "3", "locationlogs", "_id" }, { "4", "reminders", "foreignSeqId" } };

	private PushRoutes() {
	}

	static void register() {
		BackendServer.on("GET", "/server/rest/v3/bulletin/(\\d+)", r -> userData(r, "api.backend.example", "bulletins"));
		BackendServer.on("GET", "/server/rest/phasetime/(\\d+)", r -> userData(r, "api.backend.example", "phasetimes"));
		BackendServer.on("GET", "/server/rest/synctimeslot/(\\d+)", r -> {
			BackendServer.Response slot = userData(r, "sync.server.example", "syncTimeSlot");
			return slot.status != 200 ? slot : BackendServer.Response.text(slot.body);
		});
		BackendServer.on("GET", "/server/rest/picture/([\\w-]+\\.png)", r -> {
			Path picture = Paths.get("stubs/host/data/pictures", r.group(1));
			if (!onHost(r, "api.backend.example") || !Files.exists(picture))
				return BackendServer.Response.status(404);
			return BackendServer.Response.bytes(Files.readAllBytes(picture), "image/png");
		});
		BackendServer.on("GET", "/appserver/rest/checkgcmregid/(\\d+)", r -> {
			if (!onHost(r, "api.backend.example"))
				return BackendServer.Response.status(404);
			return BackendServer.Response.text(BackendServer.kept("acme/devices/" + r.group(1)).isEmpty() ? "1" : "0");
		});
		for (String[] log : LOGS) {
			if (log[1].equals("reminders"))
				continue;
			BackendServer.on("POST", "/server/rest/" + (log[1].equals("locationcontextlogs") ? "" : "v3/") + log[1], r -> {
				if (!onHost(r, "sync.example"))
					return BackendServer.Response.status(404);
				for (JsonElement row : r.json().getAsJsonArray())
					BackendServer.keep(log[1] + "/" + row.getAsJsonObject().get("userId").getAsInt(), row);
				return BackendServer.Response.status(204);
			});
		}
		BackendServer.on("GET", "/appserver/rest/lastsyncid/(\\d+)", r -> {
			if (!onHost(r, "api.backend.example"))
				return BackendServer.Response.status(404);
			JsonArray ids = new JsonArray();
			for (String[] log : LOGS) {
				int last = 0;
				for (JsonElement row : BackendServer.kept(log[1] + "/" + r.group(1)))
					last = Math.max(last, row.getAsJsonObject().get(log[2]).getAsInt());
				JsonObject id = new JsonObject();
				id.addProperty("tableSeqId", String.valueOf(last));
				id.addProperty("tableTags", Integer.parseInt(log[0]));
				ids.add(id);
			}
			return BackendServer.Response.json(ids);
		});
		BackendServer.on("POST", "/appserver/rest/version", r -> {
			if (!onHost(r, "api.backend.example"))
				return BackendServer.Response.status(404);
			JsonObject version = r.json().getAsJsonObject();
			BackendServer.keep("versions/" + version.get("userID").getAsInt(), version);
			return BackendServer.Response.status(204);
		});
		BackendServer.on("GET", "/", r -> onHost(r, "help.example")
				? BackendServer.Response.bytes(Files.readAllBytes(Paths.get("stubs/host/data/help.html")), "text/html")
				: BackendServer.Response.status(404));
		BackendServer.on("GET", "/service/ip", r -> onHost(r, "ip.example") ? BackendServer.Response.text(r.caller)
				: BackendServer.Response.status(404));
		BackendServer.on("GET", "/server/rest/weather/([-\\d.]+)/([-\\d.]+)", r -> {
			if (!onHost(r, "api.backend.example"))
				return BackendServer.Response.status(404);
			double latitude = Double.parseDouble(r.group(1));
			double longitude = Double.parseDouble(r.group(2));
			for (JsonElement item : BackendServer.data("weather.json").getAsJsonArray()) {
				JsonObject place = item.getAsJsonObject();
				if (Math.abs(place.get("latitude").getAsDouble() - latitude) < 0.1
						&& Math.abs(place.get("longitude").getAsDouble() - longitude) < 0.1) {
					JsonObject weather = new JsonObject();
					weather.add("conditionCode", place.get("conditionCode"));
					weather.add("conditionText", place.get("conditionText"));
					return BackendServer.Response.json(weather);
				}
			}
			return BackendServer.Response.status(404);
		});
	}

	/** What data/push.json holds of a kind for the user of the path, or 404. */
	private static BackendServer.Response userData(BackendServer.Request r, String host, String kind)
			throws IOException {
		if (!onHost(r, host))
			return BackendServer.Response.status(404);
		JsonElement user = BackendServer.data("push.json").getAsJsonObject().get(r.group(1));
		if (user == null || !user.getAsJsonObject().has(kind))
			return BackendServer.Response.status(404);
		return BackendServer.Response.json(user.getAsJsonObject().get(kind));
	}

	private static boolean onHost(BackendServer.Request r, String name) {
		return r.host != null && r.host.split(":")[0].equals(name);
	}
}
