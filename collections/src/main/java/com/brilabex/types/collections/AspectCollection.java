/*
 * Stores named aspect values as primitives on top of ValueCollection and converts them to and from
 * JSON, a semicolon-separated string and a string array. The typed getters all go through
 * getAspect and return the stored value only when its primitive class fits; otherwise they return
 * the caller's default. fromJSON and fromArray convert type-specific aspects with the caller's
 * base type and all other aspects with the type that Aspects records, while fromString always uses
 * the type from Aspects. matches tests a filter collection against this one, reading each stored
 * value through getValue and the typed getters.
 */
package com.brilabex.types.collections;

import com.fasterxml.jackson.core.JsonGenerator;
import com.brilabex.common.utils.JSONUtilities;
import com.brilabex.common.utils.StringUtilities;
import com.brilabex.metadata.annotations.BrilabexExtensionApiClass;
import com.brilabex.metadata.annotations.BrilabexExtensionApiMethod;
import com.brilabex.types.BaseTypes;
import com.brilabex.types.InfoTable;
import com.brilabex.types.constants.Aspects;
import com.brilabex.types.primitives.BooleanPrimitive;
import com.brilabex.types.primitives.IPrimitiveType;
import com.brilabex.types.primitives.InfoTablePrimitive;
import com.brilabex.types.primitives.NumberPrimitive;
import com.brilabex.types.primitives.StringPrimitive;

import java.util.Iterator;

import org.json.JSONObject;

@BrilabexExtensionApiClass(
		since = {6, 6},
		canInstantiate = true
)
public final class AspectCollection extends ValueCollection {

	// Prefix on one alternative in a matches filter that inverts that alternative, so it matches
	// when the stored value differs.
	private static final String NOT_OPERATOR = "!";
	
	@BrilabexExtensionApiMethod(since = {6, 6})
	public IPrimitiveType getAspect(String aspectName){
		return getPrimitive(aspectName);
	}
	
	@BrilabexExtensionApiMethod(since = {6, 6})
	public IPrimitiveType getDefaultValueAspect(){
		// The containsKey check makes an absent defaultValue aspect return null explicitly.
		if(containsKey("defaultValue")) {
			return get("defaultValue");
		}
		return null;
	}

	public Boolean getBooleanAspect(String aspectName){
		// A missing or non-boolean aspect reads as false.
		return getBooleanAspect(aspectName, Boolean.FALSE);
	}

	public Boolean getBooleanAspect(String aspectName,Boolean defaultValue){
		IPrimitiveType value = getAspect(aspectName);
		// A stored primitive of another class, such as a StringPrimitive holding "true", is
		// ignored and defaultValue is returned.
		if(value!=null && value instanceof BooleanPrimitive){
			return (Boolean) value.getValue();
		}
		return defaultValue;
	}

	public Integer getIntegerAspect(String aspectName){
		return getIntegerAspect(aspectName, null);
	}

	public Integer getIntegerAspect(String aspectName, Integer defaultValue){
		IPrimitiveType value = getAspect(aspectName);
		if(value!=null && value instanceof NumberPrimitive){
			// Any NumberPrimitive is narrowed with intValue, so a stored 2.9 yields 2.
			return ((Number) value.getValue()).intValue();
		}
		return defaultValue;
	}

	public Long getLongAspect(String aspectName){
		return getLongAspect(aspectName, null);
	}

	public Long getLongAspect(String aspectName, Long defaultValue){
		IPrimitiveType value = getAspect(aspectName);
		if (value != null && value instanceof NumberPrimitive){
			// Narrowed with longValue, so fractional parts are dropped as in getIntegerAspect.
			return ((Number) value.getValue()).longValue();
		}
		return defaultValue;
	}

	public InfoTable getInfoTableAspect(String aspectName){
		return getInfoTableAspect(aspectName, null);
	}
	
	public InfoTable getInfoTableAspect(String aspectName, InfoTable defaultValue){
		IPrimitiveType value = getAspect(aspectName);
		if(value!=null && value instanceof InfoTablePrimitive){
			return (InfoTable) value.getValue();
		}
		return defaultValue;
	}
	
	public Double getDoubleAspect(String aspectName){
		return getDoubleAspect(aspectName, null);
	}
	
	public Double getDoubleAspect(String aspectName, Double defaultValue){
		IPrimitiveType value = getAspect(aspectName);
		if(value!=null && value instanceof NumberPrimitive) {
			return (Double) value.getValue();
		}
		return defaultValue;
	}
	
	public boolean hasAspect(String aspectName){
		return containsKey(aspectName);
	}

