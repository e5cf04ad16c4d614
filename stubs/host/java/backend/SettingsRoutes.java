/*
 * Backend replacement: each user's settings (SettingsSync) and social-account links (SocialLogin's
 * SocialRegisterTask, Settings' DelinkSocialTask).
 * - POST/PUT /server/rest/setting (api.example): a JSON array of SettingsDO
 *   {userId, settingId, subCategory, status}; POST sets a user's rows, PUT replaces the rows it
 *   names (same settingId and subCategory). Kept under "settings/{userId}". 204; refused with
 *   400 for rows without a user (userId 0, the app before sign-up).
 * - POST /appserver/rest/v3/googlereg and /v3/fbreg (api.backend.example): a SocialDO
 *   {userId, socialTypeId, isLinked, accessToken, expires}; kept under "sociallinks/{userId}"
 *   (one per socialTypeId), 204; refused with 400 without a user or an access token.
 * - DELETE /server/rest/v3/sociallink/{userId}?socialTypeId=n (api.example): drops that link,
 *   204; 404 when the user has no such link.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class SettingsRoutes {

	private SettingsRoutes() {
	}

	static void register() {
		BackendServer.on("POST", "/server/rest/setting", r -> saveSettings(r, true));
		BackendServer.on("PUT", "/server/rest/setting", r -> saveSettings(r, false));
		BackendServer.on("POST", "/appserver/rest/v3/(googlereg|fbreg)", SettingsRoutes::link);
		BackendServer.on("DELETE", "/server/rest/v3/sociallink/(\\d+)", r -> {
			int type = Integer.parseInt(r.param("socialTypeId"));
			boolean removed = BackendServer.kept("sociallinks/" + r.intGroup(1))
					.removeIf(l -> l.getAsJsonObject().get("socialTypeId").getAsInt() == type);
			return BackendServer.Response.status(removed ? 204 : 404);
		});
	}

	private static BackendServer.Response saveSettings(BackendServer.Request r, boolean first) {
		for (JsonElement row : r.json().getAsJsonArray())
			if (row.getAsJsonObject().get("userId").getAsInt() <= 0)
				return BackendServer.Response.status(400);
		for (JsonElement row : r.json().getAsJsonArray()) {
			JsonObject setting = row.getAsJsonObject();
			List<JsonElement> kept = BackendServer.kept("settings/" + setting.get("userId").getAsInt());
			if (first)
				kept.clear();
			kept.removeIf(k -> same(k.getAsJsonObject(), setting, "settingId") && same(k.getAsJsonObject(), setting,
					"subCategory"));
		}
		for (JsonElement row : r.json().getAsJsonArray())
			BackendServer.keep("settings/" + row.getAsJsonObject().get("userId").getAsInt(), row);
		return BackendServer.Response.status(204);
	}

	private static BackendServer.Response link(BackendServer.Request r) {
		JsonObject social = r.json().getAsJsonObject();
		int userId = social.get("userId").getAsInt();
		if (userId <= 0 || !social.has("accessToken") || social.get("accessToken").getAsString().isEmpty())
			return BackendServer.Response.status(400);
		List<JsonElement> links = BackendServer.kept("sociallinks/" + userId);
		links.removeIf(l -> same(l.getAsJsonObject(), social, "socialTypeId"));
		links.add(social);
		return BackendServer.Response.status(204);
	}

	private static boolean same(JsonObject a, JsonObject b, String field) {
		return a.get(field).getAsInt() == b.get(field).getAsInt();
	}
}
