/*
 * Keeps one debug manager, backed by the ".DSET" preference store, that chooses, builds and holds
 * the debug font and keeps debug flags and tag switches. Each static helper goes through
 * getInstance, which builds the instance on first use and registers it with ModuleManager, so the
 * constructor reads the preferences once and later setters write straight to the store and flush.
 * Font choice runs through autoSelectFont: a stored external font path wins, then a stored system
 * font name, then a search list that puts system CJK and Fallback fonts first. loadFont falls back
 * to the normal game font when no name matches. setupLogging sends libGDX logging to Log and to an
 * in-memory buffer, which dispose closes.
 */
package app.debug;

import app.font2.FontCache;
import app.font2.FontProvider;
import app.prefs2.BoolPreference;
import app.prefs2.FloatPreference;
import app.prefs2.PrefsRegistry;
import app.prefs2.StringPreference;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ApplicationLogger;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.files.FileHandle;

import callback.Callback;

import game.manager.ModuleManager;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DebugFontManager implements Disposable {
    /**
     * Static copy of the runec preference, loaded in the constructor and updated by setRunecFlag,
     * so it only reflects the store after getInstance has run once.
     */
    public static       boolean                useRunecFont;
    public static final Map<String, Callback> fontCache = new HashMap<>();
    BoolPreference      cttFlag;
    BoolPreference      oclFlag;
    BoolPreference      sclFlag;
    StringPreference    systemFontName;
    StringPreference    netFontName;
    BoolPreference      runecFlag;
    BitmapFont          debugFont;
    String              currentFontName;
    /**
     * In-memory log created by the first setupLogging call and reused by later calls; null before
     * that and after dispose.
     */
    ByteArrayOutputStream logBuffer;
    PrintStream         logStream;
    /**
     * Names of tags that have an IgTag_ key in the store; filled in the constructor, grown by
     * setIgTag and never shrunk, and handed to Log.seenNames as the same set.
     */
    Set<String>    igTags = new HashSet<>();
    FloatPreference autoAiFastDelay;
    FloatPreference                autoAiSlowDelay;
    public final  Preferences         prefs;
    StringPreference      aotFlag;

    private DebugFontManager(Preferences prefs) {
        this.prefs = prefs;
        aotFlag = new StringPreference("aot",
                                               prefs);
        cttFlag = new BoolPreference("cttt",
                                            prefs);
        oclFlag = new BoolPreference("ocl",
                                             prefs);
        sclFlag = new BoolPreference("scl",
                                             prefs);
        runecFlag = new BoolPreference("runec",
                                               prefs);
        useRunecFont = runecFlag.getBoolean();
        systemFontName = new StringPreference("sysfont",
                                                      prefs);
        netFontName = new StringPreference("netFontSet",
                                                   prefs);
        autoAiFastDelay = new FloatPreference("autoAIFastDelay",
                                                      prefs);
        autoAiFastDelay.defaultValue = 0.25f;
        autoAiSlowDelay = new FloatPreference("autoAISlowDelay",
                                                      prefs);
        autoAiSlowDelay.defaultValue = 0.7f;
        // Collects tags from stored keys whatever their boolean value: the key IgTag_chat yields
        // the tag chat, because the prefix is six characters long.
        Set<String> keySet = prefs.get()
                                          .keySet();
        for (String k : keySet) {
            if (k.startsWith("IgTag_")) {
                String tag = k.substring(6);
                if (!igTags.contains(tag)) {
                    igTags.add(tag);
                }
            }
        }
    }

    /**
     * Debug (test) mode is on: the loading screen then opens the debug menu over the main screen.
     */
    public static boolean isDebugMode() {
        return DebugConfig.active;
    }

    /**
     * Same as isDebugMode: the settings dialog then shows its extra debug button.
     */
    public static boolean isDebugEnabled() {
        return isDebugMode();
    }

    public static BoolPreference getOclFlag() {
        return getInstance().oclFlag;
    }

    public static void enableLogging(boolean set) {
        getInstance().setupLogging(set);
    }

    public static void setShowAFlag(boolean b) {
        // The flag is stored as a string: "showA" means on and an empty string means off, and
        // isShowAFlag compares against "showA" exactly.
        if (b) {
            getInstance().aotFlag.putString("showA")
                                               .flush();
        } else {
            getInstance().aotFlag.putString("")
                                               .flush();
        }
    }

    public static void setRunecFlag(boolean b) {
        getInstance().runecFlag.putBoolean(b)
                                           .flush();
        // The static copy is updated after the store is written, so readers of useRunecFont see
        // the new value without reading the store again.
        useRunecFont = b;
    }

    public static void setNetFontName(String fontName) {
        getInstance().netFontName.putString(fontName)
                                             .flush();
    }

    public static void setDebugFont(FileHandle file) {
        // Any cached font under the shared DEBUG_FONT key is removed before the new orange one is
        // built under that key. currentFontName and the stored system font name are left unchanged
        // here.
        FontCache.removeFont("DEBUG_FONT", true);
        getInstance().debugFont = FontCache.createBorderedFont(file,
                                                                                 "DEBUG_FONT",
                                                                                 46,
                                                                                 1,
                                                                                 Color.ORANGE);
    }

    public static boolean isShowAFlag() {
        return "showA".equals(getInstance().aotFlag.getString());
    }

    public static void loadFontByName(String... fontName) {
        getInstance().loadFont(fontName);
    }

    public static boolean isIgTagEnabled(String tag) {
        // Reads the store directly, not igTags, so a tag listed in igTags can still be off; a tag
        // with no key counts as off.
        return getInstance().prefs.getBoolean("IgTag_" + tag,
                                              false);
    }

    public static void clearFontSetting() {
        // Once the stored system name is empty, autoSelectFont skips that branch, but a stored
        // external font path still takes priority over the search list.
        getInstance().systemFontName.putString("")
                                               .flush();
        getInstance().autoSelectFont();
    }

    private void setupLogging(boolean console) {
        // Every libGDX log call is passed on to Log: log and both debug forms go to Log.debug, and
        // both error forms go to Log.error.
        Gdx.app.setApplicationLogger(new ApplicationLogger() {
            @Override
            public void debug(String tag, String message) {
                Log.debug(tag,
                          message);
            }

            @Override
            public void error(String tag,
                          String msg,
                          Throwable error) {
                Log.error(tag,
                          msg,
                          error);
            }

            @Override
            public void error(String tag, String msg) {
                Log.error(tag,
                          msg);
            }

            @Override
            public void debug(String tag,
                          String msg,
                          Throwable error) {
                Log.debug(tag,
                          msg,
                          error);
            }

            @Override
            public void log(String tag, String msg) {
                Log.debug(tag,
                          msg);
            }

            @Override
            public void log(String tag, String msg, Throwable error) {
                Log.debug(tag, msg, error);
            }
        });
        Gdx.app.setLogLevel(0);
        // The buffer and stream are made only once. A later call with a different console argument
        // keeps the first stream, whose overrides captured the first call's console value.
        if (logBuffer == null) {
            // Starts with a capacity of 1 MiB; ByteArrayOutputStream grows past that as needed.
            logBuffer = new ByteArrayOutputStream(1048576);
            // Keeps the log in memory and mirrors it to the console when asked
            logStream = new PrintStream(logBuffer,
                                                true) {
                @Override
                public void write(int b) {
                    // Each write goes to the buffer first and is copied to System.out only when
                    // console was true.
                    super.write(b);
                    if (console) {
                        System.out.write(b);
                    }
                }

                @Override
                public void write(byte[] bytes) throws IOException {
                    super.write(bytes);
                    if (console) {
                        System.out.write(bytes);
                    }
                }

                @Override
                public void write(byte[] bytes, int offset, int length) {
                    super.write(bytes,
                                offset,
                                length);
                    if (console) {
                        System.out.write(bytes,
                                         offset,
                                         length);
                    }
                }
            };
        }
        // Log's output and tag set are assigned on every call, even when the buffer already
        // existed.
        Log.output = logStream;
        Log.seenNames = igTags;
    }

    public static Preferences getExceptionLog() {
        // A store separate from the manager's own ".DSET" store; FontDebugPage lists its entries
        // and clears it.
        return PrefsRegistry.getStore(".EXCEPTION_LOG");
    }

    public static BitmapFont getDebugFont() {
        // The font is chosen lazily, so the first caller pays for loading it. Later calls reuse it
        // until loadFont or setDebugFont replace it.
        if (getInstance().debugFont == null) {
            getInstance().autoSelectFont();
        }
        return getInstance().debugFont;
    }

    public static ByteArrayOutputStream getLogBuffer() {
        // Null until enableLogging has run, and null again after dispose.
        return getInstance().logBuffer;
    }

    public static Set<String> getIgTags() {
        // Returns the live set, not a copy; setupLogging hands the same set to Log.
        return getInstance().igTags;
    }

    public static DebugFontManager getInstance() {
        // ModuleManager holds the registered instance. The first call builds it from the ".DSET"
        // store and registers it, so later calls return the same object.
        DebugFontManager i = ModuleManager.get(DebugFontManager.class);
        if (i == null) {
            i = new DebugFontManager(PrefsRegistry.getStore(".DSET"));
            ModuleManager.addInstance2(DebugFontManager.class,
                                                                i);
        }
        return i;
    }

    public static void setIgTag(String tag, boolean enabled) {
        // The preference is written before the tag is recorded. A disabled tag stays in igTags,
        // and isIgTagEnabled then reports false for it.
        getInstance().prefs.putBoolean("IgTag_" + tag,
                                                    enabled)
                                      .flush();
        if (!getInstance().igTags.contains(tag)) {
            getInstance().igTags.add(tag);
        }
    }

    /**
     * Looks up the given names with FontCache.findSystemFont. On a hit it builds the debug font
     * from that file and stores the file's base name. Otherwise it uses the normal game font and
     * clears the stored name, so the next autoSelectFont goes to the search list.
     */
    public void loadFont(String... fontName) {
        // The old font is dropped first, so a failed lookup never leaves the previous debug font
        // in place.
        if (debugFont != null) {
            FontCache.removeFont("DEBUG_FONT",
                                              true);
            debugFont = null;
        }
        FileHandle sysFont = FontCache.findSystemFont(fontName);
        if (sysFont != null) {
            Log.debug("DEBUG",
                                   "Get SystemFont :" + sysFont.name());
            String rawName = sysFont.name();
            currentFontName = rawName;
            // Strip a three-letter file extension
            if (rawName.charAt(rawName.length() - 4) == '.') {
                currentFontName = rawName.substring(0,
                                                    rawName.length() - 4);
            }
            setDebugFont(sysFont);
            systemFontName.putString(currentFontName)
                                     .flush();
        }
        if (debugFont == null) {
            Log.debug("DEBUG",
                                   "Use Default GameFont..");
            currentFontName = "DefaultGameFont";
            // Fully qualified because the imported FontProvider is the app.font2 one, not the
            // app.font one.
            debugFont = app.font.FontProvider.getNormalFont();
            systemFontName.putString("")
                                     .flush();
        }
    }

    @Override
    public void dispose() {
        // The buffer is closed before the stream that wraps it. Failures are swallowed, and a
        // field stays set if its close throws.
        if (logBuffer != null) {
            try {
                logBuffer.close();
                logBuffer = null;
            } catch (Exception e) {
            }
        }
        if (logStream != null) {
            try {
                logStream.close();
                logStream = null;
            } catch (Exception e) {
            }
        }
    }

    public FloatPreference getAutoAiFastDelay() {
        return autoAiFastDelay;
    }

    public FloatPreference getAutoAiSlowDelay() {
        return autoAiSlowDelay;
    }

    public void autoSelectFont() {
        // The external path is used as it is, through Gdx.files.external; this branch does not
        // update currentFontName or systemFontName.
        if (netFontName.getString()
                                  .length() > 0) {
            setDebugFont(Gdx.files.external(netFontName.getString()));
        } else if (systemFontName.getString()
                                           .length() > 0) {
            loadFont(systemFontName.getString());
        } else {
            FontProvider provider = FontCache.getProvider();
            Array<String> selectedFonts   = new Array<>();
            // These fixed names end up after any system CJK or Fallback fonts, because each such
            // match is inserted at index 0.
            selectedFonts.add("msyh");
            selectedFonts.add("DroidSansFallback");
            selectedFonts.add("NanoSans");
            selectedFonts.add("DroidSans");
            // CJK and fallback fonts of the system are tried first
            if (provider != null) {
                for (String fontName : provider.getFonts()
                                                        .keySet()) {
                    if (fontName.indexOf("CJK") >= 0 || fontName.indexOf("Fallback") >= 0) {
                        // Inserting at 0 puts later matches ahead of earlier ones: with keys A-CJK
                        // and then B-Fallback, the list starts B-Fallback, A-CJK, msyh.
                        selectedFonts.insert(0, fontName);
                    }
                }
            }
            // Copied into a plain array because loadFont takes String varargs.
            String[] fontArr = new String[selectedFonts.size];
            for (int i = 0; i < fontArr.length; i++) {
                fontArr[i] = selectedFonts.get(i);
            }
            loadFont(fontArr);
        }
    }
}
