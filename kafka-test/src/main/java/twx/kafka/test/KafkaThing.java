/*
 * Represents one simulated welder feeder on the platform: its property set is declared by
 * annotations on the class, and setStringProperty takes a JSON message, copies each leaf value
 * into the matching property and then pushes the subscribed properties and events. The constructor
 * loads the declared properties, so a thing is ready to take values once it is built and bound by
 * KafkaRemoteClient. Each ConsumerKafka thread owns one instance and calls setStringProperty about
 * once a second. Any failure while parsing or pushing is printed and swallowed, so the calling
 * loop keeps running.
 */
package twx.kafka.test;

import com.brilabex.communications.client.ConnectedThingClient;
import com.brilabex.communications.client.things.VirtualThing;
import com.brilabex.metadata.annotations.BrilabexPropertyDefinition;
import com.brilabex.metadata.annotations.BrilabexPropertyDefinitions;
import com.brilabex.types.primitives.NumberPrimitive;
import com.brilabex.types.primitives.StringPrimitive;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Declares 34 properties: message and GetMessageTime as read-only, non-persistent strings; 22
 * string flags and labels mirroring data.welderInfo; eight numbers from orderInfo, feedBackInfo
 * and craterInfo; and the two feeder IDs. Each name written in setStringProperty is declared here
 * with a base type matching the primitive used, NumberPrimitive for NUMBER and StringPrimitive for
 * STRING.
 */
