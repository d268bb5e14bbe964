/*
 * Gson fills styles from the file's array; the field stays null when the file has no such entry.
 */
package fontstyle;

/**
 * The font style file (ui_pages/fontConfig.fnc), read with gson: a list of named label styles.
 */
public class FontConfig {
    public FontStyle[] styles;
}
