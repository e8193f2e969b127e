/*
 * Holds the platform host, application key and thread count that ConsumerGroup and
 * KafkaRemoteClient read at start-up.
 */
package twx.kafka.test;

public class Configuration {
	String zookeeper_ip;
	String group_id;
	String topic;

	String brilabex_ip;
	String brilabex_appkey;
	
	int num_threads;
	
	
	public Configuration(String brilabex_ip, String brilabex_appkey, int num_threads) {
		
		this.brilabex_ip = brilabex_ip;
		this.brilabex_appkey = brilabex_appkey;
		this.num_threads = num_threads;
	
	}
}
