/*
 * Sale placements and features identified by ordinal, with None as the fallback.
 */
package gamedata;

public enum SellType {
    None,

    MainArea,
    MainRank,
    MainShop,
    MainSetting,
    ActCRedBall,


    ActCFly,
    ActCKeys,
    ActCPuzzle,
    ActLorviDor,
    SellLink,
    RenleTix,

    GameStartProp,
    InGameProp3,
    InGameProp2,
    InGameProp1,
    InGameProp4,

    LianSheng,

    DailyReward,

    MelteNix,

    ActCaltaRia,

    ModelBraveChallenge,

    MainCards,

    JaltaFen,
    NewHandRedBall,

    FuncInGameComboPlant,
    GiftRemoveAds,


    ShowRateUs,
    LevelEndVideoAdRewards,//关卡结束后观看视频
    QuasaVik,

    ActNorleRex,
    FuncInGameChargeer,

    ActDalreLor,
    ActLava,
    ;

    /**
     * Linear scan over values(). Any ordinal out of range, negatives included, maps to None.
     * Ordinals follow declaration order, so inserting an entry shifts every later value.
     */
    public static SellType fromOrdinal(int type) {
        for (SellType value : values()) {
            if (value.ordinal() == type) {
                return value;
            }
        }
        return SellType.None;
    }
}
