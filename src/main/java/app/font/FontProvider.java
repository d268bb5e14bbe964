package app.font;

import app.debug.Log;
import app.font2.FontCache;
import app.ui.text.ShadowLabel;
import b4.b_2;
import com.badlogic.gdx.graphics.Color;
import ui.widget.g_2;
import game.assets.AssetLoader;
import game.manager.ResourceManager;
import h3.a_2;

public class FontProvider {
    /**
     * Built once on first use and then shared, so later font reloads do not reach it.
     */
    private static g_2.a_2 cachedStyle;

    /** 默认字体的白色文字样式 */
    public static g_2.a_2 getStyle() {
        if (cachedStyle == null) {
            cachedStyle = new g_2.a_2(getNormalFont(), Color.WHITE);
        }
        return cachedStyle;
    }

    
    /** 默认字体 */
    public static b_2 getNormalFont(){

        // The first call loads the font and applies linear filtering. Later calls return the
        // loaded font unchanged.
        AssetLoader resManager = ResourceManager.getLoader();

        if(resManager.isLoaded("fnt/royal-normalzi.fnt", b_2.class)){

            return  resManager.get("fnt/royal-normalzi.fnt", b_2.class);

        }else{

            resManager.loadAsset("fnt/royal-normalzi.fnt", b_2.class,true);

            b_2 font = resManager.get("fnt/royal-normalzi.fnt", b_2.class);
            ShadowLabel.setLinearFilter(font);

            return font;
        }
    }


    /**
     * 系统字体,找不到时使用 LibGDX 默认字体
     */
    public static b_2 getSystemFont(){
        // If no system font file is found, nothing is stored under this key, so the file search
        // runs again on every call.
        final String SYS_FONT_KEY = "DefaultSysFontCU";
        b_2 sysFont = FontCache.getFont(SYS_FONT_KEY);
        if (sysFont == null) {
            // Names are tried in the listed order.
            a_2 sysFontFile = FontCache.findSystemFontFile("DroidSansFallback","DroidSans","Roboto-Regular","msyh","arial");
            if (sysFontFile != null) {
                sysFont = FontCache.createShadowFont(sysFontFile, SYS_FONT_KEY, 42, Color.BLACK);
            } else {
                // 无外部字体时使用内置默认字体
                sysFont = (b_2) ResourceManager.getTyped("GDXDefaultFont");
                // The fallback font is created once and shared through ResourceManager under
                // "GDXDefaultFont".
                if(sysFont ==null) {
                    sysFont = new b_2();
                    ResourceManager.put("GDXDefaultFont",sysFont);
                }
            }

        }

        return sysFont;
    }

    
    /** 渐变效果字体 */
    public static b_2 getGradientFont(){
        AssetLoader resManager = ResourceManager.getLoader();

        // Same load-once pattern as getNormalFont.
        if(resManager.isLoaded("fnt/royal-jianbianzi.fnt", b_2.class)){

            return  resManager.get("fnt/royal-jianbianzi.fnt", b_2.class);

        }else{

            resManager.loadAsset("fnt/royal-jianbianzi.fnt", b_2.class,true);

            b_2 font = resManager.get("fnt/royal-jianbianzi.fnt", b_2.class);
            ShadowLabel.setLinearFilter(font);

            return font;
        }
    }

    public static b_2 getFont(String path){
        AssetLoader resManager = ResourceManager.getLoader();
        b_2 font = resManager.get( path, b_2.class);

        // An unloaded path logs a warning and falls back to the normal font instead of returning
        // null.
        if(font==null){
            Log.warn(":LBU","字体[",path,"]未加载!");
            font = getNormalFont();
        }

        return  font;

    }




}