	public String getStringAspect(String aspectName){
		return getStringAspect(aspectName, null);
	}
	
	public String getStringAspect(String aspectName, String defaultValue){
		IPrimitiveType value = getAspect(aspectName);
		// Non-string primitives are not rejected but returned in their getStringValue form, so
		// only a missing aspect falls back to defaultValue.
		if (value != null) {
			if (value instanceof StringPrimitive) {
				return (String) value.getValue();
			} else {
				return value.getStringValue();
			}
		}
		return defaultValue;
	}
	
	public void setIntegerAspect(String aspectName, Integer value){
		// Each setter wraps the value in a new primitive and stores it under aspectName.
		put(aspectName, new NumberPrimitive(value));
	}

	public void setDoubleAspect(String aspectName, Double value){
		put(aspectName, new NumberPrimitive(value));
	}

	public void setStringAspect(String aspectName, String value){
		put(aspectName, new StringPrimitive(value));
	}

	public void setBooleanAspect(String aspectName, Boolean value){
		put(aspectName, new BooleanPrimitive(value));
	}

	public static AspectCollection fromJSON(JSONObject jsonAspects, BaseTypes baseType) throws Exception{
		AspectCollection aspects = new AspectCollection();

		// Each JSON key is converted by kind: type-specific aspects take the caller's baseType,
		// and all others take the fixed type that Aspects records for that name.
		for(@SuppressWarnings("unchecked")Iterator<String> iAspects = jsonAspects.keys(); iAspects.hasNext();){
			String aspect = iAspects.next();
			if(Aspects.isTypeSpecific(aspect)){
				aspects.put(aspect,BaseTypes.ConvertToPrimitive(jsonAspects.get(aspect), baseType));
			}else{
				aspects.put(aspect,BaseTypes.ConvertToPrimitive(jsonAspects.get(aspect), Aspects.getAspectType(aspect)));
			}
		}

		return aspects;
	}


	public static AspectCollection fromString(String serializedAspects) throws Exception{
		AspectCollection aspects = new AspectCollection();
		// A null or empty string yields an empty collection.
		if(StringUtilities.isNonEmpty(serializedAspects)){
			// Entries are name or name:value separated by semicolons; for example "a; b:10" gives
			// a as BooleanPrimitive true and b converted from "10" with
			// Aspects.getAspectType("b").
			String[] sAspects = serializedAspects.split(";");
			for(String sAspect : sAspects){
				try{
					// The limit of 2 keeps any further colons inside the value, so "c:x:y" gives
					// the value "x:y".
					String[] sParts = sAspect.trim().split(":", 2);
					if(sParts.length > 0){
						String aspectName = sParts[0].trim();

						IPrimitiveType value = null;
						// A bare name with no colon is treated as a flag set to true.
						if(sParts.length == 1){
							value = new BooleanPrimitive(true);
						}else{
							value = BaseTypes.ConvertToPrimitive(sParts[1].trim(), Aspects.getAspectType(aspectName));
						}
						aspects.put(aspectName, value);
					}
				}catch(Exception eParse){
					throw new Exception("Error parsing aspect : " + sAspect);
				}
			}
		}
		return aspects;
	}

	public static AspectCollection fromArray(String[] sAspects, BaseTypes baseType) throws Exception{
		AspectCollection aspects = new AspectCollection();
		// Each element holds one entry; a null element fails inside the try and surfaces as "Error
		// parsing aspect : null".
		for(String sAspect : sAspects){
			try{
				String[] sParts = sAspect.trim().split(":", 2);
				if(sParts.length > 0){
					String aspectName = sParts[0].trim();

					IPrimitiveType value = null;
					if(sParts.length == 1){
						// Need to have values that are not specified be empty unless they are type-specific 
						if(Aspects.isTypeSpecific(aspectName)) {
							value = BaseTypes.GetDefault(baseType);
						} else {
							value = new StringPrimitive("");
						}
					}else{
						// Handle type-specific aspects
						if(Aspects.isTypeSpecific(aspectName)) {
							value = BaseTypes.ConvertToPrimitive(sParts[1].trim(), baseType);
						} else {
							value = BaseTypes.ConvertToPrimitive(sParts[1].trim(), Aspects.getAspectType(aspectName));
						}
					}
					aspects.put(aspectName, value);
				}
			}catch(Exception eParse){
				throw new Exception("Error parsing aspect : " + sAspect);
			}
		}
		return aspects;
	}

