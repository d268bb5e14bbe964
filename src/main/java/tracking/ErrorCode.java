/*
 * Pairs each failure code with a fixed integer, read through getCode.
 */
package tracking;

/**
 * Error codes reported with failure events.
 */
public enum ErrorCode {
    ONE_DT_EMPTY_ENTITY(1);

    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
