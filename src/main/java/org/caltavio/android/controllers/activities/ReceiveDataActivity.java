/*
 * Receives content that other apps share or open through SEND or VIEW intents and turns it into a
 * stored content element. onCreate first requires a signed-in user whose profile needs no sign-up.
 * checkIntent then reads the action, MIME type and scheme, drops intents that carry a
 * content-element UUID extra, and asks canHandle whether anything usable arrived. promptImport
 * shows a name dialog prefilled by getName, and confirming it passes the name, EXTRA_TEXT and the
 * stream or data URI to convertToContentElement. That method picks link, article or document and
 * ends in importContentElement, which saves the element, queues a sync and finishes.
 */
package org.caltavio.android.controllers.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;
import org.caltavio.android.R;
import org.caltavio.android.components.analytics.DefaultAnalytics;
import org.caltavio.android.components.data.FileManager;
import org.caltavio.android.components.http.DefaultCaltavioResponseHandler;
import org.caltavio.android.components.sync.Synchronizer;
import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.interfaces.IContentElement;
import org.caltavio.android.models.ActionType;
import org.caltavio.android.models.DocumentFileType;
import org.caltavio.android.models.LegacyArticle;
import org.caltavio.android.models.LegacyDocument;
import org.caltavio.android.models.LegacyLink;
import org.caltavio.android.utils.Utils;

public class ReceiveDataActivity extends Activity {

    /**
     * The four component fields are never assigned in this class; the ReceiveDataActivity_
     * subclass fills them before calling super.onCreate, which dereferences mAPP at once.
     */
    Caltavio mAPP;

    Synchronizer mSynchronizer;

    FileManager mFileManager;

    DefaultAnalytics mAnalytics;

