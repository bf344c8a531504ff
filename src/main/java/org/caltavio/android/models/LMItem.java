/*
 * A chat list item that adds only a loading flag, which starts as false.
 */
package org.caltavio.android.models;

public class LMItem extends CItem {
    public boolean loading = false;
}
