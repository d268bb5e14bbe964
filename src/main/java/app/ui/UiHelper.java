/*
 * Lazily created helper, registered in ModuleManager, that loads UI page layouts and font styles
 * from JSON assets. It also supplies the visitors that copy element settings onto groups and
 * labels. Named font styles only resolve after init has loaded the font config; until then the
 * label visitor finds no style. findPage parses a page on its first request and caches it by path.
 * buildPage, attachPage and attachPageAt then build that page's elements into scene2d groups, and
 * a page that fails to load is logged and returns nothing.
 */
package app.ui;

import app.debug.Log;
import app.font.FontProvider;
import app.layout.json.BindingRegistry;
import app.layout.json.ScaleTypes;
import app.ui.text.ShadowLabel;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import visitor.ElementVisitor;

import com.badlogic.gdx.scenes.scene2d.Group;

import fontstyle.FontConfig;
import fontstyle.FontStyle;

import com.badlogic.gdx.utils.Disposable;

import game.manager.ModuleManager;
import game.manager.ResourceManager;
import game.util.GameUtil;

import uipage.GroupElement;
import uipage.LabelElement;
import uipage.Page;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.io.BufferedReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;

public class UiHelper implements Disposable
{
    /**
     * Parsed pages keyed by the exact path string given to findPage; only pages that loaded
     * successfully are stored.
     */
    Map<String, UiPageDefinition> pages = new HashMap<>();
    /**
     * Font styles from the font config, keyed by style name; a later style with the same name
     * replaces an earlier one.
     */
    Map<String, FontStyle>
            fontStyles =
            new HashMap<>();
    /**
     * Group visitor: copies only the element's transform flag onto the group.
     */
    ElementVisitor<GroupElement, Group>
            actorConverter =
            new ElementVisitor<GroupElement, Group>()
            {
                @Override
                public Group apply(GroupElement target, Group actor)
                {
                    actor.setTransform(target.transform);
                    return actor;
                }
            };
    /**
     * Label visitor: copies text, alignment, wrap, optional named style, scale, color, border and
     * shadow settings from a label element onto a ShadowLabel.
     */
    ElementVisitor<LabelElement, ShadowLabel>
            widgetConverter =
            new ElementVisitor<LabelElement, ShadowLabel>()
            {
                @Override
                public ShadowLabel apply(LabelElement target, ShadowLabel actor)
                {
                    actor.setText(GameUtil.unescapeNewlines(target.text));
                    actor.setAlignment(target.textAlign);
                    actor.setWrap(target.wrap);
                    // An empty style name, or a name that is not in fontStyles, leaves the label's
                    // current style in place.
                    if (!GameUtil.isEmptyString(target.style))
                    {
                        FontStyle
                                style =
                                fontStyles.get(target.style);
                        if (style != null)
                        {
                            // style.apply(target) runs before the fontScale, color, border and
                            // shadow reads below, so whatever it writes into the element is picked
                            // up by them. The label gets a new LabelStyle with a copied color, so
                            // later edits to the label's color do not reach the shared FontStyle.
                            style.apply(target);
                            actor.setStyle(new LabelStyle(FontProvider.getFont
                                    (style.fontPath),
                                    style.color
                                            .cpy()));
                        }
                    }
                    // With autoFit set, fontScale is not applied, and a fontScale of 0 or less is
                    // never applied; baseScale still records fontScale in every case.
                    if (target.autoFit)
                    {
                        actor.autoFit = true;
                    }
                    else if (target.fontScale > 0)
                    {
                        actor.setFontScale(target.fontScale);
                    }
                    actor.baseScale = target.fontScale;
                    if (target.fontColor != null)
                    {
                        // This writes into whichever style the label holds at this point, which is
                        // the new LabelStyle if a named style was found above.
                        actor.getStyle().fontColor = target.fontColor.cpy();
                    }
                    actor.borderWidth = target.borderWidth;
                    if (target.borderColor != null)
                    {
                        actor.innerColor = target.borderColor;
                    }
                    // Shadow offsets are always copied, but border and shadow colors are copied
                    // only when non-null, so a null keeps the label's existing color.
                    actor.offsetX = target.shadowX;
                    actor.offsetY = target.shadowY;
                    if (target.shadowColor != null)
                    {
                        actor.shadowColor = target.shadowColor;
                    }
                    return actor;
                }

            };


    /**
     * Private, so instances come only from getInstance.
     */
    private UiHelper()
    {
    }

