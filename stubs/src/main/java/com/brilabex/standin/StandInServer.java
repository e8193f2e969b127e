// Plain stand-in for the Brilabex server, which can't be had here (see the README).
package com.brilabex.standin;

import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.net.ssl.SSLContext;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

/**
 * Plain stand-in for the Brilabex server (the server can't be had): accepts secure WebSocket
 * clients on /Brilabex/WS of a loopback port when their appKey claim matches, and prints each bound
 * thing and each property update it receives. TLS uses the key store named by javax.net.ssl.keyStore.
 * Start: StandInServer port appKey
 */
public class StandInServer extends WebSocketServer {
	private final String appKey;
	private final PrintStream out;

	public StandInServer(int port, String appKey, PrintStream out) throws Exception {
		super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		setWebSocketFactory(new DefaultSSLWebSocketServerFactory(SSLContext.getDefault()));
		this.appKey = appKey;
		this.out = out;
		setReuseAddr(true);
	}

	@Override
	public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft, ClientHandshake request) throws InvalidDataException {
		if (!"/Brilabex/WS".equals(request.getResourceDescriptor()) || !appKey.equals(request.getFieldValue("appKey"))) {
			out.println("Refused a client at " + request.getResourceDescriptor() + ": wrong path or appKey");
			throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "wrong path or appKey");
		}
		return super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
	}

	@Override
	public void onStart() {
		out.println("Listening on " + getAddress());
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
		out.println("Client connected from " + conn.getRemoteSocketAddress());
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
		out.println("Client disconnected: " + code + " " + reason);
	}

	@Override
	public void onMessage(WebSocket conn, String message) {
		JSONObject json = new JSONObject(message);
		if (json.has("bind")) {
			out.println("Bound " + json.getString("bind") + " with " + json.getJSONObject("properties").length() + " properties");
		} else {
			out.println(json.getString("thing") + " updated " + json.getJSONObject("values"));
		}
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		out.println("Error: " + ex);
	}

	public static void main(String[] args) throws Exception {
		new StandInServer(Integer.parseInt(args[0]), args[1], System.out).start();
	}
}
