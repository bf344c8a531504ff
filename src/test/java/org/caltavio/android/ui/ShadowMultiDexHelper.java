package org.caltavio.android.ui;

import android.content.Context;

import com.orm.util.MultiDexHelper;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Sugar ORM finds its tables by listing the app's classes from the APK's dex files, which a JVM
 * test has none of (and its class-path fallback stops at the first jar with "bin" in its name);
 * this lists them from the app's class directory instead.
 */
@Implements(MultiDexHelper.class)
public class ShadowMultiDexHelper {

    @Implementation
    public static List<String> getAllClasses(Context context) throws IOException, URISyntaxException {
        Path r = Paths.get(ShadowMultiDexHelper.class.getClassLoader().getResource("org/caltavio/android/R.class").toURI());
        Path root = r.getParent().getParent().getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            return files.map(p -> root.relativize(p).toString())
                    .filter(name -> name.endsWith(".class"))
                    .map(name -> name.substring(0, name.length() - 6).replace('/', '.'))
                    .collect(Collectors.toList());
        }
    }
}
