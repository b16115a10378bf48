// Server replacement for the app's servers, used by tests and the start; not part of the app.
// Search paths of Config.SERVER_SLAVE: search/search_by_keyword finds the programmes (Programmes)
// whose name holds the keyword (any case), in one column (label = content type) or all (label 0),
// in a release-time range and sorted as asked, one page at a time. The keywords asked for are kept
// (for tests: what the server recorded).
package homedserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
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
				List<JsonObject> hits = new ArrayList<JsonObject>();
				for (JsonObject p : server.getProgrammes().all(0)) {
					boolean inColumn = label == null || "0".equals(label)
							|| (p.has("content_type") && label.equals(p.get("content_type").getAsString()));
					if (inColumn && p.get("name").getAsString().toLowerCase().contains(keyword.toLowerCase())
							&& released(p, req.get("releasetime"))) {
						hits.add(p);
					}
				}
				// sortby 4: newest release (year) first, 1: most played (times) first, else as listed
				final String sortby = "4".equals(req.get("sortby")) ? "year" : "1".equals(req.get("sortby")) ? "times" : null;
				if (sortby != null) {
					Collections.sort(hits, new Comparator<JsonObject>() {
						@Override
						public int compare(JsonObject a, JsonObject b) {
							return number(b.has(sortby) ? b.get(sortby).getAsString() : null, 0)
									- number(a.has(sortby) ? a.get(sortby).getAsString() : null, 0);
						}
					});
				}
				JsonArray found = new JsonArray();
				for (JsonObject p : hits) {
					found.add(server.getProgrammes().item(p, me));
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

	/** releasetime "from-to" in seconds: a programme is in it when its year is; with no year it isn't. */
	private static boolean released(JsonObject p, String releasetime) {
		if (releasetime == null || !releasetime.contains("-")) {
			return true;
		}
		String[] range = releasetime.split("-");
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(Long.parseLong(range[0]) * 1000);
		int from = c.get(Calendar.YEAR);
		c.setTimeInMillis(Long.parseLong(range[1]) * 1000);
		int year = p.has("year") ? number(p.get("year").getAsString(), 0) : 0;
		return year >= from && year <= c.get(Calendar.YEAR);
	}

	private static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s);
		} catch (RuntimeException e) {
			return otherwise;
		}
	}
}
