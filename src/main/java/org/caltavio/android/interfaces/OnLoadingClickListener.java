/*
 * Two argument-free callbacks, one for the left button and one for the right.
 */
package org.caltavio.android.interfaces;

public interface OnLoadingClickListener {

    void onLeftButtonClick();

    void onRightButtonClick();
}
