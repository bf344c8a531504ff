/*
 * Shows one stored document in a PDF viewer, an image view or a web view, chosen from the
 * document's file type once the base fragment reports that the content element has loaded. For PDF
 * and HTML, a URL starting with "http" is first downloaded through the file manager, and its
 * response handler passes the local path on to the matching "found" method; any other path is
 * shown directly. Images are either loaded from the network or decoded from disk with their EXIF
 * rotation applied. Each display method first hides the other viewers. Every failure goes through
 * onFileNotFound, which hides the progress dialog and, when it is given a path, removes that file
 * through the file manager. A PDF path that still ends in a non-PDF document extension shows a
 * waiting view and calls loadFile again after five seconds.
 */
package org.caltavio.android.controllers.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.FragmentActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;
import org.caltavio.android.R;
import org.caltavio.android.components.data.FileManager;
import org.caltavio.android.components.http.DefaultCaltavioResponseHandler;
import org.caltavio.android.controllers.activities.AllFilesDetailActivity;
import org.caltavio.android.models.DocumentFileType;
import org.caltavio.android.models.FileUploadStatus;
import org.caltavio.android.models.LegacyDocument;
import org.caltavio.android.utils.ImageUtils;
import org.caltavio.android.views.NetworkImageView;

public class DocumentFileDetailFragment extends FileDetailFragment {

	private static final String LTAG = DocumentFileDetailFragment.class.getSimpleName();

	PDFView mPDFView;

	NetworkImageView mImageView;

	WebView mWebView;

	View mConversionInProgressContainer;

	View mContainerError;

	/**
	 * Created anew by each displayImage call; setImageBitmap refreshes it only when it is
	 * non-null, so a bitmap that arrives before an image was ever displayed skips the zoom update.
	 */
	PhotoViewAttacher mAttacher;

