package qa;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Each static method calls kotlin.io.FilesKt and returns that result.
 */
// The kotlin.io.FilesKt facade is final and its parts are package-private, so this class
// stands alone and calls the facade.
public final class i_2 {
    public static List e(File file, Charset charset, int i, Object o) throws FileNotFoundException {
        // Kotlin default-argument form: bit 0 of i drops charset (UTF-8).
        return kotlin.io.FilesKt.readLines(file, (i & 1) != 0 ? kotlin.text.Charsets.UTF_8 : charset);
    }

    public static String g(File file, Charset charset, int i, Object o) {
        // Bit 0 of i drops charset (UTF-8).
        return kotlin.io.FilesKt.readText(file, (i & 1) != 0 ? kotlin.text.Charsets.UTF_8 : charset);
    }

    public static void i(File file, String s, Charset charset) throws IOException {
        kotlin.io.FilesKt.writeText(file, s, charset);
    }

    public static File m(File file, File file1, boolean z, int i, int i1, Object o) throws IOException {
        // Bit 1 of i1 drops z (no overwrite), bit 2 drops the buffer size i (8192).
        return kotlin.io.FilesKt.copyTo(file, file1, (i1 & 2) != 0 ? false : z, (i1 & 4) != 0 ? 8192 : i);
    }

    public static boolean n(File file) {
        return kotlin.io.FilesKt.deleteRecursively(file);
    }

    public static File p(File file, String s) {
        return kotlin.io.FilesKt.resolve(file, s);
    }
}
