// Server replacement for the app's servers, used by tests and the start; not part of the app.
// The paths of the "my" tab: watch history and favourites as the account's own record holds them
// (what the players record; the seeded account starts with the items of my.json), favourites set
// and cancelled for any programme, channel or song, and the update server's android_version.
package homedserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class MyRoutes {

	public static final String DATA_FILE = "stubs/homedserver/my.json";
	public static final int RET_NO_SUCH_ITEM = 9004;

	private static final Map<HomedServer, MyRoutes> INSTANCES = new WeakHashMap<HomedServer, MyRoutes>();

	private final HomedServer server;
	private JsonObject data;
	private JsonObject latest;

	private MyRoutes(HomedServer server) {
		this.server = server;
	}

	/** The routes of this server (for a test's own calls). */
	public static synchronized MyRoutes of(HomedServer server) {
		return INSTANCES.get(server);
	}

	public static void register(final HomedServer server) {
		final MyRoutes my = new MyRoutes(server);
		synchronized (MyRoutes.class) {
			INSTANCES.put(server, my);
		}
		JsonObject seed = HomedServer.readJson(DATA_FILE, null);
		Accounts.Account demo = server.getAccounts().find(Accounts.DEMO_USER);
		for (JsonElement e : seed.getAsJsonArray("history")) {
			JsonObject h = e.getAsJsonObject();
			demo.watched(h.get("id").getAsString(), h.get("offtime").getAsLong(), h.get("last_used_time").getAsLong());
		}
		for (JsonElement e : seed.getAsJsonArray("favorites")) {
			demo.favourites.add(e.getAsString());
		}
		server.route("history/get_list", new HomedServer.Signed(server) {
			JsonObject answer(Accounts.Account me, HomedServer.Request req) {
				List<JsonObject> items = new ArrayList<JsonObject>();
				for (Accounts.Watched w : me.history.values()) {
					JsonObject item = server.item(w.id, me);
					if (item != null) {
						item.addProperty("offtime", w.offtime);
						item.addProperty("last_used_time", w.time);
						items.add(item);
					}
				}
				Collections.reverse(items);
				return page(items, req, null);
			}
		});
		server.route("history/delete", new HomedServer.Signed(server) {
			JsonObject answer(Accounts.Account me, HomedServer.Request req) {
				return remove(me.history.keySet(), req.get("id"), true);
			}
		});
		server.route("favorite/get_list", new HomedServer.Signed(server) {
			JsonObject answer(Accounts.Account me, HomedServer.Request req) {
				List<JsonObject> items = new ArrayList<JsonObject>();
				for (String id : me.favourites) {
					JsonObject item = server.item(id, me);
					if (item != null) {
						items.add(item);
					}
				}
				Collections.reverse(items);
				String type = req.get("type");
				return page(items, req, type == null ? null : Arrays.asList(type.split("\\|")));
			}
		});
		server.route("favorite/set", new HomedServer.Signed(server) {
			JsonObject answer(Accounts.Account me, HomedServer.Request req) {
				String id = req.get("id");
				if (id == null || server.item(id, me) == null) {
					return HomedServer.error(RET_NO_SUCH_ITEM, "no such program");
				}
				me.favourites.remove(id);
				me.favourites.add(id);
				return HomedServer.ok();
			}
		});
		server.route("favorite/cancel", new HomedServer.Signed(server) {
			JsonObject answer(Accounts.Account me, HomedServer.Request req) {
				return remove(me.favourites, req.get("id"), false);
			}
		});
		server.route("android_version", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				JsonObject reply = HomedServer.ok();
				for (Map.Entry<String, JsonElement> e : my.version().entrySet()) {
					reply.add(e.getKey(), e.getValue());
				}
				return reply;
			}
		});
	}

	/** Offers a newer version of the ningxia store in android_version; its APK lies under apk/ of the server. */
	public synchronized void offerVersion(int versionCode, int major, int minor) {
		JsonObject v = version().deepCopy();
		JsonObject store = v.getAsJsonArray("app_store").get(0).getAsJsonObject();
		store.addProperty("version_code", versionCode);
		store.addProperty("major_version", major);
		store.addProperty("minor_version", minor);
		latest = v;
	}

	private synchronized JsonObject version() {
		return latest != null ? latest : data().getAsJsonObject("android_version");
	}

	private JsonObject data() {
		if (data == null) {
			data = HomedServer.readJson(DATA_FILE, server.getBaseUrl());
		}
		return data;
	}

	/** One page (pageidx from 1, pagenum items) of the items whose type is in types (all when null). */
	private static JsonObject page(List<JsonObject> items, HomedServer.Request req, List<String> types) {
		int idx = Math.max(1, Integer.parseInt(req.params.getOrDefault("pageidx", "1")));
		int num = Math.max(1, Integer.parseInt(req.params.getOrDefault("pagenum", "20")));
		List<JsonObject> matching = new ArrayList<JsonObject>();
		for (JsonObject item : items) {
			if (types == null || types.contains(item.get("type").getAsString())) {
				matching.add(item);
			}
		}
		JsonArray list = new JsonArray();
		for (int i = (idx - 1) * num; i < Math.min(matching.size(), idx * num); i++) {
			list.add(matching.get(i));
		}
		JsonObject reply = HomedServer.ok();
		reply.addProperty("total", matching.size());
		reply.add("list", list);
		return reply;
	}

	/** Removes the ids ("|"-separated) from the record; an empty id clears all when allowed. */
	private static JsonObject remove(java.util.Collection<String> record, String id, boolean emptyIsAll) {
		if (id == null || (id.length() == 0 && !emptyIsAll)) {
			return HomedServer.error(RET_NO_SUCH_ITEM, "id missing");
		}
		if (id.length() == 0) {
			record.clear();
			return HomedServer.ok();
		}
		List<String> ids = Arrays.asList(id.split("\\|"));
		if (!record.containsAll(ids)) {
			return HomedServer.error(RET_NO_SUCH_ITEM, "no such item");
		}
		record.removeAll(ids);
		return HomedServer.ok();
	}
}
