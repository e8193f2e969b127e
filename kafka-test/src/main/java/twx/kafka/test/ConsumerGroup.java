/*
 * Starts the test: main builds the shared Configuration from the command line and calls run, which
 * connects through KafkaRemoteClient, takes one KafkaThing per thread and submits one
 * ConsumerKafka per thing to a fixed-size pool.
 */
package twx.kafka.test;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

public class ConsumerGroup {
	protected static Logger logger = Logger.getLogger(ConsumerGroup.class.getName());
	private ExecutorService executor;
	
	private static Configuration conf;

	public void run(int a_numThreads) throws Exception {
		KafkaRemoteClient kafkaRemoteClient = new KafkaRemoteClient(conf);
		ArrayList<KafkaThing> thingList = kafkaRemoteClient.startClient();
		executor = Executors.newFixedThreadPool(a_numThreads);
		System.out.println("Available Threads : " + a_numThreads);
		// now launch all the cusumer threads
		for (int threadNumber = 0; threadNumber < a_numThreads; threadNumber++) {
			executor.submit(new ConsumerKafka(threadNumber, thingList.get(threadNumber)));
			System.out.println("threadNumber>>>>>>>>>>>>>"+threadNumber);
		}

	}

	public static void main(String[] args) throws Exception {
		logger.debug("starting program..");
		// Expects host, app key and thread count in that order; fewer than three arguments or a
		// non-integer count throws before anything starts.
		conf = new Configuration(args[0], args[1], Integer.parseInt(args[2]));
		
		int threads = conf.num_threads;
	      
		ConsumerGroup example = new ConsumerGroup();
		example.run(threads);
		
		while(true){
			
		}
	}

}
