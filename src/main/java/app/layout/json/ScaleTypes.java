/*
 * Holds a shared Gson instance for reading and writing UI page data and turns scale names into
 * libGDX Scaling values.
 */
package app.layout.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.badlogic.gdx.utils.Scaling;

import json.PropNaming;

import uipage.ElementType;
import uipage.Element;

import p.s.tools.uilib.api.data.json.JsonEUIPageBaseElementAdapter;
import p.s.tools.uilib.api.data.json.JsonEUIPageElemTypeAdapter;

public class ScaleTypes {
    /**
     * Built once and shared. HTML escaping is off, field names come from PropNaming, and
     * ElementType and Element are handled by their own adapters.
     */
    public final static Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .setFieldNamingStrategy(PropNaming.INSTANCE)
            .registerTypeAdapter(ElementType.class, new JsonEUIPageElemTypeAdapter())
            .registerTypeAdapter(Element.class, new JsonEUIPageBaseElementAdapter())
            .create();

    /**
     * Matching is exact and case-sensitive, so "fit" gives Scaling.fit while "Fit" or any unlisted
     * name gives null. A null or empty string also returns null.
     */
    public static Scaling parseScaleType(String str) {
        if (str != null && str.length() > 0) {
            switch (str) {
                case "none":
                    return Scaling.none;
                case "fit":
                    return Scaling.fit;
                case "fillX":
                    return Scaling.fillX;
                case "fillY":
                    return Scaling.fillY;
                case "fill":
                    return Scaling.fill;
                case "stretch":
                    return Scaling.stretch;
                case "stretchX":
                    return Scaling.stretchX;
                case "stretchY":
                    return Scaling.stretchY;
                default:
                    break;
            }
        }
        return null;
    }

}
