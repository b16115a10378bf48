// Server replacement for the app's servers, used by tests and the start; not part of the app.
// The music paths of Config.SERVER_SLAVE: albums (programmes of type 7 of Programmes), songs, lyrics
// as LRC text and singers from music.json beside it, and the play positions the music player
// records into the account's history.
package homedserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class MusicRoutes {

	public static final String MUSIC_FILE = "stubs/homedserver/music.json";
	/** Path of a song's lyrics (LRC text) and of its audio, followed by the song id. */
	static final String LYRIC_PATH = "media/music/lyric/";
	public static final String AUDIO_PATH = "media/music/play/";

	private final HomedServer server;
	private final JsonObject data;

	private MusicRoutes(HomedServer server, JsonObject data) {
		this.server = server;
		this.data = data;
	}

	public static void register(final HomedServer server) {
		final MusicRoutes music = new MusicRoutes(server, HomedServer.readJson(MUSIC_FILE, null));
		server.route("media/album/get_info", new HomedServer.Signed(server) {
			JsonObject answer(Accounts.Account user, HomedServer.Request req) {
				JsonObject album = server.getProgrammes().programme(req.get("albumid"));
				if (album == null || album.get("type").getAsInt() != 7) {
					return HomedServer.error(9010, "no such album");
				}
				JsonArray list = new JsonArray();
				for (JsonElement id : album.getAsJsonArray("music")) {
					JsonObject song = music.find("music", "music_id", id.getAsString());
					JsonObject item = new JsonObject();
					for (String key : new String[] { "music_id", "music_name", "singer_name", "duration" }) {
						item.add(key, song.get(key));
					}
					item.add("album_name", album.get("name"));
					list.add(item);
				}
				JsonObject reply = HomedServer.ok();
				reply.add("album_name", album.get("name"));
				reply.add("music_list", list);
				return reply;
			}
		});
		server.route("media/album/get_list", new HomedServer.Signed(server) {
			JsonObject answer(Accounts.Account user, HomedServer.Request req) {
				JsonArray albums = HomedServer.GSON.toJsonTree(server.getProgrammes().all(7)).getAsJsonArray();
				JsonArray list = new JsonArray();
				for (JsonElement album : music.page(albums, req)) {
					JsonObject item = new JsonObject();
					item.add("album_id", album.getAsJsonObject().get("id"));
					item.add("album_name", album.getAsJsonObject().get("name"));
					list.add(item);
				}
				JsonObject reply = HomedServer.ok();
				reply.addProperty("total", albums.size());
				reply.add("list", list);
				return reply;
			}
		});
		server.route("media/music/get_info", new HomedServer.Signed(server) {
			JsonObject answer(Accounts.Account user, HomedServer.Request req) {
				String id = req.get("musicid");
				JsonObject song = music.find("music", "music_id", id);
				if (song == null) {
					return HomedServer.error(9010, "no such music");
				}
				JsonObject reply = HomedServer.ok();
				for (String key : new String[] { "music_name", "singer_name", "duration" }) {
					reply.add(key, song.get(key));
				}
				reply.addProperty("album_name", music.albumOf(id));
				reply.addProperty("is_favorite", user.favourites.contains(id) ? 1 : 0);
				reply.addProperty("lyric_url", server.getBaseUrl() + LYRIC_PATH + id + ".lrc");
				reply.addProperty("play_token", "play" + id);
				reply.add("poster_list", new JsonObject());
				JsonObject attribute = new JsonObject();
				attribute.addProperty("url", server.getBaseUrl() + AUDIO_PATH + id + ".mp3");
				attribute.addProperty("quality", "standard");
				JsonArray attributes = new JsonArray();
				attributes.add(attribute);
				reply.add("attribute_info", attributes);
				return reply;
			}
		});
		for (JsonElement song : music.data.getAsJsonArray("music")) {
			final String lyric = song.getAsJsonObject().get("lyric").getAsString();
			server.route(LYRIC_PATH + song.getAsJsonObject().get("music_id").getAsString() + ".lrc", new HomedServer.Handler() {
				@Override
				public JsonObject handle(HomedServer.Request req) {
					JsonObject reply = new JsonObject();
					reply.addProperty(HomedServer.TEXT, lyric);
					return reply;
				}
			});
		}
		server.route("media/singer/get_list", new HomedServer.Signed(server) {
			JsonObject answer(Accounts.Account user, HomedServer.Request req) {
				JsonArray list = new JsonArray();
				for (JsonElement singer : music.page(music.data.getAsJsonArray("singers"), req)) {
					JsonObject item = new JsonObject();
					for (String key : new String[] { "singer_id", "singer_name", "desc", "times" }) {
						item.add(key, singer.getAsJsonObject().get(key));
					}
					item.add("poster_list", new JsonObject());
					list.add(item);
				}
				JsonObject reply = HomedServer.ok();
				reply.addProperty("total", String.valueOf(music.data.getAsJsonArray("singers").size()));
				reply.add("list", list);
				return reply;
			}
		});
		server.route("media/singer/get_info", new HomedServer.Signed(server) {
			JsonObject answer(Accounts.Account user, HomedServer.Request req) {
				JsonObject singer = music.find("singers", "singer_id", req.get("singerid"));
				if (singer == null) {
					return HomedServer.error(9010, "no such singer");
				}
				JsonObject reply = HomedServer.ok();
				for (Map.Entry<String, JsonElement> e : singer.entrySet()) {
					reply.add(e.getKey(), e.getValue());
				}
				reply.add("poster_list", new JsonObject());
				return reply;
			}
		});
		server.route("media/music/set_offtime", new HomedServer.Signed(server) {
			JsonObject answer(Accounts.Account user, HomedServer.Request req) {
				if (music.find("music", "music_id", req.get("musicid")) == null) {
					return HomedServer.error(9010, "no such music");
				}
				try {
					user.watched(req.get("musicid"), Long.parseLong(req.get("offtime")), System.currentTimeMillis() / 1000);
				} catch (NumberFormatException e) {
					return HomedServer.error(AccountRoutes.RET_BAD_PARAMS, "offtime required");
				}
				return HomedServer.ok();
			}
		});
		server.items(new HomedServer.Items() {
			@Override
			public JsonObject item(String id, Accounts.Account me) {
				JsonObject song = music.find("music", "music_id", id);
				if (song == null) {
					return null;
				}
				JsonObject item = new JsonObject();
				item.addProperty("id", id);
				item.add("name", song.get("music_name"));
				item.addProperty("type", 5);
				item.add("singer_name", song.get("singer_name"));
				item.addProperty("album_name", music.albumOf(id));
				item.add("duration", song.get("duration"));
				item.add("poster_list", new JsonObject());
				return item;
			}
		});
	}

	/** The name of the album that holds a song. */
	private String albumOf(String musicId) {
		for (JsonObject album : server.getProgrammes().all(7)) {
			if (album.getAsJsonArray("music").contains(new com.google.gson.JsonPrimitive(musicId))) {
				return album.get("name").getAsString();
			}
		}
		return "";
	}

	private JsonObject find(String list, String key, String value) {
		for (JsonElement e : data.getAsJsonArray(list)) {
			if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The items of page pageidx (from 1) of pagenum items. */
	private JsonArray page(JsonArray all, HomedServer.Request req) {
		int index = Integer.parseInt(req.get("pageidx")), size = Integer.parseInt(req.get("pagenum"));
		JsonArray page = new JsonArray();
		for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) {
			page.add(all.get(i));
		}
		return page;
	}
}
