/*
 * Source of font files: a map of known fonts and lookup by names.
 */
package app.font2;

import com.badlogic.gdx.files.FileHandle;

import java.util.Map;

public interface FontProvider {
    Map<String, String> getFonts();

    FileHandle loadFontData(String... strArr);
}
