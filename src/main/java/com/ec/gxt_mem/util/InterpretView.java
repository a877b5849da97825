/*
 * Marks fields with an int value kept at runtime, so reflection can read it.
 */
package com.ec.gxt_mem.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface InterpretView {

	/**
	 * No default is given, so every use must supply this value.
	 */
	int value();
}
