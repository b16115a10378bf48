// Stand-in for CyberLink's AV part (org.cybergarage.upnp.std.av), which upnp-stack lacks and no
// registry serves: a res property of an item, its URL with protocolInfo "http-get:*:<mime>:*".
package org.cybergarage.upnp.std.av.server.object.item;

import org.cybergarage.upnp.std.av.server.object.ContentProperty;
import org.cybergarage.xml.Node;

public class ResourceNode extends ContentProperty {

	public ResourceNode(Node node) {
		super(node);
	}

	public String getURL() {
		return getValue();
	}

	/** The third field of protocolInfo: the MIME type. */
	public String getContentFormat() {
		String[] info = getAttributeValue("protocolInfo").split(":");
		return info.length > 2 ? info[2] : "";
	}
}
