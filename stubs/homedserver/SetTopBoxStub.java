// Stand-in for the set-top box of the user's home, used by tests and the start; not part of the app.
// It logs in on the message websocket (MessageServerStub) as device type "1" of a user's home and
// answers the phone's multi-screen frames the server relays to it:
//   10101 pull     -> f02|{"actiontype":10151,"playstatus":<0-4>,"parameter":[{what it plays}],...}
//   10102 push     -> plays what the phone sent, answers f02|{"actiontype":10152,"ret":0,...}
//   10103 key      -> records "keyvalue"
//   10104 voice    -> records "content"
// playstatus: 0 nothing, 1 channel {"channelid"}, 2 video {"videoid","offtime"},
// 3 time-shift {"channelid","eventid","offtime","starttime","endtime","url":[..]}, 4 event {"eventid","offtime"}.
// Answers carry src* = the box and dst* = the asking phone, and the request's sessionid.
package homedserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SetTopBoxStub {

	public static final int ACTION_PULL = 10101;
	public static final int ACTION_PUSH = 10102;
	public static final int ACTION_KEY = 10103;
	public static final int ACTION_VOICE = 10104;
	public static final int ACTION_PLAY_STATE = 10151;
	public static final int ACTION_PUSH_ACK = 10152;

	public static final int PLAY_NONE = 0;
	public static final int PLAY_CHANNEL = 1;
	public static final int PLAY_VIDEO = 2;
	public static final int PLAY_TIMESHIFT = 3;
	public static final int PLAY_EVENT = 4;

	private final String wsUrl;
	private final long deviceId;
	private final long userId;
	private final int homeId;
	private WebSocketClient client;
	private CountDownLatch loggedIn;

	private final List<Integer> keys = Collections.synchronizedList(new ArrayList<Integer>());
	private final List<String> voiceTexts = Collections.synchronizedList(new ArrayList<String>());
	private int playStatus = PLAY_NONE;
	private JsonObject playing = new JsonObject();

	/** The box of the given user and home, with its own device id, for the server at wsUrl. */
	public SetTopBoxStub(String wsUrl, long deviceId, long userId, int homeId) {
		this.wsUrl = wsUrl;
		this.deviceId = deviceId;
		this.userId = userId;
		this.homeId = homeId;
	}

	public long getDeviceId() {
		return deviceId;
	}

	/** Connects and logs in; returns once the server has acknowledged the login. */
	public void connect() throws IOException {
		loggedIn = new CountDownLatch(1);
		try {
			client = new WebSocketClient(new URI(wsUrl)) {
				@Override
				public void onOpen(ServerHandshake handshake) {
				}

				@Override
				public void onMessage(String message) {
					receive(message);
				}

				@Override
				public void onClose(int code, String reason, boolean remote) {
				}

				@Override
				public void onError(Exception ex) {
					ex.printStackTrace();
				}
			};
			if (!client.connectBlocking()) {
				throw new IOException("set-top box could not connect to " + wsUrl);
			}
			JsonObject login = new JsonObject();
			login.addProperty("userid", String.valueOf(userId));
			login.addProperty("homeid", homeId);
			login.addProperty("actiontime", System.currentTimeMillis() / 1000);
			login.addProperty("actiontype", MessageServerStub.ACTION_LOGIN);
			login.addProperty("deviceid", deviceId);
			login.addProperty("devicetype", MessageServerStub.TYPE_STB);
			client.send("f00|" + login);
			if (!loggedIn.await(10, TimeUnit.SECONDS)) {
				throw new IOException("set-top box login not acknowledged");
			}
		} catch (java.net.URISyntaxException e) {
			throw new IOException(e);
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}

	/** Goes offline. */
	public void close() {
		if (client != null) {
			try {
				client.closeBlocking();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			client = null;
		}
	}

	public synchronized void playChannel(long channelId) {
		JsonObject p = new JsonObject();
		p.addProperty("channelid", channelId);
		setPlaying(PLAY_CHANNEL, p);
	}

	public synchronized void playVideo(long videoId, int offtime) {
		JsonObject p = new JsonObject();
		p.addProperty("videoid", videoId);
		p.addProperty("offtime", offtime);
		setPlaying(PLAY_VIDEO, p);
	}

	public synchronized void playTimeShift(long channelId, long eventId, long offtime, long starttime, long endtime, String... urls) {
		JsonObject p = new JsonObject();
		p.addProperty("channelid", channelId);
		p.addProperty("eventid", eventId);
		p.addProperty("offtime", offtime);
		p.addProperty("starttime", starttime);
		p.addProperty("endtime", endtime);
		JsonArray u = new JsonArray();
		for (String url : urls) {
			u.add(url);
		}
		p.add("url", u);
		setPlaying(PLAY_TIMESHIFT, p);
	}

	public synchronized void playEvent(long eventId, int offtime) {
		JsonObject p = new JsonObject();
		p.addProperty("eventid", eventId);
		p.addProperty("offtime", offtime);
		setPlaying(PLAY_EVENT, p);
	}

	public synchronized void stopPlaying() {
		setPlaying(PLAY_NONE, new JsonObject());
	}

	public synchronized int getPlayStatus() {
		return playStatus;
	}

	/** What it plays, as sent in a pull answer's parameter. */
	public synchronized JsonObject getPlaying() {
		return playing.deepCopy();
	}

	/** Key values received, in order. */
	public List<Integer> getKeys() {
		synchronized (keys) {
			return new ArrayList<Integer>(keys);
		}
	}

	/** Voice texts received, in order. */
	public List<String> getVoiceTexts() {
		synchronized (voiceTexts) {
			return new ArrayList<String>(voiceTexts);
		}
	}

	private synchronized void setPlaying(int status, JsonObject parameter) {
		playStatus = status;
		playing = parameter;
	}

	private void receive(String message) {
		if (message.length() < 4) {
			return;
		}
		JsonObject body;
		try {
			body = JsonParser.parseString(message.substring(4)).getAsJsonObject();
		} catch (RuntimeException e) {
			return;
		}
		String prefix = message.substring(0, 3);
		if ("f00".equals(prefix)) {
			if (body.has("message_type") && body.get("message_type").getAsInt() == MessageServerStub.MSG_LOGIN_ACK
					&& body.get("ret").getAsInt() == 0) {
				loggedIn.countDown();
			}
			return;
		}
		if (!"f02".equals(prefix) || !body.has("actiontype")) {
			return;
		}
		switch (body.get("actiontype").getAsInt()) {
			case ACTION_PULL: {
				JsonObject answer = answerTo(body, ACTION_PLAY_STATE);
				JsonArray parameter = new JsonArray();
				synchronized (this) {
					answer.addProperty("playstatus", playStatus);
					parameter.add(playing.deepCopy());
				}
				answer.add("parameter", parameter);
				send(answer);
				break;
			}
			case ACTION_PUSH: {
				JsonArray parameter = body.has("parameter") ? body.getAsJsonArray("parameter") : new JsonArray();
				setPlaying(body.get("playstatus").getAsInt(),
						parameter.size() > 0 ? parameter.get(0).getAsJsonObject().deepCopy() : new JsonObject());
				JsonObject answer = answerTo(body, ACTION_PUSH_ACK);
				answer.addProperty("ret", 0);
				answer.addProperty("ret_msg", "success");
				send(answer);
				break;
			}
			case ACTION_KEY:
				keys.add(body.get("keyvalue").getAsInt());
				break;
			case ACTION_VOICE:
				voiceTexts.add(body.has("content") ? body.get("content").getAsString() : "");
				break;
			default:
				break;
		}
	}

	/** An answer frame body addressed back to the device that sent the request. */
	private JsonObject answerTo(JsonObject request, int actiontype) {
		JsonObject a = new JsonObject();
		a.addProperty("actiontype", actiontype);
		a.addProperty("srcuserid", String.valueOf(userId));
		a.addProperty("srcdeviceid", deviceId);
		a.addProperty("srchomeid", homeId);
		a.add("dstuserid", request.get("srcuserid"));
		a.add("dstdeviceid", request.get("srcdeviceid"));
		a.add("dsthomeid", request.get("srchomeid"));
		if (request.has("sessionid")) {
			a.add("sessionid", request.get("sessionid"));
		}
		return a;
	}

	private void send(JsonObject body) {
		WebSocketClient c = client;
		if (c != null && c.isOpen()) {
			c.send("f02|" + body);
		}
	}
}
