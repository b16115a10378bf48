// Server replacement for the app's servers, used by tests and the start; not part of the app.
// Accounts and access tokens kept in memory, and the account paths of Config.SERVER_ACCESS.
package homedserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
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
		/** Successful sign-ins so far. */
		public int logins;
		/** Allowed times (get_global_right "worktimeList"); empty = no limit. */
		public JsonArray worktime = new JsonArray();
	}

	private final List<Account> accounts = new ArrayList<Account>();
	private final Map<String, Account> tokens = new ConcurrentHashMap<String, Account>();
	private HomedServer server;

	public Accounts() {
		addAccount(DEMO_USER, DEMO_PASSWORD, "演示用户", "13900000001");
	}

	/** Adds an account; ids, home and device are numbered from the first account. */
	public synchronized Account addAccount(String userName, String password, String nickName, String telephone) {
		Account a = new Account();
		int n = accounts.size();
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

	public synchronized Account find(String userName) {
		for (Account a : accounts) {
			if (a.userName.equals(userName)) {
				return a;
			}
		}
		return null;
	}

	synchronized Account findByPhone(String telephone) {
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
		if (!md5(a.password).equalsIgnoreCase(String.valueOf(req.get("pwd")))) {
			return HomedServer.error(HomedServer.RET_WRONG_PASSWORD, "wrong password");
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, a);
		a.logins++;
		JsonObject reply = HomedServer.ok();
		reply.addProperty("access_token", token);
		reply.addProperty("user_id", a.userId);
		reply.addProperty("user_name", a.userName);
		reply.addProperty("nick_name", a.nickName);
		reply.addProperty("home_id", a.homeId);
		reply.addProperty("device_id", a.deviceId);
		reply.addProperty("is_super_user", a.isSuperUser);
		reply.add("icon_url", icon());
		return reply;
	}

	private JsonObject info(Account a) {
		JsonObject reply = HomedServer.ok();
		reply.addProperty("user_id", a.userId);
		reply.addProperty("user_name", a.userName);
		reply.addProperty("nick_name", a.nickName);
		reply.add("icon_url", icon());
		reply.addProperty("telephone", a.telephone);
		reply.addProperty("color_id", a.colorId);
		reply.addProperty("source", 1);
		reply.addProperty("rank_id", 1);
		reply.addProperty("rank_name", "普通用户");
		reply.addProperty("gender", 1);
		reply.addProperty("birthday", "1990-01-01");
		reply.addProperty("address", "银川");
		reply.addProperty("style_id", 1);
		reply.addProperty("show_name", 1);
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

	private JsonObject icon() {
		JsonObject icon = new JsonObject();
		icon.addProperty("140x140", server.getBaseUrl() + "img/user_icon.png");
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
