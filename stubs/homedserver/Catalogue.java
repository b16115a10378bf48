// Server replacement for the app's servers, used by tests and the start; not part of the app.
// The content catalogue read from catalogue.json (program types, ads, images) and its paths of
// Config.SERVER_SLAVE. "{base}" in the file stands for the server's base URL.
package homedserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class Catalogue {

	private JsonObject data = new JsonObject();
	private final Map<String, byte[]> pngs = new ConcurrentHashMap<String, byte[]>();

	void load(JsonObject data) {
		this.data = data;
		pngs.clear();
	}

	/** The root of the program type tree. */
	public JsonObject typeRoot() {
		return data.getAsJsonArray("type_list").get(0).getAsJsonObject();
	}

	void addRoutes(final HomedServer server) {
		server.route("homed/programtype/get_list", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				if (server.getAccounts().byToken(req.get("accesstoken")) == null) {
					return HomedServer.tokenInvalid();
				}
				// label 0 (what every caller sends) is the whole tree; another label is the type with that id
				String label = req.get("label");
				JsonArray list = new JsonArray();
				JsonObject type = label == null || "0".equals(label) ? typeRoot() : findType(typeRoot(), label);
				if (type != null) {
					list.add(type);
				}
				JsonObject reply = HomedServer.ok();
				reply.add("type_list", list);
				return reply;
			}
		});
		server.route("ad/get_list", new HomedServer.Handler() {
			@Override
			public JsonObject handle(HomedServer.Request req) {
				if (server.getAccounts().byToken(req.get("accesstoken")) == null) {
					return HomedServer.tokenInvalid();
				}
				JsonObject slots = data.getAsJsonObject("ads");
				String slot = req.get("adslotid");
				JsonObject ads = slot != null && slots.has(slot) ? slots.getAsJsonObject(slot) : null;
				JsonArray list = ads != null ? ads.getAsJsonArray("list") : new JsonArray();
				JsonObject reply = HomedServer.ok();
				reply.addProperty("total", list.size());
				reply.addProperty("version", 1);
				reply.addProperty("ad_type", ads != null ? ads.get("ad_type").getAsInt() : 0);
				reply.addProperty("is_vip", 0);
				reply.add("list", list);
				return reply;
			}
		});
	}

	static JsonObject findType(JsonObject type, String id) {
		if (type.get("id").getAsString().equals(id)) {
			return type;
		}
		for (JsonElement child : type.getAsJsonArray("children")) {
			JsonObject found = findType(child.getAsJsonObject(), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The PNG of an image named in the catalogue ("images": name -> colour and size), or null. */
	byte[] image(String name) throws IOException {
		JsonObject images = data.getAsJsonObject("images");
		if (images == null || !images.has(name)) {
			return null;
		}
		byte[] png = pngs.get(name);
		if (png == null) {
			JsonObject img = images.getAsJsonObject(name);
			png = solidPng(img.get("width").getAsInt(), img.get("height").getAsInt(),
					Integer.parseInt(img.get("color").getAsString().substring(1), 16));
			pngs.put(name, png);
		}
		return png;
	}

	/** A PNG of one colour (0xRRGGBB), 8-bit RGB. */
	static byte[] solidPng(int width, int height, int rgb) throws IOException {
		byte[] row = new byte[1 + width * 3];
		for (int x = 0; x < width; x++) {
			row[1 + x * 3] = (byte) (rgb >> 16);
			row[2 + x * 3] = (byte) (rgb >> 8);
			row[3 + x * 3] = (byte) rgb;
		}
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		DeflaterOutputStream deflate = new DeflaterOutputStream(pixels);
		for (int y = 0; y < height; y++) {
			deflate.write(row);
		}
		deflate.close();

		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(header);
		h.writeInt(width);
		h.writeInt(height);
		h.writeByte(8); // bit depth
		h.writeByte(2); // colour type RGB
		h.writeByte(0);
		h.writeByte(0);
		h.writeByte(0);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(out);
		o.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(o, "IHDR", header.toByteArray());
		chunk(o, "IDAT", pixels.toByteArray());
		chunk(o, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(DataOutputStream o, String type, byte[] body) throws IOException {
		byte[] t = type.getBytes("US-ASCII");
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(body);
		o.writeInt(body.length);
		o.write(t);
		o.write(body);
		o.writeInt((int) crc.getValue());
	}
}
