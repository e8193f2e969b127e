// Stand-in for part of the client SDK, which can't be had here: a small working replacement (see the README).
package com.brilabex.communications.client.things;

import com.brilabex.communications.client.ConnectedThingClient;
import com.brilabex.metadata.annotations.BrilabexPropertyDefinition;
import com.brilabex.metadata.annotations.BrilabexPropertyDefinitions;
import com.brilabex.types.BaseTypes;
import com.brilabex.types.collections.AspectCollection;
import com.brilabex.types.collections.ValueCollection;
import com.brilabex.types.primitives.IPrimitiveType;

import org.json.JSONObject;

/**
 * Stand-in for the client SDK's thing (the SDK can't be had): holds the properties its subclass
 * declares and pushes the values set since the last push through its client.
 */
public class VirtualThing {
	private final String name;
	private final String description;
	private final ConnectedThingClient client;
	private final JSONObject properties = new JSONObject();
	private final ValueCollection pending = new ValueCollection();

	public VirtualThing(String name, String description, ConnectedThingClient client) {
		this.name = name;
		this.description = description;
		this.client = client;
	}

	public String getName() {
		return name;
	}

	/** Registers each property that the subclass's annotation declares, with its type and aspects. */
	public void initializeFromAnnotations() throws Exception {
		BrilabexPropertyDefinitions definitions = getClass().getAnnotation(BrilabexPropertyDefinitions.class);
		if (definitions != null) {
			for (BrilabexPropertyDefinition property : definitions.properties()) {
				BaseTypes baseType = BaseTypes.valueOf(property.baseType());
				properties.put(property.name(), new JSONObject().put("baseType", baseType.name()).put("description", property.description())
						.put("aspects", AspectCollection.fromArray(property.aspects(), baseType).toJSON()));
			}
		}
	}

	/** The message that announces this thing and its properties to the server. */
	public JSONObject getBindMessage() {
		return new JSONObject().put("bind", name).put("description", description).put("properties", properties);
	}

	public void setPropertyValue(String propertyName, IPrimitiveType value) throws Exception {
		if (!properties.has(propertyName)) {
			throw new Exception("Property [" + propertyName + "] is not defined on [" + name + "]");
		}
		pending.put(propertyName, value);
	}

	/** Sends the values set since the last push in one message; a send does not wait for an answer. */
	public void updateSubscribedProperties(int timeout) throws Exception {
		if (pending.isEmpty()) {
			return;
		}
		JSONObject values = new JSONObject();
		for (String propertyName : pending.keySet()) {
			values.put(propertyName, pending.getJSONSerializedValue(propertyName));
		}
		client.send(new JSONObject().put("thing", name).put("values", values).toString());
		pending.clear();
	}

	/** Events are never queued on this stand-in, so there are none to send. */
	public void updateSubscribedEvents(int timeout) {
	}
}
