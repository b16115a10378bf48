// Test stand-in, not part of the app: a UPnP MediaServer for the tests and the start, built with the
// app's UPnP stack (upnp-stack). Its ContentDirectory serves the tree of a folder it is given: the
// folder is container "0", sub-folders are containers, files are items, object IDs are paths below
// the folder; its HTTP server hands out the files under /content/. start() binds the stack of this
// JVM to 127.0.0.1 (see loopbackOnly) and the server sends no multicast NOTIFY: nothing leaves this machine.
package dlnaserver;

import java.io.File;
import java.net.URI;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.Arrays;

import org.cybergarage.http.HTTPRequest;
import org.cybergarage.http.HTTPResponse;
import org.cybergarage.http.HTTPStatus;
import org.cybergarage.net.HostInterface;
import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.UPnP;
import org.cybergarage.upnp.control.ActionListener;
import org.cybergarage.xml.XML;

public class MediaServerStub extends Device implements ActionListener {

	private static final String CONTENT_DIRECTORY = "urn:schemas-upnp-org:service:ContentDirectory:1";

	private static final String DESCRIPTION = "<?xml version=\"1.0\"?>\n"
			+ "<root xmlns=\"urn:schemas-upnp-org:device-1-0\">\n"
			+ "<specVersion><major>1</major><minor>0</minor></specVersion>\n"
			+ "<device>\n"
			+ "<deviceType>urn:schemas-upnp-org:device:MediaServer:1</deviceType>\n"
			+ "<friendlyName>Media Server</friendlyName>\n"
			+ "<manufacturer>test</manufacturer>\n"
			+ "<modelName>MediaServerStub</modelName>\n"
			+ "<UDN>uuid:server</UDN>\n"
			+ "<serviceList><service>\n"
			+ "<serviceType>" + CONTENT_DIRECTORY + "</serviceType>\n"
			+ "<serviceId>urn:upnp-org:serviceId:ContentDirectory</serviceId>\n"
			+ "<SCPDURL>/ContentDirectory/scpd.xml</SCPDURL>\n"
			+ "<controlURL>/ContentDirectory/control</controlURL>\n"
			+ "<eventSubURL>/ContentDirectory/event</eventSubURL>\n"
			+ "</service></serviceList>\n"
			+ "</device>\n"
			+ "</root>\n";

	private static final String SCPD = "<?xml version=\"1.0\"?>\n"
			+ "<scpd xmlns=\"urn:schemas-upnp-org:service-1-0\">\n"
			+ "<specVersion><major>1</major><minor>0</minor></specVersion>\n"
			+ "<actionList><action><name>Browse</name><argumentList>\n"
			+ argument("ObjectID", "in", "A_ARG_TYPE_ObjectID") + argument("BrowseFlag", "in", "A_ARG_TYPE_BrowseFlag")
			+ argument("Filter", "in", "A_ARG_TYPE_Filter") + argument("StartingIndex", "in", "A_ARG_TYPE_Index")
			+ argument("RequestedCount", "in", "A_ARG_TYPE_Count") + argument("SortCriteria", "in", "A_ARG_TYPE_SortCriteria")
			+ argument("Result", "out", "A_ARG_TYPE_Result") + argument("NumberReturned", "out", "A_ARG_TYPE_Count")
			+ argument("TotalMatches", "out", "A_ARG_TYPE_Count") + argument("UpdateID", "out", "A_ARG_TYPE_UpdateID")
			+ "</argumentList></action></actionList>\n"
			+ "<serviceStateTable>\n"
			+ variable("A_ARG_TYPE_ObjectID", "string") + variable("A_ARG_TYPE_BrowseFlag", "string")
			+ variable("A_ARG_TYPE_Filter", "string") + variable("A_ARG_TYPE_Index", "ui4")
			+ variable("A_ARG_TYPE_Count", "ui4") + variable("A_ARG_TYPE_SortCriteria", "string")
			+ variable("A_ARG_TYPE_Result", "string") + variable("A_ARG_TYPE_UpdateID", "ui4")
			+ "</serviceStateTable>\n"
			+ "</scpd>\n";

	private final File root;

