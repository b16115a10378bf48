/*
 * Lazily held singleton that stores the manager in a static field; getWebSocketManager returns
 * null until BaseWebSocketManager.getInstance has called init.
 */
package com.melsadex.join.homed.message;

public class WebSocketHelper {
	private static BaseWebSocketManager baseWebSocketManager;

	private WebSocketHelper(){}


	public static WebSocketHelper getInstance() {
		return WebSocketHelperHolder.instance;
	}

	public void init(BaseWebSocketManager baseWebSocketManager) {
		WebSocketHelper.baseWebSocketManager = baseWebSocketManager;
	}

	public BaseWebSocketManager getWebSocketManager() {
		return baseWebSocketManager;
	}

	private static class WebSocketHelperHolder {
		private static WebSocketHelper instance = new WebSocketHelper();
	}

}
