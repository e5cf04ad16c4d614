/*
 * Backend replacement, call forecast: the calls the backend predicts for each user, from its data
 * file stubs/host/data/callforecast.json ({"<userId>": {"<type>": [...]}}).
 * - GET api.forecast.example /appserver/rest/v2/callforecast/{userId}?type=1|2 (CpaDataFetchTask):
 *   the user's predictions of that type, an array of CallPredictDO {phoneNumber, slot, workday,
 *   priority, locationType}; 404 for a user or type the backend holds none for.
 */
package backend;

import com.google.gson.JsonElement;

final class ForecastRoutes {

	private ForecastRoutes() {
	}

	static void register() {
		BackendServer.on("GET", "/appserver/rest/v2/callforecast/(\\d+)", r -> {
			if (r.host == null || !r.host.split(":")[0].equals("api.forecast.example"))
				return BackendServer.Response.status(404);
			JsonElement user = BackendServer.data("callforecast.json").getAsJsonObject().get(r.group(1));
			String type = r.param("type");
			if (user == null || type == null || !user.getAsJsonObject().has(type))
				return BackendServer.Response.status(404);
			return BackendServer.Response.json(user.getAsJsonObject().get(type));
		});
	}
}
