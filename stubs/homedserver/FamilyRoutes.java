// Server replacement for the app's servers, used by tests and the start; not part of the app.
// Family paths of Config.SERVER_ACCESS: the members of a home (account/user/get_list, add,
// cancel_relevance), requests to join a home and their approval, the parental time window of a
// member (get_global_right / set_global_right, read again at sign-in), and the logins the app's
// QR codes lead to (set-top box, phone from the box, PC). Data from family.json beside this file;
// the accounts themselves are kept in Accounts.
package homedserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class FamilyRoutes {

	public static final String DATA_FILE = "stubs/homedserver/family.json";

	static final int RET_BAD_PARAMS = 9001;
	static final int RET_NOT_ALLOWED = 9210;
	static final int RET_NO_SUCH_HOME = 9211;
	static final int RET_NO_SUCH_APPLY = 9212;
	static final int RET_NOT_SAME_HOME = 9224;

	private static final Map<HomedServer, FamilyRoutes> ROUTES = Collections
			.synchronizedMap(new WeakHashMap<HomedServer, FamilyRoutes>());

	/** A request to join a home: status 1 waiting, 2 approved, 3 refused. */
	public static class Apply {
		public long relevanceId;
		public Accounts.Account user;
		public int homeId;
		public int status = 1;
	}

	private final HomedServer server;
	private final Accounts accounts;
	private final List<Apply> applies = new ArrayList<Apply>();
	private long nextRelevanceId = 301;
	private String stbDeviceNo;
	private long stbDeviceId;
	private int stbHomeId;
	/** Who signed in on the set-top box through stb_relation_login, and the PC logins sent. */
	public volatile Accounts.Account stbUser;
	public final List<String> pcLogins = Collections.synchronizedList(new ArrayList<String>());

	private FamilyRoutes(HomedServer server) {
		this.server = server;
		this.accounts = server.getAccounts();
	}

	/** The family state of a server (for tests). */
	public static FamilyRoutes of(HomedServer server) {
		return ROUTES.get(server);
	}

	public synchronized List<Apply> applies() {
		return new ArrayList<Apply>(applies);
	}

	public String stbDeviceNo() {
		return stbDeviceNo;
	}

	public static FamilyRoutes register(HomedServer server) {
		final FamilyRoutes f = new FamilyRoutes(server);
		ROUTES.put(server, f);
		f.load(HomedServer.readJson(DATA_FILE, null));
		server.route("account/user/get_list", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				return f.members(req);
			}
		});
		server.route("account/user/add", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				return f.add(req);
			}
		});
		server.route("account/user/apply_relevance", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				return f.apply(req);
			}
		});
		server.route("account/home/get_relevance_apply_list", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				return f.applyList(req);
			}
		});
		server.route("account/home/relevance_approve", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				return f.approve(req);
			}
		});
		server.route("account/user/cancel_relevance", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				return f.cancel(req);
			}
		});
		server.route("account/user/get_global_right", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				return f.globalRight(req);
			}
		});
		server.route("account/user/set_global_right", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				return f.setGlobalRight(req);
			}
		});
		server.route("account/stb_relation_login", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				return f.stbLogin(req);
			}
		});
		server.route("account/mobile_relation_login", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				return f.mobileLogin(req);
			}
		});
		server.route("account/send_pc_login_info", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				return f.pcLogin(req);
			}
		});
		return f;
	}

	private void load(JsonObject data) {
		Accounts.Account owner = accounts.find(Accounts.DEMO_USER);
		for (JsonElement e : data.getAsJsonArray("members")) {
			Accounts.Account a = add(e.getAsJsonObject());
			a.homeId = owner.homeId;
			a.homeName = owner.homeName;
			a.isSuperUser = 0;
		}
		for (JsonElement e : data.getAsJsonArray("homeless")) {
			Accounts.Account a = add(e.getAsJsonObject());
			a.homeId = 0;
			a.homeName = null;
			a.isSuperUser = 0;
		}
		for (JsonElement e : data.getAsJsonArray("applies")) {
			Apply apply = new Apply();
			apply.relevanceId = nextRelevanceId++;
			apply.user = accounts.find(e.getAsJsonObject().get("user_name").getAsString());
			apply.homeId = owner.homeId;
			applies.add(apply);
		}
		JsonObject stb = data.getAsJsonObject("stb");
		stbDeviceNo = stb.get("deviceno").getAsString();
		stbDeviceId = stb.get("device_id").getAsLong();
		stbHomeId = owner.homeId;
	}

	private Accounts.Account add(JsonObject o) {
		return accounts.addAccount(o.get("user_name").getAsString(), o.get("password").getAsString(),
				o.get("nick_name").getAsString(), o.get("telephone").getAsString());
	}

	private synchronized List<Accounts.Account> home(int homeId) {
		List<Accounts.Account> out = new ArrayList<Accounts.Account>();
		for (Accounts.Account a : accounts.all()) {
			if (homeId != 0 && a.homeId == homeId) {
				// the super user first: the app's parental list skips the first row
				out.add(a.isSuperUser == 1 ? 0 : out.size(), a);
			}
		}
		return out;
	}

	private boolean superUserOf(Accounts.Account a, String homeId) {
		return a.isSuperUser == 1 && a.homeId != 0 && String.valueOf(a.homeId).equals(homeId);
	}

	/** The signed-in user's home, or the home of the set-top box named by "deviceno" (devicetype 1). */
	private JsonObject members(HomedServer.Request req) {
		int homeId;
		if ("1".equals(req.get("devicetype"))) {
			if (!stbDeviceNo.equals(req.get("deviceno"))) {
				return HomedServer.error(RET_NO_SUCH_HOME, "unknown device");
			}
			homeId = stbHomeId;
		} else {
			Accounts.Account me = accounts.byToken(req.get("accesstoken"));
			if (me == null) {
				return HomedServer.tokenInvalid();
			}
			homeId = me.homeId;
		}
		int size = number(req.get("pagenum"), 20);
		int from = (Math.max(1, number(req.get("pageidx"), 1)) - 1) * size;
		List<Accounts.Account> all = home(homeId);
		JsonArray list = new JsonArray();
		for (int i = from; i < all.size() && i < from + size; i++) {
			Accounts.Account a = all.get(i);
			JsonObject u = new JsonObject();
			u.addProperty("user_id", String.valueOf(a.userId));
			u.addProperty("user_name", a.userName);
			u.addProperty("nick_name", a.nickName);
			u.addProperty("is_super_user", a.isSuperUser);
			u.addProperty("color_id", a.colorId);
			u.addProperty("style_id", a.styleId);
			u.addProperty("show_name", a.showName);
			JsonObject icon = new JsonObject();
			icon.addProperty("140x140", a.iconUrl != null ? a.iconUrl : server.getBaseUrl() + "img/user_icon.png");
			u.add("icon_url", icon);
			list.add(u);
		}
		JsonObject reply = HomedServer.ok();
		reply.addProperty("home_id", homeId);
		reply.addProperty("home_name", all.isEmpty() ? "" : all.get(0).homeName);
		reply.addProperty("home_status", 1);
		reply.addProperty("device_id", homeId == stbHomeId ? String.valueOf(stbDeviceId) : "0");
		reply.addProperty("total", all.size());
		reply.add("user_list", list);
		return reply;
	}

	/** A new member of the super user's home: "username", "nickname", "pwd" (MD5), "homeid". */
	private synchronized JsonObject add(HomedServer.Request req) {
		Accounts.Account me = accounts.byToken(req.get("accesstoken"));
		if (me == null) {
			return HomedServer.tokenInvalid();
		}
		if (!superUserOf(me, req.get("homeid"))) {
			return HomedServer.error(RET_NOT_ALLOWED, "only the super user of the home adds members");
		}
		String name = req.get("username"), pwd = req.get("pwd");
		if (name == null || name.isEmpty() || pwd == null || pwd.isEmpty()) {
			return HomedServer.error(RET_BAD_PARAMS, "username and pwd are needed");
		}
		if (accounts.find(name) != null) {
			return HomedServer.error(AccountRoutes.RET_NAME_USED, "user name in use");
		}
		Accounts.Account a = accounts.addAccount(name, "", req.get("nickname") != null ? req.get("nickname") : name, "");
		a.pwdMd5 = pwd;
		a.homeId = me.homeId;
		a.homeName = me.homeName;
		a.isSuperUser = 0;
		if (req.get("birthday") != null) {
			a.birthday = req.get("birthday");
		}
		JsonObject reply = HomedServer.ok();
		reply.addProperty("user_id", a.userId);
		return reply;
	}

	/** The signed-in user asks to join "homeid". */
	private synchronized JsonObject apply(HomedServer.Request req) {
		Accounts.Account me = accounts.byToken(req.get("accesstoken"));
		if (me == null) {
			return HomedServer.tokenInvalid();
		}
		int homeId = number(req.get("homeid"), 0);
		if (homeId == 0 || home(homeId).isEmpty()) {
			return HomedServer.error(RET_NO_SUCH_HOME, "no such home");
		}
		if (me.homeId == homeId) {
			return HomedServer.error(RET_NOT_ALLOWED, "already in this home");
		}
		Apply apply = new Apply();
		apply.relevanceId = nextRelevanceId++;
		apply.user = me;
		apply.homeId = homeId;
		applies.add(apply);
		JsonObject reply = HomedServer.ok();
		reply.addProperty("relevance_id", apply.relevanceId);
		return reply;
	}

	/** The requests to join "homeid", oldest first (the app reverses them); only for its super user. */
	private synchronized JsonObject applyList(HomedServer.Request req) {
		Accounts.Account me = accounts.byToken(req.get("accesstoken"));
		if (me == null) {
			return HomedServer.tokenInvalid();
		}
		if (!superUserOf(me, req.get("homeid"))) {
			return HomedServer.error(RET_NOT_ALLOWED, "only the super user of the home sees its requests");
		}
		JsonArray list = new JsonArray();
		for (Apply apply : applies) {
			if (String.valueOf(apply.homeId).equals(req.get("homeid"))) {
				JsonObject o = new JsonObject();
				o.addProperty("relevance_id", apply.relevanceId);
				o.addProperty("user_id", String.valueOf(apply.user.userId));
				o.addProperty("user_name", apply.user.userName);
				o.addProperty("status", apply.status);
				list.add(o);
			}
		}
		JsonObject reply = HomedServer.ok();
		reply.addProperty("total", list.size());
		reply.add("apply_list", list);
		return reply;
	}

	/** "result" 1 lets the user of "relevanceid" into the home, 0 refuses. */
	private synchronized JsonObject approve(HomedServer.Request req) {
		Accounts.Account me = accounts.byToken(req.get("accesstoken"));
		if (me == null) {
			return HomedServer.tokenInvalid();
		}
		if (!superUserOf(me, req.get("homeid"))) {
			return HomedServer.error(RET_NOT_ALLOWED, "only the super user of the home approves");
		}
		for (Apply apply : applies) {
			if (String.valueOf(apply.relevanceId).equals(req.get("relevanceid")) && apply.status == 1
					&& String.valueOf(apply.user.userId).equals(req.get("userid")) && apply.homeId == me.homeId) {
				if ("1".equals(req.get("result"))) {
					apply.status = 2;
					apply.user.homeId = me.homeId;
					apply.user.homeName = me.homeName;
					apply.user.isSuperUser = 0;
				} else {
					apply.status = 3;
				}
				return HomedServer.ok();
			}
		}
		return HomedServer.error(RET_NO_SUCH_APPLY, "no such request");
	}

	/** The user leaves "homeid"; with "userid" of another member, the super user removes that member. */
	private synchronized JsonObject cancel(HomedServer.Request req) {
		Accounts.Account me = accounts.byToken(req.get("accesstoken"));
		if (me == null) {
			return HomedServer.tokenInvalid();
		}
		Accounts.Account who = req.get("userid") == null ? me : accounts.findById(req.get("userid"));
		if (who == null) {
			return HomedServer.error(HomedServer.RET_NO_SUCH_USER, "no such user");
		}
		if (who.homeId == 0 || !String.valueOf(who.homeId).equals(req.get("homeid"))) {
			return HomedServer.error(RET_NOT_SAME_HOME, "not in this home");
		}
		if (who != me && !superUserOf(me, req.get("homeid"))) {
			return HomedServer.error(RET_NOT_ALLOWED, "only the super user removes members");
		}
		if (who.isSuperUser == 1) {
			return HomedServer.error(RET_NOT_ALLOWED, "the super user stays in the home");
		}
		who.homeId = 0;
		who.homeName = null;
		return HomedServer.ok();
	}

	/** The periods "userid" (or the signed-in user) may watch: "worktime", left out when there is no limit. */
	private JsonObject globalRight(HomedServer.Request req) {
		Accounts.Account me = accounts.byToken(req.get("accesstoken"));
		if (me == null) {
			return HomedServer.tokenInvalid();
		}
		Accounts.Account a = req.get("userid") == null ? me : accounts.findById(req.get("userid"));
		if (a == null) {
			return HomedServer.error(HomedServer.RET_NO_SUCH_USER, "no such user");
		}
		JsonObject reply = HomedServer.ok();
		synchronized (a) {
			if (a.worktime.size() > 0) {
				reply.add("worktime", a.worktime.deepCopy());
			}
		}
		return reply;
	}

	/**
	 * JSON body {"accesstoken","userid","worktime":[{"days":0..7,"totaltime":1440,"workperiod":[{"starttime","endtime"}]}]}
	 * from the super user of the member's home; minutes of the day 0..1440.
	 */
	private JsonObject setGlobalRight(HomedServer.Request req) {
		Accounts.Account me = accounts.byToken(req.get("accesstoken"));
		if (me == null) {
			return HomedServer.tokenInvalid();
		}
		Accounts.Account a = accounts.findById(req.get("userid"));
		if (a == null) {
			return HomedServer.error(HomedServer.RET_NO_SUCH_USER, "no such user");
		}
		if (a.homeId != me.homeId || !superUserOf(me, String.valueOf(a.homeId))) {
			return HomedServer.error(RET_NOT_ALLOWED, "only the super user of the home sets its rights");
		}
		JsonArray worktime;
		try {
			worktime = JsonParser.parseString(String.valueOf(req.get("worktime"))).getAsJsonArray();
			for (JsonElement e : worktime) {
				JsonObject day = e.getAsJsonObject();
				int days = day.get("days").getAsInt();
				if (days < 0 || days > 7) {
					return HomedServer.error(RET_BAD_PARAMS, "days out of range");
				}
				for (JsonElement p : day.getAsJsonArray("workperiod")) {
					int start = p.getAsJsonObject().get("starttime").getAsInt();
					int end = p.getAsJsonObject().get("endtime").getAsInt();
					if (start < 0 || end > 1440 || start > end) {
						return HomedServer.error(RET_BAD_PARAMS, "period out of range");
					}
				}
			}
		} catch (RuntimeException e) {
			return HomedServer.error(RET_BAD_PARAMS, "worktime missing or malformed");
		}
		synchronized (a) {
			a.worktime = worktime;
		}
		return HomedServer.ok();
	}

	/** The phone's user signs in on the set-top box "deviceno"; the box must be of the user's home. */
	private JsonObject stbLogin(HomedServer.Request req) {
		Accounts.Account me = accounts.byToken(req.get("accesstoken"));
		if (me == null) {
			return HomedServer.tokenInvalid();
		}
		if (!stbDeviceNo.equals(req.get("deviceno"))) {
			return error("no such device");
		}
		if (me.homeId != stbHomeId) {
			return error("not in the home of the device");
		}
		stbUser = me;
		return HomedServer.ok();
	}

	/** The phone signs in as "userid", a member of the home of the set-top box "deviceid". */
	private JsonObject mobileLogin(HomedServer.Request req) {
		Accounts.Account a = accounts.findById(req.get("userid"));
		if (a == null || !String.valueOf(stbDeviceId).equals(req.get("deviceid"))) {
			return error("no such device or user");
		}
		if (a.homeId != stbHomeId) {
			return error("not in the home of the device");
		}
		a.logins++;
		JsonObject reply = HomedServer.ok();
		reply.addProperty("access_token", accounts.issueToken(a));
		reply.addProperty("user_id", String.valueOf(a.userId));
		reply.addProperty("user_name", a.userName);
		reply.addProperty("nick_name", a.nickName);
		reply.addProperty("home_id", a.homeId);
		reply.addProperty("device_id", a.deviceId);
		reply.addProperty("is_super_user", a.isSuperUser);
		JsonObject icon = new JsonObject();
		icon.addProperty("140x140", a.iconUrl != null ? a.iconUrl : server.getBaseUrl() + "img/user_icon.png");
		reply.add("icon_url", icon);
		return reply;
	}

	/** The signed-in phone lets the PC page "identityid" in. */
	private JsonObject pcLogin(HomedServer.Request req) {
		Accounts.Account me = accounts.byToken(req.get("accesstoken"));
		if (me == null) {
			return HomedServer.tokenInvalid();
		}
		String identity = req.get("identityid");
		if (identity == null || identity.isEmpty() || req.get("deviceno") == null) {
			return error("identityid and deviceno are needed");
		}
		pcLogins.add(identity);
		return HomedServer.ok();
	}

	/** Failures of the QR logins: the app shows "ret" 9224 as its own text, else the "message". */
	private static JsonObject error(String message) {
		JsonObject reply = HomedServer.error(message.startsWith("not in") ? RET_NOT_SAME_HOME : RET_BAD_PARAMS, message);
		reply.addProperty("message", message);
		return reply;
	}

	private static int number(String s, int dflt) {
		try {
			return s == null ? dflt : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}
}
