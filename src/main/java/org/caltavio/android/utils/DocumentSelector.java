/*
 * Starts system pickers or the camera through an Activity or a Fragment host, and turns the
 * results that the host passes to onActivityResult into local file copies reported to a listener.
 * A single pick or camera shot is held in mNewDocumentUri and mNewDocumentFileType until
 * onDocumentSelectedForUpload checks its size and extension and asks FileManager to copy it.
 * Multi-picks go through handleMultipleDocumentsRequest and are reported together. The host must
 * forward onActivityResult, plus the save and restore calls, so that the camera output uri
 * outlives a recreated host.
 */
package org.caltavio.android.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.caltavio.android.R;
import org.caltavio.android.components.data.FileManager;
import org.caltavio.android.components.http.DefaultCaltavioResponseHandler;
import org.caltavio.android.models.DocumentFileType;

public class DocumentSelector {
    /**
     * Bundle key under which the pending document uri is saved and restored.
     */
    private final static String DOCUMENT_URI = "org.caltavio.android.select_photo.document.uri";
    /**
     * Request codes tell the results apart in onActivityResult, so the host must forward them
     * unchanged.
     */
    private static final int PICK_FILE_REQUEST = 1337;
    private static final int PICK_IMAGE_REQUEST = 1338;
    private static final int MAKE_PHOTO_REQUEST = 1339;
    private static final int PICK_MULTIPLE_DOCUMENTS_REQUEST = 1336;

    /**
     * Set once by a public constructor, mMode decides whether mActivity or mFragment is used, and
     * only that one is non-null.
     */
    private static final int MODE_ACTIVITY = 0;
    private static final int MODE_FRAGMENT = 1;

    private Activity mActivity;
    private Fragment mFragment;
    private int mMode;

    private final FileManager mFileManager;
    private final OnDocumentSelectedListener mListener;

    // Holds the uri and type for the document after this flow begins.
    private DocumentFileType mNewDocumentFileType;
    /**
     * Set before the camera starts, because the MAKE_PHOTO_REQUEST branch reads the uri only from
     * here and not from the result intent.
     */
    private Uri mNewDocumentUri;

    /**
     * A non-static inner class, filled per accepted file in a multi-pick with the path returned by
     * FileManager and the type taken from the extension.
     */
    public class DocumentDTO {
        public String filePath;
        public DocumentFileType type;
    }

    /**
     * onDocumentSelected reports one copied file after its copy succeeds. onDocumentsSelected
     * reports a multi-pick batch.
     */
    public interface OnDocumentSelectedListener {
        void onDocumentSelected(DocumentFileType type, String filePath);
        void onDocumentsSelected(List<DocumentDTO> filePaths);
    }

    public DocumentSelector(Fragment fragment, FileManager fileManager, OnDocumentSelectedListener listener) {
        this(fileManager, listener);

        mFragment = fragment;
        mMode = MODE_FRAGMENT;
    }

    public DocumentSelector(Activity activity, FileManager fileManager, OnDocumentSelectedListener listener) {
        this(fileManager, listener);

        mActivity = activity;
        mMode = MODE_ACTIVITY;
    }

    /**
     * Shared setup for both public constructors, which then store the host and set the mode.
     */
    private DocumentSelector(FileManager fileManager, OnDocumentSelectedListener listener) {
        mFileManager = fileManager;
        mListener = listener;
    }

    /**
     * Writes only when a document is pending, so that a camera uri survives recreation of the
     * host.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (mNewDocumentUri != null) {
            outState.putString(DOCUMENT_URI, mNewDocumentUri.toString());
        }
    }

    /**
     * Leaves a uri that is already in memory untouched, and leaves the field null when the key is
     * missing or empty.
     */
    public void onRestoreInstanceState(Bundle state) {
        if (mNewDocumentUri == null) {
            String uri = state.getString(DOCUMENT_URI, null);
            if (!TextUtils.isEmpty(uri)) {
                mNewDocumentUri = Uri.parse(uri);
            }
        }
    }

