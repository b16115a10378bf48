// Stand-in for CyberLink's AV part (org.cybergarage.upnp.std.av), which upnp-stack lacks and no
// registry serves: this device's own media player, a MediaRenderer others can send media to.
package org.cybergarage.upnp.std.av.player;

import org.cybergarage.upnp.std.av.renderer.MediaRenderer;

public class MediaPlayer {

	private final MediaRenderer renderer = new MediaRenderer();

	public MediaRenderer getRenderer() {
		return renderer;
	}
}
