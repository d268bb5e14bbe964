// Stand-in for the resource class of the coolstudios ad-helper Android library (not public). As in any library's
// R class the ids are not final: the app's build assigns them. Here banner_height is 0 (no resource) until the
// app's own resources are generated and the launcher (or a test) sets it to the app's R.dimen.banner_height.
package com.coolstudios.lib.adhelper;

public final class R {
    public static final class dimen {
        public static int banner_height;
    }
}