@BrilabexPropertyDefinitions(properties={
		@BrilabexPropertyDefinition(name = "message", 
				description = "message", 
				baseType = "STRING",
				aspects={"dataChangeType:always", "dataChangeThreshold:0", "cacheTime:-1", "isPersistent:FALSE", "isReadOnly:TRUE", "isLogged:TRUE"}
				),
		@BrilabexPropertyDefinition(name = "GetMessageTime", 
				description = "MessageGetTime", 
				baseType = "STRING",
				aspects={"dataChangeType:always", "dataChangeThreshold:0", "cacheTime:-1", "isPersistent:FALSE", "isReadOnly:TRUE", "isLogged:TRUE"}
				),				
				
				
				
				
				
				// ADD welderInfo_ property
				@BrilabexPropertyDefinition(name = "GD_ONOFF", description = "", category = "",
						baseType = "STRING", isLocalOnly = false, aspects = { "isLogged:true", "dataChangeType:always" }),
				@BrilabexPropertyDefinition(name = "inputErr_ONOFF", description = "", category = "",
						baseType = "STRING", isLocalOnly = false, aspects = { "isLogged:true", "dataChangeType:always" }),
				@BrilabexPropertyDefinition(name = "SOLID_FC", description = "", category = "",
						baseType = "STRING", isLocalOnly = false, aspects = { "isLogged:true", "dataChangeType:always" }),
				@BrilabexPropertyDefinition(name = "OVRTemp_ONOFF", description = "", category = "",
						baseType = "STRING", isLocalOnly = false, aspects = { "isLogged:true", "dataChangeType:always" }),
				@BrilabexPropertyDefinition(name = "slotNumber", description = "", category = "",
						baseType = "STRING", isLocalOnly = false, aspects = { "isLogged:true", "dataChangeType:always" }),
				@BrilabexPropertyDefinition(name = "gasONOFF", description = "", category = "",
						baseType = "STRING", isLocalOnly = false, aspects = { "isLogged:true", "dataChangeType:always" }),
				@BrilabexPropertyDefinition(name = "wireDia", description = "", category = "",
						baseType = "STRING", isLocalOnly = false, aspects = { "isLogged:true", "dataChangeType:always" }),
				@BrilabexPropertyDefinition(name = "modelName", description = "", category = "",
						baseType = "STRING", isLocalOnly = false, aspects = { "isLogged:true", "dataChangeType:always" }),
				@BrilabexPropertyDefinition(name = "gousing_Crater", description = "", category = "",
						baseType = "STRING", isLocalOnly = false, aspects = { "isLogged:true", "dataChangeType:always" }),
				@BrilabexPropertyDefinition(name = "canErr_ONOFF", description = "", category = "",
						baseType = "STRING", isLocalOnly = false, aspects = { "isLogged:true", "dataChangeType:always" }),
				@BrilabexPropertyDefinition(name = "startC_ONOFF", description = "", category = "",
						baseType = "STRING", isLocalOnly = false, aspects = { "isLogged:true", "dataChangeType:always" }),
				@BrilabexPropertyDefinition(name = "twoTorch_ONOFF", description = "", category = "",
						baseType = "STRING", isLocalOnly = false, aspects = { "isLogged:true", "dataChangeType:always" }),
				@BrilabexPropertyDefinition(name = "WCR_ONOFF", description = "", category = "",
						baseType = "STRING", isLocalOnly = false, aspects = { "isLogged:true", "dataChangeType:always" }),
				@BrilabexPropertyDefinition(name = "crater_ONOFF", description = "", category = "",
						baseType = "STRING", isLocalOnly = false, aspects = { "isLogged:true", "dataChangeType:always" }),
				@BrilabexPropertyDefinition(name = "EMS_ONOFF", description = "", category = "",
						baseType = "STRING", isLocalOnly = false, aspects = { "isLogged:true", "dataChangeType:always" }),
				@BrilabexPropertyDefinition(name = "gousing_CO2", description = "", category = "",
						baseType = "STRING", isLocalOnly = false, aspects = { "isLogged:true", "dataChangeType:always" }),
				@BrilabexPropertyDefinition(name = "motor_state", description = "", category = "",
						baseType = "STRING", isLocalOnly = false, aspects = { "isLogged:true", "dataChangeType:always" }),
				@BrilabexPropertyDefinition(name = "OVRCurrent_ONOFF", description = "", category = "",
						baseType = "STRING", isLocalOnly = false, aspects = { "isLogged:true", "dataChangeType:always" }),
				@BrilabexPropertyDefinition(name = "TS_ONOFF", description = "", category = "",
						baseType = "STRING", isLocalOnly = false, aspects = { "isLogged:true", "dataChangeType:always" }),
				@BrilabexPropertyDefinition(name = "VD_ONOFF", description = "", category = "",
						baseType = "STRING", isLocalOnly = false, aspects = { "isLogged:true", "dataChangeType:always" }),
				@BrilabexPropertyDefinition(name = "MC_ONOFF", description = "", category = "",
						baseType = "STRING", isLocalOnly = false, aspects = { "isLogged:true", "dataChangeType:always" }),	
				@BrilabexPropertyDefinition(name = "serialNumber", description = "", category = "",
						baseType = "STRING", isLocalOnly = false, aspects = { "isLogged:true", "dataChangeType:always" }),
						
				// ADD orderInfo_ property
				@BrilabexPropertyDefinition(name = "voltage", description = "", category = "",
						baseType = "NUMBER", isLocalOnly = false, aspects = { "isLogged:true", "dataChangeType:always" }),
				@BrilabexPropertyDefinition(name = "speed", description = "", category = "",
						baseType = "NUMBER", isLocalOnly = false, aspects = { "isLogged:true", "dataChangeType:always" }),
				@BrilabexPropertyDefinition(name = "ampere", description = "", category = "",
						baseType = "NUMBER", isLocalOnly = false, aspects = { "isLogged:true", "dataChangeType:always" }),
						
						
						
						
						
				// ADD feedBackInfo_ property
				@BrilabexPropertyDefinition(name = "feedbackVoltage", description = "", category = "",
						baseType = "NUMBER", isLocalOnly = false, aspects = { "isLogged:true", "dataChangeType:always" }),
				@BrilabexPropertyDefinition(name = "feedbackSpeed", description = "", category = "",
						baseType = "NUMBER", isLocalOnly = false, aspects = { "isLogged:true", "dataChangeType:always" }),
				@BrilabexPropertyDefinition(name = "feedbackAmpere", description = "", category = "",
						baseType = "NUMBER", isLocalOnly = false, aspects = { "isLogged:true", "dataChangeType:always" }),
						
						// ADD craterInfo_ property
				@BrilabexPropertyDefinition(name = "craterAmpere", description = "", category = "",
						baseType = "NUMBER", isLocalOnly = false, aspects = { "isLogged:true", "dataChangeType:always" }),
				@BrilabexPropertyDefinition(name = "craterVoltage", description = "", category = "",
						baseType = "NUMBER", isLocalOnly = false, aspects = { "isLogged:true", "dataChangeType:always" }),
						
				// ADD feederID_ property
				@BrilabexPropertyDefinition(name = "feederID", description = "", category = "",
						baseType = "STRING", isLocalOnly = false, aspects = { "isLogged:true", "dataChangeType:always" }),
				@BrilabexPropertyDefinition(name = "feederExID", description = "", category = "",
						baseType = "STRING", isLocalOnly = false, aspects = { "isLogged:true", "dataChangeType:always" })
		
		})

