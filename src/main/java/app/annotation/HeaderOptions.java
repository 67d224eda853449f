/*
 * Runtime-retained annotation with one boolean element, allowUnsafeNonAsciiValues, defaulting to
 * false.
 */
package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface HeaderOptions {
	
	boolean allowUnsafeNonAsciiValues() default false;
	
}
