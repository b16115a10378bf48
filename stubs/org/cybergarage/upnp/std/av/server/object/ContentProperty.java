// Stand-in for CyberLink's AV part (org.cybergarage.upnp.std.av), which upnp-stack lacks and no
// registry serves: one DIDL-Lite property of a content node (dc:title, upnp:class, res, ...).
package org.cybergarage.upnp.std.av.server.object;

import org.cybergarage.xml.Node;

public class ContentProperty extends Node {

	public ContentProperty(Node node) {
		super(node.getName());
		setValue(node.getValue());
		for (int i = 0; i < node.getNAttributes(); i++) {
			setAttribute(node.getAttribute(i).getName(), node.getAttribute(i).getValue());
		}
	}
}
