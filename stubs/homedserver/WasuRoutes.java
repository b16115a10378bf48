// Server replacement for the app's servers, used by tests and the start; not part of the app.
// The Wasu content server (RetrofitClient.BASE_URL, set through the "wasu_url" preference to
// {base}nxapi/): the paths ChannelApi, CategoryConfig, WasuColumnFragment and WasuPlayerActivity
// name, each id a path segment, answering Wasu's own plain JSON (no ret envelope), computed from
// the one set of assets in wasu.json beside this file. A column page (Phone/listed2) is cut from
// the column's list of assets, kept where they match the path's filters and sorted by time or
// hits; a page past the last is empty, which ends the app's paging. Phone/vodinfo answers an asset
// with its episodes, an episode or an asset without episodes with its play URL; a variety asset
// (type art) is opened through Phone/columninfo and its son list. A topic (type zhuanti) is a web
// page (zhuanti/<id>.html) whose links play its assets through the page's bridge, which asks
// Phone/liveinfo for what an asset plays. An id it doesn't know is 404.
package homedserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WasuRoutes {

	public static final String DATA_FILE = "stubs/homedserver/wasu.json";
	/** Path prefix of the Wasu server on this one ("wasu_url" = base + PREFIX). */
	public static final String PREFIX = "nxapi/";
	/** Size of every video in the play info, in bytes. */
	static final String VOD_SIZE = "52428800";

	private final HomedServer server;
	private JsonObject data;

	private WasuRoutes(HomedServer server) {
		this.server = server;
	}

	/** The reply to the path's segments after the route's prefix; null for an unknown id. */
	private interface Answer {
		JsonElement reply(String[] segments);
	}

	public static void register(HomedServer server) {
		final WasuRoutes wasu = new WasuRoutes(server);
		wasu.route("Home/home/cid/", s -> wasu.homeColumns(s[0]));
		wasu.route("home/recurl/cid/", s -> wasu.data().getAsJsonObject("recommended").get(s[0]));
		wasu.route("Phone/checkIndex/cid/", s -> wasu.data().getAsJsonObject("filters").get(s[0]));
		wasu.route("Phone/listed2/cid/", s -> wasu.page(s));
		wasu.route("Phone/vodinfo/id/", s -> wasu.vodInfo(s[0]));
		wasu.route("Phone/columninfo/id/", s -> wasu.columnInfo(s[0]));
		wasu.route("Phone/sonlist/id/", s -> wasu.sonList(s[0]));
		wasu.route("Phone/relatedVod/id/", s -> wasu.related(s[0]));
		wasu.route("Phone/liveinfo/id/", s -> wasu.vodInfo(s[0]));
		for (Map.Entry<String, JsonElement> a : HomedServer.readJson(DATA_FILE, null).getAsJsonObject("assets").entrySet()) {
			if ("zhuanti".equals(a.getValue().getAsJsonObject().get("type").getAsString())) {
				final String id = a.getKey();
				server.page(PREFIX + "zhuanti/" + id + ".html", () -> wasu.topicPage(id));
			}
		}
	}

	private void route(final String path, final Answer answer) {
		server.route(PREFIX + path, new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				JsonElement reply = answer.reply(req.path.substring(1 + PREFIX.length() + path.length()).split("/"));
				if (reply == null) {
					return null;
				}
				JsonObject text = new JsonObject();
				text.addProperty(HomedServer.TEXT, HomedServer.GSON.toJson(reply));
				return text;
			}
		});
	}

	private synchronized JsonObject data() {
		if (data == null) {
			data = HomedServer.readJson(DATA_FILE, server.getBaseUrl());
		}
		return data;
	}

	private String url(String path, String id) {
		return server.getBaseUrl() + PREFIX + path + id;
	}

	private JsonObject asset(String id) {
		return data().getAsJsonObject("assets").getAsJsonObject(id);
	}

	/** The asset whose episode this id is (the asset id and the episode's two-digit number), or null. */
	private JsonObject owner(String episodeId) {
		JsonObject asset = episodeId.matches("\\d{3,}") ? asset(episodeId.substring(0, episodeId.length() - 2)) : null;
		return asset != null && asset.has("episodes") && episode(asset, episodeId) != null ? asset : null;
	}

	private static String episode(JsonObject asset, String episodeId) {
		JsonArray episodes = asset.getAsJsonArray("episodes");
		int no = Integer.parseInt(episodeId.substring(episodeId.length() - 2));
		return no >= 1 && no <= episodes.size() ? episodes.get(no - 1).getAsString() : null;
	}

	private static String episodeId(String assetId, int no) {
		return assetId + String.format("%02d", no);
	}

	/** The asset's fields but its episodes and the assets a topic lists. */
	private JsonObject fields(String id) {
		JsonObject fields = asset(id).deepCopy();
		fields.remove("episodes");
		fields.remove("datas");
		return fields;
	}

	/** An asset as a list shows it; a variety asset names its column info, a topic its web page. */
	private JsonObject listItem(String id) {
		JsonObject item = fields(id);
		item.addProperty("id", id);
		item.addProperty("title", item.get("name").getAsString());
		item.addProperty("info", id);
		if ("art".equals(item.get("type").getAsString())) {
			item.addProperty("column_url", url("Phone/columninfo/id/", id));
		} else if ("zhuanti".equals(item.get("type").getAsString())) {
			item.addProperty("url", url("zhuanti/", id + ".html"));
		}
		return item;
	}

	/** A topic's web page: its assets, each played through the page's bridge (WasuWebActivity's toPlayerById). */
	private String topicPage(String id) {
		JsonObject topic = asset(id);
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(topic.get("name").getAsString()).append("</title></head><body><h1>").append(topic.get("name").getAsString())
				.append("</h1><p>").append(topic.get("abstract").getAsString()).append("</p><ul>");
		for (JsonElement asset : topic.getAsJsonArray("datas")) {
			html.append("<li><a href=\"javascript:wasu.toPlayerById('").append(asset.getAsString()).append("',false)\">")
					.append(asset(asset.getAsString()).get("name").getAsString()).append("</a></li>");
		}
		return html.append("</ul></body></html>").toString();
	}

	private JsonArray listItems(JsonArray ids) {
		JsonArray items = new JsonArray();
		for (JsonElement id : ids) {
			items.add(listItem(id.getAsString()));
		}
		return items;
	}

	private JsonElement homeColumns(String cid) {
		JsonArray columns = data().getAsJsonObject("home").getAsJsonArray(cid);
		if (columns == null) {
			return null;
		}
		JsonArray reply = new JsonArray();
		for (JsonElement c : columns) {
			JsonObject column = c.getAsJsonObject().deepCopy();
			column.add("datas", listItems(column.getAsJsonArray("datas")));
			reply.add(column);
		}
		return reply;
	}

	/**
	 * One page of a column: <cid>[/fee|area|year|class|type/<value>]...[/sort/time|hot]/p/<n>/limit/<n>[/vip/x].
	 * A filter keeps the assets whose field (typestr for type) holds the value.
	 */
	private JsonElement page(String[] path) {
		JsonArray column = data().getAsJsonObject("columns").getAsJsonArray(path[0]);
		if (column == null) {
			return null;
		}
		Map<String, String> asked = new HashMap<String, String>();
		for (int i = 1; i + 1 < path.length; i += 2) {
			asked.put(path[i], path[i + 1]);
		}
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonElement id : column) {
			JsonObject item = listItem(id.getAsString());
			boolean shown = true;
			for (String key : new String[] { "fee", "area", "year", "class", "type" }) {
				JsonElement field = item.get("type".equals(key) ? "typestr" : key);
				shown &= !asked.containsKey(key)
						|| (field != null && Arrays.asList(field.getAsString().split(",")).contains(asked.get(key)));
			}
			if (shown) {
				items.add(item);
			}
		}
		if (asked.containsKey("sort")) {
			final String by = "hot".equals(asked.get("sort")) ? "hits" : "updatetime";
			items.sort(Comparator.comparingLong((JsonObject a) -> a.has(by) ? a.get(by).getAsLong() : 0).reversed());
		}
		int p = Math.max(1, Integer.parseInt(asked.get("p"))), limit = Integer.parseInt(asked.get("limit"));
		JsonArray datas = new JsonArray();
		for (int i = (p - 1) * limit; i < Math.min(items.size(), p * limit); i++) {
			datas.add(items.get(i));
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("page_no", p);
		reply.addProperty("page_total", (items.size() + limit - 1) / limit);
		reply.addProperty("page_count", items.size());
		reply.add("datas", datas);
		return reply;
	}

	/** An asset with its episodes (each asks for its own info), or what plays: an episode or an asset without episodes. */
	private JsonElement vodInfo(String id) {
		JsonObject asset = asset(id), owner = owner(id);
		if (asset == null && owner == null) {
			return null;
		}
		JsonObject info = asset != null ? fields(id) : new JsonObject();
		info.addProperty("related", url("Phone/relatedVod/id/", id));
		if (asset != null && asset.has("episodes")) {
			JsonArray dramas = new JsonArray();
			for (int no = 1; no <= asset.getAsJsonArray("episodes").size(); no++) {
				JsonObject drama = new JsonObject();
				drama.addProperty("episode_no", String.valueOf(no));
				drama.addProperty("episodeid", episodeId(id, no));
				drama.addProperty("episode_name", episode(asset, episodeId(id, no)));
				dramas.add(drama);
			}
			info.add("dramadatas", dramas);
			return info;
		}
		JsonObject played = asset != null ? asset : owner;
		if (owner != null) {
			info.addProperty("name", owner.get("name").getAsString() + " " + episode(owner, id));
		}
		info.addProperty("playurl", server.getBaseUrl() + "media/wasu/" + id + ".mp4");
		info.addProperty("vod_size", VOD_SIZE);
		info.addProperty("status2", played.has("status2") ? played.get("status2").getAsString() : "0");
		return info;
	}

	/** A variety asset as the variety detail reads it, naming its son list. */
	private JsonElement columnInfo(String id) {
		if (asset(id) == null) {
			return null;
		}
		JsonObject info = fields(id);
		if (info.has("abstract")) {
			info.add("description", info.get("abstract"));
		}
		info.addProperty("sonlist", url("Phone/sonlist/id/", id));
		return info;
	}

	/** The episodes of an asset as one group of the variety son list. */
	private JsonElement sonList(String id) {
		JsonObject asset = asset(id);
		if (asset == null || !asset.has("episodes")) {
			return null;
		}
		JsonArray group = new JsonArray();
		for (int no = 1; no <= asset.getAsJsonArray("episodes").size(); no++) {
			JsonObject son = new JsonObject();
			son.addProperty("id", episodeId(id, no));
			son.addProperty("info", episodeId(id, no));
			son.addProperty("name", asset.get("name").getAsString() + " " + episode(asset, episodeId(id, no)));
			son.add("pic", asset.get("pic"));
			son.addProperty("time", asset.has("updatetime") ? asset.get("updatetime").getAsString() : "0");
			group.add(son);
		}
		JsonArray groups = new JsonArray();
		groups.add(group);
		return groups;
	}

	/** The related list of an asset, or of the asset an episode belongs to. */
	private JsonElement related(String id) {
		String assetId = asset(id) != null ? id : owner(id) != null ? id.substring(0, id.length() - 2) : null;
		if (assetId == null) {
			return null;
		}
		JsonArray ids = data().getAsJsonObject("related").getAsJsonArray(assetId);
		return ids == null ? new JsonArray() : listItems(ids);
	}
}