public class KafkaThing extends VirtualThing {
	private static final long serialVersionUID = 1L;
	
	boolean ranScanOnce = false;
	
	// initializeFromAnnotations turns the class-level definitions into this thing's properties;
	// doing it in the constructor means every property exists before KafkaRemoteClient binds the
	// thing or setStringProperty writes to it.
	public KafkaThing(String name, String description, ConnectedThingClient client) throws Exception{
		super(name, description, client);
		// Update the property bindings on our new thing
		super.initializeFromAnnotations();

	}
	
	// Value is parsed as a full welder message whose top-level data object holds welderInfo,
	// orderInfo, feedBackInfo, craterInfo, feederID and feederExID objects, and every field in it
	// is written.
	public void setStringProperty(String name, String value) {
		try {
			JSONParser jsonParser = new JSONParser();		 
	     
            // Malformed text throws a ParseException here, before any property is touched, so a
            // bad message leaves the previous values in place.
            JSONObject jsonObject = (JSONObject) jsonParser.parse(value); 
            
            // A missing data key or section yields null from get, and the first dereference below
            // throws a NullPointerException that is caught and printed.
            JSONObject dataObject = (JSONObject)jsonObject.get("data");
            
            // Each section is fetched once up front; a key that is present but holds a non-object
            // value, such as an array, fails the JSONObject cast right here.
            JSONObject welderInfo = (JSONObject)dataObject.get("welderInfo");           
            JSONObject orderInfo = (JSONObject) dataObject.get("orderInfo");        
            JSONObject feedBackInfo = (JSONObject) dataObject.get("feedBackInfo");
            JSONObject craterInfo = (JSONObject) dataObject.get("craterInfo");
            JSONObject feederID = (JSONObject) dataObject.get("feederID");
            JSONObject feederExID = (JSONObject) dataObject.get("feederExID");
            
            // Writes happen one by one, so a failure part way, such as a missing craterInfo
            // section, leaves the IDs, welder flags, order and feedback values already set while
            // the crater values keep their old ones, and the push below is skipped.
            setPropertyValue( "feederID",  new StringPrimitive((String) feederID.get("feederID")) );
            // Copied as sent, trailing colon included, as in EFGH6789: from the generator.
            setPropertyValue( "feederExID",  new StringPrimitive((String) feederExID.get("feederExID")) );
            
            // The welder flags arrive as quoted JSON strings such as "false", which json-simple
            // returns as String; an unquoted true or false would come back as Boolean and the cast
            // would throw.
            setPropertyValue( "GD_ONOFF",  new StringPrimitive((String) welderInfo.get("GD_ONOFF")) );
            setPropertyValue( "inputErr_ONOFF",  new StringPrimitive((String) welderInfo.get("inputErr_ONOFF")) );
            setPropertyValue( "SOLID_FC",  new StringPrimitive((String) welderInfo.get("SOLID_FC")) );
            setPropertyValue( "OVRTemp_ONOFF",  new StringPrimitive((String) welderInfo.get("OVRTemp_ONOFF")) );
            setPropertyValue( "slotNumber",  new StringPrimitive((String) welderInfo.get("slotNumber")) );
            setPropertyValue( "gasONOFF",  new StringPrimitive((String) welderInfo.get("gasONOFF")) );
            setPropertyValue( "wireDia",  new StringPrimitive((String) welderInfo.get("wireDia")) );
            setPropertyValue( "modelName",  new StringPrimitive((String) welderInfo.get("modelName")) );
            setPropertyValue( "gousing_Crater",  new StringPrimitive((String) welderInfo.get("gousing_Crater")) );
            setPropertyValue( "canErr_ONOFF",  new StringPrimitive((String) welderInfo.get("canErr_ONOFF")) );
            setPropertyValue( "startC_ONOFF",  new StringPrimitive((String) welderInfo.get("startC_ONOFF")) );
            setPropertyValue( "twoTorch_ONOFF",  new StringPrimitive((String) welderInfo.get("twoTorch_ONOFF")) );
            setPropertyValue( "WCR_ONOFF",  new StringPrimitive((String) welderInfo.get("WCR_ONOFF")) );
            setPropertyValue( "crater_ONOFF",  new StringPrimitive((String) welderInfo.get("crater_ONOFF")) );
            setPropertyValue( "EMS_ONOFF",  new StringPrimitive((String) welderInfo.get("EMS_ONOFF")) );
            setPropertyValue( "gousing_CO2",  new StringPrimitive((String) welderInfo.get("gousing_CO2")) );
            setPropertyValue( "motor_state",  new StringPrimitive((String) welderInfo.get("motor_state")) );
            setPropertyValue( "OVRCurrent_ONOFF",  new StringPrimitive((String) welderInfo.get("OVRCurrent_ONOFF")) );
            setPropertyValue( "TS_ONOFF",  new StringPrimitive((String) welderInfo.get("TS_ONOFF")) );
            setPropertyValue( "VD_ONOFF",  new StringPrimitive((String) welderInfo.get("VD_ONOFF")) );
            setPropertyValue( "MC_ONOFF",  new StringPrimitive((String) welderInfo.get("MC_ONOFF")) );
            // Copied as sent, spaces included, for example " 0 1" from the generator.
            setPropertyValue( "serialNumber",  new StringPrimitive((String) welderInfo.get("serialNumber")) );
            
            
            // json-simple returns Double only for numbers written with a decimal point or exponent
            // and Long for plain integers; the cast to double unboxes through Double, so a reading
            // sent as 35 instead of 35.0 throws ClassCastException. Values from ConsumerKafka come
            // from Double.toString, which always includes a point or exponent.
            setPropertyValue( "voltage",  new NumberPrimitive((double) orderInfo.get("voltage")));
            setPropertyValue( "speed",  new NumberPrimitive((double) orderInfo.get("speed")));
            setPropertyValue( "ampere",  new NumberPrimitive((double) orderInfo.get("ampere")));
            
            
            // Feedback readings follow the same rule as the order readings above: each must be a
            // decimal JSON number, and the three are written voltage, speed, ampere whatever their
            // order in the message.
            setPropertyValue( "feedbackVoltage",  new NumberPrimitive((double) feedBackInfo.get("feedbackVoltage")));
            setPropertyValue( "feedbackSpeed",  new NumberPrimitive((double) feedBackInfo.get("feedbackSpeed")));
            setPropertyValue( "feedbackAmpere",  new NumberPrimitive((double) feedBackInfo.get("feedbackAmpere")));
            
            setPropertyValue( "craterAmpere",  new NumberPrimitive((double) craterInfo.get("craterAmpere")));
            setPropertyValue( "craterVoltage",  new NumberPrimitive((double) craterInfo.get("craterVoltage")));
            
			// Runs only after every field above is written, so the push carries one complete
			// message; nothing from this call is pushed when an earlier line throws.
			processScanRequest();
	     	
				
		} catch (Exception e) {
			
			// Parse, cast and push errors all end here; nothing is rethrown, so ConsumerKafka's
			// loop carries on and tries again with the next message a second later.
			e.printStackTrace();
		}

	}
	
	// Sends the subscribed property values first, then the subscribed events, each call given an
	// argument of 1000; either may throw, which setStringProperty catches.
	public void processScanRequest () throws Exception {
		this.updateSubscribedProperties(1000);
		this.updateSubscribedEvents(1000);
	}
}
