/*
 * Backend replacement, sleep helper: the sleep data of each user, worked out from the user-present
 * events (intentID 31) of the user's uploaded intent logs ("intentlogs/<userId>"), else what the
 * backend already held for its users in stubs/host/data/sleep.json ({"<userId>": SSHDO}).
 * Rule: in each noon-to-noon span, the longest gap between two user-present events is that
 * night's sleep, from the night's last event to the morning's first. avgSleepDuration is the
 * nights' average in whole hours; beforeSleepTime and wakeUpTime are those of the latest night.
 * - GET sync.example /server/rest/ssh/{userId} (SshFetchTask): the user's SSHDO
 *   {avgSleepDuration, wakeUpTime "HH:mm", beforeSleepTime "HH:mm"}; 404 for a user the backend
 *   holds and works out no sleep data for.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class SleepRoutes {

	private SleepRoutes() {
	}

	static void register() {
		BackendServer.on("GET", "/server/rest/ssh/(\\d+)", r -> {
			if (r.host == null || !r.host.split(":")[0].equals("sync.example"))
				return BackendServer.Response.status(404);
			JsonElement user = nights(r.group(1));
			if (user == null)
				user = BackendServer.data("sleep.json").getAsJsonObject().get(r.group(1));
			if (user == null)
				return BackendServer.Response.status(404);
			return BackendServer.Response.json(user);
		});
	}

	/** The SSHDO of the user's nights, or null without one. */
	private static JsonObject nights(String userId) {
		List<LocalDateTime> events = new ArrayList<LocalDateTime>();
		for (JsonElement item : BackendServer.kept("intentlogs/" + userId)) {
			JsonObject log = item.getAsJsonObject();
			if (log.get("intentID").getAsInt() == 31)
				events.add(LocalDateTime.parse(log.get("date").getAsString() + "T" + log.get("time").getAsString()));
		}
		Collections.sort(events);
		Map<LocalDate, LocalDateTime[]> nights = new TreeMap<LocalDate, LocalDateTime[]>();
		for (int i = 1; i < events.size(); i++) {
			LocalDate span = events.get(i - 1).minusHours(12).toLocalDate();
			LocalDateTime[] night = nights.get(span);
			if (span.equals(events.get(i).minusHours(12).toLocalDate()) && (night == null
					|| Duration.between(events.get(i - 1), events.get(i)).compareTo(Duration.between(night[0], night[1])) > 0))
				nights.put(span, new LocalDateTime[] { events.get(i - 1), events.get(i) });
		}
		if (nights.isEmpty())
			return null;
		long minutes = 0;
		LocalDateTime[] latest = null;
		for (LocalDateTime[] night : nights.values()) {
			minutes += Duration.between(night[0], night[1]).toMinutes();
			latest = night;
		}
		DateTimeFormatter clock = DateTimeFormatter.ofPattern("HH:mm");
		JsonObject sleep = new JsonObject();
		sleep.addProperty("avgSleepDuration", Math.round(minutes / 60.0 / nights.size()));
		sleep.addProperty("wakeUpTime", latest[1].format(clock));
		sleep.addProperty("beforeSleepTime", latest[0].format(clock));
		return sleep;
	}
}
