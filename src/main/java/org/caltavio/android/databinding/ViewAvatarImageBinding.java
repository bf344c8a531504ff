/*
 * Declares the avatar layout's binding: final references to its image view and root layout, an
 * avatar value read back through getAvatar, and static factories that either inflate
 * R.layout.view_avatar_image or attach to a view already inflated from it, returning the concrete
 * subclass. Overloads without a component pass DataBindingUtil.getDefaultComponent() to the ones
 * that take it.
 */
package org.caltavio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.caltavio.android.R;
import org.caltavio.android.data.dto.AvatarDto;

public abstract class ViewAvatarImageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgAvatar;

  @NonNull
  public final RelativeLayout rootAvatar;

  @Bindable
  protected AvatarDto mAvatar;

  protected ViewAvatarImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgAvatar, RelativeLayout rootAvatar) {
    // The count sizes the observer slots the base class keeps; the subclass shown passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.imgAvatar = imgAvatar;
    this.rootAvatar = rootAvatar;
  }

  public abstract void setAvatar(@Nullable AvatarDto avatar);

  @Nullable
  public AvatarDto getAvatar() {
    return mAvatar;
  }

  @NonNull
  public static ViewAvatarImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewAvatarImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, a non-null root still supplies layout parameters to the inflated
    // view without adding it as a child.
    return ViewDataBinding.<ViewAvatarImageBinding>inflateInternal(inflater, R.layout.view_avatar_image, root, attachToRoot, component);
  }

  @NonNull
  public static ViewAvatarImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewAvatarImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated root gets no parent-derived layout parameters.
    return ViewDataBinding.<ViewAvatarImageBinding>inflateInternal(inflater, R.layout.view_avatar_image, null, false, component);
  }

  @NonNull
  public static ViewAvatarImageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewAvatarImageBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from this same layout for the cast to hold.
    return (ViewAvatarImageBinding)bind(component, view, R.layout.view_avatar_image);
  }
}
