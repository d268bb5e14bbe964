/*
 * Flags for how an unlock is limited. Constructor arguments map in order to hasCount,
 * hasLifeLimit, hasTimeLimit and isPermanent, so UnlimitLife sets every flag except hasLifeLimit.
 */
package item2;

public enum UnlockMode {
    UseCount(false, true, false, false),
    UnlimitLife(true, false, true, true),
    UnlimitTime(true, false, true, false),
    FuncUnlock(false, false, false, false),
    FuncUnlockLimitTime(true, false, false, false),

    ;
    public final boolean hasCount;
    public final boolean hasLifeLimit;
    public final boolean hasTimeLimit;
    public final boolean isPermanent;

    UnlockMode(boolean count, boolean life, boolean time, boolean per){
        this.hasCount = count;
        this.hasLifeLimit = life;
        this.hasTimeLimit = time;
        this.isPermanent = per;
    }
}
