/*
 * Backend replacement, contacts: the starred contacts each user's phone uploads.
 * - PUT sync.example /server/rest/contacts (StarredContactSync): an array of ContactsDO
 *   {_id, userId, starred}; each item is kept under "contacts/<userId>" (an item already kept for
 *   that contact id is replaced); 204.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class ContactRoutes {

	private ContactRoutes() {
	}

	static void register() {
		BackendServer.on("PUT", "/server/rest/contacts", r -> {
			if (r.host == null || !r.host.split(":")[0].equals("sync.example"))
				return BackendServer.Response.status(404);
			for (JsonElement item : r.json().getAsJsonArray()) {
				JsonObject contact = item.getAsJsonObject();
				List<JsonElement> kept = BackendServer.kept("contacts/" + contact.get("userId").getAsInt());
				kept.removeIf(old -> old.getAsJsonObject().get("_id").equals(contact.get("_id")));
				kept.add(contact);
			}
			return BackendServer.Response.status(204);
		});
	}
}
