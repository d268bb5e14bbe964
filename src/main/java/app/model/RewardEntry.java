/*
 * Display data for one reward: title, description, icon, tag, gift item and a card list. When tip
 * is positive the constructor also adds a Card item of that amount into the passed gift item,
 * changing that object.
 */
package app.model;

import item.ItemDatas;

import item2.AdType;

import com.badlogic.gdx.utils.Array;

public class RewardEntry {
    public final int id;
    public final String title;
    public final String tag;
    public final String icon;
    public final ItemDatas item;
    public final Array<ItemData> cards;
    public final int amount;
    public String desc;

    public RewardEntry(int id, String title, String desc, String icon, ItemDatas giftItem, String tag, int tip, Array<ItemData> items) {
        this.id = id;
        this.title = title;
        this.desc = desc;
        this.icon = icon;
        this.item = giftItem;
        this.tag = tag;
        this.amount = tip;
        this.cards = items;
        if (tip > 0) {
            item.add(new item.ItemData(AdType.Card, tip));
        }
    }
}
