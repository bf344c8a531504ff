/*
 * Public mutable holder for a single text string, with no accessors.
 */
package org.caltavio.android.models;

public class CItem {
    public String text;
}
