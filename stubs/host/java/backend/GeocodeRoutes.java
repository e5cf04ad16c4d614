/*
 * Backend replacement: the web geocoding service that the app falls back to when the phone's
 * Geocoder fails (LocationMap's GeocodeJsonTask, GeocodeWebTask of the location panel).
 * - GET /maps/api/geocode/json?address=... (maps.google.com, port 80): the places of
 *   stubs/host/data/places.json whose name or address contains the query (ignoring case), as
 *   {"results": [{"formatted_address", "geometry": {"location": {"lat", "lng"}}}], "status": "OK"};
 *   a query no place matches gets {"results": [], "status": "ZERO_RESULTS"}.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

final class GeocodeRoutes {

	private GeocodeRoutes() {
	}

	static void register() {
		BackendServer.on("GET", "/maps/api/geocode/json", r -> {
			String query = r.param("address").trim().toLowerCase(Locale.ROOT);
			JsonArray results = new JsonArray();
			for (JsonElement item : BackendServer.data("places.json").getAsJsonArray()) {
				JsonObject place = item.getAsJsonObject();
				String name = place.get("name").getAsString().toLowerCase(Locale.ROOT);
				String address = place.get("address").getAsString().toLowerCase(Locale.ROOT);
				if (query.isEmpty() || !(name.contains(query) || address.contains(query)))
					continue;
				JsonObject location = new JsonObject();
				location.add("lat", place.get("lat"));
				location.add("lng", place.get("lng"));
				JsonObject geometry = new JsonObject();
				geometry.add("location", location);
				JsonObject result = new JsonObject();
				result.addProperty("formatted_address", place.get("address").getAsString());
				result.add("geometry", geometry);
				results.add(result);
			}
			JsonObject answer = new JsonObject();
			answer.add("results", results);
			answer.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
			return BackendServer.Response.json(answer);
		});
	}
}
