// Server replacement for the app's servers, used by tests and the start; not part of the app.
// The paths of the "my" tab: watch history and favourites kept per account in memory (each account
// starts with the items of my.json), and the update server's android_version.
package homedserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class MyRoutes {

	public static final String DATA_FILE = "stubs/homedserver/my.json";
	public static final int RET_NO_SUCH_ITEM = 9004;

	private static final Map<HomedServer, MyRoutes> INSTANCES = new WeakHashMap<HomedServer, MyRoutes>();

	private final HomedServer server;
	private JsonObject data;
	private final Map<Long, List<JsonObject>> histories = new HashMap<Long, List<JsonObject>>();
	private final Map<Long, List<JsonObject>> favorites = new HashMap<Long, List<JsonObject>>();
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
		server.route("history/get_list", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				Accounts.Account me = server.getAccounts().byToken(req.get("accesstoken"));
				if (me == null) {
					return HomedServer.tokenInvalid();
				}
				return my.page(my.history(me.userId), req, null);
			}
		});
		server.route("history/delete", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				Accounts.Account me = server.getAccounts().byToken(req.get("accesstoken"));
				if (me == null) {
					return HomedServer.tokenInvalid();
				}
				return my.remove(my.history(me.userId), req.get("id"), true);
			}
		});
		server.route("favorite/get_list", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				Accounts.Account me = server.getAccounts().byToken(req.get("accesstoken"));
				if (me == null) {
					return HomedServer.tokenInvalid();
				}
				String type = req.get("type");
				return my.page(my.favorites(me.userId), req, type == null ? null : Arrays.asList(type.split("\\|")));
			}
		});
		server.route("favorite/cancel", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				Accounts.Account me = server.getAccounts().byToken(req.get("accesstoken"));
				if (me == null) {
					return HomedServer.tokenInvalid();
				}
				return my.remove(my.favorites(me.userId), req.get("id"), false);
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

	/** The account's watch history, newest first (the list the server keeps). */
	public synchronized List<JsonObject> history(long userId) {
		return items(histories, userId, "history");
	}

	/** The account's favourites, newest first. */
	public synchronized List<JsonObject> favorites(long userId) {
		return items(favorites, userId, "favorites");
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

	private List<JsonObject> items(Map<Long, List<JsonObject>> store, long userId, String key) {
		List<JsonObject> list = store.get(userId);
		if (list == null) {
			list = new ArrayList<JsonObject>();
			for (JsonElement e : data().getAsJsonArray(key)) {
				list.add(e.getAsJsonObject().deepCopy());
			}
			store.put(userId, list);
		}
		return list;
	}

	/** One page (pageidx from 1, pagenum items) of the items whose type is in types (all when null). */
	private synchronized JsonObject page(List<JsonObject> items, HomedServer.Request req, List<String> types) {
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

	/** Removes the items of id ("|"-separated); an empty id clears all when allowed. */
	private synchronized JsonObject remove(List<JsonObject> items, String id, boolean emptyIsAll) {
		if (id == null || (id.length() == 0 && !emptyIsAll)) {
			return HomedServer.error(RET_NO_SUCH_ITEM, "id missing");
		}
		if (id.length() == 0) {
			items.clear();
			return HomedServer.ok();
		}
		List<String> ids = Arrays.asList(id.split("\\|"));
		List<JsonObject> gone = new ArrayList<JsonObject>();
		for (JsonObject item : items) {
			if (ids.contains(item.get("id").getAsString())) {
				gone.add(item);
			}
		}
		if (gone.size() < ids.size()) {
			return HomedServer.error(RET_NO_SUCH_ITEM, "no such item");
		}
		items.removeAll(gone);
		return HomedServer.ok();
	}
}
