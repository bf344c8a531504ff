/*
 * Subclass that builds AddFilesActivity's injected fields and views and supplies its intent
 * builder. onCreate makes this activity's own notifier current while init_ registers the activity
 * as a listener and fetches the FileManager and Synchronizer. It then sets the layout, and
 * setContentView fires the notifier. onViewChanged finds the toolbar and buttons, wires their
 * clicks and calls init last. IntentBuilder_ starts the screen from either a Context or a support
 * Fragment.
 */
package org.caltavio.android.controllers.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.caltavio.android.R;
import org.caltavio.android.components.data.FileManager_;
import org.caltavio.android.components.sync.Synchronizer_;

public final class AddFilesActivity_
    extends AddFilesActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Belongs to this activity only; each setContentView override tells it the views have changed.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * getBean returns null for any class that was never passed to putBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs while this activity's notifier is current, so its listener registration lands
        // on that notifier and not on a shared one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, so onViewChanged and then init run at the end of
        // onCreate.
        setContentView(R.layout.activity_add_files);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The file manager gets no root fragment; the synchronizer is the app-wide shared
        // instance.
        mFileManager = FileManager_.getInstance_(this, null);
        mSynchronizer = Synchronizer_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each of the three setContentView forms notifies after the layout is in place, so the
        // fields and clicks are bound again whenever content is replaced.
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

    public static AddFilesActivity_.IntentBuilder_ intent(Context context) {
        return new AddFilesActivity_.IntentBuilder_(context);
    }

    public static AddFilesActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new AddFilesActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Any button missing from the layout is skipped, so mButtonViews holds only the buttons that
     * were found, in the order they are listed. init is called only after every field is set,
     * because it reads mButtonViews and creates the helpers the click handlers use.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mToolbar = hasViews.internalFindViewById(R.id.toolbar);
        ArrayList<View> mButtonViews_tmp = new ArrayList<View>();
        View btnTakePicture = hasViews.internalFindViewById(R.id.btn_add_files_take_picture);
        View btnSelectFiles = hasViews.internalFindViewById(R.id.btn_add_files_select_files);
        View btnCreateNote = hasViews.internalFindViewById(R.id.btn_add_files_create_note);
        View btnCreateLink = hasViews.internalFindViewById(R.id.btn_add_files_create_link);
        View btnCreateFolder = hasViews.internalFindViewById(R.id.btn_add_files_create_folder);
        if (btnTakePicture!= null) {
            mButtonViews_tmp.add(btnTakePicture);
            btnTakePicture.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddFilesActivity_.this.onTakePicture();
                }

            }
            );
        }
        if (btnSelectFiles!= null) {
            mButtonViews_tmp.add(btnSelectFiles);
            btnSelectFiles.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddFilesActivity_.this.onSelectFiles();
                }

            }
            );
        }
        if (btnCreateNote!= null) {
            mButtonViews_tmp.add(btnCreateNote);
            btnCreateNote.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddFilesActivity_.this.onCreateNote();
                }

            }
            );
        }
        if (btnCreateLink!= null) {
            mButtonViews_tmp.add(btnCreateLink);
            btnCreateLink.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddFilesActivity_.this.onCreateLink();
                }

            }
            );
        }
        if (btnCreateFolder!= null) {
            mButtonViews_tmp.add(btnCreateFolder);
            btnCreateFolder.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddFilesActivity_.this.onCreateFolder();
                }

            }
            );
        }
        mButtonViews = mButtonViews_tmp;
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AddFilesActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddFilesActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is used as the context, so the fragment should be attached
            // when the builder is made.
            super(fragment.getActivity(), AddFilesActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * With a fragment, the result goes to the fragment. With an Activity context, it goes to
         * that activity along with any options set. With any other context, the screen starts
         * without a result and requestCode is ignored.
         */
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
