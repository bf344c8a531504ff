/*
 * Wires up MergeLoginActivity. It assigns the component beans and the displaySignUp extra before
 * the base onCreate runs, and binds views and click listeners once a content view is set. It also
 * moves the threaded work: loginWithServer runs on a BackgroundExecutor task, while onLoginSuccess
 * and onLoginFailure always run on the main thread. So the network call stays off the UI thread
 * and its results update views from the main thread. IntentBuilder_ builds intents that carry the
 * displaySignUp extra and starts them from a fragment or a context.
 */
package org.caltavio.android.controllers.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.caltavio.android.R;
import org.caltavio.android.components.analytics.DefaultAnalytics_;
import org.caltavio.android.components.data.ContentElementDAO_;
import org.caltavio.android.components.http.DefaultCaltavioAPI_;
import org.caltavio.android.components.sync.Synchronizer_;
import org.caltavio.android.controllers.Caltavio_;

public final class MergeLoginActivity_
    extends MergeLoginActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * The extra key is read by injectExtras_ and written by IntentBuilder_.displaySignUp.
     */
    public static final String DISPLAY_SIGN_UP_EXTRA = "displaySignUp";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean, keyed by class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is swapped in so that registerOnViewChangedListener in init_ attaches this
        // activity to onViewChangedNotifier_. The previous notifier is restored after the base
        // onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires the notifier, which calls onViewChanged to bind the views the
        // base onResume uses.
        setContentView(R.layout.activity_merge_login);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned before super.onCreate so the base onCreate can already use mCaltavio and mAPI.
        mCaltavio = Caltavio_.getInstance();
        mSynchronizer = Synchronizer_.getInstance_(this);
        mAPI = DefaultCaltavioAPI_.getInstance_(this);
        mAnalytics = DefaultAnalytics_.getInstance_(this);
        mContentElementDAO = ContentElementDAO_.getInstance_(this);
        // displaySignUp is set before the base onCreate and read later in onResume.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static MergeLoginActivity_.IntentBuilder_ intent(Context context) {
        return new MergeLoginActivity_.IntentBuilder_(context);
    }

    public static MergeLoginActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MergeLoginActivity_.IntentBuilder_(fragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // The cast is unchecked, and the lookup returns null for a class that was never put.
        return ((T) beans_ .get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_ .put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup can be null if the layout lacks the id, and listeners are attached only to
        // views that were found.
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        mEmailEditText = ((EditText) hasViews.internalFindViewById(R.id.edt_txt_username));
        mPassEditText = ((EditText) hasViews.internalFindViewById(R.id.edt_txt_password));
        mButtonSignIn = ((Button) hasViews.internalFindViewById(R.id.btn_login));
        mButtonSignUp = hasViews.internalFindViewById(R.id.btn_sign_up);
        mChangeBackendBtn = ((TextView) hasViews.internalFindViewById(R.id.change_backend_btn));
        View buttonPasswordForgotten = hasViews.internalFindViewById(R.id.btn_password_forgotten);
        if (mChangeBackendBtn != null) {
            mChangeBackendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onChangeBackendButtonClick();
                }
            });
        }
        if (buttonPasswordForgotten != null) {
            buttonPasswordForgotten.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPasswordForgottenClick();
                }
            });
        }
        if (mButtonSignUp != null) {
            mButtonSignUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSignUpClick();
                }
            });
        }
        if (mButtonSignIn != null) {
            mButtonSignIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onLoginClick();
                }
            });
        }
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // Without the extra, displaySignUp keeps its current value, which is true unless set
        // otherwise.
        if (extras_!= null) {
            if (extras_.containsKey(DISPLAY_SIGN_UP_EXTRA)) {
                displaySignUp = ((boolean) extras_.getBoolean(DISPLAY_SIGN_UP_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Extras are read again whenever the intent is replaced, so a new intent can change
        // displaySignUp before the next onResume.
        injectExtras_();
    }

    @Override
    void onLoginSuccess(final String json) {
        // On the main thread it runs at once; from any other thread it is posted to the UI thread
        // with no delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onLoginSuccess(json);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MergeLoginActivity_.super.onLoginSuccess(json);
            }
        }, 0L);
    }

    @Override
    void onLoginFailure(final int statusCode) {
        // Uses the same main-thread check as onLoginSuccess, so the toast and the menu refresh run
        // on the UI thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onLoginFailure(statusCode);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MergeLoginActivity_.super.onLoginFailure(statusCode);
            }
        }, 0L);
    }

    @Override
    void loginWithServer(final String p_e, final String p_p) {
        // The base loginWithServer, with its one-second sleep and oauth call, runs as a background
        // task. Any Throwable goes to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MergeLoginActivity_.super.loginWithServer(p_e, p_p);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MergeLoginActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MergeLoginActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MergeLoginActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A builder made from a fragment starts through that fragment so the fragment gets the
            // result. A context that is not an Activity cannot get a result, so it only starts the
            // activity.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        public MergeLoginActivity_.IntentBuilder_ displaySignUp(boolean displaySignUp) {
            // The flag is stored under DISPLAY_SIGN_UP_EXTRA, which injectExtras_ reads on
            // creation and in setIntent.
            return super.extra(DISPLAY_SIGN_UP_EXTRA, displaySignUp);
        }

    }

}
