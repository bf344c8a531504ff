/*
 * Gives CaltavioSearch its collaborators and moves its work between threads. Each constructor
 * stores the context and calls init_, which builds the DAOs and backend before the filter types
 * are registered. Listener callbacks are posted to the UI thread. Result processing runs on
 * BackgroundExecutor, using the same ids the base class passes to cancelAll. This lets a newer
 * search cancel older processing that has not yet run.
 */
package org.caltavio.android.components.search;

import android.content.Context;
import android.os.Looper;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.json.JSONObject;
import org.caltavio.android.components.data.ContactsDAO_;
import org.caltavio.android.components.data.ContentElementDAO_;
import org.caltavio.android.components.http.DefaultCaltavioAPI_;

public final class CaltavioSearch_
    extends CaltavioSearch
{

    private Context context_;
    private Object rootFragment_;

    private CaltavioSearch_(Context context) {
        context_ = context;
        init_();
    }

    private CaltavioSearch_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static CaltavioSearch_ getInstance_(Context context) {
        return new CaltavioSearch_(context);
    }

    public static CaltavioSearch_ getInstance_(Context context, Object rootFragment) {
        return new CaltavioSearch_(context, rootFragment);
    }

    /**
     * mContext must be assigned before init(), because createFilterTypes reads the filter names
     * from it through getString.
     */
    private void init_() {
        mCEDao = ContentElementDAO_.getInstance_(context_);
        mContactsDAO = ContactsDAO_.getInstance_(context_, rootFragment_);
        mBackend = DefaultCaltavioAPI_.getInstance_(context_);
        mContext = context_;
        init();
    }

    /**
     * Rebuilds every collaborator from the new context and registers the filter names again; the
     * set ignores names already present.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Always posted, even from the UI thread, so reset and onSearchStopped run only after this
     * call returns.
     */
    @Override
    void clearSearchAndNotify() {
        UiThreadExecutor.runTask("",
            new Runnable() {


                @SuppressWarnings("synthetic-access")
                public void run() {
                    CaltavioSearch_.super.clearSearchAndNotify();
                }
            }, 0);
    }

    @Override
    void notifySearchStarted() {
        // On the main thread the listener is called at once, so onSearchStarted fires before the
        // search request or processing begins; other threads post it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.notifySearchStarted();
        } else {
            UiThreadExecutor.runTask("",
                new Runnable() {


                    @SuppressWarnings("synthetic-access")
                    public void run() {
                        CaltavioSearch_.super.notifySearchStarted();
                    }
                }, 0);
        }
    }

    @Override
    void notifySearchResumed() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.notifySearchResumed();
        } else {
            UiThreadExecutor.runTask("",
                new Runnable() {


                    @SuppressWarnings("synthetic-access")
                    public void run() {
                        CaltavioSearch_.super.notifySearchResumed();
                    }
                }, 0);
        }
    }

    /**
     * Results built on a background thread reach the listener only on the UI thread; results and
     * append are final so the Runnable can capture them.
     */
    @Override
    void notifyResults(final SearchResults results, final boolean append) {
        UiThreadExecutor.runTask("",
            new Runnable() {


                @SuppressWarnings("synthetic-access")
                public void run() {
                    CaltavioSearch_.super.notifyResults(results, append);
                }
            }, 0);
    }

    @Override
    void testDelay() {
        // Has an empty id, so cancelAll on the remote id does not cancel it, but it shares the
        // remote serial queue.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "caltavio.search.remote") {


            public void execute() {
                try {
                    CaltavioSearch_.super.testDelay();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void processServerResults(final JSONObject jsonResponse) {
        // The serial id makes server pages process one after another, keeping the updates to
        // hasLoaded, mOffset and mPerPage in order.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("caltavio.search.remote", 0L, "caltavio.search.remote") {


            public void execute() {
                try {
                    CaltavioSearch_.super.processServerResults(jsonResponse);
                } catch (Throwable e) {
                    // Throwables are passed to the default uncaught handler instead of being lost
                    // inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void processLocalResults(final boolean immediate) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("caltavio.search.local", 0L, "caltavio.search.local") {


            public void execute() {
                try {
                    CaltavioSearch_.super.processLocalResults(immediate);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
