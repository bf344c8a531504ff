/*
 * Subclass that sets mAPP and overrides the three background methods, so each call queues the
 * parent's implementation on BackgroundExecutor and returns at once. Calls made inside
 * FileManager, such as getDocumentFileAndCopy and createThumbnailFile, also dispatch to these
 * overrides when the object is a FileManager_, which is what makes them asynchronous. A Throwable
 * thrown in a task is handed to the default uncaught exception handler.
 */
package org.caltavio.android.components.data;

import android.content.Context;

import java.io.File;

import org.androidannotations.api.BackgroundExecutor;
import org.caltavio.android.controllers.Caltavio_;
import org.caltavio.android.interfaces.ICaltavioResponseHandler;

/**
 * Each getInstance_ call builds a new instance. mAPP is taken from Caltavio_.getInstance().
 */
public final class FileManager_
    extends FileManager
{

    private Context context_;
    private Object rootFragment_;

    private FileManager_(Context context) {
        context_ = context;
        init_();
    }

    private FileManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static FileManager_ getInstance_(Context context) {
        return new FileManager_(context);
    }

    public static FileManager_ getInstance_(Context context, Object rootFragment) {
        return new FileManager_(context, rootFragment);
    }

    private void init_() {
        mAPP = Caltavio_.getInstance();
    }

    /**
     * Replaces the context and reads mAPP again. Because instances are not cached, this affects
     * only this object.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void copyDocumentFile(final String fileUrl, final String ext, final ICaltavioResponseHandler responseHandler) {
        // Queued with zero delay and empty id and serial, so these tasks are not serialized
        // against one another.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FileManager_.super.copyDocumentFile(fileUrl, ext, responseHandler);
                } catch (Throwable e) {
                    // Hands the failure to the thread's default handler rather than letting the
                    // executor drop it.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void copyDocumentFile(final File file, final File to, final ICaltavioResponseHandler responseHandler) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FileManager_.super.copyDocumentFile(file, to, responseHandler);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Same wrapping for the thumbnail work; package-private like the overridden method.
     */
    void loadScaleAndSaveThumbnail(final File file, final File thumb) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FileManager_.super.loadScaleAndSaveThumbnail(file, thumb);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
