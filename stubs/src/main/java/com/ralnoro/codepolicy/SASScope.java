/*
 * Stand-in for the maker's code-policy annotation, which cannot be had: a marker with no
 * elements and no effect.
 */
package com.ralnoro.codepolicy;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Documented
@Target({ ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.CONSTRUCTOR })
public @interface SASScope
{
}
