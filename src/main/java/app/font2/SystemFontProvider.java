/*
 * Finds font files in the system's font folders once and serves them by name. getFonts fills a
 * cache on first use by walking each folder from getFontFolders with scanFolder; loadFontData and
 * findSystemFontFile then look names up in that map. Because the map keeps insertion order and a
 * name is added only while absent, the earliest folder in the list, and within it the first
 * matching file listed, decides which path a shared name gets.
 */
package app.font2;

import app.debug.Log;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The font files of the system's font folders, keyed by file name without extension (for
 * example "DroidSansFallback", "Roboto-Regular", "msyh", "arial"). Android keeps its fonts in
 * /system/fonts; on desktops the usual Linux, macOS and Windows folders are searched. Only files
 * FreeType can open are listed (.ttf, .otf, .ttc).
 */
public class SystemFontProvider implements FontProvider {
    /** Folder depth searched below each font folder (Linux sorts fonts into sub folders). */
    private static final int MAX_DEPTH = 4;

    /** Name to absolute path; filled on first use. */
    private Map<String, String> fonts;

    /**
     * Every font found, name to absolute path. When two folders hold the same name, the first
     * folder searched wins.
     */
    @Override
    public Map<String, String> getFonts() {
        // The scan runs only once: a font added to a folder later is not seen, and an empty result
        // is cached as well, since an empty map is not null.
        if (fonts == null) {
            fonts = scanFonts();
        }
        return fonts;
    }

    /**
     * The first name found, tried in the given order, or null when none is found.
     */
    @Override
    public FileHandle loadFontData(String... names) {
        return findSystemFontFile(getFonts(), names);
    }

    /**
     * Looks each name up in fonts, first exactly and then ignoring case, and returns the file of
     * the first one found; null when none of the names is there.
     */
    public static FileHandle findSystemFontFile(Map<String, String> fonts, String... names) {
        // Names are tried in order and each is fully checked, exactly and then ignoring case,
        // before the next: for ("Arial", "Roboto") with only "arial" present, "Arial" matches it
        // ignoring case and "Roboto" is never looked up.
        for (String name : names) {
            String path = fonts.get(name);
            if (path == null) {
                // The case-insensitive pass walks the whole map in insertion order, so when
                // several keys differ only in case, the one scanned first wins.
                for (Map.Entry<String, String> entry : fonts.entrySet()) {
                    if (entry.getKey().equalsIgnoreCase(name)) {
                        path = entry.getValue();
                        break;
                    }
                }
            }
            if (path != null) {
                return new FileHandle(new File(path));
            }
        }
        return null;
    }

    /** The folders searched, in order. */
    private static String[] getFontFolders() {
        // Without user.home the home part is empty, so the home-based entries become root paths
        // such as "/.fonts".
        String home = System.getProperty("user.home", "");
        // Where WINDIR is unset, "C:/Windows" is used; on systems without that folder it is not a
        // directory and scanFonts skips it.
        String windir = System.getenv("WINDIR");
        return new String[]{
                "/system/fonts",
                home + "/.local/share/fonts",
                home + "/.fonts",
                "/usr/local/share/fonts",
                "/usr/share/fonts",
                home + "/Library/Fonts",
                "/Library/Fonts",
                "/System/Library/Fonts",
                (windir != null ? windir : "C:/Windows") + "/Fonts",
        };
    }

    private static Map<String, String> scanFonts() {
        Map<String, String> found = new LinkedHashMap<>();
        for (String folder : getFontFolders()) {
            File dir = new File(folder);
            if (dir.isDirectory()) {
                scanFolder(dir, 0, found);
            }
        }
        Log.debug(":Font", "System fonts found:" + found.size());
        return found;
    }

    private static void scanFolder(File dir, int depth, Map<String, String> found) {
        File[] files = dir.listFiles();
        // listFiles gives null when the folder cannot be read, and such a folder is treated as
        // empty.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Roots are scanned at depth 0, so files down to four folder levels below a root
                // are found and folders deeper than that are not entered.
                if (depth < MAX_DEPTH) {
                    scanFolder(file, depth + 1, found);
                }
                continue;
            }
            String fileName = file.getName();
            int dot = fileName.lastIndexOf('.');
            // A name without a dot (index -1) or with only a leading dot (index 0, as in ".ttf")
            // has nothing before the extension and is skipped.
            if (dot <= 0) {
                continue;
            }
            // Only the extension is lowercased, so "Arial.TTF" is accepted and stored under the
            // name "Arial", keeping its case.
            String ext = fileName.substring(dot + 1).toLowerCase();
            if (ext.equals("ttf") || ext.equals("otf") || ext.equals("ttc")) {
                String name = fileName.substring(0, dot);
                // First one wins: a later "msyh.ttc" in another folder or subfolder leaves the
                // earlier path in place.
                if (!found.containsKey(name)) {
                    found.put(name, file.getAbsolutePath());
                }
            }
        }
    }
}
