package com.brilabex.metadata.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/** Marks a method of the extension API, with the version it came in. */
@Target(ElementType.METHOD)
public @interface BrilabexExtensionApiMethod {
	int[] since();
}
