// Server replacement for the app's servers, used by tests and the start; not part of the app.
// The paths the multi-screen screens call on Config.SERVER_SLAVE after a pull from the set-top
// box: the pulled channel (media/channel/get_info) and video (media/video/get_info), from
// multiscreen.json beside this file. Nothing is purchased here (billing answers unpaid).
package homedserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;


public class MultiScreenRoutes {

	public static final String DATA_FILE = "stubs/homedserver/multiscreen.json";

	public static void register(final HomedServer server) {
		final JsonObject data = HomedServer.readJson(DATA_FILE, null);
		server.route("media/channel/get_info", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				if (server.getAccounts().byToken(req.get("accesstoken")) == null) {
					return HomedServer.tokenInvalid();
				}
				JsonObject channel = find(data.getAsJsonArray("channels"), "chnl_id", req.get("chnlid"));
				if (channel == null) {
					return HomedServer.error(9305, "no such channel");
				}
				JsonObject reply = HomedServer.ok();
				reply.addProperty("chnl_id", channel.get("chnl_id").getAsString());
				reply.addProperty("chnl_name", channel.get("chnl_name").getAsString());
				reply.addProperty("logic_num", channel.get("logic_num").getAsInt());
				reply.addProperty("is_purchased", 0);
				reply.addProperty("play_token", "");
				return reply;
			}
		});
		server.route("media/video/get_info", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				if (server.getAccounts().byToken(req.get("accesstoken")) == null) {
					return HomedServer.tokenInvalid();
				}
				JsonObject video = find(data.getAsJsonArray("videos"), "video_id", req.get("videoid"));
				if (video == null) {
					return HomedServer.error(9305, "no such video");
				}
				JsonObject reply = HomedServer.ok();
				for (String key : video.keySet()) {
					reply.add(key, video.get(key));
				}
				reply.addProperty("is_purchased", 0);
				reply.addProperty("play_token", "");
				return reply;
			}
		});
	}

	private static JsonObject find(JsonArray items, String key, String id) {
		for (JsonElement e : items) {
			if (e.getAsJsonObject().get(key).getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}
}
