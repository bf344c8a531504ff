package org.caltavio.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import org.caltavio.android.interfaces.ICaltavioAPI;

/**
 * ImageView that loads its image through the API's Volley image loader (after Volley's
 * NetworkImageView), or from a local file such as a thumbnail written by FileManager. While
 * loading, or when there is nothing to show, the default image (if any) is shown; on a failed
 * load the error image.
 */
public class NetworkImageView extends ImageView {

    ICaltavioAPI mAPI;

    private String mUrl;
    private int mDefaultImageId;
    private int mErrorImageId;
    private ImageLoader.ImageContainer mImageContainer;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDefaultImageResId(int defaultImage) {
        mDefaultImageId = defaultImage;
        if (mUrl == null && mImageContainer == null) {
            setDefaultImageOrNull();
        }
    }

    public void setErrorImageResId(int errorImage) {
        mErrorImageId = errorImage;
    }

    public void setImageUrl(String url) {
        setImageUrl(url, null);
    }

    /**
     * onLoaded runs once the bitmap is set.
     */
    public void setImageUrl(String url, Runnable onLoaded) {
        if (mImageContainer != null) {
            if (url != null && url.equals(mImageContainer.getRequestUrl())) {
                return;
            }
            mImageContainer.cancelRequest();
            mImageContainer = null;
        }
        mUrl = url;
        setDefaultImageOrNull();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        mImageContainer = mAPI.getVolleyImageLoader().get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    setImageBitmap(response.getBitmap());
                    if (onLoaded != null) {
                        onLoaded.run();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mErrorImageId != 0) {
                    setImageResource(mErrorImageId);
                }
            }
        });
    }

    /**
     * Shows a bitmap already in memory, dropping any pending network load.
     */
    public void setLocalImageBitmap(Bitmap bitmap) {
        setImageUrl(null);
        setImageBitmap(bitmap);
    }

    /**
     * null clears the view; an http(s) URL loads from the network; anything else is read as a
     * local file path.
     */
    public void loadImage(String urlOrPath) {
        if (urlOrPath == null || urlOrPath.startsWith("http")) {
            setImageUrl(urlOrPath);
            return;
        }
        setImageUrl(null);
        Bitmap bitmap = BitmapFactory.decodeFile(urlOrPath.replace("file://", ""));
        if (bitmap != null) {
            setImageBitmap(bitmap);
        }
    }

    private void setDefaultImageOrNull() {
        if (mDefaultImageId != 0) {
            setImageResource(mDefaultImageId);
        } else {
            setImageBitmap(null);
        }
    }
}
