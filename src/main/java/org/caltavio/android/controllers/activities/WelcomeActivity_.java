/*
 * Extends WelcomeActivity to wire in its collaborators, views and click handlers, and offers an
 * intent builder for launching it. onCreate installs this activity's OnViewChangedNotifier as the
 * current one while init_ registers the activity as a listener and fills mCaltavio and mAnalytics,
 * then restores the previous notifier before setting the layout. Every setContentView overload
 * notifies listeners, so onViewChanged looks up the buttons and progress bars and attaches the
 * login and registration click handlers. The beans_ map backs the BeanHolder lookups.
 */
package org.caltavio.android.controllers.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.caltavio.android.R;
import org.caltavio.android.components.analytics.DefaultAnalytics_;
import org.caltavio.android.controllers.Caltavio_;

public final class WelcomeActivity_
  extends WelcomeActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap must wrap init_ so registerOnViewChangedListener attaches this activity to its own
    // notifier and not to whichever one was current; restoring it afterwards leaves the global
    // notifier as it was.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Called after super.onCreate and after the swap is undone, so onViewChanged runs with
    // mCaltavio and mAnalytics already set.
    setContentView(R.layout.activity_welcome);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: if the caller expects the wrong view type, the ClassCastException surfaces
    // at the caller's assignment.
    return ((T) findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.mCaltavio = Caltavio_.getInstance();
    this.mAnalytics = DefaultAnalytics_.getInstance_(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Notifying after super.setContentView means the views exist when onViewChanged looks them up;
    // the other overloads follow the same order.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static IntentBuilder_ intent(Context context) {
    return new IntentBuilder_(context);
  }

  public static IntentBuilder_ intent(Fragment fragment) {
    return new IntentBuilder_(fragment);
  }

  @Override
  public<T >T getBean(Class<T> beanClass) {
    // Returns null for a class never stored through putBean.
    return ((T) beans_.get(beanClass));
  }

  @Override
  public<T >void putBean(Class<T> beanClass, T bean) {
    // A second put for the same class replaces the earlier bean.
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    mButtonRegistration = ((Button) hasViews.internalFindViewById(R.id.btn_registration));
    mTestButton = hasViews.internalFindViewById(R.id.btn_test);
    mLoginProgressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progress_bar_login));
    mTestProgressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progress_bar_test));
    // The login button is used only to attach its click handler, so it is kept in a local and not
    // in a field.
    View view_btn_login = hasViews.internalFindViewById(R.id.btn_login);
    // The null checks let binding run without crashing on a layout that lacks one of these ids.
    if (mButtonRegistration!= null) {
      mButtonRegistration.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          WelcomeActivity_.this.onContinueToRegistration();
        }

      }
      );
    }
    if (view_btn_login!= null) {
      view_btn_login.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(android.view.View view) {
          WelcomeActivity_.this.onContinueToLogin();
        }

      }
      );
    }
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<IntentBuilder_>
  {

    /**
     * Set only by the Fragment constructor; when present, startForResult delivers the result to
     * the fragment instead of the activity.
     */
    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, WelcomeActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // fragment.getActivity() is read here, so the fragment should already be attached; otherwise
      // the builder's context is null.
      super(fragment.getActivity(), WelcomeActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (context instanceof Activity) {
          ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
        } else {
          // A non-Activity context cannot receive a result, so it falls back to a plain start, and
          // requestCode and lastOptions go unused.
          context.startActivity(intent);
        }
      }
      return new PostActivityStarter(context);
    }

  }

}
