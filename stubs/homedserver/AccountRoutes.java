// Server replacement for the app's servers, used by tests and the start; not part of the app.
// The account paths of register, verification codes, lost password, password and profile changes,
// phone binding, avatar upload and write-off; the accounts themselves are kept in Accounts.
package homedserver;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class AccountRoutes {

	static final int RET_NAME_USED = 9203;
	static final int RET_PHONE_NOT_BOUND = 9102;
	static final int RET_BAD_PHONE = 9104;
	static final int RET_WRONG_CODE = 9105;
	static final int RET_WRONG_PICTURE_CODE = 9220;
	static final int RET_BAD_PARAMS = 9001;

	private final HomedServer server;
	private final Accounts accounts;
	private final SecureRandom random = new SecureRandom();
	/** Tokens given to a device before any sign-in (account/get_third_token). */
	private final Set<String> thirdTokens = ConcurrentHashMap.newKeySet();
	/** The number a signed-in user asked a bind code for. */
	private final Map<Accounts.Account, String> pendingBinds = new ConcurrentHashMap<Accounts.Account, String>();
	/** One-time codes handed out by validate_verify_code, with the phone number they prove. */
	private final Map<String, String> provenPhones = new ConcurrentHashMap<String, String>();
	/** Uploaded and cut avatar pictures by URL, and the icons added from them by id. */
	private final Map<String, Integer> pictures = new ConcurrentHashMap<String, Integer>();
	private final Map<String, String> icons = new ConcurrentHashMap<String, String>();

	private AccountRoutes(HomedServer server) {
		this.server = server;
		this.accounts = server.getAccounts();
	}

	public static void register(HomedServer server) {
		final AccountRoutes r = new AccountRoutes(server);
		server.route("account/get_third_token", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				String token = UUID.randomUUID().toString().replace("-", "");
				r.thirdTokens.add(token);
				JsonObject reply = HomedServer.ok();
				reply.addProperty("access_token", token);
				return reply;
			}
		});
		server.route("account/user/get_picture_code", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				return r.pictureCode(req);
			}
		});
		server.route("account/user/name_is_uniqueness", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				String name = req.get("username");
				if (name == null || name.isEmpty()) {
					return HomedServer.error(RET_BAD_PARAMS, "username missing");
				}
				return r.accounts.find(name) == null ? HomedServer.ok() : HomedServer.error(RET_NAME_USED, "user name in use");
			}
		});
		server.route("account/user/get_verify_code", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				return r.verifyCode(req, false);
			}
		});
		server.route("account/user/v2/get_verify_code", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				return r.verifyCode(req, true);
			}
		});
		server.route("account/user/validate_verify_code", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				return r.validate(req);
			}
		});
		server.route("account/user/v2/register", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				return r.register(req);
			}
		});
		server.route("account/user/find_user", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				String keyword = req.get("keyword");
				Accounts.Account a = keyword == null ? null
						: "1".equals(req.get("keywordtype")) ? r.accounts.find(keyword) : r.accounts.findByPhone(keyword);
				if (a == null) {
					return HomedServer.error(HomedServer.RET_NO_SUCH_USER, "no such user");
				}
				JsonObject reply = HomedServer.ok();
				reply.addProperty("user_id", a.userId);
				reply.addProperty("user_name", a.userName);
				return reply;
			}
		});
		server.route("account/user/create_pwd", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				Accounts.Account a = r.accounts.find(String.valueOf(req.get("username")));
				String newpwd = req.get("newpwd");
				if (a == null) {
					return HomedServer.error(HomedServer.RET_NO_SUCH_USER, "no such user");
				}
				if (newpwd == null || newpwd.length() != 32) {
					return HomedServer.error(RET_BAD_PARAMS, "newpwd must be an MD5");
				}
				if (!r.proves(req.get("code"), a.telephone)) {
					return HomedServer.error(RET_WRONG_CODE, "code invalid");
				}
				a.pwdMd5 = newpwd.toLowerCase();
				return HomedServer.ok();
			}
		});
		server.route("account/user/adjust_pwd", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				Accounts.Account a = r.accounts.byToken(req.get("accesstoken"));
				if (a == null) {
					return HomedServer.tokenInvalid();
				}
				String newpwd = req.get("newpwd");
				if (!a.pwdMd5().equalsIgnoreCase(String.valueOf(req.get("oldpwd")))) {
					return HomedServer.error(HomedServer.RET_WRONG_PASSWORD, "wrong old password");
				}
				if (newpwd == null || newpwd.length() != 32) {
					return HomedServer.error(RET_BAD_PARAMS, "newpwd must be an MD5");
				}
				a.pwdMd5 = newpwd.toLowerCase();
				return HomedServer.ok();
			}
		});
		server.route("account/user/adjust_info", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				return r.adjustInfo(req);
			}
		});
		server.route("account/user/bind_account", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				Accounts.Account a = r.accounts.byToken(req.get("accesstoken"));
				if (a == null) {
					return HomedServer.tokenInvalid();
				}
				String phone = r.pendingBinds.get(a);
				if (phone == null || !r.takeSms(phone, req.get("verifycode"))) {
					return HomedServer.error(RET_WRONG_CODE, "verify code invalid");
				}
				r.pendingBinds.remove(a);
				a.telephone = phone;
				return HomedServer.ok();
			}
		});
		server.route("account/user/cancel_bind", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				Accounts.Account a = r.accounts.byToken(req.get("accesstoken"));
				if (a == null) {
					return HomedServer.tokenInvalid();
				}
				if (a.telephone == null || a.telephone.isEmpty()) {
					return HomedServer.error(RET_PHONE_NOT_BOUND, "no phone bound");
				}
				if (!r.takeSms(a.telephone, req.get("verifycode"))) {
					return HomedServer.error(RET_WRONG_CODE, "verify code invalid");
				}
				a.telephone = "";
				return HomedServer.ok();
			}
		});
		server.route("image/cut", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				if (r.accounts.byToken(req.get("accesstoken")) == null) {
					return HomedServer.tokenInvalid();
				}
				String url = req.get("pictureurl");
				if (url == null || !r.pictures.containsKey(url)) {
					return HomedServer.error(RET_BAD_PARAMS, "no such picture");
				}
				String cut = url.replace(".jpg", "_" + req.get("width") + "x" + req.get("height") + ".jpg");
				r.pictures.put(cut, r.pictures.get(url));
				JsonObject reply = HomedServer.ok();
				reply.addProperty("url", cut);
				return reply;
			}
		});
		server.route("account/icon/add", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				if (r.accounts.byToken(req.get("accesstoken")) == null) {
					return HomedServer.tokenInvalid();
				}
				String url = req.get("url");
				if (url == null || !r.pictures.containsKey(url)) {
					return HomedServer.error(RET_BAD_PARAMS, "no such picture");
				}
				String id = String.valueOf(100 + r.icons.size());
				r.icons.put(id, url);
				JsonObject reply = HomedServer.ok();
				reply.addProperty("iconid", Long.parseLong(id));
				return reply;
			}
		});
		server.route("account/user/unregister", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				Accounts.Account a = r.accounts.byToken(req.get("accesstoken"));
				if (a == null) {
					return HomedServer.tokenInvalid();
				}
				if (!r.proves(req.get("code"), a.telephone)) {
					return HomedServer.error(RET_WRONG_CODE, "code invalid");
				}
				r.accounts.remove(a);
				return HomedServer.ok();
			}
		});
		for (Accounts.Account a : r.accounts.all()) {
			r.addIconUpload(a);
		}
	}

	/** The avatar upload of one user: a multipart post of one picture to httpdocsup/ius/icon/<userid>_140x140.jpg. */
	private void addIconUpload(Accounts.Account a) {
		final String path = "httpdocsup/ius/icon/" + a.userId + "_140x140.jpg";
		server.route(path, new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				int start = req.body.indexOf("\r\n\r\n");
				int end = req.body.lastIndexOf("\r\n--");
				if (!req.body.contains("filename=") || start < 0 || end <= start) {
					return HomedServer.error(RET_BAD_PARAMS, "no file part");
				}
				String url = server.getBaseUrl() + path;
				pictures.put(url, end - start - 4);
				JsonObject reply = HomedServer.ok();
				reply.addProperty("url", url);
				return reply;
			}
		});
	}

	private boolean knownToken(String token) {
		return token != null && (thirdTokens.contains(token) || accounts.byToken(token) != null);
	}

	private JsonObject pictureCode(HomedServer.Request req) {
		if (!knownToken(req.get("accesstoken"))) {
			return HomedServer.tokenInvalid();
		}
		String code = String.valueOf(1000 + random.nextInt(9000));
		String picid = UUID.randomUUID().toString().replace("-", "");
		accounts.pictureCodes.put(picid, code);
		accounts.lastPictureCode = code;
		JsonObject reply = HomedServer.ok();
		reply.addProperty("picid", picid);
		try {
			reply.addProperty("image", "data:image/png;base64,"
					+ Base64.getEncoder().encodeToString(codePng(code)));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return reply;
	}

	/** Segments a (top), b, c, d, e, f (clockwise), g (middle) of the digits 0-9, one bit each from a. */
	private static final int[] SEGMENTS = { 0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f };

	/** A PNG of the code's digits, dark seven-segment figures on light grey. */
	static byte[] codePng(String code) throws IOException {
		BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0xe0e0e0));
		g.fillRect(0, 0, 100, 40);
		g.setColor(new Color(0x202020));
		int w = 12, h = 14, t = 3, y = 6;
		for (int i = 0; i < code.length(); i++) {
			int s = SEGMENTS[code.charAt(i) - '0'], x = 14 + i * 20;
			int[][] rects = { { x, y, w, t }, { x + w - t, y, t, h }, { x + w - t, y + h, t, h }, { x, y + 2 * h - t, w, t },
					{ x, y + h, t, h }, { x, y, t, h }, { x, y + h - 1, w, t } };
			for (int k = 0; k < rects.length; k++) {
				if ((s >> k & 1) != 0) {
					g.fillRect(rects[k][0], rects[k][1], rects[k][2], rects[k][3]);
				}
			}
		}
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	/**
	 * get_verify_code (a signed-in user asks for a code to bind "account") and v2/get_verify_code
	 * (checked with the picture code; with "username" the number must be that user's bound one,
	 * without it the number must not belong to an account yet: a registration).
	 */
	private JsonObject verifyCode(HomedServer.Request req, boolean v2) {
		String phone = req.get("account");
		if (phone == null || !phone.matches("1[0-9]{10}")) {
			return HomedServer.error(RET_BAD_PHONE, "bad phone number");
		}
		if (v2) {
			String picid = req.get("picid");
			String expected = picid == null ? null : accounts.pictureCodes.remove(picid);
			if (expected == null || !expected.equals(req.get("pincode"))) {
				return HomedServer.error(RET_WRONG_PICTURE_CODE, "wrong picture code");
			}
			String username = req.get("username");
			if (username != null && !username.isEmpty()) {
				Accounts.Account a = accounts.find(username);
				if (a == null) {
					return HomedServer.error(HomedServer.RET_NO_SUCH_USER, "no such user");
				}
				if (!phone.equals(a.telephone)) {
					return HomedServer.error(RET_PHONE_NOT_BOUND, "phone not bound to this user");
				}
			} else if (accounts.findByPhone(phone) != null) {
				return HomedServer.error(RET_BAD_PHONE, "phone already registered");
			}
		} else {
			Accounts.Account a = accounts.byToken(req.get("accesstoken"));
			if (a == null) {
				return HomedServer.tokenInvalid();
			}
			Accounts.Account owner = accounts.findByPhone(phone);
			if (owner != null && owner != a) {
				return HomedServer.error(RET_BAD_PHONE, "phone bound to another user");
			}
			if (!phone.equals(a.telephone)) {
				pendingBinds.put(a, phone);
			}
		}
		accounts.smsCodes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
		return HomedServer.ok();
	}

	/** Takes the SMS code sent to phone if it matches. */
	private boolean takeSms(String phone, String code) {
		String sent = accounts.smsCodes.get(phone);
		if (sent == null || !sent.equals(code)) {
			return false;
		}
		accounts.smsCodes.remove(phone);
		return true;
	}

	/** Takes a one-time code of validate_verify_code if it proves this phone. */
	private boolean proves(String code, String phone) {
		return code != null && phone != null && phone.equals(provenPhones.remove(code));
	}

	/** "account" (a phone) or the bound phone of "username", and the code sent to it; answers a one-time "code". */
	private JsonObject validate(HomedServer.Request req) {
		String phone = req.get("account");
		if (phone == null || phone.isEmpty()) {
			Accounts.Account a = req.get("username") == null ? null : accounts.find(req.get("username"));
			if (a == null) {
				return HomedServer.error(HomedServer.RET_NO_SUCH_USER, "no such user");
			}
			phone = a.telephone;
		}
		if (!takeSms(phone, req.get("verifycode"))) {
			return HomedServer.error(RET_WRONG_CODE, "verify code invalid");
		}
		String code = UUID.randomUUID().toString().replace("-", "");
		provenPhones.put(code, phone);
		JsonObject reply = HomedServer.ok();
		reply.addProperty("code", code);
		return reply;
	}

	/** JSON body: username, pwd (MD5), account (the phone), code (from validate_verify_code). */
	private JsonObject register(HomedServer.Request req) {
		String name = req.get("username");
		String pwd = req.get("pwd");
		String phone = req.get("account");
		if (name == null || name.isEmpty() || pwd == null || pwd.length() != 32) {
			return HomedServer.error(RET_BAD_PARAMS, "username and pwd (MD5) needed");
		}
		if (!proves(req.get("code"), phone)) {
			return HomedServer.error(RET_WRONG_CODE, "code invalid");
		}
		if (accounts.find(name) != null || accounts.findByPhone(phone) != null) {
			return HomedServer.error(RET_NAME_USED, "user name or phone in use");
		}
		Accounts.Account a = accounts.addAccount(name, null, name, phone);
		a.pwdMd5 = pwd.toLowerCase();
		a.source = 5;
		addIconUpload(a);
		JsonObject reply = HomedServer.ok();
		reply.addProperty("user_id", a.userId);
		return reply;
	}

	private JsonObject adjustInfo(HomedServer.Request req) {
		Accounts.Account me = accounts.byToken(req.get("accesstoken"));
		if (me == null) {
			return HomedServer.tokenInvalid();
		}
		Accounts.Account a = req.get("userid") == null ? me : accounts.findById(req.get("userid"));
		if (a == null || a.homeId != me.homeId && a != me) {
			return HomedServer.error(HomedServer.RET_NO_SUCH_USER, "no such user in this home");
		}
		int changed = 0;
		for (Map.Entry<String, String> e : req.params.entrySet()) {
			String v = e.getValue();
			if ("nickname".equals(e.getKey()) && v != null && !v.trim().isEmpty()) {
				a.nickName = v.trim();
			} else if ("gender".equals(e.getKey()) && ("1".equals(v) || "2".equals(v))) {
				a.gender = Integer.parseInt(v);
			} else if ("birthday".equals(e.getKey()) && v != null && v.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
				a.birthday = v;
			} else if ("colorid".equals(e.getKey()) && v != null && v.matches("[1-9]")) {
				a.colorId = Integer.parseInt(v);
			} else if ("styleid".equals(e.getKey()) && v != null && v.matches("[1-9]")) {
				a.styleId = Integer.parseInt(v);
			} else if ("showname".equals(e.getKey()) && ("1".equals(v) || "2".equals(v))) {
				a.showName = Integer.parseInt(v);
			} else if ("iconid".equals(e.getKey()) && icons.containsKey(String.valueOf(v))) {
				a.iconUrl = icons.get(v);
			} else if (!"accesstoken".equals(e.getKey()) && !"userid".equals(e.getKey())) {
				return HomedServer.error(RET_BAD_PARAMS, "bad value of " + e.getKey());
			} else {
				continue;
			}
			changed++;
		}
		return changed > 0 ? HomedServer.ok() : HomedServer.error(RET_BAD_PARAMS, "nothing to change");
	}
}