    /**
     * Parses the font config with Gson through a UTF-8 reader with a 1048576-byte buffer, then
     * registers each style and queues its font file as a BitmapFont on the resource loader. Any
     * exception is printed and logged, and styles registered before the failure stay in the map.
     */
    private void loadFontConfig()
    {
        String path = "ui_pages/fontConfig.fnc";
        Set<String> ls = new HashSet<>();
        try (BufferedReader reader = ResourceManager.getAsset(path).reader(1048576, "UTF-8"))
        {
            FontConfig
                    fonts =
                    ScaleTypes.gson.fromJson(reader, FontConfig.class);
            for (FontStyle ft : fonts.styles)
            {
                // each font file is queued for loading only once
                if (!GameUtil.isEmptyString(ft.fontPath))
                {
                    if (!ls.contains(ft.fontPath))
                    {
                        ls.add(ft.fontPath);
                        ResourceManager.getLoader().load
                                (ft.fontPath, BitmapFont.class, false);
                    }
                }
                // Styles with an empty font path are still registered by name, but no font is
                // queued for them.
                fontStyles.put(ft.name, ft);
            }
            Log.debug(":EUIHelper", "\u8f7d\u5165\u5b57\u4f53\u6837\u5f0f[",
                    path, "] \u5b8c\u6210");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.warn(":EUIHelper", "\u8f7d\u5165\u5b57\u4f53\u6837\u5f0f[", path,
                    "]\u51fa\u9519!  ", e
                            .getMessage());

        }
    }

    /**
     * Parses the page asset at this path and caches it under the same path. On any exception it
     * logs and returns null without caching, so the next findPage tries the load again.
     */
    private UiPageDefinition loadPage(String page)
    {
        UiPageDefinition page1;
        try (BufferedReader reader = ResourceManager.getAsset(page).reader(1048576, "UTF-8"))
        {
            page1 = ScaleTypes.gson.fromJson(reader, UiPageDefinition.class);
            pages.put(page, page1);

            Log.debug(":EUIHelper", "\u8f7d\u5165Page[", page,
                    "] \u5b8c\u6210");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.warn(":EUIHelper", "\u8f7d\u5165Page[", page, "]\u51fa\u9519!  ",
                    e
                            .getMessage());
            return null;
        }
        return page1;
    }

    /**
     * Creates the instance if needed and loads the font config. Each call reads the config again
     * and queues its fonts again, because the set of seen font paths is local to one load.
     */
    public static void init()
    {
        getInstance().initFonts();
    }

    /**
     * Builds the page through Page.build. A page that cannot be found is logged, and a new empty
     * group from GameUtil.newGroup is returned instead of null.
     */
    public static Group buildPage(String page, Group parent,
                                      BindingRegistry context, boolean
            autoSize)
    {
        Page p = findPage(page);
        if (p == null)
        {
            Log.warn(":EUIHelper", "Page[", page, "] \u672a\u8f7d\u5165!"
            );
            return GameUtil.newGroup();
        }
        return p.build(parent, context, autoSize);

    }

    private void initFonts()
    {
        loadFontConfig();
    }

    /**
     * Builds the page's elements into an existing root instead of a new group. With autoSize, the
     * root takes the page's name and size before any element is built.
     */
    public static void attachPage(String page, Group root,
                                  BindingRegistry context, boolean autoSize)
    {
        Page p = findPage(page);
        if (p == null)
        {
            Log.warn(":EUIHelper", "Page[", page, "] \u672a\u8f7d\u5165!"
            );
            return;
        }
        if (autoSize)
        {
            root.setName(p.name);
            root.setSize(p.width, p.height);
        }
        p.buildElements(root, context);
    }

    /** Same as attachPage. */
    public static void loadLayout(String page, Group root,
                                  BindingRegistry context, boolean autoSize)
    {
        attachPage(page, root, context, autoSize);
    }

    public static void attachPageAt(String page, Group root,
                                    BindingRegistry context, boolean autoSize, float
                                            width, float
                                            height)
    {
        Page p = findPage(page);
        if (p == null)
        {
            Log.warn(":EUIHelper", "Page[", page, "] \u672a\u8f7d\u5165!"
            );
            return;
        }
        if (autoSize)
        {
            // a size of 0 falls back to the page's own size
            root.setName(p.name);
            // For example, width 0 and height 300 on a 480 by 800 page gives a root of 480 by 300.
            root.setSize(width == 0 ? p.width : width, height == 0 ? p.height
                    : height);
        }
        p.buildElements(root, context);
    }

    /**
     * Returns the cached page, or loads it on a cache miss; the result is null only when loading
     * fails.
     */
    public static UiPageDefinition findPage(String page)
    {
        UiPageDefinition p = getInstance().pages.get(page);
        if (p == null)
        {
            p = getInstance().loadPage(page);
        }
        return p;
    }

    public static ElementVisitor<GroupElement, Group>
    getActorConverter()
    {
        return getInstance().actorConverter;
    }

    public static ElementVisitor<LabelElement, ShadowLabel>
    getWidgetConverter()
    {
        return getInstance().widgetConverter;
    }

    /**
     * The instance lives in ModuleManager, so the page and style caches last as long as that
     * registration. The first call registers a new empty instance.
     */
    private static UiHelper getInstance()
    {
        UiHelper instance = ModuleManager.get(UiHelper.class);
        if (instance == null)
        {
            instance = new UiHelper();
            ModuleManager.addInstance2(UiHelper.class, instance);
        }
        return instance;
    }

    @Override
    public void dispose()
    {

    }

}
