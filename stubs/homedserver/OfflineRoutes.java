// Part of the server replacement (tests and the start; not the app): the demand media of the
// videos (media/<video_id>.ts, the URL media/video/get_info names) as a small generated file, so an
// offline download (DownloadTaskManager) fetches real bytes. A fetch needs the video's play token.
package homedserver;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OfflineRoutes {
	/** Size of the generated media file, in bytes. */
	public static final int MEDIA_SIZE = 40000;
	/** Video ids whose media was fetched, in order. */
	public static final List<String> FETCHED = new CopyOnWriteArrayList<String>();

	public static void register(HomedServer server) {
		for (final String id : server.getProgrammes().videoIds()) {
			server.route("media/" + id + ".ts", new HomedServer.Handler() {
				@Override
				public JsonObject handle(HomedServer.Request req) {
					String token = req.get("playtoken");
					if (token == null || !token.startsWith("pt" + id + "u")) {
						return HomedServer.error(9021, "no play token");
					}
					FETCHED.add(id);
					StringBuilder media = new StringBuilder(MEDIA_SIZE);
					while (media.length() < MEDIA_SIZE) {
						media.append((char) ('a' + media.length() % 26));
					}
					JsonObject reply = new JsonObject();
					reply.addProperty(HomedServer.TEXT, media.toString());
					return reply;
				}
			});
		}
	}
}
