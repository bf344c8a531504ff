// Stand-in for PhotoView 2's com.github.chrisbanes.photoview.OnPhotoTapListener (not served).
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    /** x and y are the tapped point as fractions (0..1) of the shown image's width and height. */
    void onPhotoTap(ImageView view, float x, float y);
}
