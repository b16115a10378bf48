// Server replacement for the app's servers, used by tests and the start; not part of the app.
// The one programme list (programmes.json beside this file) that every area lists, finds and plays:
// movies and series with their videos, lookback series with their channel's events, topics, monitor
// cameras and music albums. List items are built here for the account asking: is_purchased from the
// programme's paid flag and what the account bought (billing answers unpaid).
package homedserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Programmes {

	public static final String DATA_FILE = "stubs/homedserver/programmes.json";

	private final HomedServer server;
	private final JsonArray posterSizes;
	/** Programmes, videos and events by id; a video or event names its programme under "series_id". */
	private final Map<String, JsonObject> programmes = new LinkedHashMap<String, JsonObject>();
	private final Map<String, JsonObject> videos = new LinkedHashMap<String, JsonObject>();
	private final Map<String, JsonObject> events = new LinkedHashMap<String, JsonObject>();

	Programmes(HomedServer server, JsonObject data) {
		this.server = server;
		posterSizes = data.getAsJsonArray("poster_sizes");
		for (JsonElement e : data.getAsJsonArray("programmes")) {
			add(e.getAsJsonObject());
		}
		for (JsonElement e : data.getAsJsonArray("series")) {
			JsonObject s = e.getAsJsonObject();
			for (int i = 1; i <= s.get("count").getAsInt(); i++) {
				JsonObject p = new JsonObject();
				p.addProperty("id", String.valueOf(s.get("id").getAsLong() + i));
				p.addProperty("name", s.get("name").getAsString() + " " + i);
				p.addProperty("type", 2);
				p.add("content_type", s.get("content_type"));
				JsonArray labels = new JsonArray();
				labels.add(s.get("content_type"));
				labels.add(s.get("label"));
				p.add("labels", labels);
				p.addProperty("score", 80);
				p.addProperty("duration", 5400);
				p.addProperty("desc", s.get("name").getAsString());
				p.addProperty("poster", "user_icon");
				add(p);
			}
		}
	}

	/** Files a programme with its videos (type 2) or events. */
	private void add(JsonObject p) {
		String id = p.get("id").getAsString();
		programmes.put(id, p);
		if (p.has("events")) {
			for (JsonElement e : p.getAsJsonArray("events")) {
				JsonObject src = e.getAsJsonObject(), event = new JsonObject();
				event.add("event_id", src.get("id"));
				event.add("event_name", src.get("name"));
				event.add("event_idx", src.get("idx"));
				event.addProperty("series_id", id);
				event.add("chnl_id", p.get("chnl_id"));
				event.add("start_time", src.get("start_time"));
				event.add("end_time", src.get("end_time"));
				event.add("desc", src.get("desc"));
				events.put(src.get("id").getAsString(), event);
			}
		} else if (p.get("type").getAsInt() == 2) {
			JsonArray given = p.has("videos") ? p.getAsJsonArray("videos") : null;
			int n = given != null ? given.size() : p.has("episodes") ? p.get("episodes").getAsInt() : 1;
			for (int i = 1; i <= n; i++) {
				JsonObject src = given != null ? given.get(i - 1).getAsJsonObject() : new JsonObject(), v = new JsonObject();
				String videoId = src.has("id") ? src.get("id").getAsString() : id + String.format("%02d", i);
				v.addProperty("video_id", videoId);
				v.addProperty("video_name", src.has("name") ? src.get("name").getAsString()
						: n == 1 ? p.get("name").getAsString() : p.get("name").getAsString() + " 第" + i + "集");
				v.addProperty("video_idx", src.has("idx") ? src.get("idx").getAsString() : String.valueOf(i));
				v.addProperty("series_id", id);
				v.add("duration", p.get("duration"));
				v.add("desc", src.has("desc") ? src.get("desc") : p.has("desc") ? p.get("desc") : new JsonPrimitive(""));
				v.addProperty("free_trial_time", p.has("free_trial_time") ? p.get("free_trial_time").getAsInt() : 0);
				v.add("rate_list", p.has("rate_list") ? p.get("rate_list") : HomedServer.GSON.toJsonTree(new String[] { "hd" }));
				videos.put(videoId, v);
			}
		}
	}

	public JsonObject programme(String id) {
		return id == null ? null : programmes.get(id);
	}

	public JsonObject video(String id) {
		return id == null ? null : videos.get(id);
	}

	public JsonObject event(String id) {
		return id == null ? null : events.get(id);
	}

	/** Every video id (the demand media the server serves). */
	public List<String> videoIds() {
		return new ArrayList<String>(videos.keySet());
	}

	/** The programme of a programme, video or event id, or null. */
	public JsonObject programmeOf(String id) {
		if (id == null) {
			return null;
		}
		JsonObject part = videos.containsKey(id) ? videos.get(id) : events.get(id);
		return programmes.get(part != null ? part.get("series_id").getAsString() : id);
	}

	/** The videos or events of a programme, in order. */
	public List<JsonObject> parts(String programmeId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject part : (programmes.get(programmeId).has("events") ? events : videos).values()) {
			if (part.get("series_id").getAsString().equals(programmeId)) {
				out.add(part);
			}
		}
		return out;
	}

	/** The programmes of one type, or of every type (0), in the file's order. */
	public List<JsonObject> all(int type) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject p : programmes.values()) {
			if (type == 0 || p.get("type").getAsInt() == type) {
				out.add(p);
			}
		}
		return out;
	}

	/** The list items of the programmes filed under a type id (label). */
	public List<JsonObject> byLabel(String label, Accounts.Account me) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject p : programmes.values()) {
			for (JsonElement l : p.getAsJsonArray("labels")) {
				if (l.getAsString().equals(label)) {
					out.add(item(p, me));
				}
			}
		}
		return out;
	}

	/**
	 * Up to num list items of programmes of the same type as the one an id names (a programme, video
	 * or event), that one left out: first those sharing most of its content type and labels (the
	 * catalogue's root aside), then the most watched; a lookback series by its latest event. Null
	 * when the id names no programme.
	 */
	public List<JsonObject> related(String id, int num, Accounts.Account me) {
		JsonObject asked = programmeOf(id);
		if (asked == null) {
			return null;
		}
		final List<String> mine = kinds(asked);
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject p : programmes.values()) {
			if (p != asked && p.get("type").equals(asked.get("type"))) {
				found.add(p);
			}
		}
		found.sort(java.util.Comparator.comparingInt((JsonObject p) -> {
			List<String> shared = kinds(p);
			shared.retainAll(mine);
			return -shared.size();
		}).thenComparingLong(p -> p.has("times") ? -p.get("times").getAsLong() : 0));
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject p : found.subList(0, Math.min(num, found.size()))) {
			List<JsonObject> events = p.has("events") ? parts(p.get("id").getAsString()) : null;
			out.add(events != null && !events.isEmpty() ? item(events.get(events.size() - 1).get("event_id").getAsString(), me) : item(p, me));
		}
		return out;
	}

	/** The type ids a programme is filed under and its content type, the catalogue's root left out. */
	private List<String> kinds(JsonObject p) {
		List<String> out = new ArrayList<String>();
		for (JsonElement l : p.getAsJsonArray("labels")) {
			out.add(l.getAsString());
		}
		if (p.has("content_type")) {
			out.add(p.get("content_type").getAsString());
		}
		out.removeAll(java.util.Collections.singleton(server.getCatalogue().typeRoot().get("id").getAsString()));
		return out;
	}

	/** Whether the account may play a paid video or programme: free, or bought (a lookback: its channel bought). */
	public boolean purchased(Accounts.Account me, String id) {
		JsonObject p = programmeOf(id);
		if (me == null || p == null) {
			return false;
		}
		if (p.has("chnl_id")) {
			return me.bought.contains(p.get("chnl_id").getAsString());
		}
		return !(p.has("paid") && p.get("paid").getAsBoolean()) || me.bought.contains(id) || me.bought.contains(p.get("id").getAsString());
	}

	/** The list item of a programme, a video or an event, or null when the id is none of them. */
	public JsonObject item(String id, Accounts.Account me) {
		if (programmes.containsKey(id)) {
			return item(programmes.get(id), me);
		}
		JsonObject part = videos.containsKey(id) ? videos.get(id) : events.get(id);
		if (part == null) {
			return null;
		}
		JsonObject item = item(programmes.get(part.get("series_id").getAsString()), me);
		boolean event = part.has("event_id");
		item.addProperty("id", id);
		item.add("series_idx", part.get(event ? "event_idx" : "video_idx"));
		item.addProperty("duration", event ? part.get("end_time").getAsLong() - part.get("start_time").getAsLong()
				: part.get("duration").getAsLong());
		if (event) {
			item.add("name", part.get("event_name"));
		}
		item.addProperty("is_purchased", purchased(me, id) ? 1 : 0);
		return item;
	}

	/** A programme as lists give it: a movie or series by its first video, the rest by their own id. */
	JsonObject item(JsonObject p, Accounts.Account me) {
		JsonObject item = new JsonObject();
		for (Map.Entry<String, JsonElement> e : p.entrySet()) {
			if (!e.getKey().matches("labels|videos|episodes|events|paid|poster|chnl_id|free_trial_time|rate_list|music|singer_id")) {
				item.add(e.getKey(), e.getValue());
			}
		}
		String id = p.get("id").getAsString();
		List<JsonObject> parts = p.get("type").getAsInt() == 2 ? parts(id) : new ArrayList<JsonObject>();
		String itemId = parts.isEmpty() ? id : parts.get(0).get("video_id").getAsString();
		item.addProperty("id", itemId);
		item.addProperty("series_id", id);
		if (!parts.isEmpty() && !p.has("current_idx") && !p.has("series_total")) {
			item.addProperty("current_idx", String.valueOf(parts.size()));
			item.addProperty("series_total", parts.size());
		} else if (p.has("events") && p.getAsJsonArray("events").size() > 0 && !p.has("current_idx")) {
			// a lookback series is updated to its latest event
			JsonArray events = p.getAsJsonArray("events");
			item.add("current_idx", events.get(events.size() - 1).getAsJsonObject().get("idx"));
		}
		item.addProperty("source", "");
		item.add("abstract", p.has("desc") ? p.get("desc") : new JsonPrimitive(""));
		item.addProperty("is_purchased", purchased(me, itemId) ? 1 : 0);
		item.add("poster_list", poster(p.get("poster").getAsString()));
		return item;
	}

	/** A poster list of one image of the server in every size the app asks for. */
	public JsonObject poster(String image) {
		JsonObject poster = new JsonObject(), sizes = new JsonObject();
		poster.addProperty("dir", server.getBaseUrl() + "img/");
		for (JsonElement size : posterSizes) {
			sizes.addProperty(size.getAsString(), image + ".png");
		}
		poster.add("list", sizes);
		return poster;
	}
}
