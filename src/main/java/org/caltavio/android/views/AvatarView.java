/*
 * Shows a round avatar image with an optional status background. loadContactAvatar sets the
 * status, cancels any earlier image request and asks mAPI's Volley ImageLoader for the URL. The
 * response is cropped to a centered square by processBitmap and shown as a RoundedDrawable by
 * updateBitmap. mAPI and mAvatarImage are not set here, so the view must be bound before any load
 * or status call; detaching cancels the request and clears the image.
 */
package org.caltavio.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import org.caltavio.android.R;
import org.caltavio.android.interfaces.ICaltavioAPI;
import org.caltavio.android.models.LegacyContact;
import org.caltavio.android.utils.Utils;

public class AvatarView extends RelativeLayout {

    View mRootView;

    ImageView mAvatarImage;

    ICaltavioAPI mAPI;

    /**
     * Handle of the single request in flight, kept so that a new load or a detach can cancel it.
     */
    private ImageLoader.ImageContainer mImageContainer;

    public AvatarView(Context context) {
        super(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDetachedFromWindow() {
        // cancel the pending image request, it is no longer needed
        if (mImageContainer != null) {
            mImageContainer.cancelRequest();
            mImageContainer = null;
        }
        clearImage();
        super.onDetachedFromWindow();
    }

    public void loadContactAvatar(LegacyContact contact) {
        if (contact == null) return;
        loadContactAvatar(contact.getAvatarUrl(), contact.getOnlineState());
    }

    public void loadContactAvatar(final String url, final LegacyContact.OnlineState onlineState) {
        setOnlineStatus(onlineState);
        // Cancelling first keeps a slower, earlier response from replacing the new avatar. An
        // empty URL then returns and leaves the current drawable in place.
        if (mImageContainer != null) {
            mImageContainer.cancelRequest();
            mImageContainer = null;
        }
        if (TextUtils.isEmpty(url)) return;
        mImageContainer = mAPI.getVolleyImageLoader().get(url, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                // Volley calls back at once with b true, carrying a cached bitmap or null;
                // processBitmap drops a null bitmap. A later network response arrives with b
                // false, so animate is true only for images that were not cached. The URL check
                // ignores callbacks for any URL other than this load's.
                if (imageContainer != null && imageContainer.getRequestUrl().equals(url)) {
                    processBitmap(imageContainer.getBitmap(), !b);
                }
            }
        });
    }

    public void setOnlineStatus(LegacyContact contact) {
        if (contact == null) return;
        setOnlineStatus(contact.getOnlineState());
    }

    public void setOnlineStatus(LegacyContact.OnlineState state) {
        if (state == null) return;
        // ONLINE and IDLE differ only in their background drawable. OFFLINE and any other state
        // remove the background.
        switch (state) {
            case ONLINE:
                setOnline(R.drawable.bg_avatar_online);
                break;
            case OFFLINE:
                setOffline();
                break;
            case IDLE:
                setOnline(R.drawable.bg_avatar_idle);
                break;
            default:
                setOffline();
                break;
        }
    }

    public boolean hasLoadedImage() {
        return mAvatarImage.getDrawable() != null;
    }

    public void clearImage() {
        mAvatarImage.setImageBitmap(null);
    }

    void processBitmap(Bitmap bitmap, boolean animate) {
        if (bitmap == null) return;
        // squarify bitmap
        bitmap = squareBitmap(bitmap);

        updateBitmap(bitmap, animate);
    }

    void updateBitmap(Bitmap bitmap, boolean animate) {
        if (bitmap == null) return;
        mAvatarImage.setImageDrawable(new RoundedDrawable(bitmap));
    }

    private Bitmap squareBitmap(Bitmap bitmap) {
        // Crops the centered square whose side is the shorter edge. For example, 200x100 gives x =
        // 100 - 50 = 50 and a 100x100 crop at (50, 0), and 100x300 gives y = 150 - 50 = 100.
        if (bitmap.getWidth() >= bitmap.getHeight()){
            return Bitmap.createBitmap(bitmap, bitmap.getWidth()/2 - bitmap.getHeight()/2,
                            0, bitmap.getHeight(), bitmap.getHeight());

        }else{
            return Bitmap.createBitmap(bitmap, 0, bitmap.getHeight()/2 - bitmap.getWidth()/2,
                            bitmap.getWidth(), bitmap.getWidth());
        }
    }

    /**
     * Offline removes the status background and zeroes the margins and padding.
     */
    private void setOffline() {
        mAvatarImage.setBackgroundResource(0);
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) mAvatarImage.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        mAvatarImage.setPadding(0, 0, 0, 0);
    }

    private void setOnline(int resource) {
        mAvatarImage.setBackgroundResource(resource);
        // The 1dp padding leaves a border in which the status background shows around the image.
        int sizePxDP = Utils.dpToPx(1);
        mAvatarImage.setPadding(sizePxDP, sizePxDP, sizePxDP, sizePxDP);
    }

}
