/*
 * Screen with five buttons for adding content to the library. Taking a photo or picking files goes
 * through a DocumentSelector. Its listener turns each picked file into a saved LegacyDocument,
 * asks the synchronizer to upload it, and finishes with the new items listed under
 * "extras.content_element.list". Notes and links are made in child activities, and an OK result
 * from them is passed straight back to this screen's caller. Whether mDocumentSelector is set
 * decides where onActivityResult sends each result, so every add path clears it.
 */
package org.caltavio.android.controllers.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.CompositeDisposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;
import org.caltavio.android.R;
import org.caltavio.android.components.data.FileManager;
import org.caltavio.android.components.sync.Synchronizer;
import org.caltavio.android.models.ActionType;
import org.caltavio.android.models.DocumentFileType;
import org.caltavio.android.models.FileMetaData;
import org.caltavio.android.models.ItemType;
import org.caltavio.android.models.LegacyDocument;
import org.caltavio.android.models.ModifiedFileMetaData;
import org.caltavio.android.utils.DocumentSelector;
import org.caltavio.android.utils.Utils;

@EActivity(resName = "activity_add_files")
public class AddFilesActivity
    extends BaseActivity
{

    /**
     * Shared by the note and link children, so onActivityResult handles both results the same way.
     */
    protected static final int REQUEST_NEW_CONTENT_ARTICLE = 1000;

    // region Injected Components

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Filled from the layout; init raises every view in this list to the same minimum height.
     */
    @ViewsById({R.id.btn_add_files_take_picture, R.id.btn_add_files_select_files, R.id.btn_add_files_create_note,
                R.id.btn_add_files_create_link, R.id.btn_add_files_create_folder})
    List<View> mButtonViews;

    @Bean
    FileManager mFileManager;

    @Bean
    Synchronizer mSynchronizer;

    // endregion

    private CompositeDisposable mDisposable;

    /**
     * Created in init, so the click handlers that request permissions need init to have run first.
     */
    private RxPermissions mRxPermissions;

    /**
     * Set while a photo or file pick is in progress; replaced on each new pick and cleared by
     * every add method.
     */
    private DocumentSelector mDocumentSelector;

    /**
     * Kept so that a later successful permission request can hide the denial message still on
     * screen.
     */
    private Toast mToast;

    /**
     * Example: a 1080 px wide display gives each button a minimum height of 360 px. The disposable
     * and permission helper are also created here, before any button can be used.
     */
    @AfterViews
    void init() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Buttons are at least a third of the screen width tall
        int height = size.x / 3;
        for(View view : mButtonViews) {
            view.setMinimumHeight(height);
        }

        mDisposable = new CompositeDisposable();
        mRxPermissions = new RxPermissions(this);
    }

    @Click(R.id.btn_add_files_take_picture)
    void onTakePicture() {
        // The subscription goes into mDisposable, so onDestroy can drop it and a late permission
        // answer no longer reaches this activity.
        mDisposable.add(
                Utils.requestStoragePermissions(mRxPermissions)
                     .subscribe( granted -> {
                         // The picture flow starts only when storage permission is granted; a
                         // denial shows a long toast and stays on this screen.
                         if( granted ) {
                             if(mToast != null) {
                                 mToast.cancel();
                                 mToast = null;
                             }

                             takePicture();
                         }
                         else {
                             mToast = Toast.makeText(this, getString(R.string.storage_permission_not_granted), Toast.LENGTH_LONG);
                             mToast.show();
                         }
                     }));

    }

    @Click(R.id.btn_add_files_select_files)
    void onSelectFiles() {
        selectMultipleFiles();
    }

    @Click(R.id.btn_add_files_create_note)
    void onCreateNote() {
        addArticle();
    }

    @Click(R.id.btn_add_files_create_link)
    void onCreateLink() {
        addLink();
    }

    @Click(R.id.btn_add_files_create_folder)
    void onCreateFolder() {
        System.out.println("Create folder");
    }

    @Override
    protected Toolbar getToolbar() {
        return mToolbar;
    }

    // region Activity Events

    @Override
    protected void onResume() {
        super.onResume();

        // The action bar can be absent, so the title and up arrow are set only when it exists.
        if( (getSupportActionBar() != null) ) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);

            getSupportActionBar().setTitle(R.string.ttl_add_file);
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing disposes pending permission subscriptions before the activity goes away.
        mDisposable.clear();
        mToast = null;

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the selector while one is set. The note/link branch runs only when
        // no pick is pending, because producing a document or starting a note or link clears
        // mDocumentSelector.
        if( mDocumentSelector != null ) {
            mDocumentSelector.onActivityResult(requestCode, resultCode, data);
        }
        else {
            switch(requestCode) {
                case REQUEST_NEW_CONTENT_ARTICLE: {
                    // Only RESULT_OK forwards the child's data as this activity's result and
                    // closes it. A cancelled note or link leaves the user on this screen.
                    if( resultCode == RESULT_OK ) {
                        setResult(resultCode, data);
                        finish();
                    }

                    break;
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home arrow uses the same path as the back key, so it also reports RESULT_CANCELED.
        if( itemId == android.R.id.home ) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    // endregion

    // region Methods

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not get it. The slide-out animation is applied after finishing starts.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        overridePendingTransition(R.anim.no_change_out, R.anim.push_right_out);
    }

    // endregion

    // region Private Methods

    private void addArticle() {
        ItemType objectType = ItemType.ARTICLE;
        String uuid = UUID.randomUUID().toString();
        mDocumentSelector = null;

        FileMetaData fileMetaData = new FileMetaData(uuid, objectType, "");
        EditableArticleActivity_.intent(this)
                                 .fileMetaData(fileMetaData)
                                 .createMode(true)
                                 .startForResult(REQUEST_NEW_CONTENT_ARTICLE);
    }

    private void addLink() {
        mDocumentSelector = null;
        AddLinkActivity_.intent(this)
                        .startForResult(REQUEST_NEW_CONTENT_ARTICLE);
    }

    /**
     * The name is the "new document" label followed by today's date in yyyy-MM-dd form, in the
     * default locale. The saved document's id, type and name are copied into an entry marked as
     * added, and that entry is appended to the caller's list.
     */
    private void addPDFDocument(@NonNull String fileThumbnail,
                                @NonNull List<ModifiedFileMetaData> documents) {
        mDocumentSelector = null;

        String documentName = String.format(Locale.getDefault(), "%s %s", getString(R.string.add_files_new_document_lbl),
                                                                          new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));

        LegacyDocument libraryDocument = createDocument(fileThumbnail, DocumentFileType.PDF, documentName);
        ModifiedFileMetaData document = new ModifiedFileMetaData(libraryDocument.getUuid(), libraryDocument.getObjectType(),
                                                                                            libraryDocument.getName());
        document.setAdded(true);

        documents.add(document);
    }

    private void addImageDocument(@NonNull String fileThumbnail,
                                  @NonNull List<ModifiedFileMetaData> documents) {
        addImageDocument(null, fileThumbnail, documents);
    }

    /**
     * A null or empty name falls back to the "new image" label plus today's date. The one-name
     * overload uses this for every image in a multi-select.
     */
    private void addImageDocument(String documentName,
                                  @NonNull String fileThumbnail,
                                  @NonNull List<ModifiedFileMetaData> documents) {
        mDocumentSelector = null;

        if( TextUtils.isEmpty(documentName) ) {
            documentName = String.format(Locale.getDefault(), "%s %s", getString(R.string.add_files_new_image_lbl),
                                                                       new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
        }

        LegacyDocument libraryDocument = createDocument(fileThumbnail, DocumentFileType.IMAGE, documentName);
        ModifiedFileMetaData document = new ModifiedFileMetaData(libraryDocument.getUuid(), libraryDocument.getObjectType(),
                                                                                            libraryDocument.getName());
        document.setAdded(true);

        documents.add(document);
    }

    /**
     * Saves a new document record with a random id, a thumbnail from mFileManager and the current
     * time in milliseconds. Only after the save does it ask the synchronizer to run a CREATE sync
     * for that id with document download off. That sync runs later on a background thread, so this
     * method returns before any upload happens.
     */
    private LegacyDocument createDocument(String fileUrl, DocumentFileType fileType, String defaultDocumentName) {
        LegacyDocument libraryDocument = new LegacyDocument();
        libraryDocument.setUuid(UUID.randomUUID().toString());
        libraryDocument.setFileType(fileType);
        libraryDocument.setFileUrl(fileUrl);
        libraryDocument.setThumbnailUrl( mFileManager.createThumbnailFile(fileUrl) );
        libraryDocument.setUpdatedAt( new Date().getTime() );
        libraryDocument.setName(defaultDocumentName);
        libraryDocument.save();

        mSynchronizer.sync(ActionType.CREATE, ItemType.DOCUMENT, libraryDocument.getUuid(), false);

        return libraryDocument;
    }

    /**
     * The same default name is used for the pre-filled text and as the fallback, so a blank answer
     * still gives a dated name.
     */
    private void promptImageName(@NonNull String fileThumbnail) {
        String defaultDocumentName = String.format(Locale.getDefault(), "%s %s", getString(R.string.add_files_new_image_lbl),
                                                                                 new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));

        View view = getLayoutInflater().inflate(R.layout.view_dialog_name_input, null);
        final TextInputEditText txtName = view.findViewById(R.id.edt_txt_name_input);
        // Input is limited to 255 characters.
        txtName.setFilters( new InputFilter[]{ new InputFilter.LengthFilter(255) } );
        txtName.setText(defaultDocumentName);
        // The whole default is selected, so typing replaces it instead of adding to it.
        txtName.setSelection(0, defaultDocumentName.length());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dlg_new_image_ttl);
        builder.setMessage(R.string.dlg_new_image_msg);
        builder.setView(view);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.btn_create, (dlg, which) -> {
            // The input is trimmed first, so a name of only spaces counts as empty and falls back
            // to the default.
            String documentName = txtName.getText().toString().trim();
            if( TextUtils.isEmpty(documentName) ) {
                documentName = defaultDocumentName;
            }

            ArrayList<ModifiedFileMetaData> documents = new ArrayList<>();
            addImageDocument(documentName, fileThumbnail, documents);

            finishWithResult(documents);
        });
        // Cancelling only closes the dialog. The activity stays open and mDocumentSelector stays
        // set, so later results still go to the selector.
        builder.setNegativeButton(R.string.btn_cancel, null);
        builder.show();
    }

    private void finishWithResult(ArrayList<ModifiedFileMetaData> documents) {
        Intent intent = new Intent();
        // The caller reads the new items under this key.
        intent.putExtra("extras.content_element.list", documents);
        setResult(RESULT_OK, intent);
        finish();
    }

    // endregion

    // region Multimedia Methods

    private void takePicture() {
        // A new selector for each request replaces any earlier one, so only the latest pick gets
        // results.
        mDocumentSelector = new DocumentSelector(this, mFileManager, mOnDocumentSelectedListener);
        mDocumentSelector.selectNewPhoto();
    }

    private void selectMultipleFiles() {
        mDocumentSelector = new DocumentSelector(this, mFileManager, mOnDocumentSelectedListener);
        mDocumentSelector.selectMultipleDocuments();
    }

    private DocumentSelector.OnDocumentSelectedListener mOnDocumentSelectedListener = new DocumentSelector.OnDocumentSelectedListener() {

        @Override
        public void onDocumentSelected(DocumentFileType docType, String filePath) {
            ArrayList<ModifiedFileMetaData> documents = new ArrayList<>();
            // A single PDF is saved and returned at once. A single image first asks for a name,
            // and the dialog finishes the activity. Any other type does nothing and leaves the
            // screen open.
            switch( docType ) {
                case PDF:
                    addPDFDocument(filePath, documents);
                    finishWithResult(documents);
                    break;

                case IMAGE:
                    promptImageName(filePath);
                    break;
            }
        }

        @Override
        public void onDocumentsSelected(List<DocumentSelector.DocumentDTO> selectedDocuments) {
            // Multiple picks are never prompted: images get the dated default name. An empty
            // selection still finishes with RESULT_OK and an empty list.
            ArrayList<ModifiedFileMetaData> documents = new ArrayList<>();
            for(DocumentSelector.DocumentDTO selectedDocument : selectedDocuments) {
                switch( selectedDocument.type ) {
                    case PDF:
                        addPDFDocument(selectedDocument.filePath, documents);
                        break;

                    case IMAGE:
                        addImageDocument(selectedDocument.filePath, documents);
                        break;
                }
            }

            Intent intent = new Intent();
            intent.putExtra("extras.content_element.list", documents);
            setResult(RESULT_OK, intent);
            finish();
        }

    };

    // endregion

}
