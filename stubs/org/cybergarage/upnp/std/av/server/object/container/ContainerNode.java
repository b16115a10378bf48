// Stand-in for CyberLink's AV part (org.cybergarage.upnp.std.av), which upnp-stack lacks and no
// registry serves: a DIDL-Lite container; the content nodes a Browse returned are its child nodes.
package org.cybergarage.upnp.std.av.server.object.container;

import org.cybergarage.upnp.std.av.server.object.ContentNode;

public class ContainerNode extends ContentNode {

	public ContainerNode() {
		super("container");
	}

	public boolean isContainerNode() {
		return true;
	}

	public int getNContentNodes() {
		return getNNodes();
	}

	public ContentNode getContentNode(int index) {
		return (ContentNode) getNode(index);
	}

	/** The childCount the server gave. */
	public int getChildCount() {
		return getAttributeIntegerValue("childCount");
	}
}
