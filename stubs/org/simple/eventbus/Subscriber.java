/*
 * Stand-in for the annotation of the Android event bus library (package org.simple.eventbus),
 * which no package registry serves. It marks a method that EventBus calls for events posted
 * under its tag.
 */
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {
    String tag();
}
