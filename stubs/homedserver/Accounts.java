// Server replacement for the app's servers, used by tests and the start; not part of the app.
// Accounts and access tokens kept in memory, and the account paths of Config.SERVER_ACCESS. Each
// account is the one record of its history, favourites and purchases that every area reads and writes.
package homedserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Accounts {

	/** The seeded account. */
	public static final String DEMO_USER = "demo";
	public static final String DEMO_PASSWORD = "123456";

	public static class Account {
		public long userId;
		public String userName;
		public String password;
		public String nickName;
		public String telephone;
		public int homeId;
		public String homeName;
		public long deviceId;
		public int isSuperUser = 1;
		public int colorId = 1;
		/** get_info "source": 1 seeded, 5 registered with a phone (the app offers write-off to 5..9). */
		public int source = 1;
		public int gender = 1;
		public String birthday = "1990-01-01";
		public int styleId = 1;
		public int showName = 1;
		/** The icon set through account/icon/add, or null for the default one. */
		public String iconUrl;
		/** MD5 of the password when the app sent only that (register, create_pwd, adjust_pwd). */
		public String pwdMd5;

		public String pwdMd5() {
			return pwdMd5 != null ? pwdMd5 : md5(password);
		}
		/** Successful sign-ins so far. */
		public int logins;
		/** Allowed times (get_global_right "worktimeList"); empty = no limit. */
		public JsonArray worktime = new JsonArray();
		/** What the account watched or heard (videos, events, songs) by id, latest last; lock the account to use it. */
		public final LinkedHashMap<String, Watched> history = new LinkedHashMap<String, Watched>();
		/** The account's favourites (videos, series, channels, songs, topics), latest last; lock the account to use it. */
		public final LinkedHashSet<String> favourites = new LinkedHashSet<String>();
		/** Bought videos, series and channels: billing answers unpaid, only a test's own markBought adds to it. */
		public final Set<String> bought = ConcurrentHashMap.newKeySet();

		/** Records a play position (seconds) at a time (seconds) as the latest of the history. */
		public synchronized void watched(String id, long offtime, long time) {
			history.remove(id);
			history.put(id, new Watched(id, offtime, time));
		}
	}

	/** One play position of the history. */
	public static class Watched {
		public final String id;
		public final long offtime;
		/** When it was recorded, in seconds. */
		public final long time;

		Watched(String id, long offtime, long time) {
			this.id = id;
			this.offtime = offtime;
			this.time = time;
		}
	}

	private final List<Account> accounts = new ArrayList<Account>();
	private final Map<String, Account> tokens = new ConcurrentHashMap<String, Account>();
	private HomedServer server;
	private int added;
	/** SMS codes "sent" by account/user/get_verify_code, by phone number (read by tests, never fixed). */
	public final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
	/** Picture codes shown by account/user/get_picture_code, by picid; the last one issued. */
	public final Map<String, String> pictureCodes = new ConcurrentHashMap<String, String>();
	public volatile String lastPictureCode;

	public Accounts() {
		addAccount(DEMO_USER, DEMO_PASSWORD, "演示用户", "13900000001");
	}

	/** Adds an account; ids, home and device are numbered from the first account. */
	public synchronized Account addAccount(String userName, String password, String nickName, String telephone) {
		Account a = new Account();
		int n = added++;
		a.userId = 50001001L + n;
		a.userName = userName;
		a.password = password;
		a.nickName = nickName;
		a.telephone = telephone;
		a.homeId = 1001 + n;
		a.homeName = nickName + "的家";
		a.deviceId = 20001001L + n;
		accounts.add(a);
		return a;
	}

	/** Removes a written-off account and its tokens. */
	public synchronized void remove(Account a) {
		accounts.remove(a);
		tokens.values().removeAll(java.util.Collections.singleton(a));
	}

	public synchronized List<Account> all() {
		return new ArrayList<Account>(accounts);
	}

	/** A new access token for the account (login, guest tokens). */
	String issueToken(Account a) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, a);
		return token;
	}

	public synchronized Account find(String userName) {
		for (Account a : accounts) {
			if (a.userName.equals(userName)) {
				return a;
			}
		}
		return null;
	}

	public synchronized Account findByPhone(String telephone) {
		for (Account a : accounts) {
			if (telephone.equals(a.telephone)) {
				return a;
			}
		}
		return null;
	}

	synchronized Account findById(String userId) {
		for (Account a : accounts) {
			if (String.valueOf(a.userId).equals(userId)) {
				return a;
			}
		}
		return null;
	}

	/** The account a token was issued to, or null for an unknown or logged-out token. */
	public Account byToken(String token) {
		return token == null ? null : tokens.get(token);
	}

	void addRoutes(HomedServer server) {
		this.server = server;
		HomedServer.Handler login = new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				return login(req);
			}
		};
		server.route("account/user/v2/login", login);
		server.route("account/login", login);
		server.route("account/logout", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				String token = req.get("accesstoken");
				if (byToken(token) == null) {
					return HomedServer.tokenInvalid();
				}
				tokens.remove(token);
				return HomedServer.ok();
			}
		});
		server.route("account/user/get_global_right", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				Account me = byToken(req.get("accesstoken"));
				if (me == null) {
					return HomedServer.tokenInvalid();
				}
				Account a = req.get("userid") == null ? me : findById(req.get("userid"));
				if (a == null) {
					return HomedServer.error(HomedServer.RET_NO_SUCH_USER, "no such user");
				}
				JsonObject reply = HomedServer.ok();
				reply.add("worktimeList", a.worktime);
				return reply;
			}
		});
		server.route("account/user/get_info", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				Account me = byToken(req.get("accesstoken"));
				if (me == null) {
					return HomedServer.tokenInvalid();
				}
				Account a = req.get("userid") == null ? me : findById(req.get("userid"));
				if (a == null) {
					return HomedServer.error(HomedServer.RET_NO_SUCH_USER, "no such user");
				}
				return info(a);
			}
		});
	}

	/** account/user/v2/login and account/login: "account" (user name, or phone when accounttype is 3) and "pwd" (MD5 of the password). */
	private JsonObject login(HomedServer.Request req) {
		String name = req.get("account");
		Account a = name == null ? null
				: "3".equals(req.get("accounttype")) ? findByPhone(name) : find(name);
		if (a == null) {
			return HomedServer.error(HomedServer.RET_NO_SUCH_USER, "user does not exist");
		}
		if (!a.pwdMd5().equalsIgnoreCase(String.valueOf(req.get("pwd")))) {
			return HomedServer.error(HomedServer.RET_WRONG_PASSWORD, "wrong password");
		}
		String token = issueToken(a);
		a.logins++;
		JsonObject reply = HomedServer.ok();
		reply.addProperty("access_token", token);
		reply.addProperty("user_id", a.userId);
		reply.addProperty("user_name", a.userName);
		reply.addProperty("nick_name", a.nickName);
		reply.addProperty("home_id", a.homeId);
		reply.addProperty("device_id", a.deviceId);
		reply.addProperty("is_super_user", a.isSuperUser);
		reply.add("icon_url", icon(a));
		return reply;
	}

	private JsonObject info(Account a) {
		JsonObject reply = HomedServer.ok();
		reply.addProperty("user_id", a.userId);
		reply.addProperty("user_name", a.userName);
		reply.addProperty("nick_name", a.nickName);
		reply.add("icon_url", icon(a));
		reply.addProperty("telephone", a.telephone);
		reply.addProperty("color_id", a.colorId);
		reply.addProperty("source", a.source);
		reply.addProperty("rank_id", 1);
		reply.addProperty("rank_name", "普通用户");
		reply.addProperty("gender", a.gender);
		reply.addProperty("birthday", a.birthday);
		reply.addProperty("address", "银川");
		reply.addProperty("style_id", a.styleId);
		reply.addProperty("show_name", a.showName);
		reply.addProperty("qq_bind_flag", 0);
		reply.addProperty("home_id", a.homeId);
		reply.addProperty("is_super_user", a.isSuperUser);
		JsonArray homes = new JsonArray();
		JsonObject home = new JsonObject();
		home.addProperty("home_id", a.homeId);
		home.addProperty("home_name", a.homeName);
		homes.add(home);
		reply.add("home_list", homes);
		return reply;
	}

	private JsonObject icon(Account a) {
		JsonObject icon = new JsonObject();
		icon.addProperty("140x140", a.iconUrl != null ? a.iconUrl : server.getBaseUrl() + "img/user_icon.png");
		return icon;
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
