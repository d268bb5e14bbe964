package app.layout.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.badlogic.gdx.utils.Scaling;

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
    public static Scaling parseScaleType(String str) {
        // Checked first because switching on a null string throws.
        if (str != null && str.length() > 0) {
            switch (str) {
                case "none":
                    return Scaling.NONE;
                case "fit":
                    return Scaling.FIT;
                case "fillX":
                    return Scaling.FILL_X;
                case "fillY":
                    return Scaling.FILL_Y;
                case "fill":
                    return Scaling.FILL;
                case "stretch":
                    return Scaling.STRETCH;
                case "stretchX":
                    return Scaling.STRETCH_X;
                case "stretchY":
                    return Scaling.STRETCH_Y;
                default:
                    break;
            }
        }
        return null;
    }

}
