/*
 * Fills InviteToChatActivity's DAO and API fields and conversationId from the intent before the
 * superclass's onCreate, then sets the layout, which fires this activity's notifier.
 * onViewChanged, the one listener registered in init_, finds the toolbar, done button and filter
 * field, sends button clicks to onDoneButtonClick and finished text edits to onFilter, finds the
 * contact list fragment and calls init() last. Callers build the launching intent through
 * intent(...) and conversationId(...), which writes the same key that injectExtras_ reads back. So
 * init_ must run while the notifier is current, and the layout must be set after it.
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
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.caltavio.android.R;
import org.caltavio.android.components.data.ContactsDAO_;
import org.caltavio.android.components.data.ConversationDAO_;
import org.caltavio.android.components.http.DefaultCaltavioAPI_;
import org.caltavio.android.controllers.fragments.ContactListFragment;

/**
 * Wires InviteToChatActivity like CreateConversationActivity_: binds views, the contact list
 * fragment and helpers, and reads the conversationId extra.
 */
public final class InviteToChatActivity_
    extends InviteToChatActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * A launch without this key leaves conversationId null.
     */
    public final static String CONVERSATION_ID_EXTRA = "conversationId";
    /**
     * Per instance, so notifications from this activity reach only the listener registered during
     * its own creation.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds one bean per class; getBean gives null for a class never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is current during init_ and super.onCreate only, so the
        // registration in init_ reaches it. The earlier one is restored before the content is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored; the override below then binds views and calls
        // init().
        setContentView(R.layout.activity_create_conversation);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // This activity is itself the listener, so each notifyViewChanged below calls back into
        // its onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mContactsDAO = ContactsDAO_.getInstance_(this, null);
        mConversationDAO = ConversationDAO_.getInstance_(this, null);
        mAPI = DefaultCaltavioAPI_.getInstance_(this);
        // Last step of init_, still before super.onCreate, so conversationId is set before init()
        // and getDisabledContactIds use it.
        injectExtras_();
    }

    private void injectExtras_() {
        // getExtras() is null for an intent with no extras; the outer check then leaves
        // conversationId untouched.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CONVERSATION_ID_EXTRA)) {
                // Guarded by containsKey, so an intent without the key keeps any value set before.
                conversationId = extras_.getString(CONVERSATION_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so conversationId follows a newly set intent; an intent without the key
        // keeps the previous id.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change rebinds view fields and runs init() again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        // Like the int overload, this rebinds views and runs init() again whenever content is
        // replaced.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static InviteToChatActivity_.IntentBuilder_ intent(Context context) {
        return new InviteToChatActivity_.IntentBuilder_(context);
    }

    public static InviteToChatActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new InviteToChatActivity_.IntentBuilder_(fragment);
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public<T > T getBean(Class<T> beanClass) {
        // The cast matches because putBean stores each bean under its own class.
        return ((T) beans_.get(beanClass));
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public<T > void putBean(Class<T> beanClass, T bean) {
        // A second put for the same class replaces the first bean.
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null when the layout lacks the id; a view of another type under that
        // id makes the cast throw.
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.caltavio_toolbar));
        mDoneBtn = ((FloatingActionButton) hasViews.internalFindViewById(R.id.btn_done));
        mFilterEditText = ((EditText) hasViews.internalFindViewById(R.id.filter_edt_txt));
        // A layout without btn_done leaves mDoneBtn null and no click handler attached.
        if (mDoneBtn!= null) {
            mDoneBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InviteToChatActivity_.this.onDoneButtonClick();
                }

            }
            );
        }
        // Looked up after the views are bound; null if the layout holds no fragment with this id.
        mContactListFragment = ((ContactListFragment) findSupportFragmentById(R.id.contact_list_fragment));
        {
            View view = hasViews.internalFindViewById(R.id.filter_edt_txt);
            if (view!= null) {
                // The final reference lets the watcher pass onFilter the same view whose text
                // changed.
                final TextView textView = ((TextView) view);
                textView.addTextChangedListener(new TextWatcher() {
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void afterTextChanged(Editable editable) {
                        // Only the finished text is acted on; the other two callbacks are left
                        // empty.
                        InviteToChatActivity_.this.onFilter(editable, textView);
                    }

                }
                );
            }
        }
        // Last, so init() finds the toolbar, button, filter field and fragment already set.
        init();
    }

    private Fragment findSupportFragmentById(int id) {
        // Looks in the support fragment manager only, so fragments held by any other manager are
        // not found.
        return getSupportFragmentManager().findFragmentById(id);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<InviteToChatActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, InviteToChatActivity_.class);

        }

        public IntentBuilder_(Fragment fragment) {
            // getActivity() is null for a detached fragment, which leaves the builder with a null
            // context.
            super(fragment.getActivity(), InviteToChatActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // Through the fragment, the result goes to that fragment; without an Activity
                // context, requestCode is ignored.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A plain Context cannot deliver results, so lastOptions are dropped as well
                    // as requestCode.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public InviteToChatActivity_.IntentBuilder_ conversationId(String conversationId) {
            // Writes the id under CONVERSATION_ID_EXTRA and returns the builder for chaining; for
            // example, intent(context).conversationId("abc") gives the new activity conversationId
            // "abc".
            return super.extra(CONVERSATION_ID_EXTRA, conversationId);
        }

    }

}
