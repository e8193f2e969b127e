/*
 * Each consumer thread loops forever: it builds a random welder status message as JSON, logs its
 * thing's name, lets the shared TimeChecker log elapsed time, hands the JSON to its KafkaThing to
 * be split into properties and pushed, then sleeps one second.
 */
package twx.kafka.test;

import java.util.Random;

import org.apache.log4j.Logger;

public class ConsumerKafka implements Runnable {
	protected static Logger logger = Logger.getLogger(ConsumerKafka.class.getName());
	private int m_threadNumber;
	private KafkaThing m_thing;

	public ConsumerKafka(int a_threadNumber, KafkaThing thing) {
		m_threadNumber = a_threadNumber;
		m_thing = thing;
	}

	public void run() {
		while (true) {
			
			String value = generateMSG();
			
			logger.info("Thread " + m_threadNumber + ": " + m_thing.getName());
			
			TimeChecker tc = TimeChecker.getInstance();
			tc.check();
			
			
			m_thing.setStringProperty("message", value);
			try { 
				// Paces each thread to about one update per second; an interrupt is only printed
				// and the loop goes on.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	private String generateMSG() {
		String message = "";
		Random rnd = new Random();
		 
		String ip = "192.168.2." + rnd.nextInt(255);
		// Numbers the feeder from the thread index, zero-padded to four digits: thread 0 gives
		// FEED0001 and thread 11 gives FEED0012.
		String wd_serial_num = "FEED" + String.format("%04d", (m_threadNumber+1));
				
		
		double voltege = genRandomNum();
		double ampare  = genRandomNum();
		double speed   = genRandomNum();
				
		double fvoltege = genRandomNum();
		double fampare  = genRandomNum();
		double fspeed   = genRandomNum();
		
		double cvoltege = genRandomNum();
		double campare  = genRandomNum();
		
		// Key names and nesting must match what KafkaThing.setStringProperty reads; numbers are
		// spliced in unquoted, so Double.toString gives text like 35.27 that a JSON parser reads
		// as a decimal.
		message = "{\"data\":{\"welderInfo\":{\"GD_ONOFF\":\"false\",\"inputErr_ONOFF\":\"false\",\"SOLID_FC\":\"false\",\"OVRTemp_ONOFF\":\"false\",\"slotNumber\":\"1\",\"gasONOFF\":\"true\",\"wireDia\":\"1.4\",\"modelName\":\"Hi6005\",\"gousing_Crater\":\"false\",\"canErr_ONOFF\": \"false\",\t\"startC_ONOFF\": \"false\",\"twoTorch_ONOFF\": \"false\",\"WCR_ONOFF\": \"false\",\"crater_ONOFF\": \"false\",\"EMS_ONOFF\": \"false\",\"gousing_CO2\":\"true\",\"motor_state\":\"true\",\"OVRCurrent_ONOFF\": \"false\",\"TS_ONOFF\": \"true\",\"VD_ONOFF\": \"false\",\"MC_ONOFF\": \"false\",\"serialNumber\": \" 0 1\"},\"orderInfo\": {\"voltage\": " + voltege + ",\"speed\": " + speed + ",\"ampere\": " + ampare + "},\"feedBackInfo\": {\"feedbackVoltage\": " + fvoltege + ",\"feedbackSpeed\": " + fspeed + ",\"feedbackAmpere\": " + fampare + "},\"craterInfo\": {\"craterAmpere\": " + campare + ",\"craterVoltage\": " + cvoltege + "},\"feederID\":{\"feederID\":\"" + wd_serial_num + "\"},\"feederExID\":{\"feederExID\": \"EFGH6789:\"}}}";

		
		return message;
	}
	
	private double genRandomNum(){
	    double randomValue = Math.random();
	    // Math.random is in [0, 1), so results fall in [20, 50); a draw of 0.5 gives 0.5 * 30 + 20
	    // = 35.0.
	    double doubleRandomValue = randomValue*30 + 20;
		
		return doubleRandomValue; 
	}
}
