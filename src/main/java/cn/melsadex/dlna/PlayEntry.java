package cn.melsadex.dlna;

import java.io.Serializable;
import java.util.ArrayList;

import org.cybergarage.upnp.std.av.server.object.ContentNode;
import org.cybergarage.upnp.std.av.server.object.container.ContainerNode;
import org.cybergarage.upnp.std.av.server.object.item.ItemNode;

/**
 * One thing to show in VideoViewer or WebViewActivity: title, URL and MIME type. A folder's list
 * has one entry per child, in the folder's order; sub-folders have no URL.
 */
public class PlayEntry implements Serializable {

	/**
	 * A screen gets either EXTRA_ENTRY alone, or EXTRA_ENTRY_LIST together with EXTRA_POSITION.
	 */
	public static final String EXTRA_ENTRY = "cn.melsadex.dlna.ENTRY";
	public static final String EXTRA_ENTRY_LIST = "cn.melsadex.dlna.ENTRY_LIST";
	public static final String EXTRA_POSITION = "cn.melsadex.dlna.POSITION";

	public final String title;
	public final String url;
	public final String mimeType;

	public PlayEntry(String title, String url, String mimeType) {
		this.title = title;
		this.url = url;
		this.mimeType = mimeType;
	}

	/** The item's first resource. */
	public PlayEntry(ItemNode item) {
		// An item with no resource gets a null url, so VideoViewer.step passes over it like a
		// folder.
		this(item.getTitle(), item.getFirstResource() != null ? item.getFirstResource().getURL() : null,
				item.getMimeType());
	}

	public static ArrayList<PlayEntry> getChildList(ContainerNode folder) {
		ArrayList<PlayEntry> list = new ArrayList<PlayEntry>();
		for (int i = 0; i < folder.getNContentNodes(); i++) {
			ContentNode node = folder.getContentNode(i);
			// Non-item nodes still get an entry (title only), so list positions stay equal to the
			// folder's child indices.
			list.add(node instanceof ItemNode ? new PlayEntry((ItemNode) node) : new PlayEntry(node.getTitle(), null, null));
		}
		return list;
	}
}
