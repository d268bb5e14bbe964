/*
 * Lists item kinds, from coins and lives to avatar borders.
 */
package item2;

public enum ItemType {
    Coin,Life,Star, GameProp, Card,
    Other, AvatarBorder
}
