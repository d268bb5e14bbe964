/*
 * Immutable record of a sellable prop: its SellType plus amount, count and level, all fixed at
 * construction.
 */
package gamedata;

public class PropEntry {
    public final SellType type;
    public final int amount;
    public final int count;
    public final int level;


    public PropEntry(SellType type, int amount,int count, int level) {
        super();
        this.type = type;
        this.amount = amount;
        this.count = count;
        this.level = level;
    }

}
