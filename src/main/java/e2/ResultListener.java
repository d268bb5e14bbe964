package e2;

/**
 * Told once a step has finished; the flag says whether it went through.
 */
public interface ResultListener {
    void onResult(boolean result);
}