	public MediaServerStub(File root, String friendlyName) {
		this.root = root;
		try {
			loadDescription(DESCRIPTION);
			getService(CONTENT_DIRECTORY).loadSCPD(SCPD);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		setFriendlyName(friendlyName);
		setUDN("uuid:" + UPnP.createUUID());
		setActionListener(this);
	}

	/**
	 * Binds the UPnP stack of this JVM to 127.0.0.1: its HTTP servers and SSDP sockets, and the app's
	 * MediaController then searches on that address only, and its MediaRenderer sends no NOTIFY.
	 * Call it before the app's UPnPService starts, also when no server runs.
	 */
	public static void loopbackOnly() {
		HostInterface.setInterface("127.0.0.1");
	}

	@Override
	public boolean start() {
		loopbackOnly();
		return super.start();
	}

	private volatile boolean stopped;

	/**
	 * The stack closes its server sockets on stop, but a connection the client keeps alive is still
	 * served, and a search answer the stack delayed may still arrive: a stopped server answers nothing.
	 */
	@Override
	public boolean stop() {
		stopped = true;
		return super.stop();
	}

	/** The stack sends NOTIFY from a socket bound to no address: this server is found by search only. */
	@Override
	public void announce() {
	}

	@Override
	public void byebye() {
	}

	/** The URL of the device description, on 127.0.0.1. */
	public String getDescriptionURL() {
		return getLocationURL("127.0.0.1");
	}

	@Override
	public boolean actionControlReceived(Action action) {
		// Only Browse is answered. GetSearchCapabilities, GetSortCapabilities and
		// GetSystemUpdateID, which every ContentDirectory:1 must offer, are refused here.
		if (!"Browse".equals(action.getName())) {
			return false;
		}
		String id = action.getArgumentValue("ObjectID");
		File file = "0".equals(id) ? root : new File(root, id);
		if (!file.exists()) {
			action.setStatus(701, "No such object");
			return false;
		}
		// StartingIndex, RequestedCount, Filter and SortCriteria are ignored, unlike a
		// ContentDirectory, which pages and sorts by them. All children come back in one answer,
		// in Arrays.sort order of their paths.
		File[] files = "BrowseMetadata".equals(action.getArgumentValue("BrowseFlag")) ? new File[] { file } : children(file);
		StringBuilder didl = new StringBuilder("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
				+ " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">");
		for (File f : files) {
			didl.append(toDIDL(f));
		}
		didl.append("</DIDL-Lite>");
		action.setArgumentValue("Result", didl.toString());
		action.setArgumentValue("NumberReturned", files.length);
		action.setArgumentValue("TotalMatches", files.length);
		// UpdateID stays 1 even when the folder changes between calls, whereas a ContentDirectory
		// raises it on each change.
		action.setArgumentValue("UpdateID", 1);
		return true;
	}

	/** Hands out the files under /content/<object ID>; everything else is the stack's. */
	@Override
	public void httpRequestRecieved(HTTPRequest request) {
		if (stopped) {
			request.returnResponse(HTTPStatus.NOT_FOUND);
			return;
		}
		String uri = request.getURI();
		if (!request.isGetRequest() || !uri.startsWith("/content/")) {
			super.httpRequestRecieved(request);
			return;
		}
		try {
			File file = new File(root, new URI(uri).getPath().substring("/content/".length()));
			HTTPResponse response = new HTTPResponse();
			response.setStatusCode(HTTPStatus.OK);
			response.setContentType(mimeType(file));
			response.setContent(Files.readAllBytes(file.toPath()));
			request.post(response);
		} catch (Exception e) {
			request.returnResponse(HTTPStatus.NOT_FOUND);
		}
	}

	private String toDIDL(File file) {
		String id = idOf(file);
		String attributes = " id=\"" + XML.escapeXMLChars(id) + "\" parentID=\""
				+ (file.equals(root) ? "-1" : XML.escapeXMLChars(idOf(file.getParentFile()))) + "\" restricted=\"1\"";
		String title = "<dc:title>" + XML.escapeXMLChars(file.equals(root) ? getFriendlyName() : file.getName()) + "</dc:title>";
		if (file.isDirectory()) {
			return "<container" + attributes + " childCount=\"" + children(file).length + "\">" + title
					+ "<upnp:class>object.container.storageFolder</upnp:class></container>";
		}
		String mime = mimeType(file);
		String upnpClass = mime.startsWith("video/") ? "object.item.videoItem"
				: mime.startsWith("audio/") ? "object.item.audioItem.musicTrack"
				: mime.startsWith("image/") ? "object.item.imageItem.photo" : "object.item";
		String url;
		try {
			url = new URI("http", null, "127.0.0.1", getHTTPPort(), "/content/" + id, null, null).toASCIIString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return "<item" + attributes + ">" + title + "<upnp:class>" + upnpClass + "</upnp:class>"
				+ "<res protocolInfo=\"http-get:*:" + mime + ":*\" size=\"" + file.length() + "\">"
				+ XML.escapeXMLChars(url) + "</res></item>";
	}

	private String idOf(File file) {
		if (file.equals(root)) {
			return "0";
		}
		String path = root.toURI().relativize(file.toURI()).getPath();
		return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
	}

	private static File[] children(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files);
		return files;
	}

	private static String mimeType(File file) {
		String mime = URLConnection.guessContentTypeFromName(file.getName());
		return mime != null ? mime : "application/octet-stream";
	}

	private static String argument(String name, String direction, String variable) {
		return "<argument><name>" + name + "</name><direction>" + direction
				+ "</direction><relatedStateVariable>" + variable + "</relatedStateVariable></argument>\n";
	}

	private static String variable(String name, String type) {
		return "<stateVariable sendEvents=\"no\"><name>" + name + "</name><dataType>" + type + "</dataType></stateVariable>\n";
	}
}
