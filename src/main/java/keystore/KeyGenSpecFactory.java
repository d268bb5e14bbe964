/*
 * Starts an Android KeyGenParameterSpec builder for the given key alias and purpose flags, leaving
 * every other setting to the caller.
 */
package keystore;

import android.security.keystore.KeyGenParameterSpec;

public final class KeyGenSpecFactory {

    public static KeyGenParameterSpec.Builder createBuilder(String alias, int purposes) {
        return new KeyGenParameterSpec.Builder(alias, purposes);
    }
}
