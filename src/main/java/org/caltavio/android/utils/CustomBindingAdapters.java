/*
 * Data-binding adapters that map layout attributes onto view calls: visibility, unread-message
 * typeface and colour, avatars, image and compound-drawable tinting, and URL image loading with
 * Picasso. The binding framework picks each static method by attribute names and view type, so the
 * two adapters sharing "tint" and "blendMode" apply to ImageView and TextView respectively. With
 * requireAll = false, an unset int attribute arrives as 0 and an unset object as null, which is
 * why 0 is treated as "not given".
 */
package org.caltavio.android.utils;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.databinding.BindingAdapter;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.caltavio.android.R;
import org.caltavio.android.data.dto.AvatarDto;
import org.caltavio.android.ui.custom.view.AvatarView;

public final class CustomBindingAdapters {

    private CustomBindingAdapters() {
    }

    @BindingAdapter("isVisible")
    public static void visibility(View view, boolean isVisible) {
        // GONE rather than INVISIBLE, so a hidden view takes no space in the layout.
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }


    @BindingAdapter("unreadMessageTypeface")
    public static void unreadMessageStyle(TextView view, boolean hasUnreadMessage) {
        view.setTypeface(hasUnreadMessage ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    @BindingAdapter("unreadMessageTextColor")
    public static void unreadMessageColor(TextView view, boolean hasUnreadMessage) {
        // A colour resource id is chosen first and only then resolved to a colour int, because
        // setTextColor expects a colour value, not an id.
        int color = hasUnreadMessage ? R.color.grey_dark : R.color.mdb_ci_grey;
        view.setTextColor(ContextCompat.getColor(view.getContext(), color));
    }

    @BindingAdapter({"avatarDto"})
    public static void avatar(AvatarView view, AvatarDto avatar) {
        view.setAvatar(avatar);
    }

    @BindingAdapter(value = {"tint", "blendMode"}, requireAll = false)
    public static void setColorFilter(ImageView v, @ColorInt int color, PorterDuff.Mode mode) {
        // Without a blendMode attribute the mode arrives as null, so SRC_ATOP is used instead.
        v.setColorFilter(color, mode != null ? mode : PorterDuff.Mode.SRC_ATOP);
    }

    @BindingAdapter(value = {"drawableLeftSrc", "drawableLeftTint", "drawableLeftBlendMode"}, requireAll = false)
    public static void drawableLeft(TextView view, @DrawableRes int drawableLeftSrc, @ColorInt int drawableLeftTint, PorterDuff.Mode drawableLeftBlendMode) {
        // A missing drawableLeftSrc leaves the view unchanged, including any left drawable already
        // set.
        if (drawableLeftSrc == 0)
            return;

        // The current drawables come in left, top, right, bottom order, so only the left slot is
        // replaced and the others are kept.
        Drawable[] preDrawables = view.getCompoundDrawables();

        Drawable drawable = ContextCompat.getDrawable(view.getContext(), drawableLeftSrc);
        if (drawable != null) {
            // mutate keeps the tint off other views that share the same drawable state, and wrap
            // lets DrawableCompat tint it on older API levels.
            drawable = DrawableCompat.wrap(drawable.mutate());
            // 0 means no tint was given, so the drawable keeps its own colours.
            if (drawableLeftTint != 0) {
                DrawableCompat.setTint(drawable, drawableLeftTint);
            }
            DrawableCompat.setTintMode(drawable, drawableLeftBlendMode);
        }

        view.setCompoundDrawablesWithIntrinsicBounds(
                drawable,
                preDrawables[1],
                preDrawables[2],
                preDrawables[3]
        );
    }

    @BindingAdapter(value = {"drawableRightSrc", "drawableRightTint", "drawableRightBlendMode"}, requireAll = false)
    public static void drawableRight(TextView view, @DrawableRes int drawableRightSrc,  @ColorInt int drawableRightTint, PorterDuff.Mode drawableRightBlendMode) {
        // Same steps as drawableLeft, but only the right slot (index 2) is replaced.
        if (drawableRightSrc == 0)
            return;

        Drawable[] preDrawables = view.getCompoundDrawables();

        Drawable drawable = ContextCompat.getDrawable(view.getContext(), drawableRightSrc);
        if (drawable != null) {
            drawable = DrawableCompat.wrap(drawable.mutate());
            if (drawableRightTint != 0) {
                DrawableCompat.setTint(drawable, drawableRightTint);
            }
            DrawableCompat.setTintMode(drawable, drawableRightBlendMode);
        }

        view.setCompoundDrawablesWithIntrinsicBounds(
                preDrawables[0],
                preDrawables[1],
                drawable,
                preDrawables[3]
        );
    }

    @BindingAdapter("imageDrawable")
    public static void src(ImageView imageView, int imageRes) {
        imageView.setImageResource(imageRes);
    }

    @BindingAdapter({"imageUrl", "placeholderDrawable"})
    public static void imageWithPlaceholder(ImageView imageView, String url, Drawable placeholder) {
        // With no URL, the placeholder is shown directly, or the image is cleared when there is no
        // placeholder either.
        if (TextUtils.isEmpty(url)) {
            if (placeholder == null) {
                imageView.setImageBitmap(null);
            } else {
                imageView.setImageDrawable(placeholder);
            }
        } else {
            RequestCreator creator = Picasso
                    .with(imageView.getContext())
                    .load(url);

            if (placeholder != null) {
                creator.placeholder(placeholder);
            }
            // Picasso loads the URL asynchronously and shows the placeholder, if any, until the
            // image arrives.
            creator.into(imageView);
        }
    }

    @BindingAdapter(value = {"tint", "blendMode"}, requireAll = false)
    public static void tintTextView(TextView textView, @ColorInt int color, PorterDuff.Mode mode) {
        Drawable[] drawables = textView.getCompoundDrawables();

        for (int i = 0; i < drawables.length; i++) {
            Drawable d = drawables[i];
            // Empty slots stay null, so setCompoundDrawablesWithIntrinsicBounds keeps them empty
            // while the filled ones get the tint.
            if (d == null) continue;

            Drawable tinted = DrawableCompat.wrap(d.mutate());
            if (color != 0) {
                DrawableCompat.setTint(tinted, color);
            }
            DrawableCompat.setTintMode(tinted, mode);
            drawables[i] = tinted;
        }
        textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
