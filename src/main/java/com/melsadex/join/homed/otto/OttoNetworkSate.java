/*
 * Event object carrying whether the network is connected and its type code.
 */
package com.melsadex.join.homed.otto;

public class OttoNetworkSate {

	public boolean connected;
	public int type;
	
}
