/*
 * Backend replacement, sleep helper: the sleep data the backend holds for each user, from its data
 * file stubs/host/data/sleep.json ({"<userId>": SSHDO}).
 * - GET sync.example /server/rest/ssh/{userId} (SshFetchTask): the user's SSHDO
 *   {avgSleepDuration, wakeUpTime "HH:mm", beforeSleepTime "HH:mm"}; 404 for a user the backend
 *   holds no sleep data for.
 */
package backend;

import com.google.gson.JsonElement;

final class SleepRoutes {

	private SleepRoutes() {
	}

	static void register() {
		BackendServer.on("GET", "/server/rest/ssh/(\\d+)", r -> {
			if (r.host == null || !r.host.split(":")[0].equals("sync.example"))
				return BackendServer.Response.status(404);
			JsonElement user = BackendServer.data("sleep.json").getAsJsonObject().get(r.group(1));
			if (user == null)
				return BackendServer.Response.status(404);
			return BackendServer.Response.json(user);
		});
	}
}
