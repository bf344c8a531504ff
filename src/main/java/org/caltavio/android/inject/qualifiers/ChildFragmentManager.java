/*
 * Qualifier kept at runtime that separates same-type bindings. An injection point receives only
 * the binding annotated to match it.
 */
package org.caltavio.android.inject.qualifiers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ChildFragmentManager {}
