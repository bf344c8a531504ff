/*
 * Extends the contact list fragment using the AndroidAnnotations runtime: it injects the app, API,
 * DAOs and community manager in onCreate and inflates the layout when the parent returns no view.
 * It binds the views in onViewChanged and only then calls init, so the adapter is built after its
 * views exist. It moves fetchLocalData to a background executor and sends onContactsLoaded through
 * the UI thread executor. That UI step is skipped when the view has been destroyed meanwhile.
 */
package org.caltavio.android.controllers.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.caltavio.android.R;
import org.caltavio.android.components.data.CommunityManager_;
import org.caltavio.android.components.data.ContactsDAO_;
import org.caltavio.android.components.data.ConversationDAO_;
import org.caltavio.android.components.http.DefaultCaltavioAPI_;
import org.caltavio.android.controllers.Caltavio_;
import org.caltavio.android.views.AvatarView;
import org.caltavio.android.views.EmptyView;

public final class ContactListFragment_
    extends ContactListFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private View contentView_;
    /**
     * Starts true and is cleared in onCreateView, so UI updates queued before a view exists or
     * after onDestroyView do nothing.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier makes the listener registered in init_ attach to
        // it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        } else {
            return ((T) view.findViewById(id));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Fallback layout used only when the parent class supplies no view.
            contentView_ = inflater.inflate(R.layout.fragment_contact_list_old, container, false);
        }
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing the view fields lets the old views be released; any later code must handle them
        // being null.
        mContactsList = null;
        mEmptyViewContainer = null;
        mEmptyView = null;
        mCaltavioBot = null;
        mBotAvatar = null;
        viewDestroyed_ = true;
    }

    /**
     * Dependencies come from singleton-style getInstance lookups and depend on getActivity, so
     * this runs from onCreate where the activity is attached.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApp = Caltavio_.getInstance();
        mAPI = DefaultCaltavioAPI_.getInstance_(getActivity());
        mContactsDAO = ContactsDAO_.getInstance_(getActivity(), this);
        mConversationDAO = ConversationDAO_.getInstance_(getActivity(), this);
        mContactManager = CommunityManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views and calls init after the layout exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ContactListFragment_.FragmentBuilder_ builder() {
        return new ContactListFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> interfaceClass) {
        return ((T) beans_.get(interfaceClass));
    }

    @Override
    public<T >void putBean(Class<T> interfaceClass, T bean) {
        beans_.put(interfaceClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the id is absent from the inflated layout, and the click
        // listener below is attached only when the bot view exists.
        mContactsList = ((RecyclerView) hasViews.internalFindViewById(R.id.contacts_list));
        mEmptyViewContainer = hasViews.internalFindViewById(R.id.view_empty_wrapper);
        mEmptyView = ((EmptyView) hasViews.internalFindViewById(R.id.view_empty));
        mCaltavioBot = hasViews.internalFindViewById(R.id.caltavio_bot);
        mBotAvatar = ((AvatarView) hasViews.internalFindViewById(R.id.caltavio_bot_avatar));
        if (mCaltavioBot != null) {
            mCaltavioBot.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ContactListFragment_.this.onCaltavioBotClick();
                }
            });
        }
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ContactListFragment_.FragmentBuilder_, ContactListFragment>
    {


        @Override
        public ContactListFragment build() {
            // Builds the subclass so the injection and view binding here apply, carrying over the
            // builder's arguments.
            ContactListFragment_ fragment_ = new ContactListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    @Override
    void onContactsLoaded() {
        // Zero delay and the destroyed-view check mean a load finishing after onDestroyView leaves
        // the cleared view fields untouched.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (!viewDestroyed_) {
                    ContactListFragment_.super.onContactsLoaded();
                }
            }
        }
        , 0L);
    }

    @Override
    void fetchLocalData() {
        // Tasks sharing the serial key "data" are run one at a time by BackgroundExecutor, so
        // overlapping reload requests do not read and sort concurrently.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "data") {
            @Override
            public void execute() {
                try {
                    ContactListFragment_.super.fetchLocalData();
                } catch (Throwable e) {
                    // Any failure is handed to the default uncaught exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
