// Server replacement for the app's servers, used by tests and the start; not part of the app.
// Paths of the main screen on Config.SERVER_SLAVE: the programmes (Programmes) filed under a type,
// content and top recommendations, those related to a programme (get_recommend_by_id, which the
// player and the end of a series ask), the charts (top/get_list, rank/get_list) and the ad slots of
// the home pages (the update check is MyRoutes'). Which programmes are recommended and ranked and the ads
// come from main.json beside this file; ad slots that main.json lacks are answered from
// catalogue.json as Catalogue does.
package homedserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class MainRoutes {

	public static final String DATA_FILE = "stubs/homedserver/main.json";

	private static final Map<HomedServer, MainRoutes> ROUTES = Collections
			.synchronizedMap(new WeakHashMap<HomedServer, MainRoutes>());

	private final HomedServer server;
	private JsonObject data;
	private JsonObject catalogueAds;

	/** The main-screen state of a server (for tests). */
	public static MainRoutes of(HomedServer server) {
		return ROUTES.get(server);
	}

	private MainRoutes(HomedServer server) {
		this.server = server;
	}

	public static MainRoutes register(final HomedServer server) {
		final MainRoutes main = new MainRoutes(server);
		ROUTES.put(server, main);
		server.route("homed/program/get_list", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				Accounts.Account me = main.user(req);
				if (me == null) {
					return HomedServer.tokenInvalid();
				}
				List<JsonObject> items = main.programmes().byLabel(req.get("label"), me);
				int size = number(req.get("pagenum"), 20);
				int from = (Math.max(1, number(req.get("pageidx"), 1)) - 1) * size;
				JsonObject reply = HomedServer.ok();
				reply.addProperty("total", items.size());
				reply.add("list", array(items.subList(Math.min(from, items.size()), Math.min(from + size, items.size()))));
				return reply;
			}
		});
		server.route("recommend/get_content_recommend", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				Accounts.Account me = main.user(req);
				if (me == null) {
					return HomedServer.tokenInvalid();
				}
				int num = number(req.get("num"), 5);
				String type = req.get("contenttype");
				JsonObject reply = HomedServer.ok();
				if (type == null || type.length() == 0) {
					// no content type: the items of the top carousel
					List<JsonObject> items = new ArrayList<JsonObject>();
					for (JsonElement id : main.data().getAsJsonArray("content_recommend")) {
						JsonObject item = main.programmes().item(id.getAsString(), me);
						if (item != null && items.size() < num) {
							items.add(item);
						}
					}
					reply.add("recommend_list", array(items));
				} else {
					reply.add("recommend_list", main.groupOf(type, num, me));
				}
				return reply;
			}
		});
		server.route("recommend/get_top_recommend", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				Accounts.Account me = main.user(req);
				if (me == null) {
					return HomedServer.tokenInvalid();
				}
				if (req.get("label") == null) {
					return HomedServer.error(9002, "label missing");
				}
				JsonObject reply = HomedServer.ok();
				reply.add("recommend_list", main.groupOf(req.get("label"), number(req.get("num"), 10), me));
				return reply;
			}
		});
		server.route("recommend/get_recommend_by_id", new HomedServer.Signed(server) {
			@Override
			JsonObject answer(Accounts.Account me, HomedServer.Request req) {
				List<JsonObject> items = main.programmes().related(req.get("id"), number(req.get("num"), 10), me);
				if (items == null) {
					return HomedServer.error(VodRoutes.RET_NO_SUCH_PROGRAM, "no such program");
				}
				// one group, under the type of the asked programme
				JsonObject asked = main.programmes().programmeOf(req.get("id"));
				String label = asked.has("content_type") ? asked.get("content_type").getAsString() : asked.get("type").getAsString();
				return server.recommendReply(label, array(items));
			}
		});
		server.route("top/get_list", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				Accounts.Account me = main.user(req);
				if (me == null) {
					return HomedServer.tokenInvalid();
				}
				List<JsonObject> items = main.programmes().byLabel(req.get("label"), me);
				Collections.sort(items, new Comparator<JsonObject>() {
					@Override
					public int compare(JsonObject a, JsonObject b) {
						return Long.compare(b.get("times").getAsLong(), a.get("times").getAsLong());
					}
				});
				int num = Math.min(number(req.get("num"), 30), items.size());
				JsonObject reply = HomedServer.ok();
				reply.addProperty("total", num);
				reply.add("list", array(items.subList(0, num)));
				return reply;
			}
		});
		server.route("rank/get_list", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				if (main.user(req) == null) {
					return HomedServer.tokenInvalid();
				}
				JsonArray list = new JsonArray();
				for (JsonElement id : main.data().getAsJsonArray("rank")) {
					if (list.size() < number(req.get("num"), 20)) {
						JsonObject item = new JsonObject();
						item.add("name", main.programmes().programme(id.getAsString()).get("name"));
						list.add(item);
					}
				}
				JsonObject reply = HomedServer.ok();
				reply.add("list", list);
				return reply;
			}
		});
		server.route("ad/get_list", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				if (main.user(req) == null) {
					return HomedServer.tokenInvalid();
				}
				String slot = req.get("adslotid");
				JsonObject ads = main.data().getAsJsonObject("ads");
				JsonObject found = slot == null ? null
						: ads.has(slot) ? ads.getAsJsonObject(slot)
						: main.catalogueAds.has(slot) ? main.catalogueAds.getAsJsonObject(slot) : null;
				JsonArray list = new JsonArray();
				if (found != null) {
					// an ad filed under a type id shows on that type's page only
					for (JsonElement ad : found.getAsJsonArray("list")) {
						JsonElement label = ad.getAsJsonObject().get("label");
						if (label == null || label.getAsString().equals(req.get("label"))) {
							list.add(ad);
						}
					}
				}
				JsonObject reply = HomedServer.ok();
				reply.addProperty("total", list.size());
				reply.addProperty("version", 1);
				reply.addProperty("ad_type", found != null ? found.get("ad_type").getAsInt() : 0);
				reply.addProperty("is_vip", 0);
				reply.add("list", list);
				return reply;
			}
		});
		return main;
	}

	private Accounts.Account user(HomedServer.Request req) {
		return server.getAccounts().byToken(req.get("accesstoken"));
	}

	private Programmes programmes() {
		return server.getProgrammes();
	}

	/** The data file, read at the first request (the base URL is known once the server runs). */
	synchronized JsonObject data() {
		if (data == null) {
			data = HomedServer.readJson(DATA_FILE, server.getBaseUrl());
			JsonObject c = HomedServer.readJson(HomedServer.CATALOGUE_FILE, server.getBaseUrl());
			catalogueAds = c.has("ads") ? c.getAsJsonObject("ads") : new JsonObject();
		}
		return data;
	}

	/** One recommendation group: {"label", "name", "list"} of the type id, at most num items. */
	private JsonArray groupOf(String label, int num, Accounts.Account me) {
		List<JsonObject> items = programmes().byLabel(label, me);
		JsonObject group = new JsonObject();
		group.addProperty("label", label);
		JsonObject type = Catalogue.findType(server.getCatalogue().typeRoot(), label);
		group.addProperty("name", type != null ? type.get("name").getAsString() : "");
		group.add("list", array(items.subList(0, Math.min(num, items.size()))));
		JsonArray groups = new JsonArray();
		groups.add(group);
		return groups;
	}

	private static JsonArray array(List<JsonObject> items) {
		JsonArray out = new JsonArray();
		for (JsonObject item : items) {
			out.add(item);
		}
		return out;
	}

	private static int number(String value, int fallback) {
		try {
			return value == null ? fallback : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
