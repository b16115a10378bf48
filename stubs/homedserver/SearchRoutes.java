// Server replacement for the app's servers, used by tests and the start; not part of the app.
// Search paths of Config.SERVER_SLAVE: search/search_by_keyword finds the programmes (Programmes)
// whose name holds the keyword (any case), in one column (label = content type) or all (label 0),
// one page at a time. The keywords asked for are kept (for tests: what the server recorded).
package homedserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SearchRoutes {

	private final HomedServer server;
	/** The keywords search_by_keyword was asked for, in order. */
	public final List<String> keywords = new CopyOnWriteArrayList<String>();

	private static final java.util.Map<HomedServer, SearchRoutes> ROUTES = java.util.Collections
			.synchronizedMap(new java.util.WeakHashMap<HomedServer, SearchRoutes>());

	/** The search state of a server. */
	public static SearchRoutes of(HomedServer server) {
		return ROUTES.get(server);
	}

	private SearchRoutes(HomedServer server) {
		this.server = server;
	}

	public static SearchRoutes register(final HomedServer server) {
		final SearchRoutes search = new SearchRoutes(server);
		ROUTES.put(server, search);
		server.route("search/search_by_keyword", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				Accounts.Account me = server.getAccounts().byToken(req.get("accesstoken"));
				if (me == null) {
					return HomedServer.tokenInvalid();
				}
				String keyword = req.get("keyword");
				if (keyword == null || keyword.trim().length() == 0) {
					return HomedServer.error(9002, "keyword missing");
				}
				search.keywords.add(keyword);
				String label = req.get("label");
				JsonArray found = new JsonArray();
				for (JsonObject p : server.getProgrammes().all(0)) {
					boolean inColumn = label == null || "0".equals(label)
							|| (p.has("content_type") && label.equals(p.get("content_type").getAsString()));
					if (inColumn && p.get("name").getAsString().toLowerCase().contains(keyword.toLowerCase())) {
						found.add(server.getProgrammes().item(p, me));
					}
				}
				int size = number(req.get("pagenum"), 12);
				int from = (Math.max(1, number(req.get("pageidx"), 1)) - 1) * size;
				JsonArray page = new JsonArray();
				for (int i = from; i < Math.min(found.size(), from + size); i++) {
					page.add(found.get(i));
				}
				JsonObject reply = HomedServer.ok();
				reply.addProperty("total", found.size());
				reply.add("list", page);
				return reply;
			}
		});
		return search;
	}

	private static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s);
		} catch (RuntimeException e) {
			return otherwise;
		}
	}
}
