/*
 * Runs KafkaRemoteClient things and ConsumerKafka threads against StandInServer and checks the
 * server's printed output. A port is picked once per test by opening and closing a ServerSocket on
 * port 0, so a restarted server listens on the same address. Server output goes to a byte buffer
 * that waitFor polls with a regex, up to 100 tries 100 ms apart, about 10 seconds. Every server
 * started is kept and stopped after the test.
 */
package twx.kafka.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.brilabex.standin.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

/** Runs the program's client, things and consumer threads against the stand-in server on a free loopback port. */
public class ConsumerGroupTest {
	/**
	 * Holds servers already stopped too; stopping them again in stopServers is part of the
	 * cleanup.
	 */
	private final ArrayList<StandInServer> servers = new ArrayList<StandInServer>();
	private int port;

	@After
	public void stopServers() throws Exception {
		for (StandInServer server : servers) {
			server.stop(1000);
		}
	}

	private ByteArrayOutputStream startServer() throws Exception {
		// The port is set only on the first call, so the second server in the reconnect test binds
		// where the client already points.
		if (port == 0) {
			// The probe socket is closed before the server binds the port it found.
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			}
		}
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Autoflush makes each println appear in the buffer at once, which waitFor relies on.
		StandInServer server = new StandInServer(port, "key", new PrintStream(output, true));
		servers.add(server);
		server.start();
		// Waiting for onStart's line keeps the client from connecting before the server listens.
		waitFor(output, "Listening on");
		return output;
	}

	private ArrayList<KafkaThing> startClient(String appKey, int threads) throws Exception {
		// The thread count sets how many things come back, two threads giving two things.
		return new KafkaRemoteClient(new Configuration("127.0.0.1:" + port, appKey, threads)).startClient();
	}

	private static void consume(int threadNumber, KafkaThing thing) {
		Thread thread = new Thread(new ConsumerKafka(threadNumber, thing));
		// Daemon threads let the JVM exit while consumer loops still run.
		thread.setDaemon(true);
		thread.start();
	}

	private static void waitFor(ByteArrayOutputStream output, String regex) throws InterruptedException {
		Pattern pattern = Pattern.compile(regex);
		for (int tries = 0; tries < 100 && !pattern.matcher(output.toString()).find(); tries++) {
			Thread.sleep(100);
		}
		// Checked once more after the loop so a timeout fails with the output gathered so far.
		assertTrue("server output lacks " + regex + ":\n" + output, pattern.matcher(output.toString()).find());
	}

	@Test
	public void eachThreadPushesItsFeederMessages() throws Exception {
		ByteArrayOutputStream output = startServer();
		ArrayList<KafkaThing> things = startClient("key", 2);
		assertEquals(2, things.size());
		waitFor(output, "Bound RemoteKafkaMachine1 with 34 properties");
		waitFor(output, "Bound RemoteKafkaMachine2 with 34 properties");
		consume(0, things.get(0));
		consume(1, things.get(1));
		waitFor(output, "RemoteKafkaMachine1 updated \\{.*\"feederID\":\"FEED0001\"");
		waitFor(output, "RemoteKafkaMachine2 updated \\{.*\"feederID\":\"FEED0002\"");
		waitFor(output, "RemoteKafkaMachine1 updated \\{.*\"modelName\":\"Hi6005\"");
		// The voltage must be a two-digit number from 20 to 49 followed by a decimal point.
		waitFor(output, "RemoteKafkaMachine1 updated \\{.*\"craterVoltage\":[2-4][0-9]\\.");
	}

	@Test
	public void reconnectsWhenTheServerIsBack() throws Exception {
		startServer();
		consume(0, startClient("key", 1).get(0));
		// Stopping the first server drops the connection; a new Bound line on the restarted server
		// shows the client reconnected and sent its bind messages again.
		servers.get(0).stop(1000);
		ByteArrayOutputStream output = startServer();
		waitFor(output, "Bound RemoteKafkaMachine1");
		waitFor(output, "RemoteKafkaMachine1 updated \\{.*FEED0001");
	}

	@Test
	public void aWrongAppKeyIsRefused() throws Exception {
		ByteArrayOutputStream output = startServer();
		Exception refused = assertThrows(Exception.class, () -> startClient("wrong", 1));
		assertTrue(refused.getMessage().contains("was refused"));
		waitFor(output, "Refused a client");
	}

	@Test
	public void aBadMessageIsNotPushed() throws Exception {
		ByteArrayOutputStream output = startServer();
		KafkaThing thing = startClient("key", 1).get(0);
		// The first message is cut-off JSON, and the second gives feederID as an object instead of
		// a string.
		thing.setStringProperty("message", "{\"data\":");
		thing.setStringProperty("message", "{\"data\":{\"feederID\":{\"feederID\":\"FEED0009\"},\"feederExID\":{\"feederExID\":\"X\"}}}");
		consume(0, thing);
		waitFor(output, "RemoteKafkaMachine1 updated");
		// Updates keep arriving, but neither bad message's feeder ID reaches the server.
		assertFalse(output.toString().contains("FEED0009"));
	}
}
