/*
 * Immutable item record; the constructor's num argument becomes the count field.
 */
package app.model;

public class ItemData {
    public final int id;
    public final int count;
    public final String name;
    public final int kind;
    public final String desc;

    public ItemData(int id, int num, String name, int kind, String desc) {
        this.id = id;
        this.count = num;
        this.name = name;
        this.kind = kind;
        this.desc = desc;
    }
}
