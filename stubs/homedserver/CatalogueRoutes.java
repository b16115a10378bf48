// Server replacement for the app's servers, used by tests and the start; not part of the app.
// Paths of the catalogue and content pages (Config.SERVER_SLAVE): the news of the category lists,
// topics and monitor cameras (programmes of Programmes), news with praise, comments and the news
// recommended beside them, and the web pages of the travel library, ads, the wisdom tab and the
// update notes. Data from catalogue_pages.json ("{base}" stands for the server's base URL); praise
// records and comments are kept per user in memory.
package homedserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class CatalogueRoutes {

	public static final String DATA_FILE = "stubs/homedserver/catalogue_pages.json";

	private final HomedServer server;
	private JsonObject data;
	/** news id -> user id -> 1 praised, 0 degraded. */
	private final Map<String, Map<Long, Integer>> praise = new ConcurrentHashMap<String, Map<Long, Integer>>();
	/** program or news id -> its comments, oldest first. */
	private final Map<String, List<JsonObject>> comments = new ConcurrentHashMap<String, List<JsonObject>>();
	private final AtomicLong commentIds = new AtomicLong(500);

	private CatalogueRoutes(HomedServer server) {
		this.server = server;
	}

	public static void register(HomedServer server) {
		final CatalogueRoutes c = new CatalogueRoutes(server);
		server.route("homed/program/get_list", new HomedServer.Handler() {
			public JsonObject handle(HomedServer.Request req) {
				return c.user(req) == null ? HomedServer.tokenInvalid() : c.programList(req);
			}
		});
		server.route("subject/get_info", new HomedServer.Handler() {
			public JsonObject handle(HomedServer.Request req) {
				JsonObject subject = c.subject(req);
				if (subject == null) {
					return HomedServer.error(9301, "no such subject");
				}
				JsonObject reply = HomedServer.ok();
				JsonObject programme = server.getProgrammes().programme(req.get("subjectid"));
				reply.add("name", programme.get("name"));
				reply.add("desc", programme.get("desc"));
				reply.add("background", subject.get("background"));
				reply.add("contenttype", subject.get("contenttype"));
				reply.addProperty("is_favorite", 0);
				reply.addProperty("type", 21);
				reply.add("poster_list", server.getProgrammes().poster(programme.get("poster").getAsString()));
				return reply;
			}
		});
		server.route("subject/program/get_list", new HomedServer.Handler() {
			public JsonObject handle(HomedServer.Request req) {
				JsonObject subject = c.subject(req);
				if (subject == null) {
					return HomedServer.error(9301, "no such subject");
				}
				JsonArray list = new JsonArray();
				for (JsonElement id : subject.getAsJsonArray("list")) {
					list.add(server.item(id.getAsString(), c.user(req)));
				}
				JsonObject reply = HomedServer.ok();
				reply.addProperty("total", list.size());
				reply.add("list", list);
				return reply;
			}
		});
		server.route("news/get_info", new HomedServer.Handler() {
			public JsonObject handle(HomedServer.Request req) {
				Accounts.Account user = c.user(req);
				if (user == null) {
					return HomedServer.tokenInvalid();
				}
				JsonObject news = c.news(req.get("newsid"));
				if (news == null) {
					return HomedServer.error(9301, "no such news");
				}
				JsonObject info = news.deepCopy();
				String id = req.get("newsid");
				info.addProperty("praise_num", news.get("praise_num").getAsInt() + c.votes(id, 1));
				info.addProperty("degrade_num", news.get("degrade_num").getAsInt() + c.votes(id, 0));
				Integer mine = c.praise(id).get(user.userId);
				info.addProperty("my_praise_record", mine == null ? -1 : mine);
				info.addProperty("comment_num", c.comments(id).size());
				info.addProperty("type", 8);
				// the news' own pictures, from the data file
				info.add("news_img_list", news.has("news_img_list") ? JsonParser.parseString(news.get("news_img_list").toString()
						.replace("{base}", c.server.getBaseUrl())) : new JsonArray());
				JsonObject reply = HomedServer.ok();
				reply.add("info", info);
				return reply;
			}
		});
		server.route("recommend/get_recommend_by_id", new HomedServer.Handler() {
			public JsonObject handle(HomedServer.Request req) {
				if (c.user(req) == null) {
					return HomedServer.tokenInvalid();
				}
				JsonObject news = c.news(req.get("id"));
				if (news == null) {
					return HomedServer.error(9301, "no such news");
				}
				// the other news, those of the asked one's type first (they open the news page)
				final String label = news.get("label").getAsString();
				List<JsonObject> items = c.allPrograms();
				items.removeIf(item -> item.get("id").getAsString().equals(req.get("id")));
				items.sort(java.util.Comparator.comparing((JsonObject item) -> !item.get("label").getAsString().equals(label)));
				JsonArray list = new JsonArray();
				for (JsonObject item : items.subList(0, Math.min(items.size(), Integer.parseInt(req.params.getOrDefault("num", "10"))))) {
					item.remove("label");
					item.add("poster_list", c.poster());
					list.add(item);
				}
				return server.recommendReply(label, list);
			}
		});
		server.route("score/praise", new HomedServer.Handler() {
			public JsonObject handle(HomedServer.Request req) {
				Accounts.Account user = c.user(req);
				if (user == null) {
					return HomedServer.tokenInvalid();
				}
				String id = req.get("id");
				String praise = req.get("praise");
				if (c.news(id) == null || !("0".equals(praise) || "1".equals(praise))) {
					return HomedServer.error(AccountRoutes.RET_BAD_PARAMS, "bad parameter");
				}
				c.praise(id).put(user.userId, Integer.valueOf(praise));
				return c.praiseReply(id);
			}
		});
		server.route("score/cancel_praise", new HomedServer.Handler() {
			public JsonObject handle(HomedServer.Request req) {
				Accounts.Account user = c.user(req);
				if (user == null) {
					return HomedServer.tokenInvalid();
				}
				String id = req.get("id");
				if (c.news(id) == null) {
					return HomedServer.error(AccountRoutes.RET_BAD_PARAMS, "bad parameter");
				}
				c.praise(id).remove(user.userId);
				return c.praiseReply(id);
			}
		});
		server.route("score/comment", new HomedServer.Handler() {
			public JsonObject handle(HomedServer.Request req) {
				Accounts.Account user = c.user(req);
				if (user == null) {
					return HomedServer.tokenInvalid();
				}
				String id = req.get("id");
				String text = req.get("comment");
				if (id == null || text == null || text.trim().length() == 0) {
					return HomedServer.error(AccountRoutes.RET_BAD_PARAMS, "empty comment");
				}
				String quote = "";
				String to = req.get("commentid");
				if (to != null && to.length() > 0) {
					JsonObject parent = null;
					for (JsonObject o : c.comments(id)) {
						if (o.get("comment_id").getAsString().equals(to)) {
							parent = o;
						}
					}
					if (parent == null) {
						return HomedServer.error(AccountRoutes.RET_BAD_PARAMS, "no such comment");
					}
					String pq = parent.get("quote_comment").getAsString();
					quote = to + (pq.length() > 0 ? "|" + pq : "");
				}
				JsonObject comment = new JsonObject();
				long commentId = c.commentIds.incrementAndGet();
				comment.addProperty("comment_id", String.valueOf(commentId));
				comment.addProperty("comment", text);
				comment.addProperty("user_id", String.valueOf(user.userId));
				comment.addProperty("user_name", user.userName);
				comment.addProperty("nick_name", user.nickName);
				comment.addProperty("time", System.currentTimeMillis() / 1000);
				comment.addProperty("comment_source", Integer.parseInt(req.params.getOrDefault("commentsource", "0")));
				comment.addProperty("quote_comment", quote);
				JsonObject icon = new JsonObject();
				icon.addProperty("icon_140", server.getBaseUrl() + "img/user_icon.png");
				comment.add("icon_url", icon);
				c.comments(id).add(comment);
				JsonObject reply = HomedServer.ok();
				reply.addProperty("comment_id", String.valueOf(commentId));
				return reply;
			}
		});
		server.route("score/get_history_comment", new HomedServer.Handler() {
			public JsonObject handle(HomedServer.Request req) {
				Accounts.Account user = c.user(req);
				if (user == null) {
					return HomedServer.tokenInvalid();
				}
				List<JsonObject> all = c.comments(req.get("id"));
				JsonArray list = new JsonArray();
				// asc=0: newest first
				for (int i = all.size() - 1; i >= 0; i--) {
					JsonObject o = all.get(i).deepCopy();
					o.addProperty("is_my_comment", o.get("user_id").getAsString().equals(String.valueOf(user.userId)) ? 1 : 0);
					list.add(o);
				}
				JsonObject reply = HomedServer.ok();
				reply.addProperty("total", list.size());
				reply.add("list", list);
				return reply;
			}
		});
		server.route("monitor/channel/get_info", new HomedServer.Handler() {
			public JsonObject handle(HomedServer.Request req) {
				if (c.user(req) == null) {
					return HomedServer.tokenInvalid();
				}
				JsonObject monitors = c.data().getAsJsonObject("monitors");
				String id = req.get("chnlid");
				if (id == null || !monitors.has(id)) {
					return HomedServer.error(9301, "no such channel");
				}
				JsonObject reply = HomedServer.ok();
				reply.add("chnl_name", c.server.getProgrammes().programme(id).get("name"));
				JsonObject monitor = JsonParser.parseString(monitors.getAsJsonObject(id).toString()
						.replace("{base}", c.server.getBaseUrl())).getAsJsonObject();
				for (Map.Entry<String, JsonElement> e : monitor.entrySet()) {
					reply.add(e.getKey(), e.getValue());
				}
				return reply;
			}
		});
		server.items(new HomedServer.Items() {
			public JsonObject item(String id, Accounts.Account me) {
				for (JsonObject news : c.allPrograms()) {
					if (news.get("id").getAsString().equals(id)) {
						news.remove("label");
						news.add("poster_list", c.poster());
						return news;
					}
				}
				return null;
			}
		});
		for (Map.Entry<String, JsonElement> e : c.data().getAsJsonObject("pages").entrySet()) {
			final String html = e.getValue().getAsString();
			server.page(e.getKey(), new java.util.function.Supplier<String>() {
				public String get() {
					return html.replace("{base}", c.server.getBaseUrl());
				}
			});
		}
	}

	/** The data file, read on first use ("{base}" is replaced when served). */
	synchronized JsonObject data() {
		if (data == null) {
			data = HomedServer.readJson(DATA_FILE, null);
		}
		return data;
	}

	Accounts.Account user(HomedServer.Request req) {
		return server.getAccounts().byToken(req.get("accesstoken"));
	}

	JsonObject poster() {
		JsonObject poster = data().getAsJsonObject("poster").deepCopy();
		poster.addProperty("dir", poster.get("dir").getAsString().replace("{base}", server.getBaseUrl()));
		return poster;
	}

	/** Every news item, as list items. */
	List<JsonObject> allPrograms() {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : data().getAsJsonArray("news")) {
			JsonObject n = e.getAsJsonObject();
			JsonObject item = new JsonObject();
			item.addProperty("id", n.get("news_id").getAsString());
			item.addProperty("series_id", n.get("news_id").getAsString());
			item.add("name", n.get("title"));
			item.addProperty("type", 8);
			item.add("source", n.get("source"));
			item.add("release_time", n.get("release_time"));
			item.addProperty("comment_num", comments(n.get("news_id").getAsString()).size());
			item.addProperty("is_purchased", 1);
			item.add("label", n.get("label"));
			out.add(item);
		}
		return out;
	}

	/** homed/program/get_list: the news of a label and of the labels under it, one page. */
	JsonObject programList(HomedServer.Request req) {
		String label = req.get("label");
		int pageidx = Integer.parseInt(req.params.getOrDefault("pageidx", "1"));
		int pagenum = Integer.parseInt(req.params.getOrDefault("pagenum", "20"));
		List<String> labels = new ArrayList<String>();
		JsonObject type = label == null ? null : find(server.getCatalogue().typeRoot(), label);
		if (type != null) {
			collect(type, labels);
		}
		List<JsonObject> matching = new ArrayList<JsonObject>();
		for (JsonObject item : allPrograms()) {
			if (labels.contains(item.get("label").getAsString())) {
				item.remove("label");
				item.add("poster_list", poster());
				matching.add(item);
			}
		}
		JsonArray list = new JsonArray();
		for (int i = (pageidx - 1) * pagenum; i < Math.min(matching.size(), pageidx * pagenum); i++) {
			list.add(matching.get(i));
		}
		JsonObject reply = HomedServer.ok();
		reply.addProperty("total", matching.size());
		reply.add("list", list);
		return reply;
	}

	private static JsonObject find(JsonObject type, String id) {
		if (type.get("id").getAsString().equals(id)) {
			return type;
		}
		for (JsonElement child : type.getAsJsonArray("children")) {
			JsonObject found = find(child.getAsJsonObject(), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void collect(JsonObject type, List<String> into) {
		into.add(type.get("id").getAsString());
		for (JsonElement child : type.getAsJsonArray("children")) {
			collect(child.getAsJsonObject(), into);
		}
	}

	JsonObject subject(HomedServer.Request req) {
		if (user(req) == null) {
			return null;
		}
		JsonObject subjects = data().getAsJsonObject("subjects");
		String id = req.get("subjectid");
		return id != null && subjects.has(id) ? subjects.getAsJsonObject(id) : null;
	}

	JsonObject news(String id) {
		for (JsonElement e : data().getAsJsonArray("news")) {
			if (e.getAsJsonObject().get("news_id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	Map<Long, Integer> praise(String id) {
		Map<Long, Integer> m = praise.get(id);
		if (m == null) {
			m = new ConcurrentHashMap<Long, Integer>();
			praise.put(id, m);
		}
		return m;
	}

	int votes(String id, int kind) {
		int n = 0;
		for (Integer v : praise(id).values()) {
			if (v == kind) {
				n++;
			}
		}
		return n;
	}

	JsonObject praiseReply(String id) {
		JsonObject news = news(id);
		JsonObject reply = HomedServer.ok();
		reply.addProperty("praise_num", news.get("praise_num").getAsInt() + votes(id, 1));
		reply.addProperty("degrade_num", news.get("degrade_num").getAsInt() + votes(id, 0));
		return reply;
	}

	synchronized List<JsonObject> comments(String id) {
		List<JsonObject> list = comments.get(id);
		if (list == null) {
			list = java.util.Collections.synchronizedList(new ArrayList<JsonObject>());
			comments.put(id, list);
		}
		return list;
	}
}
