// Server replacement for the app's servers, used by tests and the start; not part of the app.
// The feedback paths: the photo upload (httpdocsup/suggestion, one multipart file each) and the
// suggestion itself (system/suggestion/suggest); both kept in memory as received.
package homedserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class FeedbackRoutes {

	public static final int RET_EMPTY_CONTENT = 9002;

	private static final Map<HomedServer, FeedbackRoutes> INSTANCES = new WeakHashMap<HomedServer, FeedbackRoutes>();

	/** The suggestions received, each with user_id, content, picurl (as sent), mail. */
	private final List<JsonObject> suggestions = new ArrayList<JsonObject>();
	/** The uploaded files by the URL handed back for them (the part's content as the server read it). */
	private final Map<String, String> photos = new LinkedHashMap<String, String>();

	/** The routes of this server (for a test's own checks). */
	public static synchronized FeedbackRoutes of(HomedServer server) {
		return INSTANCES.get(server);
	}

	public static void register(final HomedServer server) {
		final FeedbackRoutes feedback = new FeedbackRoutes();
		synchronized (FeedbackRoutes.class) {
			INSTANCES.put(server, feedback);
		}
		server.route("httpdocsup/suggestion", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				if (server.getAccounts().byToken(req.get("accesstoken")) == null) {
					return HomedServer.tokenInvalid();
				}
				String file = filePart(req.body);
				if (file == null) {
					return HomedServer.error(AccountRoutes.RET_BAD_PARAMS, "no file");
				}
				JsonObject reply = HomedServer.ok();
				reply.addProperty("url", feedback.keep(server.getBaseUrl(), file));
				return reply;
			}
		});
		server.route("system/suggestion/suggest", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				Accounts.Account me = server.getAccounts().byToken(req.get("accesstoken"));
				if (me == null) {
					return HomedServer.tokenInvalid();
				}
				String content = req.get("content");
				if (content == null || content.trim().isEmpty()) {
					return HomedServer.error(RET_EMPTY_CONTENT, "content empty");
				}
				JsonObject s = new JsonObject();
				s.addProperty("user_id", me.userId);
				s.addProperty("content", content);
				s.addProperty("picurl", req.get("picurl"));
				s.addProperty("mail", req.get("mail"));
				feedback.add(s);
				return HomedServer.ok();
			}
		});
	}

	/** The content of the first file part of a multipart body, or null. */
	static String filePart(String body) {
		int disposition = body.indexOf("filename=");
		if (disposition < 0) {
			return null;
		}
		int start = body.indexOf("\r\n\r\n", disposition);
		String boundary = body.substring(0, body.indexOf("\r\n"));
		int end = body.indexOf("\r\n" + boundary, start);
		return start < 0 || end < 0 ? null : body.substring(start + 4, end);
	}

	private synchronized String keep(String base, String file) {
		String url = base + "httpdocs/suggestion/" + (photos.size() + 1) + ".jpg";
		photos.put(url, file);
		return url;
	}

	private synchronized void add(JsonObject suggestion) {
		suggestions.add(suggestion);
	}

	public synchronized List<JsonObject> suggestions() {
		return new ArrayList<JsonObject>(suggestions);
	}

	public synchronized Map<String, String> photos() {
		return new LinkedHashMap<String, String>(photos);
	}
}
