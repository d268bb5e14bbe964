/*
 * Holds tuning numbers as public static fields that any code can read or reassign at runtime,
 * since none is final. Most are plain literals; the last group of sizes is computed from size64
 * once, when the class is initialized. A later change to size64 therefore leaves size66 through
 * size320Alt at their first values.
 */
package game.config;

public class GameConfig {

    public static float dropSpeed = 90.0f;
    public static float dropSpeedMax = 200.0f;

    public static float shakeScale = 5.5f;

    public static float hitRadius = 80.0f;
    public static float scoreTarget = 3000.0f;

    public static float slowSpeed = 65.0f;
    public static float damping = 0.85f;

    public static float fullCircle = 360.0f;
    public static float smallStep = 10.0f;
    public static float bigStep = 1000.0f;
    public static float minChance = 0.1f;
    public static float midChance = 0.4f;
    public static float lowChance = 0.3f;
    public static float hundred = 100.0f;
    public static float minOffset = -400.0f;
    public static float halfSize = 50.0f;
    public static float fiftyUnit = 50.0f;

    public static float timeLimit = 1200.0f;
    public static float highRatio = 0.7f;
    public static float midRatio = 0.4f;
    public static float halfRatio = 0.5f;
    public static float boostFactor = 1.2f;
    /**
     * Has no initializer, so it starts at the float default of 0.0f.
     */
    public static float baseOffset;
    public static float ratioY = 0.4f;
    public static float boostFactorZ = 1.2f;
    public static float ratioSmall = 0.2f;
    public static float ratioMid = 0.6f;
    public static float threshold20 = 20.0f;
    public static float tinyChance = 0.08f;
    /**
     * Holds the same number as threshold20 but is a separate field, so assigning one does not
     * change the other; the same is true of pairs such as tinyChance and tinyChanceAlt or size64
     * and size64Alt.
     */
    public static float threshold20Alt = 20.0f;
    public static float fiveUnit = 5.0f;
    public static float zeroOffset = 0.0f;
    public static float smallRatio = 0.3f;
    public static float threshold64 = 64.0f;
    public static float lowRatio = 0.4f;
    public static int levelFirst = 25;
    public static float tenUnit = 10.0f;
    public static int levelSecond = 26;
    public static float tinyChanceAlt = 0.08f;
    public static int levelThird = 27;
    public static float highChance = 0.8f;
    public static float smallChance = 0.2f;
    public static float lowRatioAlt = 0.3f;
    public static float bigThreshold = 3500.0f;
    public static float mediumRatio = 0.45f;
    public static float thousand = 1000.0f;
    public static float lowChanceAlt = 0.2f;
    public static float threeThousand = 3000.0f;
    public static float gravityScale = 2.6f;
    public static float eighthChance = 0.125f;
    public static float fifthChance = 0.2f;
    public static float fortyFive = 45.0f;
    public static float sixTenths = 0.6f;
    public static float bigLimit = 1800.0f;
    public static float unitRatio = 1.0f;
    public static int smallCount = 5;
    public static float zeroBase = 0.0f;
    public static float twoThousand = 2000.0f;
    public static float oneFourRatio = 1.4f;
    public static float size512 = 512.0f;

    public static float fourTenths = 0.4f;
    public static float zeroBaseAlt = 0.0f;
    public static float fifteenHundred = 1500.0f;
    public static float unitRatioAlt = 1.0f;
    public static float twoThousandAlt = 2000.0f;
    public static float tinyRatio = 0.02f;
    public static float threeThousandAlt = 3000.0f;
    public static float tinyRatioAlt = 0.01f;
    public static float twelveHundred = 1200.0f;
    /**
     * Must stay declared above the derived sizes, because Java rejects a forward read of a static
     * field by simple name in an initializer, and the derived values take whatever size64 holds at
     * that point.
     */
    public static float size64 = 64.0f;
    public static float fourThousand = 4000.0f;
    public static int twoCount = 2;
    public static float size384 = 384.0f;
    public static float size64Alt = 64.0f;
    public static float size320 = 320.0f;
    /**
     * Worked values with size64 at 64: size66 = 66, size83 = 1.3 × 64 = 83.2 (not a whole 83),
     * size32 = 32, size208 = 128 + 80 = 208, size640 = 640 and size320Alt = 320.
     */
    public static float size66 = size64 + 2.0f;
    public static float size83 = 1.3f * size64;
    public static float size32 = size64 / 2.0f;
    public static float size208 = size64 * 2.0f + 80.0f;
    public static float size640 = size64 * 10.0f;
    public static float size320Alt = size64 * 5.0f;

}
