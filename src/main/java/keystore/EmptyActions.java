package keystore;

public final class EmptyActions {
    /**
     * Has no effect; usable wherever a no-argument action is expected.
     */
    public static void noOp() { /* do nothing */ }
}
