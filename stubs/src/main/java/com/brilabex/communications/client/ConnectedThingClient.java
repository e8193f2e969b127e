// Stand-in for part of the client SDK, which can't be had here: a small working replacement (see the README).
package com.brilabex.communications.client;

import com.brilabex.communications.client.things.VirtualThing;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * Stand-in for the client SDK's connected client (the SDK can't be had): a WebSocket to the
 * configured URI, sending the claims as handshake headers and JSON text messages, one per bound
 * thing on each connect and one per property update.
 */
public class ConnectedThingClient {
	private final ClientConfigurator config;
	private final List<VirtualThing> things = new CopyOnWriteArrayList<VirtualThing>();
	private volatile Endpoint endpoint;

	public ConnectedThingClient(ClientConfigurator config) {
		this.config = config;
	}

	public void bindThing(VirtualThing thing) {
		things.add(thing);
	}

	/** Opens a new connection and announces the bound things; throws when it can't be opened. */
	public synchronized void connect() throws Exception {
		Endpoint next = new Endpoint(new URI(config.getUri()), config.getSecurityClaims());
		if (!next.connectBlocking(10, TimeUnit.SECONDS)) {
			next.close();
			throw new Exception("The connection to " + config.getUri() + " was refused: " + next.failure);
		}
		endpoint = next;
		for (VirtualThing thing : things) {
			next.send(thing.getBindMessage().toString());
		}
	}

	/** This stand-in is never shut down. */
	public boolean isShutdown() {
		return false;
	}

	public Endpoint getEndpoint() {
		return endpoint;
	}

	/** Sends a message on the open connection; throws when there is none. */
	public void send(String message) throws Exception {
		Endpoint current = endpoint;
		if (current == null || !current.isConnected()) {
			throw new Exception("Not connected to " + config.getUri());
		}
		current.send(message);
	}

	public static class Endpoint extends WebSocketClient {
		private volatile String failure = "no answer";

		Endpoint(URI uri, ClientConfigurator.SecurityClaims claims) {
			super(uri, claims);
		}

		public boolean isConnected() {
			return isOpen();
		}

		@Override
		public void onOpen(ServerHandshake handshake) {
		}

		@Override
		public void onMessage(String message) {
		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
			if (!reason.isEmpty()) {
				failure = reason;
			}
		}

		@Override
		public void onError(Exception ex) {
			failure = ex.toString();
		}
	}
}
