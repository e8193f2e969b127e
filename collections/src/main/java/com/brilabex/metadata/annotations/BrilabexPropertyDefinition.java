package com.brilabex.metadata.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** One property of a thing: its base type is a BaseTypes name, its aspects "name:value" segments. */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface BrilabexPropertyDefinition {
	String name();

	String description() default "";

	String category() default "";

	String baseType();

	boolean isLocalOnly() default false;

	String[] aspects() default {};
}
