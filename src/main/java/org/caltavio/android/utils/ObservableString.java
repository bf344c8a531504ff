/*
 * Data-binding observable field fixed to String, seeded with an initial value.
 */
package org.caltavio.android.utils;

import androidx.databinding.ObservableField;

public class ObservableString extends ObservableField<String> {
    public ObservableString(String value) {
        super(value);
    }
}
