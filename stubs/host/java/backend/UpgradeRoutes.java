/*
 * Backend replacement, app upgrade: the reports that StartupUpdater sends after the app was
 * replaced by a new version.
 * POST sync.backend.example /appserver/rest/v2/appupdate takes ShifuVersionDO {userID, versionCode,
 * versionName} (AppUpdateTask), keeps it under "appupdates/<userID>" and answers 204.
 * POST api.backend.example /appserver/rest/v3/sociallink takes SocialDO {userId, ...}
 * (SocialLinkSyncTask) and answers the JSON array of the social type ids linked for that user: the
 * links kept under "sociallinks/<userId>" (SettingsRoutes) with isLinked 1.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class UpgradeRoutes {

	private UpgradeRoutes() {
	}

	static void register() {
		BackendServer.on("POST", "/appserver/rest/v2/appupdate", request -> {
			if (!onHost(request, "sync.backend.example"))
				return BackendServer.Response.status(404);
			JsonObject version = request.json().getAsJsonObject();
			BackendServer.keep("appupdates/" + version.get("userID").getAsInt(), version);
			return BackendServer.Response.status(204);
		});
		BackendServer.on("POST", "/appserver/rest/v3/sociallink", request -> {
			if (!onHost(request, "api.backend.example"))
				return BackendServer.Response.status(404);
			int userId = request.json().getAsJsonObject().get("userId").getAsInt();
			JsonArray linked = new JsonArray();
			for (JsonElement item : BackendServer.kept("sociallinks/" + userId)) {
				JsonObject link = item.getAsJsonObject();
				if (link.get("isLinked").getAsInt() == 1)
					linked.add(link.get("socialTypeId").getAsInt());
			}
			return BackendServer.Response.json(linked);
		});
	}

	private static boolean onHost(BackendServer.Request request, String name) {
		return request.host != null && request.host.split(":")[0].equals(name);
	}
}
