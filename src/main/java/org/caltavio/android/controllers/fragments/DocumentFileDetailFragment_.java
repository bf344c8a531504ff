/*
 * Binds the document fragment to its layout, its dependencies and its arguments, and moves several
 * of its methods onto particular threads. onCreate registers this fragment with its own
 * view-change notifier and injects arguments and components. onCreateView inflates
 * fragment_document_file when the parent returns no view, and onViewCreated fires the notifier,
 * which looks up the view fields and calls init() to start the first load. loadFile,
 * processSharedContentElement and loadFromDisk are run by a background executor; setImageBitmap
 * and hideProgressDialog are posted to the UI thread. onDestroyView clears every view reference,
 * and the nested builder packs id, type and isAttachment into the arguments.
 */
package org.caltavio.android.controllers.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.json.JSONObject;
import org.caltavio.android.R;
import org.caltavio.android.components.analytics.DefaultAnalytics_;
import org.caltavio.android.components.data.ContactsDAO_;
import org.caltavio.android.components.data.ContentElementContext_;
import org.caltavio.android.components.data.ContentElementDAO_;
import org.caltavio.android.components.data.FileManager_;
import org.caltavio.android.components.http.DefaultCaltavioAPI_;
import org.caltavio.android.controllers.Caltavio_;
import org.caltavio.android.models.ItemType;

public final class DocumentFileDetailFragment_
		extends DocumentFileDetailFragment
		implements BeanHolder, HasViews, OnViewChangedListener {

	public static final String ID_ARG = "id";
	public static final String IS_ATTACHMENT_ARG = "isAttachment";
	public static final String TYPE_ARG = "type";

	private View contentView_;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The notifier is swapped in only while init_ runs, so the listener registration in init_
		// goes to this instance's notifier; the previous notifier is then restored.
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
		}
		// Returns null before onCreateView and after onDestroyView, so view lookups outside that
		// window give null fields.
		return (T) view.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.fragment_document_file, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Views are cleared after super.onDestroyView, so callbacks that arrive later see null
		// fields, which onHtmlFileFound checks for.
		contentView_ = null;
		mNameTextView = null;
		mOverlay = null;
		mPDFView = null;
		mImageView = null;
		mWebView = null;
		mConversionInProgressContainer = null;
		mContainerError = null;
	}

	/**
	 * Arguments are injected before any component is created, so id and type are already set when
	 * onViewChanged later calls init() and loadFile queries by them.
	 */
	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectFragmentArguments_();

		this.mCaltavio = Caltavio_.getInstance();
		this.mContactsDAO = ContactsDAO_.getInstance_(getActivity(), this);
		this.mContentElementContext = ContentElementContext_.getInstance_(getActivity());
		this.mAPI = DefaultCaltavioAPI_.getInstance_(getActivity());
		this.mContentElementDAO = ContentElementDAO_.getInstance_(getActivity());
		this.mAnalytics = DefaultAnalytics_.getInstance_(getActivity());
		this.mFileManager = FileManager_.getInstance_(getActivity(), this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getBean(Class<T> beanClass) {
		// Returns null for a class that was never put.
		return (T) beans_.get(beanClass);
	}

	@Override
	public <T> void putBean(Class<T> beanClass, T bean) {
		beans_.put(beanClass, bean);
	}

	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

	@Override
	public void onViewChanged(HasViews hasViews) {
		// All view fields are assigned before init() runs, because loading can reach the display
		// methods, which use these views.
		mNameTextView = hasViews.internalFindViewById(R.id.txt_placeholder_name);
		mOverlay = hasViews.internalFindViewById(R.id.overlay);
		mPDFView = hasViews.internalFindViewById(R.id.document_pdf);
		mImageView = hasViews.internalFindViewById(R.id.document_image);
		mWebView = hasViews.internalFindViewById(R.id.document_html);
		mConversionInProgressContainer = hasViews.internalFindViewById(R.id.container_conversion_in_progress);
		mContainerError = hasViews.internalFindViewById(R.id.container_error);
		init();
	}

	/**
	 * Only keys that are present overwrite the fields, so without IS_ATTACHMENT_ARG isAttachment
	 * keeps its default of false.
	 */
	private void injectFragmentArguments_() {
		Bundle args_ = getArguments();
		if (args_ != null) {
			if (args_.containsKey(ID_ARG)) {
				id = args_.getString(ID_ARG);
			}

			if (args_.containsKey(TYPE_ARG)) {
				type = (ItemType) args_.getSerializable(TYPE_ARG);
			}

			if (args_.containsKey(IS_ATTACHMENT_ARG)) {
				isAttachment = args_.getBoolean(IS_ATTACHMENT_ARG);
			}
		}
	}

	@Override
	protected void showProgressDialog() {
		// Runs at once on the main thread and otherwise posts the call with no delay.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.showProgressDialog();
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					DocumentFileDetailFragment_.super.showProgressDialog();
				}
			}, 0L);
		}
	}

	@Override
	protected void hideProgressDialog() {
		// Always posts with a 300 ms delay, even from the main thread, so the dismissal happens at
		// least 300 ms after the request.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				DocumentFileDetailFragment_.super.hideProgressDialog();
			}
		}, 300);
	}

	@Override
	void setImageBitmap(final Bitmap bitmap) {
		// Posted to the UI thread because loadFromDisk, the caller, runs on a background task.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				DocumentFileDetailFragment_.super.setImageBitmap(bitmap);
			}
		}, 0L);
	}

	@Override
	void loadFile() {
		// The local database lookup and the API call start off the UI thread; any throwable is
		// passed to the current default handler, which may be a CorruptPdfHandler once a PDF has
		// been shown.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					DocumentFileDetailFragment_.super.loadFile();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	void processSharedContentElement(final JSONObject response) {
		// Called from the API success callback, so the JSON parsing and contact lookup run on a
		// background task as well.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					DocumentFileDetailFragment_.super.processSharedContentElement(response);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	void loadFromDisk(final String filePath) {
		// File decoding and EXIF reading run on a background task; setImageBitmap then returns the
		// result to the UI thread.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					DocumentFileDetailFragment_.super.loadFromDisk(filePath);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	public static class FragmentBuilder_
			extends FragmentBuilder<FragmentBuilder_, DocumentFileDetailFragment> {

		@Override
		public DocumentFileDetailFragment build() {
			// Always builds this thread-dispatching type, so fragments made through the builder
			// get the behaviour above.
			DocumentFileDetailFragment_ fragment_ = new DocumentFileDetailFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}

		public FragmentBuilder_ id(String id) {
			args.putString(ID_ARG, id);
			return this;
		}

		public FragmentBuilder_ type(ItemType type) {
			args.putSerializable(TYPE_ARG, type);
			return this;
		}

		public FragmentBuilder_ isAttachment(boolean isAttachment) {
			args.putBoolean(IS_ATTACHMENT_ARG, isAttachment);
			return this;
		}
	}
}
