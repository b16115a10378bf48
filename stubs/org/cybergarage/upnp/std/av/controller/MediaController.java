// Stand-in for CyberLink's AV part (org.cybergarage.upnp.std.av), which upnp-stack lacks and no
// registry serves: the control point of media servers and renderers, on top of upnp-stack's
// ControlPoint. Browsing posts a real ContentDirectory Browse and parses its DIDL-Lite result;
// renderers are driven with AVTransport actions.
package org.cybergarage.upnp.std.av.controller;

import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;

import org.cybergarage.net.HostInterface;
import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.DeviceList;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.UPnP;
import org.cybergarage.upnp.ssdp.SSDP;
import org.cybergarage.upnp.ssdp.SSDPPacket;
import org.cybergarage.upnp.ssdp.SSDPSearchRequest;
import org.cybergarage.upnp.std.av.server.object.ContentNode;
import org.cybergarage.upnp.std.av.server.object.ContentProperty;
import org.cybergarage.upnp.std.av.server.object.container.ContainerNode;
import org.cybergarage.upnp.std.av.server.object.item.ItemNode;
import org.cybergarage.upnp.std.av.server.object.item.ResourceNode;
import org.cybergarage.xml.Node;

public class MediaController extends ControlPoint {

	private static final String CONTENT_DIRECTORY = "urn:schemas-upnp-org:service:ContentDirectory:1";
	private static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";

	public DeviceList getServerDeviceList() {
		return getDeviceList("urn:schemas-upnp-org:device:MediaServer:1");
	}

	public DeviceList getRendererDeviceList() {
		return getDeviceList("urn:schemas-upnp-org:device:MediaRenderer:1");
	}

	private DeviceList getDeviceList(String deviceType) {
		DeviceList all = getDeviceList();
		DeviceList list = new DeviceList();
		for (int i = 0; i < all.size(); i++) {
			if (all.getDevice(i).isDeviceType(deviceType)) {
				list.add(all.getDevice(i));
			}
		}
		return list;
	}

	/**
	 * The stack sends its M-SEARCH from a socket bound to no address. With the stack bound to one
	 * interface (HostInterface.setInterface), it goes out from that address so it stays on that
	 * interface, and the answers are handed over as the stack's own response socket would.
	 */
	@Override
	public void search(String target, int mx) {
		String address = HostInterface.getInterface();
		if (address.length() == 0) {
			super.search(target, mx);
			return;
		}
		SSDPSearchRequest request = new SSDPSearchRequest(target, mx);
		request.setHost("239.255.255.250", SSDP.PORT);
		byte[] data = request.toString().getBytes();
		MulticastSocket socket = null;
		try {
			socket = new MulticastSocket(new InetSocketAddress(address, 0));
			socket.setTimeToLive(UPnP.getTimeToLive());
			socket.send(new DatagramPacket(data, data.length, new InetSocketAddress("239.255.255.250", SSDP.PORT)));
			long end = System.currentTimeMillis() + mx * 1000L + 500;
			while (System.currentTimeMillis() < end) {
				socket.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
				SSDPPacket packet = new SSDPPacket(new byte[SSDP.RECV_MESSAGE_BUFSIZE], SSDP.RECV_MESSAGE_BUFSIZE);
				packet.setLocalAddress(address);
				socket.receive(packet.getDatagramPacket());
				packet.setTimeStamp(System.currentTimeMillis());
				searchResponseReceived(packet);
			}
		} catch (SocketTimeoutException e) {
			// the search time is over
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
	}

	/** The children of the root container "0". */
	public ContentNode getContentDirectory(Device device) {
		return browse(device, "0");
	}

	/** A container holding the direct children of objectID, or null when the server gave none. */
	public ContentNode browse(Device device, String objectID) {
		Service service = device.getService(CONTENT_DIRECTORY);
		if (service == null) {
			return null;
		}
		Action action = service.getAction("Browse");
		action.setArgumentValue("ObjectID", objectID);
		action.setArgumentValue("BrowseFlag", "BrowseDirectChildren");
		action.setArgumentValue("Filter", "*");
		action.setArgumentValue("StartingIndex", 0);
		action.setArgumentValue("RequestedCount", 0);
		action.setArgumentValue("SortCriteria", "");
		if (!action.postControlAction()) {
			return null;
		}
		ContainerNode container = new ContainerNode();
		container.setAttribute("id", objectID);
		try {
			Node didl = UPnP.getXMLParser().parse(action.getArgumentValue("Result"));
			for (int i = 0; i < didl.getNNodes(); i++) {
				Node node = didl.getNode(i);
				ContentNode content = ItemNode.isItemNode(node) ? new ItemNode()
						: "container".equals(node.getName()) ? new ContainerNode() : null;
				if (content != null) {
					content.set(node);
					container.addNode(content);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return container;
	}

	/** Sets the item's first resource on the renderer and starts it. */
	public boolean play(Device renderer, ItemNode item) {
		ResourceNode res = item.getFirstResource();
		Action setUri = getAVTransportAction(renderer, "SetAVTransportURI");
		if (res == null || setUri == null) {
			return false;
		}
		setUri.setArgumentValue("CurrentURI", res.getURL());
		setUri.setArgumentValue("CurrentURIMetaData", toDIDL(item));
		if (!setUri.postControlAction()) {
			return false;
		}
		Action play = getAVTransportAction(renderer, "Play");
		play.setArgumentValue("Speed", "1");
		return play.postControlAction();
	}

	public boolean stop(Device renderer) {
		Action action = getAVTransportAction(renderer, "Stop");
		return action != null && action.postControlAction();
	}

	/** Seeks to a media time "H:MM:SS" of the current track. */
	public boolean Seek(Device renderer, String target) {
		Action action = getAVTransportAction(renderer, "Seek");
		if (action == null) {
			return false;
		}
		action.setArgumentValue("Unit", "REL_TIME");
		action.setArgumentValue("Target", target);
		return action.postControlAction();
	}

	/** The answered GetTransportInfo action, or null. */
	public Action getTransportInfo(Device renderer) {
		Action action = getAVTransportAction(renderer, "GetTransportInfo");
		return action != null && action.postControlAction() ? action : null;
	}

	/** The answered GetPositionInfo action, or null. */
	public Action getPositionInfo(Device renderer) {
		Action action = getAVTransportAction(renderer, "GetPositionInfo");
		return action != null && action.postControlAction() ? action : null;
	}

	private Action getAVTransportAction(Device renderer, String name) {
		Service service = renderer.getService(AV_TRANSPORT);
		Action action = service != null ? service.getAction(name) : null;
		if (action != null) {
			action.setArgumentValue("InstanceID", "0");
		}
		return action;
	}

	private static String toDIDL(ItemNode item) {
		Node node = new Node("item");
		for (int i = 0; i < item.getNAttributes(); i++) {
			node.setAttribute(item.getAttribute(i).getName(), item.getAttribute(i).getValue());
		}
		for (int i = 0; i < item.getNProperties(); i++) {
			node.addNode(new ContentProperty(item.getProperty(i)));
		}
		return "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
				+ " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
				+ node.toString() + "</DIDL-Lite>";
	}
}