    /**
     * Intent values cached by checkIntent and read later by canHandle, getName and
     * convertToContentElement; they stay null until checkIntent runs.
     */
    private String mAction;
    private String mType;
    private String mScheme;
    private Intent mIntent;
    /**
     * Shared formatter for the dated placeholder names; the text branch of getName builds its own
     * formatter with the same pattern.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Only a user with stored credentials and a completed sign-up may import; anyone else gets
        // a toast and the activity closes without reading the intent.
        if (mAPP.hasUserCredentials() && !mAPP.getUserProfile().requiresSignUp()){
            checkIntent();
        } else {
            Toast.makeText(this, R.string.error_user_not_logged_in, Toast.LENGTH_LONG).show();
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        mAnalytics.track("ReceiveDataActivity_");
    }

    /**
     * Caches the intent fields, then routes them. SEND and VIEW intents get a scheme fallback from
     * the data URI, a debug log of their extras and the UUID filter. Any intent then reaches the
     * prompt if canHandle accepts it, or else gets a toast and finish.
     */
    private void checkIntent() {
        mIntent = getIntent();
        mAction = mIntent.getAction();
        mType = mIntent.getType();
        mScheme = mIntent.getScheme();
        if (Intent.ACTION_SEND.equals(mAction) || Intent.ACTION_VIEW.equals(mAction)) {
            Uri uri = mIntent.getData();
            if (uri != null) {
                // Takes the data URI's scheme only when the intent reported none.
                if (TextUtils.isEmpty(mScheme)) {
                    mScheme = uri.getScheme();
                }
            }

            Bundle bundle = mIntent.getExtras();
            if (bundle != null) {
                // Logs each non-null extra with its key and runtime class under the IMPORT tag;
                // this has no effect on what gets imported.
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                    if (value != null)
                        Log.d("IMPORT", String.format("%s %s (%s)", key, value.toString(), value.getClass().getName()));
                }
            }
            // An intent whose extras hold a non-empty content-element UUID is dropped silently,
            // with no toast and no prompt.
            if (checkIfFromCaltavio()) {
                finish();
                return;
            }
        }
        // Intents with other actions also reach this check, but without the scheme fallback or the
        // UUID filter.
        if (canHandle()) {
            promptImport(getName(), getText(), getFile());
        } else {
            Toast.makeText(this, R.string.error_share_not_possible, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void convertToContentElement(String name, String text, String filePath) {
        boolean isLink = isTextUrl(text);
        boolean isArticle = false;
        if (!isLink && !TextUtils.isEmpty(mType) && mType.startsWith("text")) {
            isArticle = true;
        }
        boolean isDocument = !isLink && !isArticle && !TextUtils.isEmpty(filePath);
        // isImage only changes the stored file type; image and non-image documents take the same
        // copy path.
        boolean isImage = isDocument && mType != null && mType.startsWith("image");
        if (isLink) {
            LegacyLink link = new LegacyLink();
            link.setUrl(text);
            link.setName(name);
            importContentElement(link);
        } else if (isArticle) {
            LegacyArticle article = new LegacyArticle();
            article.setName(name);
            article.setContentHtml(text);
            importContentElement(article);
        } else if (isDocument) {
            String fileExtension = getExtension(filePath);
            // A file inside the app's own storage, or one whose reported size is 20971520 bytes or
            // more, is rejected with the unsupported-file toast before any copy.
            if (!isOutsideAppStorage(filePath) || !isFileSizeSupported(filePath)) {
                importContentElement(null);
                return;
            } else {
                if (DocumentFileType.isExtensionSupported(fileExtension)) {
                    // The copy reports back through this handler; on success the response's "path"
                    // field holds the copied file's location.
                    mFileManager.copyDocumentFile(filePath, fileExtension, new DefaultCaltavioResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);
                            String fileName = response.optString("path");
                            File file = new File(fileName);
                            // isFileSizeSupported passes a size of 0 when the provider reports no
                            // row, so the copied file is measured again; an oversized copy is
                            // deleted and rejected.
                            if (file.length() > 20971520L) {
                                file.delete();
                                importContentElement(null);
                                return;
                            }
                            LegacyDocument document = new LegacyDocument();
                            // Every non-image document is stored with the PDF file type, whatever
                            // its extension.
                            document.setFileType(isImage ? DocumentFileType.IMAGE : DocumentFileType.PDF);
                            document.setFileUrl(fileName);
                            document.setThumbnailUrl(mFileManager.createThumbnailFile(fileName));
                            document.setName(name);
                            importContentElement(document);
                        }

                        @Override
                        public void onError(int statusCode, JSONObject response) {
                            super.onError(statusCode, response);
                            importContentElement(null);
                        }
                    });
                } else {
                    importContentElement(null);
                }
            }
        }
    }

    /**
     * Gives a non-null element a fresh random UUID, saves it, then queues a CREATE sync keyed by
     * object type and that UUID. A null element means rejection and shows the unsupported-file
     * toast. Both branches finish the activity.
     */
    private void importContentElement(IContentElement element) {
        if (element != null) {
            element.setUuid(UUID.randomUUID().toString());
            element.save();
            mSynchronizer.sync(ActionType.CREATE, element.getObjectType(), element.getUuid(), false);
            Toast.makeText(this, R.string.msg_file_created, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, R.string.error_unsupported_file, Toast.LENGTH_LONG).show();
        }
        finish();
    }

    /**
     * Accepts any intent with a MIME type, or an untyped one whose scheme starts with "http", a
     * test that also matches https.
     */
    private boolean canHandle() {
        return !TextUtils.isEmpty(mType) || ((!TextUtils.isEmpty(mScheme) && mScheme.startsWith("http"))) /*type is null for a normal link*/;
    }

    /**
     * Uses EXTRA_SUBJECT when present. Otherwise it builds a placeholder from the MIME type or the
     * http scheme plus today's yyyy-MM-dd date; for example, an image with no subject gets the
     * new-image label, a space, then the date. The name stays empty only with no type and no http
     * scheme, which canHandle already turns away.
     */
    private String getName() {
        String name = getNameFromIntent();
        if (TextUtils.isEmpty(name)) {
            if (mType != null) {
                if (mType.startsWith("text")) {
                    name = getString(R.string.ttl_new_note_placeholder, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
                } else if (mType.startsWith("image")) {
                    name = String.format(Locale.getDefault(), "%s %s", getString(R.string.add_files_new_image_lbl), sdf.format(new Date()));
                } else {
                    name = String.format(Locale.getDefault(), "%s %s", getString(R.string.add_files_new_document_lbl), sdf.format(new Date()));
                }
            } else if (mScheme != null && mScheme.startsWith("http")) {
                name = String.format(Locale.getDefault(), "%s %s", getString(R.string.add_files_new_link_lbl), sdf.format(new Date()));
            }
        }

        return name;
    }

    private String getNameFromIntent() {
        // Returns an empty string, never null, when there is no intent, no extras or no subject.
        return mIntent != null && mIntent.getExtras() != null ? mIntent.getExtras().getString(Intent.EXTRA_SUBJECT, "") : "";
    }

    /**
     * Shows a cancelable dialog whose name field is limited to 255 characters and fully
     * preselected, so typing replaces the suggestion. The positive button prefers the trimmed
     * typed name and falls back to the suggested one; an empty result shows an error and converts
     * nothing. Every exit path, including dismissal, ends in finish.
     */
    private void promptImport(String name, String text, String filePath) {
        View dialog = getLayoutInflater().inflate(R.layout.view_dialog_name_input, null);
        TextInputEditText mEditText = dialog.findViewById(R.id.edt_txt_name_input);
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(255)});
        mEditText.setText(name);
        mEditText.setSelection(0, mEditText.getText().length());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dlg_import_to_caltavio_ttl);
        builder.setMessage(R.string.dlg_import_to_medee_msg);
        builder.setView(dialog);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.ttl_add_file, (dialogInterface, i) -> {
            String _name = name;
            String inputName = mEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(inputName)) {
                _name = inputName;
            }
            if (TextUtils.isEmpty(_name))
                Toast.makeText(this, R.string.err_no_name, Toast.LENGTH_LONG).show();
            else {
                // Truncates whichever name was chosen to at most 255 characters.
                if (_name.length() > 255)
                    _name = _name.substring(0, 255);
                convertToContentElement(_name, text, filePath);
            }
            finish();
        });
        builder.setNegativeButton(R.string.btn_cancel, (dialogInterface, i) -> {
            dialogInterface.dismiss();
            finish();
        });

        builder.setOnDismissListener(dialogInterface -> {
            // Skips a second finish when a button handler has already finished the activity.
            if (!isFinishing()) {
                finish();
            }
        });
        builder.show();
        // Show keyboard
        Utils.showSoftKeyboard(this, mEditText);
    }

    /**
     * True only when the extras map the content-element UUID key to a non-empty string.
     */
    private boolean checkIfFromCaltavio() {
        return mIntent != null && mIntent.getExtras() != null && !TextUtils.isEmpty(mIntent.getExtras().getString("caltavio.extras.content_element.uuid", ""));
    }

    private String getText() {
        return mIntent != null && mIntent.getExtras() != null ? mIntent.getExtras().getString(Intent.EXTRA_TEXT, "") : "";
    }

    /**
     * Prefers the EXTRA_STREAM URI as a string and falls back to the intent's data string, which
     * is null when the intent carries no data.
     */
    private String getFile() {
        String fileName = "";
        if (mIntent != null) {
            if (mIntent.getExtras() != null) {
                Uri fileUri = (Uri) mIntent.getExtras().get(Intent.EXTRA_STREAM);
                if (fileUri != null) fileName = fileUri.toString();
            }
            if (TextUtils.isEmpty(fileName)) {
                fileName = mIntent.getDataString();
            }
        }
        return fileName;
    }

    /**
     * A string counts as a link only if java.net.URL accepts it, which requires a known protocol
     * such as http, https, ftp, file or jar. Plain prose throws MalformedURLException and yields
     * false.
     */
    private boolean isTextUrl(String text) {
        boolean isUrl = false;
        if (!TextUtils.isEmpty(text)) {
            try {
                @SuppressWarnings("unused") URL url = new URL(text);
                isUrl = true;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return isUrl;
    }

    public String getExtension(String uri) {
        String extension = "not-supported";
        if (uri != null) {
            int dot = uri.lastIndexOf(".");
            // dot > 0 ignores a dot at index 0, leaving "not-supported".
            if (dot > 0) {
                extension = uri.substring(dot);
            }
            if (uri.startsWith("content") || uri.startsWith("file")) {
                ContentResolver cR = getContentResolver();
                String type = cR.getType(Uri.parse(uri));
                if (type != null) {
                    switch (type) {
                        case "application/pdf":
                            extension = ".pdf";
                            break;
                        case "image/jpeg":
                            extension = ".jpg";
                            break;
                        case "application/msword":
                            extension = ".doc";
                            break;
                        case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                            extension = ".docx";
                            break;
                        case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
                            extension = ".pptx";
                            break;
                        case "application/vnd.ms-powerpoint":
                            extension = ".ppt";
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
            if (!DocumentFileType.isExtensionSupported(extension) && uri.contains("pdf")) {
                extension = ".pdf";
            }
        }

        return extension;
    }

    /**
     * For file URIs, compares canonical paths so ".." segments and symlinks resolve before the
     * test. A path equal to the data directory, or under it, returns false, and the appended
     * separator keeps a sibling such as dataDir+"x" outside. For content URIs, it returns false
     * when the authority resolves to a provider in this package. A missing path or authority, or
     * an IOException, also returns false, which the caller treats as rejection; any other scheme
     * returns true.
     */
    private boolean isOutsideAppStorage(String uriString) {
        Uri uri = Uri.parse(uriString);
        String scheme = uri.getScheme();
        if ("file".equalsIgnoreCase(scheme)) {
            String path = uri.getPath();
            if (path == null) return false;
            try {
                String canonical = new File(path).getCanonicalPath();
                String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
                return !canonical.equals(dataDir) && !canonical.startsWith(dataDir + File.separator);
            } catch (IOException e) {
                return false;
            }
        }
        if ("content".equalsIgnoreCase(scheme)) {
            String authority = uri.getAuthority();
            if (authority == null) return false;
            ProviderInfo info = getPackageManager().resolveContentProvider(authority, 0);
            return info == null || !getPackageName().equals(info.packageName);
        }
        return true;
    }

    /**
     * Reads OpenableColumns.SIZE from the first row of a resolver query; with no row the size
     * stays 0 and the check passes. Example: a reported 20971520 fails, 20971519 passes.
     */
    private boolean isFileSizeSupported(String uri) {
        long size = 0;
        ContentResolver cR = getContentResolver();
        if ((cR != null) && !TextUtils.isEmpty(uri)) {
            Cursor returnCursor =
                    cR.query(Uri.parse(uri), null, null, null, null);
            if ((returnCursor != null) && returnCursor.moveToFirst()) {

                int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                size = returnCursor.getLong(sizeIndex);
            }
            if (returnCursor != null) returnCursor.close();

        }
        System.out.println("Size: " + size);
        return (size < 20971520L);
    }
}
