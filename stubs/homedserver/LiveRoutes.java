// Server replacement for the app's servers, used by tests and the start; not part of the app.
// Live TV paths of Config.SERVER_SLAVE: channel lists (media/channel/get_list, and the channel
// types of homed/program/get_list), channel info, the channels a user hides, locks and
// moves, the programmes of a channel by time (one an hour from local midnight), event info for
// lookback, and reservations, kept per user in memory; favourite and bought channels are the
// account's own record. Data from live.json beside this file. Billing answers unpaid: a channel is
// bought (live and lookback play tokens) only through markBought, a test's own call.
package homedserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class LiveRoutes {

	public static final String DATA_FILE = "stubs/homedserver/live.json";
	public static final int RET_NO_SUCH_CHANNEL = 9305;
	public static final int RET_NO_SUCH_EVENT = 9306;
	public static final int RET_NOT_ORDERABLE = 9307;
	public static final int RET_NO_SUCH_ORDER = 9308;
	public static final int RET_NOT_ALLOWED = 9309;
	public static final int RET_BAD_PARAMETER = 9310;

	/** Event ids: channel number times this, plus the start time. */
	private static final long EVENT_ID_BASE = 10000000000L;

	private static final Map<HomedServer, LiveRoutes> ROUTES = Collections
			.synchronizedMap(new WeakHashMap<HomedServer, LiveRoutes>());

	/** What one user's view of the channels holds. */
	static class UserState {
		final List<String> order = new ArrayList<String>();
		final Set<String> hiddenBySelf = new HashSet<String>();
		final Set<String> hiddenByAdmin = new HashSet<String>();
		final Set<String> locked = new HashSet<String>();
		/** Reservations by event id. */
		final Map<String, JsonObject> orders = new TreeMap<String, JsonObject>();
	}

	private final HomedServer server;
	private final JsonObject data;
	private final Map<Long, UserState> users = new ConcurrentHashMap<Long, UserState>();

	private LiveRoutes(HomedServer server, JsonObject data) {
		this.server = server;
		this.data = data;
	}

	/** The live state of a server (for tests: what the server recorded). */
	public static LiveRoutes of(HomedServer server) {
		return ROUTES.get(server);
	}

	/** Billing: the user has bought the channel (live play and its lookback). */
	public void markBought(long userId, String chnlId) {
		server.getAccounts().findById(String.valueOf(userId)).bought.add(chnlId);
	}

	/** The user's reservations, earliest first (copies). */
	public synchronized List<JsonObject> orders(long userId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject o : sortedOrders(user(userId))) {
			list.add(o.deepCopy());
		}
		return list;
	}

	/** The channel ids the user sees, hidden ones included, in the user's order. */
	public synchronized List<String> channelOrder(long userId) {
		return new ArrayList<String>(user(userId).order);
	}

	/** A programme of a channel: its event id, name, start and end (UTC seconds). */
	public static class Event {
		public final String id;
		public final String name;
		public final long start;
		public final long end;
		public final JsonObject channel;

		Event(JsonObject channel, long start, long end, String name) {
			this.channel = channel;
			this.start = start;
			this.end = end;
			this.name = name;
			this.id = String.valueOf(channel.get("chnl_num").getAsLong() * EVENT_ID_BASE + start);
		}
	}

	/** The programmes of a channel starting in [from, to). */
	public List<Event> events(String chnlId, long from, long to) {
		JsonObject channel = channel(chnlId);
		List<Event> list = new ArrayList<Event>();
		if (channel == null) {
			return list;
		}
		ZonedDateTime slot = ZonedDateTime.ofInstant(Instant.ofEpochSecond(from), ZoneId.systemDefault())
				.truncatedTo(ChronoUnit.HOURS);
		while (slot.toEpochSecond() < to) {
			if (slot.toEpochSecond() >= from) {
				list.add(event(channel, slot));
			}
			slot = slot.plusHours(1);
		}
		return list;
	}

	private static Event event(JsonObject channel, ZonedDateTime slot) {
		JsonArray names = channel.getAsJsonArray("programmes");
		String name = names.get(slot.getHour() % names.size()).getAsString();
		return new Event(channel, slot.toEpochSecond(), slot.plusHours(1).toEpochSecond(), name);
	}

	/** The event with this id, or null. */
	Event findEvent(String eventId) {
		long id;
		try {
			id = Long.parseLong(eventId);
		} catch (NumberFormatException e) {
			return null;
		}
		long start = id % EVENT_ID_BASE;
		for (JsonElement e : data.getAsJsonArray("channels")) {
			JsonObject channel = e.getAsJsonObject();
			if (channel.get("chnl_num").getAsLong() == id / EVENT_ID_BASE) {
				ZonedDateTime slot = ZonedDateTime.ofInstant(Instant.ofEpochSecond(start), ZoneId.systemDefault());
				return slot.truncatedTo(ChronoUnit.HOURS).equals(slot) ? event(channel, slot) : null;
			}
		}
		return null;
	}

	JsonObject channel(String chnlId) {
		for (JsonElement e : data.getAsJsonArray("channels")) {
			if (e.getAsJsonObject().get("chnl_id").getAsString().equals(chnlId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private UserState user(long userId) {
		UserState state = users.get(userId);
		if (state == null) {
			state = new UserState();
			for (JsonElement e : data.getAsJsonArray("channels")) {
				state.order.add(e.getAsJsonObject().get("chnl_id").getAsString());
			}
			users.put(userId, state);
		}
		return state;
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static String status(Event e) {
		long now = now();
		return e.end <= now ? "-1" : e.start <= now ? "0" : "1";
	}

	private static boolean hasLabel(JsonObject item, String label) {
		if (label == null || label.length() == 0) {
			return true;
		}
		for (JsonElement l : item.getAsJsonArray("labels")) {
			if (l.getAsString().equals(label)) {
				return true;
			}
		}
		return false;
	}

	private static int intParam(HomedServer.Request req, String key, int def) {
		String v = req.get(key);
		try {
			return v == null || v.length() == 0 ? def : Integer.parseInt(v);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static long longParam(HomedServer.Request req, String key, long def) {
		String v = req.get(key);
		try {
			return v == null || v.length() == 0 ? def : Long.parseLong(v);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** One page (pageidx from 1) of a list, with its total, into reply under key. */
	private static JsonObject page(HomedServer.Request req, List<JsonObject> all, String key) {
		int pageidx = intParam(req, "pageidx", 1), pagenum = intParam(req, "pagenum", 20);
		if (pageidx < 1 || pagenum < 1) {
			return HomedServer.error(RET_BAD_PARAMETER, "bad pageidx or pagenum");
		}
		JsonArray list = new JsonArray();
		for (int i = (pageidx - 1) * pagenum; i < all.size() && i < pageidx * pagenum; i++) {
			list.add(all.get(i));
		}
		JsonObject reply = HomedServer.ok();
		reply.addProperty("total", all.size());
		reply.add(key, list);
		return reply;
	}

	private JsonArray pfInfo(JsonObject channel) {
		long now = now();
		JsonArray pf = new JsonArray();
		for (Event e : events(channel.get("chnl_id").getAsString(), now - 3600, now + 3600)) {
			if (e.end > now) {
				JsonObject p = new JsonObject();
				p.addProperty("name", e.name);
				p.addProperty("start_time", e.start);
				p.addProperty("end_time", e.end);
				pf.add(p);
			}
		}
		return pf;
	}

	private JsonArray urls(String kind, String id) {
		JsonArray a = new JsonArray();
		a.add(server.getBaseUrl() + kind + "/" + id + ".m3u8");
		return a;
	}

	private static JsonObject poster(JsonObject item) {
		JsonObject poster = new JsonObject();
		if (item.has("icon_font")) {
			poster.addProperty("icon_font", item.get("icon_font").getAsString());
		}
		return poster;
	}

	private int isHide(UserState u, String id) {
		return (u.hiddenBySelf.contains(id) ? 1 : 0) + (u.hiddenByAdmin.contains(id) ? 2 : 0);
	}

	/** A channel as media/channel/get_list and get_info give it, for this user. */
	private static boolean favourite(Accounts.Account a, String id) {
		synchronized (a) {
			return a.favourites.contains(id);
		}
	}

	private JsonObject channelFields(JsonObject channel, UserState u, Accounts.Account who) {
		String id = channel.get("chnl_id").getAsString();
		JsonObject c = new JsonObject();
		c.addProperty("chnl_id", id);
		c.addProperty("chnl_name", channel.get("chnl_name").getAsString());
		c.addProperty("chnl_num", channel.get("chnl_num").getAsInt());
		c.addProperty("label", channel.getAsJsonArray("labels").get(0).getAsString());
		c.addProperty("is_hide", isHide(u, id));
		c.addProperty("is_lock", u.locked.contains(id) ? 1 : 0);
		c.addProperty("is_favorite", favourite(who, id) ? 1 : 0);
		c.addProperty("is_purchased", who.bought.contains(id) ? 1 : 0);
		c.addProperty("is_tstv", 0);
		c.add("livetv_url", urls("live", id));
		c.add("poster_list", poster(channel));
		c.add("pf_info", pfInfo(channel));
		return c;
	}

	/** The account a request acts for: the caller, or the member named by userid of the caller's home. */
	private Accounts.Account target(Accounts.Account caller, HomedServer.Request req) {
		String userid = req.get("userid");
		if (userid == null || userid.length() == 0 || userid.equals(String.valueOf(caller.userId))) {
			return caller;
		}
		Accounts.Account member = server.getAccounts().findById(userid);
		if (member == null || member.homeId != caller.homeId || caller.isSuperUser != 1) {
			return null;
		}
		return member;
	}

	private static List<JsonObject> sortedOrders(UserState u) {
		List<JsonObject> list = new ArrayList<JsonObject>(u.orders.values());
		Collections.sort(list, (a, b) -> Long.compare(a.get("start_time").getAsLong(), b.get("start_time").getAsLong()));
		return list;
	}

	/** A handler for a signed-in user; answers token invalid otherwise. */
	private interface UserHandler {
		JsonObject handle(HomedServer.Request req, Accounts.Account caller);
	}

	private void route(String path, final UserHandler handler) {
		server.route(path, new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				Accounts.Account caller = server.getAccounts().byToken(req.get("accesstoken"));
				if (caller == null) {
					return HomedServer.tokenInvalid();
				}
				synchronized (LiveRoutes.this) {
					return handler.handle(req, caller);
				}
			}
		});
	}

	/** A channel as lists of programmes and favourites give it (type 1). */
	private JsonObject programItem(JsonObject channel, Accounts.Account me) {
		String id = channel.get("chnl_id").getAsString();
		JsonObject p = new JsonObject();
		p.addProperty("id", id);
		p.addProperty("name", channel.get("chnl_name").getAsString());
		p.addProperty("type", 1);
		p.addProperty("is_favorite", favourite(me, id) ? 1 : 0);
		p.addProperty("is_purchased", me.bought.contains(id) ? 1 : 0);
		p.add("url", urls("live", id));
		p.add("poster_list", poster(channel));
		p.add("pf_info", pfInfo(channel));
		return p;
	}

	public static void register(HomedServer server) {
		JsonObject data = HomedServer.readJson(DATA_FILE, null);
		final LiveRoutes live = new LiveRoutes(server, data);
		ROUTES.put(server, live);
		live.addRoutes();
		server.items(new HomedServer.Items() {
			@Override
			public JsonObject item(String id, Accounts.Account me) {
				JsonObject channel = live.channel(id);
				return channel == null ? null : live.programItem(channel, me);
			}
		});
	}

	private void addRoutes() {
		// channels of a type (label), of the caller or of a member (userid); hide=0 leaves hidden ones out
		route("media/channel/get_list", (req, caller) -> {
			Accounts.Account who = target(caller, req);
			if (who == null) {
				return HomedServer.error(RET_NOT_ALLOWED, "not a member of your home");
			}
			UserState u = user(who.userId);
			List<JsonObject> all = new ArrayList<JsonObject>();
			boolean favourites = "1".equals(req.get("favorite"));
			String label = favourites || "0".equals(req.get("label")) ? null : req.get("label");
			for (String id : u.order) {
				JsonObject channel = channel(id);
				if (hasLabel(channel, label) && !("0".equals(req.get("hide")) && isHide(u, id) != 0)
						&& (!favourites || favourite(who, id))) {
					all.add(channelFields(channel, u, who));
				}
			}
			return page(req, all, "chnl_list");
		});
		// the channel types: channels as programs of type 1
		route("homed/program/get_list", (req, caller) -> {
			UserState u = user(caller.userId);
			String label = req.get("label");
			if (label == null || label.length() == 0) {
				return HomedServer.error(RET_BAD_PARAMETER, "no label");
			}
			List<JsonObject> all = new ArrayList<JsonObject>();
			for (String id : u.order) {
				JsonObject channel = channel(id);
				if (hasLabel(channel, label)) {
					JsonObject p = programItem(channel, caller);
					p.addProperty("is_hide", isHide(u, id));
					all.add(p);
				}
			}
			return page(req, all, "list");
		});
		route("media/channel/get_info", (req, caller) -> {
			JsonObject channel = channel(req.get("chnlid"));
			if (channel == null) {
				return HomedServer.error(RET_NO_SUCH_CHANNEL, "no such channel");
			}
			UserState u = user(caller.userId);
			JsonObject reply = HomedServer.ok();
			JsonObject c = channelFields(channel, u, caller);
			for (String key : c.keySet()) {
				reply.add(key, c.get(key));
			}
			reply.addProperty("play_token", caller.bought.contains(channel.get("chnl_id").getAsString())
					? "pt" + caller.userId + "c" + channel.get("chnl_id").getAsString() : "");
			return reply;
		});
		for (final String path : new String[] { "media/channel/set_hide", "media/channel/cancel_hide" }) {
			route(path, (req, caller) -> {
				Accounts.Account who = target(caller, req);
				if (who == null) {
					return HomedServer.error(RET_NOT_ALLOWED, "not a member of your home");
				}
				String id = req.get("chnlid");
				if (channel(id) == null) {
					return HomedServer.error(RET_NO_SUCH_CHANNEL, "no such channel");
				}
				// hidden by the user (is_hide 1) or for the member by the home's administrator (2)
				UserState u = user(who.userId);
				Set<String> set = who == caller ? u.hiddenBySelf : u.hiddenByAdmin;
				if (path.endsWith("set_hide")) {
					set.add(id);
				} else {
					set.remove(id);
				}
				return HomedServer.ok();
			});
		}
		route("media/channel/move", (req, caller) -> {
			String id = req.get("chnlid");
			int index = intParam(req, "index", -1);
			UserState u = user(caller.userId);
			if (channel(id) == null) {
				return HomedServer.error(RET_NO_SUCH_CHANNEL, "no such channel");
			}
			if (index < 0 || index >= u.order.size()) {
				return HomedServer.error(RET_BAD_PARAMETER, "bad index");
			}
			u.order.remove(id);
			u.order.add(index, id);
			return HomedServer.ok();
		});
		// a member's locked channels, set by the home's administrator
		for (final String path : new String[] { "lock/set", "lock/cancel" }) {
			route(path, (req, caller) -> {
				Accounts.Account who = target(caller, req);
				if (who == null || who == caller) {
					return HomedServer.error(RET_NOT_ALLOWED, "not a member of your home");
				}
				String id = req.get("id");
				if (channel(id) == null) {
					return HomedServer.error(RET_NO_SUCH_CHANNEL, "no such channel");
				}
				if (path.equals("lock/set")) {
					user(who.userId).locked.add(id);
				} else {
					user(who.userId).locked.remove(id);
				}
				return HomedServer.ok();
			});
		}
		// programmes of a channel starting in [starttime, endtime)
		route("media/event/get_list", (req, caller) -> {
			String chnlid = req.get("chnlid");
			if (channel(chnlid) == null) {
				return HomedServer.error(RET_NO_SUCH_CHANNEL, "no such channel");
			}
			long from = longParam(req, "starttime", -1), to = longParam(req, "endtime", -1);
			if (from < 0 || to < from || to - from > 31 * 86400L) {
				return HomedServer.error(RET_BAD_PARAMETER, "bad starttime or endtime");
			}
			UserState u = user(caller.userId);
			List<JsonObject> all = new ArrayList<JsonObject>();
			for (Event e : events(chnlid, from, to)) {
				JsonObject item = new JsonObject();
				item.addProperty("event_id", e.id);
				item.addProperty("event_name", e.name);
				item.addProperty("start_time", e.start);
				item.addProperty("end_time", e.end);
				item.addProperty("status", status(e));
				item.addProperty("is_order", u.orders.containsKey(e.id) ? 1 : -1);
				all.add(item);
			}
			return page(req, all, "event_list");
		});
		// a past programme of a bought channel can be played back
		route("media/event/get_info", (req, caller) -> {
			Event e = findEvent(req.get("eventid"));
			if (e == null) {
				return HomedServer.error(RET_NO_SUCH_EVENT, "no such event");
			}
			UserState u = user(caller.userId);
			String chnlId = e.channel.get("chnl_id").getAsString();
			JsonObject reply = HomedServer.ok();
			reply.addProperty("event_id", e.id);
			reply.addProperty("event_name", e.name);
			reply.addProperty("chnl_id", chnlId);
			reply.addProperty("start_time", e.start);
			reply.addProperty("end_time", e.end);
			reply.addProperty("status", status(e));
			reply.addProperty("is_order", u.orders.containsKey(e.id) ? "1" : "-1");
			boolean past = "-1".equals(status(e));
			reply.add("demand_url", past ? urls("lookback", e.id) : new JsonArray());
			reply.addProperty("is_purchased", caller.bought.contains(chnlId) ? 1 : 0);
			reply.addProperty("play_token", past && caller.bought.contains(chnlId) ? "pt" + caller.userId + "e" + e.id : "");
			return reply;
		});
		// reservations from starttime on, earliest first
		route("media/event/get_order_list", (req, caller) -> {
			long from = longParam(req, "starttime", 0);
			List<JsonObject> all = new ArrayList<JsonObject>();
			for (JsonObject o : sortedOrders(user(caller.userId))) {
				if (o.get("start_time").getAsLong() >= from) {
					all.add(o);
				}
			}
			return page(req, all, "list");
		});
		route("media/event/set_order", (req, caller) -> {
			Event e = findEvent(req.get("eventid"));
			if (e == null || !e.channel.get("chnl_id").getAsString().equals(req.get("chnlid"))) {
				return HomedServer.error(RET_NO_SUCH_EVENT, "no such event");
			}
			if (longParam(req, "ordertime", -1) != e.start || e.start <= now()) {
				return HomedServer.error(RET_NOT_ORDERABLE, "the programme has started");
			}
			JsonObject o = new JsonObject();
			o.addProperty("chnl_id", e.channel.get("chnl_id").getAsString());
			o.addProperty("chnl_name", e.channel.get("chnl_name").getAsString());
			o.addProperty("event_id", e.id);
			o.addProperty("event_name", e.name);
			o.addProperty("start_time", e.start);
			user(caller.userId).orders.put(e.id, o);
			return HomedServer.ok();
		});
		route("media/event/cancel_order", (req, caller) -> {
			UserState u = user(caller.userId);
			JsonObject o = u.orders.get(req.get("eventid"));
			if (o == null || !o.get("chnl_id").getAsString().equals(req.get("chnlid"))) {
				return HomedServer.error(RET_NO_SUCH_ORDER, "no such reservation");
			}
			u.orders.remove(req.get("eventid"));
			return HomedServer.ok();
		});
	}
}
