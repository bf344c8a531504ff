/*
 * Gson exclusion strategy that skips only the field named id declared on SugarRecord; no whole
 * class is ever skipped.
 */
package org.caltavio.android.utils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.orm.SugarRecord;

public class SuperClassExclusionStrategy implements ExclusionStrategy {

    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }

    public boolean shouldSkipField(FieldAttributes f) {
        return (f.getDeclaringClass().equals(SugarRecord.class) &&
                f.getName().equals("id"));
    }

}
