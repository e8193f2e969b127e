package com.brilabex.metadata.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/** Marks a class of the extension API, with the version it came in. */
@Target(ElementType.TYPE)
public @interface BrilabexExtensionApiClass {
	int[] since();

	boolean canInstantiate() default false;
}
