/*
 * Backend replacement, app suggestions (ATS): stands in for the app-info service and the app's ATS
 * endpoints.
 * GET ats.acme.example /display?p=<package> (port 80) answers {name, url, category, icon} of that
 * package from data/apps.json, 404 for a package the file does not list; the icon URL points at
 * GET ats.acme.example /icon/<package>.png, a PNG the replacement draws in the app's colour of the
 * data file.
 * POST api.example /appserver/rest/v4/ats/installReco (ATSAppInstallRecoDO {packageName, userId,
 * deviceName}) is kept under "ats/installs/<userId>" and answers 204.
 * GET api.example /server/rest/v4/multidevicepush/{pushId}: a multi-device push names the user
 * (pushId / 100) and the number of devices it was sent for (pushId % 100); it answers 200 with the
 * user's devices kept under "devices/<userId>" (the device registrations) when there are two or
 * more of them, else 404.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

final class AtsRoutes {

	private AtsRoutes() {
	}

	static void register() {
		BackendServer.on("GET", "/display", r -> {
			JsonObject app = app(r, r.param("p"));
			if (app == null)
				return BackendServer.Response.status(404);
			JsonObject answer = new JsonObject();
			answer.add("name", app.get("name"));
			answer.addProperty("url", "market://details?id=" + app.get("package").getAsString());
			answer.add("category", app.get("category"));
			answer.addProperty("icon", "http://ats.acme.example/icon/" + app.get("package").getAsString() + ".png");
			return BackendServer.Response.json(answer);
		});
		BackendServer.on("GET", "/icon/(.+)\\.png", r -> {
			JsonObject app = app(r, r.group(1));
			if (app == null)
				return BackendServer.Response.status(404);
			BufferedImage icon = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.decode(app.get("color").getAsString()).getRGB();
			for (int x = 0; x < 48; x++)
				for (int y = 0; y < 48; y++)
					icon.setRGB(x, y, rgb);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(icon, "png", png);
			return BackendServer.Response.bytes(png.toByteArray(), "image/png");
		});
		BackendServer.on("POST", "/appserver/rest/v4/ats/installReco", r -> {
			if (!onHost(r, "api.example"))
				return BackendServer.Response.status(404);
			JsonObject install = r.json().getAsJsonObject();
			BackendServer.keep("ats/installs/" + install.get("userId").getAsInt(), install);
			return BackendServer.Response.status(204);
		});
		BackendServer.on("GET", "/server/rest/v4/multidevicepush/(\\d+)", r -> {
			if (!onHost(r, "api.example"))
				return BackendServer.Response.status(404);
			List<JsonElement> devices = BackendServer.kept("devices/" + r.intGroup(1) / 100);
			if (devices.size() < 2)
				return BackendServer.Response.status(404);
			JsonArray answer = new JsonArray();
			devices.forEach(answer::add);
			return BackendServer.Response.json(answer);
		});
	}

	/** The app of data/apps.json with that package, asked for on the app-info host; else null. */
	private static JsonObject app(BackendServer.Request r, String packageName) throws IOException {
		if (!onHost(r, "ats.acme.example"))
			return null;
		for (JsonElement app : BackendServer.data("apps.json").getAsJsonArray())
			if (app.getAsJsonObject().get("package").getAsString().equals(packageName))
				return app.getAsJsonObject();
		return null;
	}

	private static boolean onHost(BackendServer.Request request, String name) {
		return request.host != null && request.host.split(":")[0].equals(name);
	}
}
