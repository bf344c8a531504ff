/*
 * Extends CreateConversationActivity to assign its services, bind the toolbar, done button, filter
 * field and contact list fragment, and place its steps on threads. onCreate makes this activity's
 * notifier current while init_ registers it and fills the services, then restores the old notifier
 * and sets the layout, which fires onViewChanged and then init(). Because the base class calls its
 * methods through these overrides, pressing done runs the local lookup on a background thread.
 * Showing the bottom sheet and opening a conversation then return to the main thread, and saving a
 * server conversation runs in the background.
 */
package org.caltavio.android.controllers.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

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
import org.json.JSONObject;
import org.caltavio.android.R;
import org.caltavio.android.components.data.ContactsDAO_;
import org.caltavio.android.components.data.ConversationDAO_;
import org.caltavio.android.components.http.DefaultCaltavioAPI_;
import org.caltavio.android.controllers.Caltavio_;
import org.caltavio.android.controllers.fragments.ContactListFragment;
import org.caltavio.android.models.LegacyConversation;

public final class CreateConversationActivity_
    extends CreateConversationActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this activity; listeners registered while it is current are notified on every
     * setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for getBean/putBean, holding one bean per class, with later puts replacing
     * earlier ones.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so the registration inside init_ lands here; the previous
        // one is kept for restoring.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier so later registrations elsewhere do not attach to this
        // activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout triggers onViewChanged, so view fields and init() are ready only
        // after this call.
        setContentView(R.layout.activity_create_conversation);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Assigns the services the base classes use; none of them depend on views, so they are set
     * before the base onCreate runs.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mAPP = Caltavio_.getInstance();
        mContactsDAO = ContactsDAO_.getInstance_(this, null);
        mConversationDAO = ConversationDAO_.getInstance_(this, null);
        mAPI = DefaultCaltavioAPI_.getInstance_(this);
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

    public static CreateConversationActivity_.IntentBuilder_ intent(Context context) {
        return new CreateConversationActivity_.IntentBuilder_(context);
    }

    public static CreateConversationActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CreateConversationActivity_.IntentBuilder_(fragment);
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public<T > T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public<T > void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.caltavio_toolbar));
        // Both view lookups may give null if the layout lacks the id; the casts assume the
        // declared widget types.
        mDoneBtn = ((FloatingActionButton) hasViews.internalFindViewById(R.id.btn_done));
        mFilterEditText = ((EditText) hasViews.internalFindViewById(R.id.filter_edt_txt));
        // The click listener is attached only when the done button exists.
        if (mDoneBtn!= null) {
            mDoneBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CreateConversationActivity_.this.onDoneButtonClick();
                }

            }
            );
        }
        // The contact list comes from the support FragmentManager and is null if no fragment has
        // that id.
        mContactListFragment = ((ContactListFragment) findSupportFragmentById(R.id.contact_list_fragment));
        {
            View view = hasViews.internalFindViewById(R.id.filter_edt_txt);
            if (view!= null) {
                final TextView textView = ((TextView) view);
                // Only afterTextChanged does work: every edit passes the full text and the field
                // to onFilter.
                textView.addTextChangedListener(new TextWatcher() {
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void afterTextChanged(Editable editable) {
                        CreateConversationActivity_.this.onFilter(editable, textView);
                    }

                }
                );
            }
        }
        // init() runs after views, the fragment and listeners are set.
        init();
    }

    /**
     * Looks up fragments in the support FragmentManager by container id.
     */
    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    void startConversation(final LegacyConversation conversation) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CreateConversationActivity_.super.startConversation(conversation);
            }

        }
        , 0);
    }

    @Override
    void showBottomSheetDialog(final LegacyConversation conversation) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showBottomSheetDialog(conversation);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    CreateConversationActivity_.super.showBottomSheetDialog(conversation);
                }

            }
            , 0);
        }
    }

    /**
     * Runs the local lookup off the main thread; the base method's later steps dispatch themselves
     * through the overrides here.
     */
    void startConversation() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
        {


            @Override
            public void execute() {
                try {
                    CreateConversationActivity_.super.startConversation();
                } catch (Throwable e) {
                    // Failures go to the default uncaught-exception handler, the same place an
                    // exception on a plain thread would reach.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Deserializing and saving run in the background; the following start call is queued back to
     * the main thread.
     */
    void createLocalConversationAndStart(final JSONObject conversation) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
        {


            @Override
            public void execute() {
                try {
                    CreateConversationActivity_.super.createLocalConversationAndStart(conversation);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CreateConversationActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CreateConversationActivity_.class);

        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CreateConversationActivity_.class);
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
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
