/*
 * Shared by all consumer threads through getInstance, check() stores the time of its first call as
 * startTime and each later call's time as endTime, then logs both and their difference in
 * milliseconds.
 */
package twx.kafka.test;

import java.util.Date;

import org.apache.log4j.Logger;

public class TimeChecker {
	protected static Logger logger = Logger.getLogger(TimeChecker.class.getName());
	
	static boolean isStarted = false;
	static long startTime = 0;
	static long endTime = 0;



	private static TimeChecker instance = null;
	public static TimeChecker getInstance() {
		if (instance == null) {
			instance = new TimeChecker();
		}
		return instance;
	}
	
	public void check() {

		long curTime = new Date().getTime();
		if (isStarted) {
			
			endTime = curTime;

		} else {
			isStarted = true;
			startTime = curTime;
		}
		
		logger.info("Start: " + startTime + " End: " + endTime + " Diff: " + (endTime - startTime) + " ms");

	}
}
