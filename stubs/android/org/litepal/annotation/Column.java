/* Stand-in for LitePal (org.litepal), which no registry serves: how a model field maps to its column. */
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
	boolean nullable() default true;

	boolean unique() default false;

	/** Empty means no default. */
	String defaultValue() default "";

	/** An ignored field is not stored. */
	boolean ignore() default false;
}
