package org.caltavio.android.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * Builds FileProvider content URIs for camera apps to write a captured photo into.
 */
public final class CameraUtils {

  /**
   * Returns null when neither directory yields a file. Each call creates a new empty file on disk.
   */
  public static Uri cameraOutputFileUri(final Context context) {
    // Prefer the app's external pictures directory, else fall back to the cache directory
    Uri image = createFile(context, context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
    if (image == null) {
      image = createFile(context, context.getCacheDir());
    }
    return image;
  }

  // Creates a file in a given directory and returns a FileProvider uri

  private static Uri createFile(final Context scope, final File dir) {
    File dirCaltavio = new File(dir, "Caltavio");
    if (!dirCaltavio.exists()) {
      dirCaltavio.mkdirs();
    }

    // createTempFile inserts random digits between prefix and ".jpg", so two calls in the same
    // millisecond still get distinct files, e.g. "caltavio_1511274060000" + digits + ".jpg".
    String name = "caltavio_" + new Date().getTime();
    try {
      File file = File.createTempFile(name, ".jpg", dirCaltavio);
      // The authority must match the provider declared in the manifest, and dirCaltavio must be one
      // of its configured paths. Otherwise getUriForFile throws IllegalArgumentException, which is
      // not caught here.
      return FileProvider.getUriForFile(scope.getApplicationContext(), "org.caltavio.android.fileprovider", file);
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }
}