    /**
     * Any MIME type is accepted here. Type and size are checked only after the pick.
     */
    public void selectFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, getString(R.string.txt_choose_document)), PICK_FILE_REQUEST);
    }

    /**
     * With EXTRA_ALLOW_MULTIPLE the picker may return its choices as ClipData rather than
     * getData().
     */
    public void selectMultipleDocuments() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.add_files_select_files_lbl)), PICK_MULTIPLE_DOCUMENTS_REQUEST);
    }

    public void selectExistingPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, getString(R.string.txt_choose_image)), PICK_IMAGE_REQUEST);
    }

    public void selectNewPhoto() {
        System.out.println("/// Document Selector: " + this);
        // The output uri must be stored before launch, since the camera result is matched to it
        // later.
        mNewDocumentUri = CameraUtils.cameraOutputFileUri(getActivity());

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mNewDocumentUri);
        // The grants let the camera app write into the uri that this app created.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, MAKE_PHOTO_REQUEST);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("/// on Activity Result " + data + " " + requestCode);
        System.out.println("/// Document Selector after: " + this);
        if (data != null) {
            System.out.println("/// " + data.getData());
            System.out.println("/// " + data.getDataString());
            System.out.println("/// " + data.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        }
        // Results that arrive while the host activity is gone or finishing are dropped, and
        // pending state is kept.
        if (activityDoesNotExist()) {
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            System.out.println("/// Result ok");

            switch (requestCode) {
                case PICK_FILE_REQUEST:
                    if (data != null) {
                        // PDF is only a placeholder, because onDocumentSelectedForUpload replaces
                        // the type with the one from the extension.
                        mNewDocumentFileType = DocumentFileType.PDF;
                        mNewDocumentUri = data.getData();
                    }
                    break;
                case PICK_IMAGE_REQUEST:
                    if (data != null) {
                        mNewDocumentFileType = DocumentFileType.IMAGE;
                        mNewDocumentUri = data.getData();
                    }
                    break;
                // Relies on the uri stored by selectNewPhoto or restored from the Bundle.
                case MAKE_PHOTO_REQUEST:
                    mNewDocumentFileType = DocumentFileType.IMAGE;
                    break;
                // Multi-picks are reported inside the handler. The single-document path below runs
                // only if a uri is still pending.
                case PICK_MULTIPLE_DOCUMENTS_REQUEST:
                    if (data != null) {
                        handleMultipleDocumentsRequest(data);
                    }
                    break;
            }
            System.out.println("/// uri: " + mNewDocumentUri);
            System.out.println("/// type: " + mNewDocumentFileType);
            // Handle the request based on the type of data.
            if (mNewDocumentUri != null) {
                onDocumentSelectedForUpload();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancel drops the pending uri and type. Other non-OK codes leave them as they are.
            clearResults();
        }
    }

    /**
     * Gathers the uris into a set, which removes duplicates, then checks size and extension for
     * each one. Supported files are copied and reported together, and a toast summarises any that
     * were rejected.
     */
    private void handleMultipleDocumentsRequest(Intent data) {
        Log.d("DocumentSelector", data.toString());
        Set<Uri> uris = new HashSet<>();
        boolean hasMultipleUris = false;
        ClipData clipData = data.getClipData();

        if (clipData != null) {
            int count = clipData.getItemCount();
            for (int i = 0; i < count; i++) {
                ClipData.Item item = clipData.getItemAt(i);
                Uri uri = item.getUri();
                if (uri != null) {
                    Log.d("DocumentSelector", uri.toString());
                    uris.add(uri);
                }
            }
            // Set whenever ClipData exists, even with zero items, so getData() is then ignored.
            hasMultipleUris = true;
        }

        Uri uri = data.getData();
        if (uri != null && !hasMultipleUris) {
            uris.add(uri);
        }

        // With nothing collected, only a toast is shown and the listener is not called.
        if (uris.isEmpty()) {
            Toast.makeText(getActivity(), R.string.error_unknown_file_type, Toast.LENGTH_LONG).show();
        } else {
            List<DocumentDTO> addedDocuments = new ArrayList<>();

            boolean isAllSupported = true;
            boolean hasSupported = false;

            for (Uri documentUri : uris) {
                final String fileExtension = inferExtensionFrom(documentUri);
                final boolean isFileSizeSupported = isFileSizeSupported(documentUri);

                if (isFileSizeSupported && DocumentFileType.isExtensionSupported(fileExtension)) {
                    Log.d("DocumentSelector", "supported: " + documentUri);
                    hasSupported = true;

                    DocumentDTO documentDTO = new DocumentDTO();

                    // The returned path is stored straight away. The callback, once the copy
                    // succeeds, builds a thumbnail from the response's "path".
                    documentDTO.filePath = mFileManager.getDocumentFileAndCopy(
                            documentUri.toString().replaceAll("%20", " "),
                            fileExtension,
                            new DefaultCaltavioResponseHandler() {
                                @Override
                                public void onSuccess(JSONObject responseBody) {
                                    super.onSuccess(responseBody);
                                    final String uploadedFilePath = responseBody.optString("path");
                                    //creating local thumbnail from file already in app local storage
                                    mFileManager.createThumbnailFile(uploadedFilePath);
                                }
                            });

                    documentDTO.type = DocumentFileType.fromExtension(fileExtension);

                    addedDocuments.add(documentDTO);
                } else {
                    Log.d("DocumentSelector", "not supported: " + documentUri);
                    isAllSupported = false;
                }
            }

            // Toast choice: a single uri gives "unknown type". With several, some accepted gives
            // "not all supported" and none accepted gives "all not supported". For example, 3 uris
            // with 1 too large shows "not all supported", and 2 are still reported.
            if (!isAllSupported) {
                if (uris.size() == 1) {
                    Toast.makeText(getActivity(), R.string.error_unknown_file_type, Toast.LENGTH_LONG).show();
                } else {
                    if (hasSupported) {
                        Toast.makeText(getActivity(), R.string.error_not_all_supported_file_types, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), R.string.error_all_file_types_not_supported, Toast.LENGTH_LONG).show();
                    }
                }
            }

            // The listener is called only when at least one file was accepted.
            if (!addedDocuments.isEmpty() && mListener != null) {
                mListener.onDocumentsSelected(addedDocuments);
            }
        }
    }

    /**
     * Single-document path: the size check runs before the extension check. An accepted file is
     * copied asynchronously, and onSuccess reports the derived type with the response's "path".
     * Every outcome from the size check on clears the pending state, which on success happens
     * after the listener runs.
     */
    private void onDocumentSelectedForUpload() {
        if (activityDoesNotExist()) {
            return;
        }

        // This early return shows a toast but does not clear the pending state.
        if (mNewDocumentFileType == null || mNewDocumentUri == null) {
            Toast.makeText(getActivity(), R.string.error_unknown_file_type, Toast.LENGTH_LONG).show();
            return;
        }

        // The copy gets the string with "%20" turned into spaces, while size and extension are
        // read from the Uri itself.
        String documentUri = mNewDocumentUri.toString().replaceAll("%20", " ");

        String fileExtension = inferExtensionFrom(mNewDocumentUri);

        final boolean isFileSizeSupported = isFileSizeSupported(mNewDocumentUri);

        if (!isFileSizeSupported) {
            Toast.makeText(getActivity(), R.string.error_file_size, Toast.LENGTH_LONG).show();
            clearResults();
        } else if (DocumentFileType.isExtensionSupported(fileExtension)) {
            // The type is replaced by the one mapped from the extension, which overrides the
            // PICK_FILE placeholder.
            mNewDocumentFileType = DocumentFileType.fromExtension(fileExtension);

            mFileManager.copyDocumentFile(documentUri, fileExtension,
                    new DefaultCaltavioResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject responseBody) {
                            super.onSuccess(responseBody);
                            final String uploadedFilePath = responseBody.optString("path");
                            if (mListener != null) {
                                mListener.onDocumentSelected(mNewDocumentFileType, uploadedFilePath);
                            }
                            clearResults();
                        }

                        @Override
                        public void onError(int statusCode, JSONObject errorObject) {
                            super.onError(statusCode, errorObject);
                            Toast.makeText(getActivity(), R.string.error_unsupported_file, Toast.LENGTH_LONG).show();
                            clearResults();
                        }
                    });
        } else {
            Toast.makeText(getActivity(), R.string.error_unsupported_file_type, Toast.LENGTH_LONG).show();
            clearResults();
        }

    }

    /**
     * Reads OpenableColumns.SIZE from the first row of the resolver query. A null resolver or
     * cursor leaves size at 0, which passes. The limit is strict, so a file of exactly 20971520
     * bytes (20 × 1024 × 1024) is rejected.
     */
    private boolean isFileSizeSupported(Uri uri) {
        long size = 0;
        ContentResolver contentResolver = getActivity().getContentResolver();
        if (contentResolver != null) {
            Cursor cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor != null) {
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                cursor.moveToFirst();
                size = cursor.getLong(sizeIndex);
                cursor.close();
            }
        }

        System.out.println("Size: " + size);
        // 20 MB limit
        return size < 20971520L;
    }

    /**
     * Takes the text from the last dot of the decoded uri. If DocumentFileType does not support it
     * and the uri has the content scheme, the resolver's MIME type is mapped to an extension. MIME
     * types not listed keep the text-derived value, so they fail later checks.
     */
    private String inferExtensionFrom(Uri uri) {
        String extension;
        String documentUri = uri.toString().replaceAll("%20", " ");

        extension = getExtension(documentUri);

        if (!DocumentFileType.isExtensionSupported(extension)) {
            //changing extension due to content type of returned uri
            if (documentUri.startsWith(ContentResolver.SCHEME_CONTENT)) {
                String mimeTypes = getActivity().getContentResolver().getType(uri);
                if (!TextUtils.isEmpty(mimeTypes)) {
                    switch (mimeTypes) {
                        case "application/pdf":
                            extension = ".pdf";
                            break;
                        case "application/msword":
                            extension = ".doc";
                            break;
                        case "application/vnd.ms-powerpoint":
                            extension = ".ppt";
                            break;
                        case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                            extension = ".docx";
                            break;
                        case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
                            extension = ".pptx";
                            break;
                        case "image/jpeg":
                            extension = ".jpg";
                            break;
                        case "image/png":
                            extension = ".png";
                            break;
                        case "image/gif":
                            extension = ".gif";
                            break;
                    }
                }
            }
        }

        return extension;
    }


    /**
     * Returns the text from the last dot inclusive, so "a/file.PDF" gives ".PDF". Having no dot,
     * or a dot only at index 0, gives "not-supported".
     */
    private String getExtension(String uri) {
        if (uri != null) {
            int dot = uri.lastIndexOf(".");
            if (dot > 0) {
                return uri.substring(dot);
            }
        }
        return "not-supported";
    }

    /**
     * In fragment mode this returns the fragment's activity, which can be null.
     */
    private Activity getActivity() {
        switch (mMode) {
            case MODE_ACTIVITY:
                return mActivity;
            case MODE_FRAGMENT:
                return mFragment.getActivity();
            default:
                return null;
        }
    }

    private String getString(int resId) {
        switch (mMode) {
            case MODE_ACTIVITY:
                return mActivity.getString(resId);
            case MODE_FRAGMENT:
                return mFragment.getString(resId);
            default:
                return "";
        }
    }

    private boolean activityDoesNotExist() {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing();
    }

    /**
     * An unknown mode starts nothing.
     */
    private void startActivityForResult(Intent intent, int requestCode) {
        switch (mMode) {
            case MODE_ACTIVITY:
                mActivity.startActivityForResult(intent, requestCode);
                break;
            case MODE_FRAGMENT:
                mFragment.startActivityForResult(intent, requestCode);
                break;
        }
    }

    /**
     * Resets the pending single-document state so that a later result cannot reuse it.
     */
    private void clearResults() {
        mNewDocumentUri = null;
        mNewDocumentFileType = null;
    }

}
