// Stand-in for CyberLink's AV part (org.cybergarage.upnp.std.av), which upnp-stack lacks and no
// registry serves: a MediaRenderer device with an AVTransport service. It keeps the URI a controller
// sets and its transport state, and hands the URI to its play listener on Play; it decodes nothing
// itself, so it reports no track duration.
package org.cybergarage.upnp.std.av.renderer;

import org.cybergarage.net.HostInterface;
import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.UPnP;
import org.cybergarage.upnp.control.ActionListener;
import org.cybergarage.upnp.device.InvalidDescriptionException;

public class MediaRenderer extends Device implements ActionListener {

	public interface PlayListener {
		void play(AVTransportInfo info);
	}

	private static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";

	/**
	 * The description declares an AVTransport service only, whereas CyberLink's MediaRenderer also
	 * offers RenderingControl and ConnectionManager, as the UPnP MediaRenderer device standard
	 * requires.
	 */
	private static final String DESCRIPTION = "<?xml version=\"1.0\"?>\n"
			+ "<root xmlns=\"urn:schemas-upnp-org:device-1-0\">\n"
			+ "<specVersion><major>1</major><minor>0</minor></specVersion>\n"
			+ "<device>\n"
			+ "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>\n"
			+ "<friendlyName>Media Renderer</friendlyName>\n"
			+ "<manufacturer>CyberGarage</manufacturer>\n"
			+ "<modelName>Media Renderer</modelName>\n"
			+ "<UDN>uuid:renderer</UDN>\n"
			+ "<serviceList><service>\n"
			+ "<serviceType>" + AV_TRANSPORT + "</serviceType>\n"
			+ "<serviceId>urn:upnp-org:serviceId:AVTransport</serviceId>\n"
			+ "<SCPDURL>/AVTransport/scpd.xml</SCPDURL>\n"
			+ "<controlURL>/AVTransport/control</controlURL>\n"
			+ "<eventSubURL>/AVTransport/event</eventSubURL>\n"
			+ "</service></serviceList>\n"
			+ "</device>\n"
			+ "</root>\n";

	/**
	 * Six actions are described, fewer than the UPnP AVTransport:1 service requires (GetMediaInfo,
	 * Next and Previous are among those absent), and every state variable has sendEvents set to
	 * no, so subscribers get none of the LastChange events the standard service sends.
	 */
	private static final String SCPD = "<?xml version=\"1.0\"?>\n"
			+ "<scpd xmlns=\"urn:schemas-upnp-org:service-1-0\">\n"
			+ "<specVersion><major>1</major><minor>0</minor></specVersion>\n"
			+ "<actionList>\n"
			+ action("SetAVTransportURI", in("InstanceID", "A_ARG_TYPE_InstanceID") + in("CurrentURI", "AVTransportURI")
					+ in("CurrentURIMetaData", "AVTransportURIMetaData"))
			+ action("Play", in("InstanceID", "A_ARG_TYPE_InstanceID") + in("Speed", "TransportPlaySpeed"))
			+ action("Stop", in("InstanceID", "A_ARG_TYPE_InstanceID"))
			+ action("Seek", in("InstanceID", "A_ARG_TYPE_InstanceID") + in("Unit", "A_ARG_TYPE_SeekMode")
					+ in("Target", "A_ARG_TYPE_SeekTarget"))
			+ action("GetTransportInfo", in("InstanceID", "A_ARG_TYPE_InstanceID")
					+ out("CurrentTransportState", "TransportState") + out("CurrentTransportStatus", "TransportStatus")
					+ out("CurrentSpeed", "TransportPlaySpeed"))
			+ action("GetPositionInfo", in("InstanceID", "A_ARG_TYPE_InstanceID")
					+ out("TrackDuration", "CurrentTrackDuration") + out("RelTime", "RelativeTimePosition"))
			+ "</actionList>\n"
			+ "<serviceStateTable>\n"
			+ variable("A_ARG_TYPE_InstanceID", "ui4") + variable("AVTransportURI", "string")
			+ variable("AVTransportURIMetaData", "string") + variable("TransportPlaySpeed", "string")
			+ variable("A_ARG_TYPE_SeekMode", "string") + variable("A_ARG_TYPE_SeekTarget", "string")
			+ variable("TransportState", "string") + variable("TransportStatus", "string")
			+ variable("CurrentTrackDuration", "string") + variable("RelativeTimePosition", "string")
			+ "</serviceStateTable>\n"
			+ "</scpd>\n";

	private PlayListener playListener;
	private AVTransportInfo info;
	private String state = "NO_MEDIA_PRESENT";
	private String relTime = "0:00:00";

	public MediaRenderer() {
		try {
			loadDescription(DESCRIPTION);
			getService(AV_TRANSPORT).loadSCPD(SCPD);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		setUDN("uuid:" + UPnP.createUUID());
		setActionListener(this);
	}

	/**
	 * Bound to one interface (HostInterface.setInterface), the stack would still send its NOTIFYs
	 * from a socket bound to no address, out of other interfaces: the renderer is then found by search only.
	 */
	@Override
	public void announce() {
		if (HostInterface.getInterface().length() == 0) {
			super.announce();
		}
	}

	@Override
	public void byebye() {
		if (HostInterface.getInterface().length() == 0) {
			super.byebye();
		}
	}

	public void setPlayListener(PlayListener listener) {
		playListener = listener;
	}

	@Override
	public synchronized boolean actionControlReceived(Action action) {
		String name = action.getName();
		if ("SetAVTransportURI".equals(name)) {
			info = new AVTransportInfo(action.getArgumentValue("CurrentURI"), action.getArgumentValue("CurrentURIMetaData"));
			state = "STOPPED";
			relTime = "0:00:00";
		} else if ("Play".equals(name)) {
			if (info == null) {
				action.setStatus(701, "Transition not available");
				return false;
			}
			state = "PLAYING";
			if (playListener != null) {
				playListener.play(info);
			}
		} else if ("Stop".equals(name)) {
			if (info != null) {
				state = "STOPPED";
			}
		} else if ("Seek".equals(name)) {
			relTime = action.getArgumentValue("Target");
		} else if ("GetTransportInfo".equals(name)) {
			action.setArgumentValue("CurrentTransportState", state);
			action.setArgumentValue("CurrentTransportStatus", "OK");
			action.setArgumentValue("CurrentSpeed", "1");
		} else if ("GetPositionInfo".equals(name)) {
			action.setArgumentValue("TrackDuration", "NOT_IMPLEMENTED");
			action.setArgumentValue("RelTime", relTime);
		} else {
			return false;
		}
		return true;
	}

	private static String action(String name, String arguments) {
		return "<action><name>" + name + "</name><argumentList>" + arguments + "</argumentList></action>\n";
	}

	private static String in(String name, String variable) {
		return argument(name, "in", variable);
	}

	private static String out(String name, String variable) {
		return argument(name, "out", variable);
	}

	private static String argument(String name, String direction, String variable) {
		return "<argument><name>" + name + "</name><direction>" + direction
				+ "</direction><relatedStateVariable>" + variable + "</relatedStateVariable></argument>";
	}

	private static String variable(String name, String type) {
		return "<stateVariable sendEvents=\"no\"><name>" + name + "</name><dataType>" + type + "</dataType></stateVariable>\n";
	}
}
