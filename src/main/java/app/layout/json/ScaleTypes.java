package app.layout.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import exec.ScaleType;

import uipage.ElementType;
import uipage.Element;

import p.s.tools.uilib.api.data.json.JsonEUIPageBaseElementAdapter;
import p.s.tools.uilib.api.data.json.JsonEUIPageElemTypeAdapter;

public class ScaleTypes {
    /**
     * HTML escaping is off, so characters like "<" are written literally, not as unicode escapes.
     */
    public final static Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .registerTypeAdapter(ElementType.class, new JsonEUIPageElemTypeAdapter())
            .registerTypeAdapter(Element.class, new JsonEUIPageBaseElementAdapter())
            .create();

    /**
     * Returns null for null, empty or unknown names; matching is case-sensitive, so "fillx" yields
     * null.
     */
    public static ScaleType parseScaleType(String str) {
        // Checked first because switching on a null string throws.
        if (str != null && str.length() > 0) {
            switch (str) {
                case "none":
                    return ScaleType.NONE;
                case "fit":
                    return ScaleType.FIT;
                case "fillX":
                    return ScaleType.FILL_X;
                case "fillY":
                    return ScaleType.FILL_Y;
                case "fill":
                    return ScaleType.FILL;
                case "stretch":
                    return ScaleType.STRETCH;
                case "stretchX":
                    return ScaleType.STRETCH_X;
                case "stretchY":
                    return ScaleType.STRETCH_Y;
                default:
                    break;
            }
        }
        return null;
    }

}
