package game.util;

import g.c_2;

import g.k_2;

public class PlatformUtil{
    /**
     * Each check tests a single c_2.a_2 constant, so all three are false on any other type.
     */
    public static boolean isAndroid() {
        return k_2.a.getType() == c_2.a_2.Android;
    }

    public static boolean isDesktop() {
        return k_2.a.getType() == c_2.a_2.Desktop;
    }

    public static boolean isIOS() {
        return k_2.a.getType() == c_2.a_2.iOS;
    }
}
