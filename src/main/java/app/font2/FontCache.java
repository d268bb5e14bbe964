/*
 * Creates FreeType-generated bitmap fonts and keeps each under a unique name in a lazily created
 * instance registered with ModuleManager. createBorderedFont and createShadowFont fill a parameter
 * set and, like createFont, go through cacheFont, which keeps the generator next to the font.
 * getFont looks fonts up by name, and removeFont or dispose release them. Font files come from a
 * FontProvider, which starts as SystemFontProvider and can be swapped with setProvider.
 */
package app.font2;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

import game.manager.ModuleManager;

import com.badlogic.gdx.files.FileHandle;

import java.util.HashMap;
import java.util.Map;

import callback.CompletionListener;

public class FontCache implements CompletionListener {
    /**
     * Read when a bordered or shadow font is built, so a change affects only fonts created
     * afterwards.
     */
    public static Texture.TextureFilter defaultFilter = Texture.TextureFilter.Linear;
    FontProvider provider;
    Map<String, CachedFont> fonts = new HashMap<>();

    /**
     * Returns null for a name never cached or already removed.
     */
    public static BitmapFont getFont(String str) {
        CachedFont cachedFont = getInstance().fonts.get(str);
        if (cachedFont == null) {
            return null;
        }
        return cachedFont.font;
    }

    /**
     * Returns null when no provider is set (the cache starts with SystemFontProvider).
     */
    public static FileHandle loadFontData(String... strArr) {
        if (getInstance().provider == null) {
            return null;
        }
        return getInstance().provider.loadFontData(strArr);
    }

    /**
     * The first of the named system fonts (file names without extension) that the provider
     * finds, or null when none is found.
     */
    public static FileHandle findSystemFont(String... names) {
        return loadFontData(names);
    }

    /** Starts with the fonts of the system's font folders; setProvider replaces them. */
    public FontCache() {
        this.provider = new SystemFontProvider();
    }

    public static FontProvider getProvider() {
        return getInstance().provider;
    }

    public static void setProvider(FontProvider fontProvider) {
        getInstance().provider = fontProvider;
    }

    private static FontCache getInstance() {
        FontCache fontCache = ModuleManager.get(FontCache.class);
        if (fontCache != null) {
            return fontCache;
        }
        FontCache fontCache2 = new FontCache();
        ModuleManager.register(FontCache.class, fontCache2);
        return fontCache2;
    }

    private CachedFont cacheFont(FileHandle fileHandle, String str, FreeTypeFontParameter parameter) {
        // The duplicate check comes before any generator is created, so a repeated name throws and
        // leaves the cached entry in place.
        if (this.fonts.containsKey(str)) {
            throw new RuntimeException("Font cache ,name[" + str + "] was already cached!");
        }
        CachedFont cachedFont = new CachedFont();
        // The generator is kept rather than disposed because incremental fonts render new glyphs
        // with it after creation.
        FreeTypeFontGenerator generator = createGenerator(fileHandle);
        cachedFont.generator = generator;
        cachedFont.parameter = parameter;
        cachedFont.name = str;
        cachedFont.font = generator.generateFont(parameter);
        this.fonts.put(str, cachedFont);
        return cachedFont;
    }

    public static BitmapFont createFont(FileHandle fileHandle, String str, FreeTypeFontParameter parameter) {
        return getInstance().cacheFont(fileHandle, str, parameter).font;
    }

    public static BitmapFont createBorderedFont(FileHandle fileHandle, String str, int i, int i2, Color color) {
        FreeTypeFontParameter parameter = new FreeTypeFontParameter();
        // Glyphs are generated white so a colour set on the font later tints them exactly.
        parameter.color = Color.WHITE;
        parameter.incremental = true;
        parameter.size = i;
        Texture.TextureFilter textureFilter = defaultFilter;
        parameter.magFilter = textureFilter;
        parameter.minFilter = textureFilter;
        // Border width is in pixels, drawn in the given colour around the white glyphs.
        parameter.borderWidth = i2;
        parameter.borderColor = color;
        return createFont(fileHandle, str, parameter);
    }

    public static BitmapFont createShadowFont(FileHandle fileHandle, String str, int i, Color color) {
        FreeTypeFontParameter parameter = new FreeTypeFontParameter();
        parameter.color = Color.WHITE;
        parameter.incremental = true;
        parameter.size = i;
        Texture.TextureFilter textureFilter = defaultFilter;
        parameter.magFilter = textureFilter;
        parameter.minFilter = textureFilter;
        parameter.shadowColor = color;
        // The shadow offsets are fixed here. Only size and colour come from the caller.
        parameter.shadowOffsetX = 1;
        parameter.shadowOffsetY = -1;
        return createFont(fileHandle, str, parameter);
    }

    /**
     * Each call opens a new generator, which the caller must dispose unless cacheFont stores it.
     */
    public static FreeTypeFontGenerator createGenerator(FileHandle fileHandle) {
        return new FreeTypeFontGenerator(fileHandle);
    }

    /**
     * With z false the entry leaves the cache but its font and generator stay live for the caller
     * to dispose; an unknown name returns null.
     */
    public static CachedFont removeFont(String str, boolean z) {
        CachedFont cachedFont = getInstance().fonts.remove(str);
        if (cachedFont != null && z) {
            cachedFont.generator.dispose();
            cachedFont.font.dispose();
        }
        return cachedFont;
    }

    @Override
    public void onComplete() {
    }

    /**
     * Exceptions from a font's dispose are printed and the loop goes on to the next entry; the map
     * is emptied afterwards, so getFont returns null for every name.
     */
    @Override
    public void dispose() {
        for (CachedFont cachedFont : this.fonts.values()) {
            cachedFont.generator.dispose();
            try {
                cachedFont.font.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.fonts.clear();
    }
}
