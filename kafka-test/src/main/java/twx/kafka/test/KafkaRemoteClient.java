/*
 * Connects one platform client and binds one KafkaThing per configured thread to it, then leaves a
 * background thread checking the connection once a second and reconnecting when it has dropped.
 * The returned list is ordered so index i holds the thing named RemoteKafkaMachine(i+1).
 */
package twx.kafka.test;

import com.brilabex.communications.client.ClientConfigurator;
import com.brilabex.communications.client.ConnectedThingClient;

import java.util.ArrayList;

public class KafkaRemoteClient {
	Configuration conf;
	public KafkaRemoteClient(Configuration conf){
		this.conf = conf;
	}

	public ArrayList<KafkaThing> startClient() throws Exception {

		ArrayList<KafkaThing> thingList = new ArrayList<KafkaThing>();

		ClientConfigurator config = new ClientConfigurator();
		config.getSecurityClaims().addClaim("appKey",conf.brilabex_appkey);
		config.setUri("wss://"+conf.brilabex_ip+"/Brilabex/WS");
		config.setAsSDKType();
		System.out.println("connected with "+conf.brilabex_ip);
		ConnectedThingClient client = new ConnectedThingClient(config);

		int numThreads = conf.num_threads;

		for (int i = 0; i < numThreads; i++) {
			KafkaThing RemoteKafkaMachine = new KafkaThing("RemoteKafkaMachine" + (i + 1), "Kafaka Remote Thing", client);
			client.bindThing(RemoteKafkaMachine);
			thingList.add(RemoteKafkaMachine);
		}

		client.connect();

		// Watchdog: reconnects the client whenever the endpoint drops
		Thread thread = new Thread("New Thread") {
			public void run() {

				int scanRate = 1000;

				// Runs until the client is shut down; a failed reconnect is printed and tried
				// again on the next one-second pass.
				while (!client.isShutdown()) {

					if (client.getEndpoint().isConnected()) {
						System.out.println("keep connected");
					} else {
						System.out.println("Brilabex is not connected");
						try {
							client.connect();
						} catch (Exception e1) {
							e1.printStackTrace();
						}

					}
					try {
						sleep(scanRate);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}

				System.out.println("Client shut down..");

			}
		};
		thread.start();

		return thingList;

	}

}
