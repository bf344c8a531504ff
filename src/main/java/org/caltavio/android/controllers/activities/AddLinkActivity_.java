/*
 * Supplies the wiring that AddLinkActivity declares through annotations. In onCreate it gets the
 * Synchronizer and reads the link extra before the parent's onCreate runs. Setting the layout then
 * fires this class's notifier, and its onViewChanged callback looks up the views, attaches the
 * save-click and text-change listeners, and finally calls prefillLink. Callers use the nested
 * IntentBuilder_ to build and launch this screen with the link extra.
 */
package org.caltavio.android.controllers.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import org.caltavio.android.components.sync.Synchronizer_;

public final class AddLinkActivity_ extends AddLinkActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{


    /**
     * A notifier owned by this instance. Each setContentView override fires it, so the views are
     * bound again whenever the content is replaced.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by their class; putBean replaces any earlier bean of the same class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier the current one while init_ runs, so the listener registered there
        // attaches to it, then puts the previous notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate triggers onViewChanged, so the view fields are
        // bound only from this point on.
        setContentView(R.layout.activity_add_link);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the view type comes from the caller's assignment, so a wrong type fails
        // there; an id that is not in the layout gives null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The bean and the extra are set before the parent's onCreate, so they exist before any
        // view does.
        mSynchronizer = Synchronizer_.getInstance_(this);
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

    public static AddLinkActivity_ .IntentBuilder_ intent(Context context) {
        return new AddLinkActivity_ .IntentBuilder_(context);
    }

    public static AddLinkActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new AddLinkActivity_ .IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null if the layout lacks that id; the listeners below are attached
        // only to views that were found.
        mToolbar = hasViews.internalFindViewById(R.id.toolbar);
        mLinkURLEditText = hasViews.internalFindViewById(R.id.edt_txt_link_url);
        mSaveFAB = hasViews.internalFindViewById(R.id.fab_save);
        {
            View view = hasViews.internalFindViewById(R.id.fab_save);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AddLinkActivity_.this.onSaveLink();
                    }

                }
                );
            }
        }
        {
            TextView view = hasViews.internalFindViewById(R.id.edt_txt_link_url);
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Fires after every edit, including the prefill's setText, which keeps
                        // the save button in step with the text.
                        AddLinkActivity_.this.onLinkUrlChange();
                    }

                }
                );
            }
        }
        // Runs last, after every field and listener above has been set.
        prefillLink();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // The field keeps its current value when there are no extras or the key is missing.
        if (extras_!= null) {
            if (extras_.containsKey(LINK_EXTRA)) {
                link = extras_.getString(LINK_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reads the extras again from a replacement intent, but the text box is not filled again
        // here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static final String LINK_EXTRA = "link";

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddLinkActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AddLinkActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment start comes first. Without a fragment, an Activity context starts for a
            // result with any options, while any other context can only start plainly, so no
            // result comes back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity_ = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity_, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public AddLinkActivity_ .IntentBuilder_ link(String link) {
            // Stores the address under the "link" key that injectExtras_ reads.
            return super.extra(LINK_EXTRA, link);
        }

    }

}
