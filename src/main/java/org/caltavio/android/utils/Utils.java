/*
 * Stateless static helpers for the app: dp and px conversion, soft keyboard control, network
 * checks, stream reading, free disk space, quoted SQL IN lists, server date parsing, MRVItem list
 * rows built from content elements and attachments, menu icon tinting, random passwords and
 * storage permission requests. The methods share no state and need no call order; the private
 * constructor keeps the class from being instantiated.
 */
package org.caltavio.android.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.caltavio.android.R;
import org.caltavio.android.interfaces.IContentElement;
import org.caltavio.android.models.DocumentFileType;
import org.caltavio.android.models.ItemType;
import org.caltavio.android.models.LegacyAttachment;
import org.caltavio.android.models.LegacyDocument;
import org.caltavio.android.models.LegacyFolderContent;
import org.caltavio.android.models.LegacyLink;
import org.caltavio.android.models.MRVItem;

public final class Utils {

    private Utils() {
        //не нужно создавать экземпляры, статичтиеский класс
    }

    /**
     * Конвертация из Dp в Px
     * @param dp
     * @return
     */
    public static final int dpToPx(int dp) {
        // Uses the system display metrics, not a context's, and the cast truncates: 3dp at density
        // 1.5 is 4.5, giving 4.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Конвертация из Px в Dp
     * @param px
     * @return
     */
    public static final int pxToDp(final int px) {
        // Also truncates: 5px at density 2.0 gives 2.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Скрывает клавиатуру для Activity
     * @param activity
     */
    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) return;
        // A null focus is handled by the overload, which then does nothing.
        hideSoftKeyboard(activity, activity.getCurrentFocus());
    }

