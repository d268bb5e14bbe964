package qa;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Each static method passes its arguments unchanged to k_2 or m_2 and returns that result.
 */
public final class i_2 extends m_2 {
    public static List e(File file, Charset charset, int i, Object o) throws FileNotFoundException {
        return k_2.e(file, charset, i, o);
    }

    public static String g(File file, Charset charset, int i, Object o) {
        return k_2.g(file, charset, i, o);
    }

    public static void i(File file, String s, Charset charset) throws IOException {
        k_2.i(file, s, charset);
    }

    public static File m(File file, File file1, boolean z, int i, int i1, Object o) throws IOException {
        return m_2.m(file, file1, z, i, i1, o);
    }

    public static boolean n(File file) {
        return m_2.n(file);
    }

    public static File p(File file, String s) {
        return m_2.p(file, s);
    }
}
