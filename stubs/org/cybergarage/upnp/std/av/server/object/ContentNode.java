// Stand-in for CyberLink's AV part (org.cybergarage.upnp.std.av), which upnp-stack lacks and no
// registry serves: a DIDL-Lite object. Its attributes (id, parentID, childCount) are the node's
// attributes, its child elements are properties; a container's children are its XML child nodes.
package org.cybergarage.upnp.std.av.server.object;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.std.av.server.object.item.ResourceNode;
import org.cybergarage.xml.Node;

public class ContentNode extends Node {

	private final List<ContentProperty> properties = new ArrayList<ContentProperty>();

	public ContentNode(String name) {
		super(name);
	}

	/** Takes the attributes and properties of a DIDL-Lite container or item element. */
	public void set(Node node) {
		for (int i = 0; i < node.getNAttributes(); i++) {
			setAttribute(node.getAttribute(i).getName(), node.getAttribute(i).getValue());
		}
		for (int i = 0; i < node.getNNodes(); i++) {
			Node child = node.getNode(i);
			properties.add("res".equals(child.getName()) ? new ResourceNode(child) : new ContentProperty(child));
		}
	}

	public int getNProperties() {
		return properties.size();
	}

	public ContentProperty getProperty(int index) {
		return properties.get(index);
	}

	public String getPropertyValue(String name) {
		for (ContentProperty p : properties) {
			if (name.equals(p.getName())) {
				return p.getValue();
			}
		}
		return null;
	}

	public String getID() {
		return getAttributeValue("id");
	}

	public String getTitle() {
		return getPropertyValue("dc:title");
	}

	public boolean isContainerNode() {
		return false;
	}
}
