// Stand-in for CyberLink's AV part (org.cybergarage.upnp.std.av), which upnp-stack lacks and no
// registry serves: a DIDL-Lite item with its res resources.
package org.cybergarage.upnp.std.av.server.object.item;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.std.av.server.object.ContentNode;
import org.cybergarage.xml.Node;

public class ItemNode extends ContentNode {

	public ItemNode() {
		super("item");
	}

	public static boolean isItemNode(Node node) {
		return "item".equals(node.getName());
	}

	public List<ResourceNode> getResourceNodeList() {
		List<ResourceNode> list = new ArrayList<ResourceNode>();
		for (int i = 0; i < getNProperties(); i++) {
			if (getProperty(i) instanceof ResourceNode) {
				list.add((ResourceNode) getProperty(i));
			}
		}
		return list;
	}

	public ResourceNode getResourceNode(int index) {
		return getResourceNodeList().get(index);
	}

	public ResourceNode getFirstResource() {
		List<ResourceNode> list = getResourceNodeList();
		return list.isEmpty() ? null : list.get(0);
	}

	public String getMimeType() {
		ResourceNode res = getFirstResource();
		return res != null ? res.getContentFormat() : null;
	}

	public boolean isImageClass() {
		String upnpClass = getPropertyValue("upnp:class");
		return upnpClass != null && upnpClass.startsWith("object.item.imageItem");
	}

	public String getAlbumArtURI() {
		return getPropertyValue("upnp:albumArtURI");
	}
}