    /**
     * Скрывает клавиотуру по windowToken конкретной View
     * @param activity
     * @param view
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        if (activity == null) return;
        // Without a view there is no window token to hide from, so the call falls back to the
        // focused view and otherwise returns quietly.
        if (view == null) {
            view = activity.getCurrentFocus();
        }
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Открывает клавиатуру для активити с требуемым View
     * @param activity
     * @param view
     */
    public static void showSoftKeyboard(Activity activity, EditText view) {
        if (activity == null || view == null) return;
        // Focus is requested first so the input method attaches to this field before it is asked
        // to show.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * JSONObject to String. Возвращает string для JSONObject (проверки для null)
     * @param jsonObject
     * @return
     */
    public static final String getJSONString(JSONObject jsonObject) {
        // Null becomes an empty string rather than the text null.
        return (jsonObject != null) ? jsonObject.toString() : "";
    }

    /**
     * Возвращает versionCode приложения
     * @param ctx
     * @return
     */
    public static int getAppVersionCode(Context ctx) {
        // Stays -1 when the package lookup fails, so callers can tell a failure from a real
        // version code.
        int v = -1;
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            v = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Возвращает true, если есть интернет
     * @param context
     * @return
     */
    @Deprecated
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network.
        NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Возвращает true, если есть WiFi
     * @param context
     * @return
     */
    @Deprecated
    public static boolean hasWiFi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;

        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }

        // Only a connected network of Wi-Fi type counts; mobile and other types return false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }


    /**
     * Выводит в LogCat длинное сообщение
     * @param tag
     * @param msg
     */
    public static void logLongOutput(String tag, String msg) {
        // Null is logged as an empty message instead of being passed to Log.d.
        if (msg == null) {
            Log.d(tag, "");
            return;
        }
        Log.d(tag, msg);
    }

    /**
     * Return readable ItemType
     * @param context
     * @param itemType
     * @return
     */
    public static String getContentElementTypeString(Context context, ItemType itemType, boolean isAccusative) {
        String type = "";
        // Only article, document and link have labels; any other type, such as folder, returns an
        // empty string, and a null type throws in the switch.
        switch (itemType) {
            case ARTICLE:
                type = isAccusative ? context.getString(R.string.content_element_article_accusative) : context.getString(R.string.content_element_article);
                break;

            case DOCUMENT:
                type = isAccusative ? context.getString(R.string.content_element_document_accusative) : context.getString(R.string.content_element_document);
                break;

            case LINK:
                type = isAccusative ? context.getString(R.string.content_element_link_accusative) : context.getString(R.string.content_element_link);
                break;
        }

        return type;
    }


    /**
     * Convert InputStream to String
     * @param stream
     * @return
     */
    public static String streamToString(InputStream stream) {
        if (stream == null) {
            return "";
        }
        BufferedReader bufferedReader = null;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            // Decodes with the platform default charset. readLine strips line ends, so a\nb
            // becomes ab. On a read error, the text read so far is still returned.
            bufferedReader = new BufferedReader(new InputStreamReader(stream));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    // Closing the reader also closes the given stream, so callers must not read it
                    // afterwards.
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Возвращает количество свободного места на устройстве
     * @return
     */
    public static long freeDiskSpaceInBytes() {
        // Measures the partition that holds the data directory; the value counts only bytes
        // available to the app, not reserved blocks.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBytes();
    }

    /**
     * Build ids for in Clause (id1, id2, id3)
     *
     * @param foldersWithContent
     * @return
     */
    public static String parentIdsFromFolderContents(List<LegacyFolderContent> foldersWithContent) {
        StringBuilder foldersToDeleteIds = new StringBuilder();
        foldersToDeleteIds.append("(");
        for (LegacyFolderContent folderContent : foldersWithContent) {
            // Removed entries and entries with no parent are skipped; parents 5 and 7 give
            // ('5','7'), and with none left the result is ().
            if (!folderContent.isRemoved() && folderContent.getParentFolderId() != null) {
                foldersToDeleteIds.append("'");
                // quotes are doubled to keep the SQL literal intact
                foldersToDeleteIds.append(String.valueOf(folderContent.getParentFolderId()).replace("'", "''"));
                foldersToDeleteIds.append("'");
                foldersToDeleteIds.append(",");
            }
        }
        // Drops the trailing comma left by the last appended id.
        if (foldersToDeleteIds.toString().endsWith(",")) {
            foldersToDeleteIds.deleteCharAt(foldersToDeleteIds.length() - 1);
        }
        foldersToDeleteIds.append(")");
        return foldersToDeleteIds.toString();
    }

    /**
     * Build quoted, comma separated ids for an IN clause
     * @param ids
     * @return
     */
    public static String idsForInClause(List<String> ids) {
        // Unlike the folder version, this keeps every id and adds no parentheses: [a, b'c] gives
        // 'a','b''c', and an empty list gives an empty string. A null id becomes the quoted text
        // null.
        StringBuilder builder = new StringBuilder();
        for (String id : ids) {
            builder.append("'");
            // quotes are doubled to keep the SQL literal intact
            builder.append(String.valueOf(id).replace("'", "''"));
            builder.append("'");
            builder.append(",");
        }
        if (builder.toString().endsWith(",")) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Parse server date with 3 milliseconds
     * @param dateString
     * @return
     */
    public static Date parseServerDate(String dateString) {
        // A new formatter per call keeps SimpleDateFormat state unshared between callers;
        // Locale.US makes parsing independent of the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        Date date;
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
           e.printStackTrace();
           // Unparseable input yields null, so callers can tell a failure from a real date. A
           // null string is not caught and throws.
           date = null;
        }
        return date;
    }

    /**
     * Makes MRVItem from ContentElement.
     * Объект MRVItem хранит минимальный набор полей, которые необходимы для отображения объекта в списке.
     *
     * @param contentElement
     * @return
     */
    public static MRVItem mrvItemFromContentElement(IContentElement contentElement) {
        MRVItem item = new MRVItem();
        // Each field is copied straight from the element; the sharer's avatar is set only when the
        // element is shared and has a sharer.
        item.type = MRVItem.MRVItemType.fromContentElementItemType(contentElement.getObjectType());
        item.uuid = contentElement.getUuid();
        item.text = contentElement.getName();
        item.createdAt = contentElement.getClientCreatedAt();
        if (contentElement.isShared() && contentElement.getSharedBy() != null) {
            item.sharedByUrl = contentElement.getSharedBy().getAvatarUrl();
        }

        // Generic icons come first; the document branch below overrides them, so this order must
        // be kept.
        if (contentElement.getObjectType() == ItemType.ARTICLE) {
            item.icon = R.drawable.ic_note_black_24dp;
        } else if (contentElement.getObjectType() == ItemType.LINK) {
            item.icon = R.drawable.ic_link_black_24dp;
        } else if (contentElement.getObjectType() == ItemType.FOLDER) {
            item.icon = R.drawable.ic_folder_black_24dp;
        }

        // Checks the runtime class rather than the item type, because the thumbnail getters exist
        // only on the concrete document and link classes.
        if (LegacyDocument.class.isInstance(contentElement)) {
            LegacyDocument document = (LegacyDocument) contentElement;
            item.thumbnailUrl = document.getThumbnailUrl();
            // Images get the photo icon; every other file type gets the generic document icon.
            if (document.getFileType() == DocumentFileType.IMAGE) {
                item.icon = R.drawable.ic_photo_black_24dp;
            } else {
                item.icon = R.drawable.ic_description_black_24dp;
            }
        } else if (LegacyLink.class.isInstance(contentElement)) {
            LegacyLink link = (LegacyLink) contentElement;
            item.thumbnailUrl = link.getThumbnailUrl();
        }

        return item;
    }

    public static MRVItem mrvItemFromAttachment(LegacyAttachment attachment) {
        ItemType itemType = attachment.getType();

        MRVItem item = new MRVItem();
        item.type = MRVItem.MRVItemType.fromContentElementItemType(itemType);
        item.uuid = attachment.getUuid();
        item.text = attachment.getName();
        item.createdAt = DateUtils.parse(attachment.getCreatedAt()).getTime();

        // Same icon rules as for content elements, but documents are detected by item type, and
        // attachments never get a sharer avatar.
        if (itemType == ItemType.ARTICLE) {
            item.icon = R.drawable.ic_note_black_24dp;
        } else if (itemType == ItemType.LINK) {
            item.icon = R.drawable.ic_link_black_24dp;
        } else if (itemType == ItemType.FOLDER) {
            item.icon = R.drawable.ic_folder_black_24dp;
        }

        if (itemType == ItemType.DOCUMENT) {
            item.thumbnailUrl = attachment.getThumbnailUrl();
            if (attachment.getFileType() == DocumentFileType.IMAGE) {
                item.icon = R.drawable.ic_photo_black_24dp;
            } else {
                item.icon = R.drawable.ic_description_black_24dp;
            }
        }

        return item;
    }

    /**
     * Set color for MenuItem
     * @param menuItem
     * @param color
     */
    public static void colorMenuItem(MenuItem menuItem, int color) {
        if (menuItem != null) {
            Drawable drawable = menuItem.getIcon();
            if (drawable != null) {
                // mutate gives this item its own drawable state, so the tint does not spread to
                // other users of the same drawable resource. SRC_ATOP colours only the icon's
                // opaque pixels.
                drawable = drawable.mutate();
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                menuItem.setIcon(drawable);
            }
        }
    }

    /**
     * Generate random string
     * @return
     */
    public static String randomPassword() {
        // 32 characters from 62 symbols give about 190 bits of randomness, since log2 of 62 is
        // about 5.95.
        return new RandomString(32).nextString();
    }

    public static Observable<Boolean> requestStoragePermissions(RxPermissions permissions) {
        // From Android 10, no runtime prompt is made and true is emitted at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return Observable.just(true);
        }
        // Read and write are requested together, and RxPermissions emits true only if both are
        // granted.
        return permissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
