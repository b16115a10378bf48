// Server replacement for the app's message websocket (Config.WS_URL), used by tests and the start;
// not part of the app. A Java-WebSocket server on 127.0.0.1 at path /chat: devices log in, the
// server acknowledges, relays multi-screen frames from one device to another (phone <-> set-top
// box, see SetTopBoxStub) and can push its own messages (forced logout, redirect). It also answers
// account/device/get_list on the HomedServer with the devices logged in here.
//
// Frames are "<prefix>|<JSON>":
//   device -> server  f00|{"actiontype":10001,"userid":"<id>","homeid":<id>,"deviceid":<id>,"actiontime":<s>
//                          [,"redirect_flag":<n>][,"devicetype":"1"]}          log in (no devicetype = phone, "3")
//                     f00|{"actiontype":99900,"userid":..,"homeid":..,"deviceid":..} log out of the socket
//                     f02|{"actiontype":<n>,"srcuserid","srcdeviceid","srchomeid",
//                          "dstuserid","dstdeviceid","dsthomeid","sessionid",...}   relayed as is to dstdeviceid
//   server -> device  f00|{"message_type":1002,"ret":0,"ret_msg":..,"userid":..,"deviceid":..} login ack
//                     f00|{"message_type":1001,"ret":12501,"ip":..,"port":"..","redirect_flag":..,"deviceid":..}
//                     f00|{"message_type":999xx,"userid":..,"deviceid":..}       forced logout
package homedserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class MessageServerStub {

	public static final String PATH = "/chat";

	public static final int ACTION_LOGIN = 10001;
	public static final int ACTION_LOGOUT = 99900;
	public static final int MSG_REDIRECT = 1001;
	public static final int MSG_LOGIN_ACK = 1002;
	public static final int RET_REDIRECT = 12501;

	public static final String TYPE_STB = "1";
	public static final String TYPE_PHONE = "3";

	/** A device logged in on the socket. */
	public static class Device {
		public String deviceId;
		public String deviceType;
		public long userId;
		public int homeId;
		public int redirectFlag = -1;
		WebSocket conn;
	}

	private final HomedServer http;
	private final Map<WebSocket, Device> logins = new ConcurrentHashMap<WebSocket, Device>();
	private final List<String> frames = Collections.synchronizedList(new ArrayList<String>());
	private WebSocketServer server;
	private String url;

	/** With a HomedServer, account/device/get_list is answered from the devices logged in here. */
	public MessageServerStub(HomedServer http) {
		this.http = http;
		if (http != null) {
			http.route("account/device/get_list", new HomedServer.Handler() {
				@Override
				public JsonObject handle(HomedServer.Request req) {
					return deviceList(req);
				}
			});
		}
	}

	/** Binds 127.0.0.1 on a free port and returns the websocket URL ("ws://127.0.0.1:<port>/chat"). */
	public synchronized String start() throws IOException {
		final CountDownLatch started = new CountDownLatch(1);
		server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
			@Override
			public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft,
					ClientHandshake request) throws InvalidDataException {
				String path = request.getResourceDescriptor();
				int q = path.indexOf('?');
				if (!PATH.equals(q < 0 ? path : path.substring(0, q))) {
					throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "no such path " + path);
				}
				return super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
			}

			@Override
			public void onOpen(WebSocket conn, ClientHandshake handshake) {
			}

			@Override
			public void onClose(WebSocket conn, int code, String reason, boolean remote) {
				logins.remove(conn);
			}

			@Override
			public void onMessage(WebSocket conn, String message) {
				receive(conn, message);
			}

			@Override
			public void onError(WebSocket conn, Exception ex) {
				ex.printStackTrace();
			}

			@Override
			public void onStart() {
				started.countDown();
			}
		};
		server.setReuseAddr(true);
		server.start();
		try {
			if (!started.await(10, TimeUnit.SECONDS)) {
				throw new IOException("websocket server did not start");
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		url = "ws://127.0.0.1:" + server.getPort() + PATH;
		return url;
	}

	public synchronized void stop() {
		if (server != null) {
			try {
				server.stop(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			server = null;
			logins.clear();
		}
	}

	public String getUrl() {
		return url;
	}

	public int getPort() {
		return server.getPort();
	}

	/** Every frame devices have sent, in order of arrival. */
	public List<String> getFrames() {
		synchronized (frames) {
			return new ArrayList<String>(frames);
		}
	}

	/** The devices logged in now. */
	public List<Device> getDevices() {
		return new ArrayList<Device>(logins.values());
	}

	public Device getDevice(String deviceId) {
		for (Device d : logins.values()) {
			if (d.deviceId.equals(deviceId)) {
				return d;
			}
		}
		return null;
	}

	public boolean isLoggedIn(String deviceId) {
		return getDevice(deviceId) != null;
	}

	/** Sends a frame as it is to the device; false when it is not logged in. */
	public boolean sendToDevice(String deviceId, String frame) {
		boolean sent = false;
		for (Device d : logins.values()) {
			if (d.deviceId.equals(deviceId) && d.conn.isOpen()) {
				d.conn.send(frame);
				sent = true;
			}
		}
		return sent;
	}

	/**
	 * Forced logout (message types 99901-99941, e.g. 99903 logged in elsewhere) sent to every device
	 * of the user; returns how many got it.
	 */
	public int forceLogout(long userId, int messageType) {
		int n = 0;
		for (Device d : logins.values()) {
			if (d.userId == userId) {
				JsonObject msg = new JsonObject();
				msg.addProperty("message_type", messageType);
				msg.addProperty("userid", userId);
				msg.addProperty("deviceid", Long.parseLong(d.deviceId));
				if (sendToDevice(d.deviceId, "f00|" + msg)) {
					n++;
				}
			}
		}
		return n;
	}

	/** Tells the device this server is busy and to connect to ws://ip:port/chat instead. */
	public boolean redirect(String deviceId, String ip, int port, int redirectFlag) {
		JsonObject msg = new JsonObject();
		msg.addProperty("message_type", MSG_REDIRECT);
		msg.addProperty("ret", RET_REDIRECT);
		msg.addProperty("ret_msg", "server busy");
		msg.addProperty("ip", ip);
		msg.addProperty("port", String.valueOf(port));
		msg.addProperty("redirect_flag", redirectFlag);
		msg.addProperty("deviceid", Long.parseLong(deviceId));
		return sendToDevice(deviceId, "f00|" + msg);
	}

	private void receive(WebSocket conn, String message) {
		frames.add(message);
		if (message.length() < 4 || message.charAt(3) != '|') {
			System.out.println("MessageServerStub: unknown frame " + message);
			return;
		}
		String prefix = message.substring(0, 3);
		JsonObject body;
		try {
			body = JsonParser.parseString(message.substring(4)).getAsJsonObject();
		} catch (RuntimeException e) {
			System.out.println("MessageServerStub: bad frame " + message);
			return;
		}
		int action = body.has("actiontype") ? body.get("actiontype").getAsInt() : 0;
		if ("f00".equals(prefix) && action == ACTION_LOGIN) {
			login(conn, body);
		} else if ("f00".equals(prefix) && action == ACTION_LOGOUT) {
			logins.remove(conn);
		} else if ("f02".equals(prefix)) {
			relay(conn, body, message);
		}
	}

	private void login(WebSocket conn, JsonObject body) {
		Device d = new Device();
		d.conn = conn;
		d.deviceId = body.get("deviceid").getAsString();
		d.userId = body.get("userid").getAsLong();
		d.homeId = body.has("homeid") ? body.get("homeid").getAsInt() : 0;
		d.deviceType = body.has("devicetype") ? body.get("devicetype").getAsString() : TYPE_PHONE;
		if (body.has("redirect_flag")) {
			d.redirectFlag = body.get("redirect_flag").getAsInt();
		}
		// a device that logs in again replaces its earlier login
		for (Map.Entry<WebSocket, Device> e : logins.entrySet()) {
			if (e.getValue().deviceId.equals(d.deviceId)) {
				logins.remove(e.getKey());
			}
		}
		logins.put(conn, d);
		JsonObject ack = new JsonObject();
		ack.addProperty("message_type", MSG_LOGIN_ACK);
		ack.addProperty("ret", 0);
		ack.addProperty("ret_msg", "success");
		ack.addProperty("userid", d.userId);
		ack.addProperty("deviceid", Long.parseLong(d.deviceId));
		conn.send("f00|" + ack);
	}

	/** Multi-screen frames go as they are to the destination device; dropped when it is not logged in. */
	private void relay(WebSocket conn, JsonObject body, String message) {
		if (!logins.containsKey(conn) || !body.has("dstdeviceid")) {
			System.out.println("MessageServerStub: dropped " + message);
			return;
		}
		if (!sendToDevice(body.get("dstdeviceid").getAsString(), message)) {
			System.out.println("MessageServerStub: destination offline, dropped " + message);
		}
	}

	/** account/device/get_list: the devices of the caller's home that are logged in here. */
	private JsonObject deviceList(HomedServer.Request req) {
		Accounts.Account me = http.getAccounts().byToken(req.get("accesstoken"));
		if (me == null) {
			return HomedServer.tokenInvalid();
		}
		int homeId = me.homeId;
		if (req.get("homeid") != null && req.get("homeid").length() > 0) {
			homeId = Integer.parseInt(req.get("homeid"));
		}
		JsonArray list = new JsonArray();
		for (Device d : logins.values()) {
			if (d.homeId != homeId) {
				continue;
			}
			JsonObject item = new JsonObject();
			item.addProperty("device_id", d.deviceId);
			item.addProperty("device_type", d.deviceType);
			item.addProperty("user_id", d.userId);
			Accounts.Account a = http.getAccounts().findById(String.valueOf(d.userId));
			item.addProperty("user_name", a == null ? "" : a.userName);
			list.add(item);
		}
		JsonObject reply = HomedServer.ok();
		reply.add("list", list);
		return reply;
	}
}
