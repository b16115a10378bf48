// Server replacement for the app's servers, used by tests and the start; not part of the app.
// Video on demand paths of Config.SERVER_SLAVE: video, series and lookback event info of the one
// programme list (Programmes), the play hot spot (enter/exit) and play positions, which go into the
// account's history. Billing answers unpaid: a paid video is bought only through markBought (a test's
// own call), a lookback once its channel is bought.
package homedserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class VodRoutes {

	/** ret of a program id the catalogue does not hold. */
	public static final int RET_NO_SUCH_PROGRAM = 9501;

	private final HomedServer server;
	private final Programmes programmes;
	private final Map<Long, Set<String>> watching = new ConcurrentHashMap<Long, Set<String>>();

	private static final Map<HomedServer, VodRoutes> ROUTES = java.util.Collections
			.synchronizedMap(new java.util.WeakHashMap<HomedServer, VodRoutes>());

	/** The VOD state of a server (for tests: what the server recorded). */
	public static VodRoutes of(HomedServer server) {
		return ROUTES.get(server);
	}

	private VodRoutes(HomedServer server) {
		this.server = server;
		this.programmes = server.getProgrammes();
	}

	public static VodRoutes register(final HomedServer server) {
		final VodRoutes vod = new VodRoutes(server);
		ROUTES.put(server, vod);
		server.route("media/video/get_info", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				return vod.videoInfo(req);
			}
		});
		server.route("media/series/get_info", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				return vod.seriesInfo(req);
			}
		});
		server.route("media/event/get_info", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				return vod.eventInfo(req);
			}
		});
		server.route("homed/program/enter", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				return vod.enterExit(req, true);
			}
		});
		server.route("homed/program/exit", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				return vod.enterExit(req, false);
			}
		});
		server.route("media/video/set_offtime", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				return vod.setOfftime(req, "videoid");
			}
		});
		server.route("media/event/set_offtime", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				return vod.setOfftime(req, "eventid");
			}
		});
		return vod;
	}

	// ---- state a test or another route may read or set ----

	/** Marks a paid video bought for a user (the billing stand-in never does). */
	public void markBought(String userName, String videoId) {
		server.getAccounts().find(userName).bought.add(videoId);
	}

	public boolean isFavourite(String userName, String id) {
		Accounts.Account a = server.getAccounts().find(userName);
		synchronized (a) {
			return a.favourites.contains(id);
		}
	}

	/** The user's play positions, oldest first. */
	public java.util.List<Accounts.Watched> history(String userName) {
		Accounts.Account a = server.getAccounts().find(userName);
		synchronized (a) {
			return new java.util.ArrayList<Accounts.Watched>(a.history.values());
		}
	}

	/** Programs the user has entered and not left. */
	public Set<String> watching(String userName) {
		return set(watching, server.getAccounts().find(userName).userId);
	}

	// ---- handlers ----

	/** The account of the request's token; null for a guest (token "0" or none). */
	private Accounts.Account user(HomedServer.Request req) {
		return server.getAccounts().byToken(req.get("accesstoken"));
	}

	private static boolean guest(HomedServer.Request req) {
		String token = req.get("accesstoken");
		return token == null || token.length() == 0 || "0".equals(token);
	}

	JsonObject videoInfo(HomedServer.Request req) {
		Accounts.Account me = user(req);
		if (me == null && !guest(req)) {
			return HomedServer.tokenInvalid();
		}
		JsonObject v = programmes.video(req.get("videoid"));
		JsonObject series = programmes.programme(req.get("videoid"));
		if (v == null && series != null && series.get("type").getAsInt() == 2) {
			// a series id answers for its first video (the dispatcher asks it for the series id)
			v = programmes.parts(req.get("videoid")).get(0);
		}
		if (v == null) {
			return HomedServer.error(RET_NO_SUCH_PROGRAM, "no such video");
		}
		String id = v.get("video_id").getAsString();
		boolean purchased = programmes.purchased(me, id);
		JsonObject reply = HomedServer.ok();
		for (Map.Entry<String, JsonElement> f : v.entrySet()) {
			reply.add(f.getKey(), f.getValue());
		}
		reply.addProperty("is_purchased", purchased ? 1 : 0);
		reply.addProperty("play_token", purchased ? "pt" + id + "u" + me.userId : "");
		JsonArray urls = new JsonArray();
		urls.add(base() + "media/" + id + ".ts");
		reply.add("demand_url", urls);
		// the offline list shows the poster of a downloaded video
		JsonObject programme = programmes.programme(v.get("series_id").getAsString());
		reply.add("poster_list", programmes.poster(programme.get("poster").getAsString()));
		fillPersonal(reply, me, id, v.get("series_id").getAsString());
		return reply;
	}

	JsonObject eventInfo(HomedServer.Request req) {
		Accounts.Account me = user(req);
		if (me == null && !guest(req)) {
			return HomedServer.tokenInvalid();
		}
		JsonObject e = programmes.event(req.get("eventid"));
		if (e == null) {
			return HomedServer.error(RET_NO_SUCH_PROGRAM, "no such event");
		}
		String id = e.get("event_id").getAsString();
		boolean purchased = programmes.purchased(me, id);
		JsonObject reply = HomedServer.ok();
		for (Map.Entry<String, JsonElement> f : e.entrySet()) {
			reply.add(f.getKey(), f.getValue());
		}
		// lookback plays once its channel is bought; a guest gets no play token
		reply.addProperty("is_purchased", purchased ? 1 : 0);
		reply.addProperty("play_token", purchased ? "pt" + id + "u" + me.userId : "");
		JsonArray urls = new JsonArray();
		urls.add(base() + "media/" + e.get("chnl_id").getAsString() + ".ts");
		reply.add("demand_url", urls);
		reply.add("rate_list", new JsonArray());
		fillPersonal(reply, me, id, e.get("series_id").getAsString());
		return reply;
	}

	/** Fields every info reply carries that depend on the user: favourite, position, marks, praise. */
	private void fillPersonal(JsonObject reply, Accounts.Account me, String id, String seriesId) {
		Accounts.Watched h = null;
		boolean fav = false;
		if (me != null) {
			synchronized (me) {
				// a lookback programme is kept as favourite under its series (the player sends the series id)
				fav = me.favourites.contains(id) || me.favourites.contains(seriesId);
				h = me.history.get(id);
			}
		}
		reply.addProperty("is_favourite", fav ? 1 : 0);
		reply.addProperty("off_time", h == null ? 0 : h.offtime);
		reply.addProperty("ad_needed", 0);
		// "mark_info" followed by its list: the player cuts the 9 characters of the name
		reply.addProperty("mark_info", "mark_info:[]");
		reply.addProperty("iframe_url", base() + "iframe/" + id + "/");
		reply.addProperty("my_praise_record", -1);
		reply.addProperty("praise_num", 0);
		reply.addProperty("degrade_num", 0);
	}

	JsonObject seriesInfo(HomedServer.Request req) {
		Accounts.Account me = user(req);
		if (me == null && !guest(req)) {
			return HomedServer.tokenInvalid();
		}
		JsonObject s = programmes.programme(req.get("seriesid"));
		if (s == null || !(s.has("events") || s.get("type").getAsInt() == 2)) {
			return HomedServer.error(RET_NO_SUCH_PROGRAM, "no such series");
		}
		boolean events = s.has("events");
		java.util.List<JsonObject> parts = programmes.parts(s.get("id").getAsString());
		int pageidx = intParam(req, "pageidx", 1), pagenum = intParam(req, "pagenum", 20);
		JsonArray list = new JsonArray();
		String lastViewed = "";
		long lastTime = -1;
		for (int i = (pageidx - 1) * pagenum; i < parts.size() && i < pageidx * pagenum; i++) {
			JsonObject p = parts.get(i);
			String id = p.get(events ? "event_id" : "video_id").getAsString();
			JsonObject item = new JsonObject();
			item.addProperty("video_id", id);
			item.add("video_name", p.get(events ? "event_name" : "video_name"));
			item.add("video_desc", p.get("desc"));
			item.add("series_idx", p.get(events ? "event_idx" : "video_idx"));
			item.addProperty("duration", events ? p.get("end_time").getAsLong() - p.get("start_time").getAsLong()
					: p.get("duration").getAsLong());
			Accounts.Watched h = null;
			if (me != null) {
				synchronized (me) {
					h = me.history.get(id);
				}
			}
			item.addProperty("last_viewed_time", h == null ? 0 : h.time);
			if (h != null && h.time >= lastTime) {
				lastTime = h.time;
				lastViewed = item.get("series_idx").getAsString();
			}
			list.add(item);
		}
		JsonObject reply = HomedServer.ok();
		reply.add("series_id", s.get("id"));
		reply.add("series_name", s.get("name"));
		reply.addProperty("series_num", parts.size());
		reply.addProperty("last_viewed_idx", lastViewed);
		reply.add("video_list", list);
		return reply;
	}

	JsonObject enterExit(HomedServer.Request req, boolean enter) {
		Accounts.Account me = user(req);
		if (me == null) {
			return HomedServer.tokenInvalid();
		}
		String id = req.get("programid");
		if (!known(id)) {
			return HomedServer.error(RET_NO_SUCH_PROGRAM, "no such program");
		}
		if (enter) {
			set(watching, me.userId).add(id);
		} else {
			set(watching, me.userId).remove(id);
		}
		return HomedServer.ok();
	}

	JsonObject setOfftime(HomedServer.Request req, String idKey) {
		Accounts.Account me = user(req);
		if (me == null) {
			return HomedServer.tokenInvalid();
		}
		String id = req.get(idKey);
		boolean event = "eventid".equals(idKey);
		if ((event ? programmes.event(id) : programmes.video(id)) == null) {
			return HomedServer.error(RET_NO_SUCH_PROGRAM, "no such program");
		}
		long offtime;
		try {
			offtime = Long.parseLong(req.get("offtime"));
		} catch (RuntimeException e) {
			return HomedServer.error(AccountRoutes.RET_BAD_PARAMS, "offtime required");
		}
		me.watched(id, offtime, System.currentTimeMillis() / 1000);
		return HomedServer.ok();
	}

	private String base() {
		return server.getBaseUrl();
	}

	private boolean known(String id) {
		return programmes.video(id) != null || programmes.programme(id) != null || programmes.event(id) != null;
	}

	private static int intParam(HomedServer.Request req, String key, int def) {
		try {
			return Integer.parseInt(req.get(key));
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static Set<String> set(Map<Long, Set<String>> map, long userId) {
		Set<String> s = map.get(userId);
		if (s == null) {
			s = ConcurrentHashMap.newKeySet();
			Set<String> old = ((ConcurrentHashMap<Long, Set<String>>) map).putIfAbsent(userId, s);
			if (old != null) {
				s = old;
			}
		}
		return s;
	}
}
