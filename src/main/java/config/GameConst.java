package config;

/** Timing shared by the reward animations. */
public class GameConst {
    /** Seconds a collected item takes to fly to its counter. */
    public static final float FLY_TIME = 0.5F;
}
