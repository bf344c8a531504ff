/*
 * Compound view that shows a circular avatar image and marks online state through the root's
 * background and the image's padding. Every constructor inflates and binds the same layout.
 * setAvatar applies a status, then loads the image through Picasso with a circle crop, and a null
 * state leaves the current status look as it was.
 */
package org.caltavio.android.ui.custom.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.databinding.DataBindingUtil;

import com.squareup.picasso.Picasso;

import org.caltavio.android.R;
import org.caltavio.android.data.dto.AvatarDto;
import org.caltavio.android.databinding.ViewAvatarImageBinding;
import org.caltavio.android.models.LegacyContact;
import org.caltavio.android.ui.custom.transformation.CropCircleTransformation;
import org.caltavio.android.utils.Utils;

public class AvatarView extends RelativeLayout {

    private ViewAvatarImageBinding mBinding;

    public AvatarView(Context context) {
        super(context);
        init();
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with attachToRoot true, so the layout's views become children of this view; the
        // binding is kept for later updates.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.view_avatar_image, this, true);
    }

    /**
     * A null avatar leaves the view unchanged. Otherwise the status is applied first and the image
     * is loaded only for a non-empty url.
     */
    public void setAvatar(AvatarDto avatar){
        if(avatar!=null) {
            setOnlineStatus(avatar.onlineState);
            if (!TextUtils.isEmpty(avatar.url))
                Picasso.with(getContext()).load(avatar.url).transform(new CropCircleTransformation()).into(mBinding.imgAvatar);
        }
    }

    private void setOnlineStatus(LegacyContact.OnlineState onlineState) {
        // A null state keeps the current background and padding.
        if(onlineState != null) {
            switch (onlineState) {
                case ONLINE:
                    setOnline(R.drawable.bg_avatar_online);
                    break;
                case IDLE:
                    setOnline(R.drawable.bg_avatar_idle);
                    break;
                case OFFLINE:
                // OFFLINE and any other state share the offline look.
                default:
                    setOffline();
                    break;
            }
        }
    }

    private void setOffline() {
        // Resource id 0 removes the background.
        mBinding.rootAvatar.setBackgroundResource(0);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBinding.imgAvatar.getLayoutParams();
        // The margins are zeroed in place on the image's existing LayoutParams object.
        layoutParams.setMargins(0, 0, 0, 0);
        mBinding.imgAvatar.setPadding(0, 0, 0, 0);
    }

    private void setOnline(@DrawableRes int drawableRes) {
        mBinding.rootAvatar.setBackgroundResource(drawableRes);
        // 1dp is converted to pixels for the display density and then used as padding on all four
        // sides.
        int padding = Utils.dpToPx(1);
        mBinding.imgAvatar.setPadding(padding, padding, padding, padding);
    }


}