	/**
	 * Assigned by the subclass's init_ before the view exists, so every download and removal here
	 * goes through the same manager instance.
	 */
	FileManager mFileManager;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mAnalytics.track("DocumentFileDetailFragment");
	}

	/**
	 * Overrides the base method without calling super, so the base log line and dialog hiding do
	 * not run here; each display method hides the dialog itself instead. An unrecoverable upload
	 * shows only the error container. A null file type, or a type with no case below, leaves every
	 * view as it is.
	 */
	@Override
	protected void onContentElementLoaded() {
		LegacyDocument doc = getDocument();
		if (doc != null) {
			if (doc.getFileUploadStatus() == FileUploadStatus.UNRECOVERABLE_ERROR) {
				mContainerError.setVisibility(View.VISIBLE);
			} else if (doc.getFileType() != null) {
				switch (doc.getFileType()) {
					case PDF:
						displayPDF(doc);
						break;

					case IMAGE:
						displayImage(doc);
						break;

					case HTML:
						displayHtml(doc);
						break;
				}
			}
		}
	}

	private LegacyDocument getDocument() {
		// Assumes the current element is a LegacyDocument; any other element type makes this cast
		// throw ClassCastException.
		return (LegacyDocument) mCurrentContentElement;
	}

	/**
	 * Callers pass "" when no local file exists, which skips removal. PDF load errors pass the
	 * real path, so that cached file is handed to removeFile.
	 */
	void onFileNotFound(String path) {
		Log.d(LTAG, "No File found");
		hideProgressDialog();
		if (!TextUtils.isEmpty(path)) {
			mFileManager.removeFile(path);
		}
	}

	/**
	 * Shows a corrupted PDF as not found and hands any other crash on to the handler that was set
	 * before the first PDF was shown, so PDFs shown one after another don't chain (and keep) each
	 * other's fragments.
	 */
	private class CorruptPdfHandler implements Thread.UncaughtExceptionHandler {
		private final Thread.UncaughtExceptionHandler previous;

		CorruptPdfHandler(Thread.UncaughtExceptionHandler current) {
			// If the current default handler is already one of these, its saved handler is taken
			// over, so the chain never grows deeper than one wrapper however many PDFs are shown.
			previous = current instanceof CorruptPdfHandler ? ((CorruptPdfHandler) current).previous : current;
		}

		@Override
		public void uncaughtException(Thread t, Throwable e) {
			// Only a cause whose message is exactly "PDF file is corrupted" is treated as a
			// missing file; anything else, including an exception with no cause, goes to the saved
			// handler, and it is dropped if there is none.
			Throwable cause = e.getCause();
			if (cause != null && "PDF file is corrupted".equals(cause.getMessage()))
				onFileNotFound("");
			else if (previous != null)
				previous.uncaughtException(t, e);
		}
	}

	private void displayPDF(LegacyDocument doc) {
		mImageView.setVisibility(View.GONE);
		mWebView.setVisibility(View.GONE);
		mConversionInProgressContainer.setVisibility(View.GONE);
		mContainerError.setVisibility(View.GONE);

		// Replaces the process-wide default handler for all threads each time a PDF is displayed,
		// which covers crashes thrown from the PDF library's own threads.
		Thread.setDefaultUncaughtExceptionHandler(new CorruptPdfHandler(Thread.getDefaultUncaughtExceptionHandler()));

		if (doc == null || doc.getFileUrl() == null || doc.getFileUrl().isEmpty()) {
			onFileNotFound("");
		} else {
			// The "http" prefix also matches "https" URLs.
			if (doc.getFileUrl().startsWith("http")) { // first case, remote file
				mFileManager.getFile(doc.getFileUrl(), ".pdf", new PdfResponseHandler());
			} else { // returning from preview
				onPDFFileFound(doc.getFileUrl());
			}
		}
	}

	private class PdfResponseHandler extends DefaultCaltavioResponseHandler {
		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			onPDFFileFound(response.optString("path"));
		}

		@Override
		public void onError(int status, JSONObject response) {
			super.onError(status, response);
			onFileNotFound("");
		}
	}

	/**
	 * The path is assumed to be non-null, since endsWith is called on it straight away; a missing
	 * "path" in the download response arrives here as "".
	 */
	void onPDFFileFound(String file) {
		hideProgressDialog();
		{
			// For converted files
			for (String documentExtension : DocumentFileType.DOCUMENT_EXTENSIONS) {
				if (file.endsWith(documentExtension) && !file.endsWith(".pdf")) {
					displayDocumentConversionInProgress();
					return;
				}
			}

			try {
				mConversionInProgressContainer.setVisibility(View.GONE);

				// Loads a vertically scrolling document starting at page 0 with 16 units between
				// pages; a load error hands the path to onFileNotFound so that the cached file is
				// removed.
				mPDFView.fromFile(new File(file))
						.autoSpacing(false)
						.defaultPage(0)
						.enableSwipe(true)
						.enableDoubletap(true)
						.enableAntialiasing(true)
						.swipeHorizontal(false)
						.spacing(16)
						.onLoad(p -> mPDFView.setBackgroundColor(Color.BLACK))
						.onError(t -> {
							onFileNotFound(file);
							if (t != null) {
								t.printStackTrace();
							}
						})
						.linkHandler(e -> {
							// Links inside the document jump to their page; URI links containing
							// "://caltavio.org/" open through startCaltavioLink and all other URIs
							// through startExternalLink. A link with neither a page nor a URI is
							// ignored.
							PdfDocument.Link link = e.getLink();
							if (link != null) {
								Integer page = link.getDestPageIdx();
								String uri = link.getUri();
								if (page != null) {
									mPDFView.jumpTo(page);
								} else if (uri != null) {
									if (uri.contains("://caltavio.org/")) {
										startCaltavioLink(uri);
									} else {
										startExternalLink(uri);
									}
								}
							}
						})
						.load();
			} catch (Exception exception) {
				// Catches only exceptions thrown while the viewer is being configured; later
				// asynchronous failures reach the onError callback or CorruptPdfHandler instead.
				exception.printStackTrace();
				onFileNotFound(file);
			}
		}
	}

	/**
	 * Unlike startExternalLink, this has no fallback, so an ActivityNotFoundException propagates
	 * to the caller.
	 */
	private void startCaltavioLink(String url) {
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Tries the Chrome package first, then any activity that can handle the URI, and shows a toast
	 * only when both attempts fail.
	 */
	private void startExternalLink(String url) {
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// First, if available, try Google Chrome.
		// If Google Chrome is not available on the device, then open the link with the
		// default browser.
		intent.setPackage("com.android.chrome");
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			intent.setPackage(null);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException ex2) {
				Toast.makeText(getContext(), R.string.err_link_open, Toast.LENGTH_SHORT).show();
			}
		}
	}

	void displayDocumentConversionInProgress() {
		mConversionInProgressContainer.setVisibility(View.VISIBLE);
		// The no-argument Handler binds to the calling thread's looper, so this must run on a
		// looper thread. After 5000 ms loadFile runs again, which repeats this wait for as long as
		// the file path still has a non-PDF extension.
		new Handler().postDelayed(this::loadFile, 5000);
	}

	private void displayImage(LegacyDocument doc) {
		mPDFView.setVisibility(View.GONE);
		mWebView.setVisibility(View.GONE);
		mConversionInProgressContainer.setVisibility(View.GONE);
		mContainerError.setVisibility(View.GONE);

		// Configure image view
		mAttacher = new PhotoViewAttacher(mImageView);
		// Taps on the image are forwarded to onScreenClick only when the host is an
		// AllFilesDetailActivity.
		mAttacher.setOnPhotoTapListener((view, x, y) -> {
			FragmentActivity activity = getActivity();
			if (AllFilesDetailActivity.class.isInstance(activity)) {
				((AllFilesDetailActivity) activity).onScreenClick();
			}
		});

		// Load image from the network or from disk
		String filePath = doc.getFileUrl();
		// Remote images show a placeholder drawable on error and refresh the zoom attacher when
		// loading ends. The progress dialog is hidden right away, without waiting for a network
		// image to finish loading.
		if (filePath.startsWith("http")) {
			mImageView.setErrorImageResId(R.drawable.img_placeholder_image);
			mImageView.setImageUrl(filePath, () -> mAttacher.update());
		} else {
			loadFromDisk(filePath);
		}
		hideProgressDialog();
	}

	/**
	 * A null bitmap leaves the image view unchanged.
	 */
	void setImageBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			mImageView.setLocalImageBitmap(bitmap);
			mImageView.setVisibility(View.VISIBLE);
			// Wait for image to be set
			new Handler().post(() -> {
				if (mAttacher != null) {
					mAttacher.update();
				}
			});
		}
	}

	/**
	 * Returns without effect when the fragment is detached. The same path is opened twice because
	 * decoding and EXIF reading each consume a stream of their own. A missing orientation tag
	 * gives ORIENTATION_UNDEFINED, and an IOException only prints a stack trace, so nothing is
	 * displayed.
	 */
	void loadFromDisk(String filePath) {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		try (InputStream imageStream = openImageStream(activity, filePath);
				InputStream exifStream = openImageStream(activity, filePath)) {
			// Rotate image if it contains metadata about rotation
			Bitmap bitmap = ImageUtils.decodeAndScaleAndRotate(activity,
					imageStream,
					new ExifInterface(exifStream)
							.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED));
			if (bitmap != null) {
				setImageBitmap(bitmap);
			}
		} catch (IOException exception) {
			exception.printStackTrace();
		}
	}

	private InputStream openImageStream(FragmentActivity activity, String filePath) throws IOException {
		return (filePath.startsWith("content://"))
				? activity.getContentResolver().openInputStream(Uri.parse(filePath))
				: new FileInputStream(new File(filePath.replace("file://", "")));
	}

	/**
	 * The web view is made visible before the download finishes; the conversion container is not
	 * touched on this path.
	 */
	private void displayHtml(LegacyDocument doc) {
		mImageView.setVisibility(View.GONE);
		mPDFView.setVisibility(View.GONE);
		mContainerError.setVisibility(View.GONE);
		mWebView.setVisibility(View.VISIBLE);

		if (doc == null || doc.getFileUrl() == null || doc.getFileUrl().isEmpty()) {
			onFileNotFound("");
		} else {
			if (doc.getFileUrl().startsWith("http")) { // first case, remote file
				mFileManager.getFile(doc.getFileUrl(), ".html", new HtmlResponseHandler());
			} else { // returning from preview
				onHtmlFileFound(doc.getFileUrl());
			}
		}
	}

	private class HtmlResponseHandler extends DefaultCaltavioResponseHandler {
		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			onHtmlFileFound(response.optString("path", ""));
		}

		@Override
		public void onError(int status, JSONObject response) {
			super.onError(status, response);
			onFileNotFound("");
		}
	}

	private void onHtmlFileFound(String file) {
		WebView.setWebContentsDebuggingEnabled(false);

		String url = file.startsWith("file://") ? file : "file://" + file;
		// After the view is destroyed, the field is null and loading is skipped, but the dialog is
		// still hidden.
		if (mWebView != null) {
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setDomStorageEnabled(true);
			mWebView.getSettings().setBuiltInZoomControls(true);
			mWebView.getSettings().setDisplayZoomControls(false);
			mWebView.getSettings().setAllowFileAccess(true);
			// File access stays on for the page itself, while scripts on file URLs get no access
			// to other files or to other origins.
			mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
			mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
			mWebView.setWebChromeClient(new WebChromeClient());
			mWebView.setWebViewClient(new WebViewClient());

			mWebView.loadUrl(url);
		}
		hideProgressDialog();
	}
}
