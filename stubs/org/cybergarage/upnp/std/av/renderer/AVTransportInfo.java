// Stand-in for CyberLink's AV part (org.cybergarage.upnp.std.av), which upnp-stack lacks and no
// registry serves: the URI and its DIDL-Lite metadata a controller set on a renderer.
package org.cybergarage.upnp.std.av.renderer;

public class AVTransportInfo {

	private final String uri;
	private final String uriMetaData;

	public AVTransportInfo(String uri, String uriMetaData) {
		this.uri = uri;
		this.uriMetaData = uriMetaData;
	}

	public String getURI() {
		return uri;
	}

	public String getURIMetaData() {
		return uriMetaData;
	}
}