	// Writes an "aspects" field whose object holds each aspect in its primitive's own serialized
	// form, so the generator must already be inside an open object.
	public void writeToGenerator(JsonGenerator generator) throws Exception {
		generator.writeFieldName("aspects");
		generator.writeStartObject();

		for(String sAspectName : this.keySet())
		{
			generator.writeFieldName(sAspectName);
			this.getPrimitive(sAspectName).writeToGenerator(generator);
		}

		generator.writeEndObject();
	}

	// Unlike writeToGenerator, returns the bare object without an "aspects" wrapper and uses
	// getJSONSerializedValue for each entry.
	public JSONObject toJSON() throws Exception{
		JSONObject jsonAspects = JSONUtilities.createJSON();
		for(String sAspectName : this.keySet()){
			jsonAspects.put(sAspectName,getJSONSerializedValue(sAspectName));
		}
		return jsonAspects;
	}
	
	@BrilabexExtensionApiMethod(since = {6, 6})
	public String toString(){
		StringBuilder sbAspects = new StringBuilder();
		boolean bFirst = true; 
		for(String aspectName : this.keySet()){
			if(!bFirst){
				sbAspects.append(";");			
			}else{
				bFirst = false;
			}
			
			sbAspects.append(aspectName);
			sbAspects.append(":");
			sbAspects.append(this.get(aspectName).getStringValue());
		}
		
		return sbAspects.toString();
	}
	
	public Object getValue(String aspectName, BaseTypes alternativeType){
		// The type comes from Aspects.ALL_ASPECTS; names it does not know, and defaultValue, use
		// the caller's alternativeType instead.
		BaseTypes baseType = Aspects.ALL_ASPECTS.get(aspectName); 
		if(baseType == null || aspectName.equals("defaultValue")) {
			baseType = alternativeType;
		}
		// NUMBER is read as a Double; STRING and any other type fall through to the string form
		// from getStringAspect.
		switch(baseType) {
			case BOOLEAN:
				return this.getBooleanAspect(aspectName);
		
			case NUMBER:
				return this.getDoubleAspect(aspectName);
				
			case INTEGER:
				return this.getIntegerAspect(aspectName);
				
			case LONG:
				return this.getLongAspect(aspectName);
				
			default:
				return this.getStringAspect(aspectName);
		}
	}
	
	@BrilabexExtensionApiMethod(since = {6, 6})
	@Override
	public AspectCollection clone(){
		AspectCollection aspects = new AspectCollection();
		for (String col : this.keySet()) {
			// Entries are copied with each primitive's clone() rather than by putting the same
			// primitive objects.
			aspects.put(col, this.get(col).clone());
		}
		return aspects;
	}
	
	@BrilabexExtensionApiMethod(since = {6, 6})
	public boolean matches(AspectCollection aspectsToCompare) {
	
		// A null or empty filter matches everything.
		if (aspectsToCompare==null) return true;
		
		if (aspectsToCompare.size() == 0) return true;
		
		// Every filter aspect must match. Within one aspect, semicolon-separated alternatives are
		// combined with OR, so the filter value "a;!b" matches when the stored value equals a or
		// differs from b.
		for(String aspectName : aspectsToCompare.keySet()) {
			
			String aspectValue = aspectsToCompare.get(aspectName).getStringValue();
			
			String[] comparisonValues = aspectValue.split(";");

			boolean bFoundMatch = false;
			for(String valueToCompare : comparisonValues) {
				if(valueToCompare.startsWith(NOT_OPERATOR)) {
					IPrimitiveType comparisonValue = new StringPrimitive(valueToCompare.substring(1));
					try {
						// The alternative is a StringPrimitive, so STRING is passed as
						// alternativeType and unknown names and defaultValue are read as strings.
						// Any exception, such as calling toString on a null value, leaves this
						// alternative unmatched.
						int compareResults = comparisonValue.compareTo(getValue(aspectName, comparisonValue.getBaseType()).toString());
						if (compareResults != 0 ) {
							bFoundMatch = true;
						}
					} catch (Exception e) {
						// Can't compare
							
					}
				}
				else {
					IPrimitiveType comparisonValue = new StringPrimitive(valueToCompare);
					try {
						int compareResults = comparisonValue.compareTo(getValue(aspectName, comparisonValue.getBaseType()).toString());
						if (compareResults == 0) {
							bFoundMatch = true;
						}
					} catch (Exception e) {
						// Can't compare
							
					}
				}
			}

			// If any single filter aspect has no matching alternative, the whole match fails.
			if (!bFoundMatch) {
				return false;
			}
		}
		return true;
	}
}
