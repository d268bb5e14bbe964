/*
 * Central access to the game's bitmap fonts. Two bundled fonts are loaded on first request through
 * the resource loader, and a system font is searched by name with fallbacks. A shared white label
 * style is also provided.
 */
package app.font;

import app.debug.Log;
import app.font2.FontCache;
import app.ui.text.ShadowLabel;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import app.resource.ResourceLoader;
import game.manager.ResourceManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;

public class FontProvider {
    private static LabelStyle cachedStyle;

    /** 默认字体的白色文字样式 */
    public static LabelStyle getStyle() {
        // Built once from the normal font and reused, so a change to the returned style affects
        // every label sharing it.
        if (cachedStyle == null) {
            cachedStyle = new LabelStyle(getNormalFont(), Color.WHITE);
        }
        return cachedStyle;
    }

    
    /** 默认字体 */
    public static BitmapFont getNormalFont(){

        ResourceLoader resManager = ResourceManager.getLoader();

        if(resManager.isLoaded("fnt/royal-normalzi.fnt", BitmapFont.class)){

            return  resManager.get("fnt/royal-normalzi.fnt", BitmapFont.class);

        }else{

            // Linear filtering is set only on this first-load path; later calls return the already
            // filtered font.
            resManager.loadAsset("fnt/royal-normalzi.fnt", BitmapFont.class,true);

            BitmapFont font = resManager.get("fnt/royal-normalzi.fnt", BitmapFont.class);
            ShadowLabel.setLinearFilter(font);

            return font;
        }
    }


    /**
     * 系统字体,找不到时使用 LibGDX 默认字体
     */
    public static BitmapFont getSystemFont(){
        final String SYS_FONT_KEY = "DefaultSysFontCU";
        BitmapFont sysFont = FontCache.getFont(SYS_FONT_KEY);
        if (sysFont == null) {
            // Candidate font names go to loadFontData; a file it returns becomes a size-42 shadow
            // font in black under SYS_FONT_KEY.
            FileHandle sysFontFile = FontCache.loadFontData("DroidSansFallback","DroidSans","Roboto-Regular","msyh","arial");
            if (sysFontFile != null) {
                sysFont = FontCache.createShadowFont(sysFontFile, SYS_FONT_KEY, 42, Color.BLACK);
            } else {
                // 无外部字体时使用内置默认字体
                sysFont = (BitmapFont) ResourceManager.getTyped("GDXDefaultFont");
                // Without any font file, LibGDX's built-in BitmapFont is created once and stored
                // as GDXDefaultFont for later calls.
                if(sysFont ==null) {
                    sysFont = new BitmapFont();
                    ResourceManager.put("GDXDefaultFont",sysFont);
                }
            }

        }

        return sysFont;
    }

    
    /** 渐变效果字体 */
    public static BitmapFont getGradientFont(){
        ResourceLoader resManager = ResourceManager.getLoader();

        if(resManager.isLoaded("fnt/royal-jianbianzi.fnt", BitmapFont.class)){

            return  resManager.get("fnt/royal-jianbianzi.fnt", BitmapFont.class);

        }else{

            resManager.loadAsset("fnt/royal-jianbianzi.fnt", BitmapFont.class,true);

            BitmapFont font = resManager.get("fnt/royal-jianbianzi.fnt", BitmapFont.class);
            ShadowLabel.setLinearFilter(font);

            return font;
        }
    }

    public static BitmapFont getFont(String path){
        ResourceLoader resManager = ResourceManager.getLoader();
        BitmapFont font = resManager.get( path, BitmapFont.class);

        // A font the loader returns as null is logged and replaced by the normal font, so callers
        // get the normal font instead of null.
        if(font==null){
            Log.warn(":LBU","字体[",path,"]未加载!");
            font = getNormalFont();
        }

        return  font;

    }




}
