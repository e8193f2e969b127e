// Stand-in for part of the client SDK, which can't be had here: a small working replacement (see the README).
package com.brilabex.communications.client;

import java.util.HashMap;

/**
 * Stand-in for the client SDK's configurator (the SDK can't be had): where a client connects and
 * the claims it sends, as headers of the WebSocket handshake.
 */
public class ClientConfigurator {
	private final SecurityClaims securityClaims = new SecurityClaims();
	private String uri;

	public SecurityClaims getSecurityClaims() {
		return securityClaims;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	/** Marks the client as an SDK client; this stand-in has no other kind, so nothing changes. */
	public void setAsSDKType() {
	}

	public static class SecurityClaims extends HashMap<String, String> {
		private static final long serialVersionUID = 1L;

		public void addClaim(String name, String value) {
			put(name, value);
		}
	}
}
