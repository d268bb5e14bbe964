/*
 * Avatar borders that can be unlocked, each tying an AdType to a border image and an unlock
 * message key.
 */
package item2;

import game.config.MessageStrings;

public enum AvatarBorder {
    ChampR1(AdType.AvatarBorderChampionRank1, "image/ui/set/borders/set-touxiangkuang-champion1.png",
            MessageStrings.champion1Unlock),
    ChampR2(AdType.AvatarBorderChampionRank2, "image/ui/set/borders/set-touxiangkuang-champion2.png",
            MessageStrings.champion2Unlock),
    ChampR3(AdType.AvatarBorderChampionRank3, "image/ui/set/borders/set-touxiangkuang-champion3.png",
            MessageStrings.champion3Unlock),
    Card80(AdType.CardAvatarBorder, "image/ui/set/borders/set-touxiangkuang-card80.png",
            MessageStrings.cardsUnlockHint),

    EventJaltaDor(AdType.JaltaDorAvatarBorder, "image/ui/set/borders/set-touxiangkuang-savebird.png",
            MessageStrings.eventSaveBirdHint);

    public final AdType border;
    public final String imagePath;
    public final String nameKey;

    AvatarBorder(AdType border, String imagePath, String nameKey){
        this.border = border;
        this.imagePath = imagePath;
        this.nameKey = nameKey;
    }

    /**
     * IDs are one-based in declaration order. 1 gives ChampR1 and 5 gives EventJaltaDor, while 0
     * or 6 gives null. Reordering the constants changes which border an ID means.
     */
    public static AvatarBorder fromId(int id){
        if(id > 0 && id <= values().length) return AvatarBorder.values()[id - 1];
        return null;
    }

}
