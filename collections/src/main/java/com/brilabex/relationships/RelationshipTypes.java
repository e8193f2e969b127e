package com.brilabex.relationships;

public class RelationshipTypes {
	/** Kinds of entities, used as their XML element names. */
	public enum BrilabexRelationshipTypes {
		ConfigurationTable
	}
}
