/*
 * Abstract RecyclerView holder for the item list. Subclasses bind an MRVDecoratedItem and use the
 * shared position click listener. loadSharedByImage fetches a shared-by avatar through the app's
 * Volley ImageLoader and shows it rounded.
 */
package org.caltavio.android.views;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import org.caltavio.android.adapters.CaltavioItemAdapter;
import org.caltavio.android.components.http.DefaultCaltavioAPI_;
import org.caltavio.android.interfaces.OnPositionClickListener;

public abstract class MRVBaseViewHolder extends RecyclerView.ViewHolder {

    protected OnPositionClickListener mOnPositionClickListener;

    /**
     * The holder's one pending avatar request, kept so a later bind can cancel it.
     */
    private ImageLoader.ImageContainer mSharedByRequest;

    public MRVBaseViewHolder(View view) {
        super(view);
    }

    public abstract void bindItem(CaltavioItemAdapter.MRVDecoratedItem item);

    public void setOnPositionClickListener(OnPositionClickListener listener) {
        mOnPositionClickListener = listener;
    }

    protected void loadSharedByImage(ImageView imageView, String url) {

        ImageLoader imageLoader = DefaultCaltavioAPI_.getInstance_(imageView.getContext()).getVolleyImageLoader();

        // Cancelling the previous request keeps a recycled holder from receiving an older item's
        // avatar.
        if (mSharedByRequest != null) {
            mSharedByRequest.cancelRequest();
        }
        mSharedByRequest = imageLoader.get(url, new ImageLoader.ImageListener() {

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley can answer at once with no bitmap while the image is still loading. The
                // view is left unchanged until a bitmap arrives.
                if (response.getBitmap() != null) {
                    imageView.setImageDrawable(new RoundedDrawable(response.getBitmap()));
                    imageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed load hides the avatar.
                imageView.setVisibility(View.GONE);
            }
        });
    }
}
