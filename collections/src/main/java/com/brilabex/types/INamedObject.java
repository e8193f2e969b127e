package com.brilabex.types;

/**
 * An object known by a name, with a description.
 */
public interface INamedObject {
	String getName();

	String getDescription();
}
