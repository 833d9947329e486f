/*
 * Annotation for methods and fields, kept in class files but not at runtime, and shown in
 * generated docs.
 */
package com.ralvalor.sdk.eventkit;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.FIELD})
@Documented
@interface Marker {
}
