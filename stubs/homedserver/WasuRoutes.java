// Server replacement for the app's servers, used by tests and the start; not part of the app.
// The Wasu content server (RetrofitClient.BASE_URL, set through the "wasu_url" preference to
// {base}nxapi/): the paths ChannelApi and CategoryConfig name, each id a path segment, answering
// Wasu's own plain JSON (no ret envelope). Data from wasu.json beside this file: per path prefix,
// the reply for each id; "{base}" in it becomes this server's address.
package homedserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class WasuRoutes {

	public static final String DATA_FILE = "stubs/homedserver/wasu.json";
	/** Path prefix of the Wasu server on this one ("wasu_url" = base + PREFIX). */
	public static final String PREFIX = "nxapi/";

	public static void register(final HomedServer server) {
		JsonObject data = HomedServer.readJson(DATA_FILE, null);
		for (Map.Entry<String, JsonElement> path : data.entrySet()) {
			for (Map.Entry<String, JsonElement> id : path.getValue().getAsJsonObject().entrySet()) {
				final String reply = HomedServer.GSON.toJson(id.getValue());
				server.route(PREFIX + path.getKey() + "/" + id.getKey(), new HomedServer.Handler() {
					@Override
					public JsonObject handle(HomedServer.Request req) {
						JsonObject text = new JsonObject();
						text.addProperty(HomedServer.TEXT, reply.replace("{base}", server.getBaseUrl()));
						return text;
					}
				});
			}
		}
	}
}
