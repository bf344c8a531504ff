/*
 * Single callback that delivers a user id as a string.
 */
package org.caltavio.android.interfaces;

public interface OnUserIdListener {
    void onUserId(String id);
}
