/*
 * Wraps one shared time-seeded Random for float range, integer range and weighted picks, and lends
 * out a shared Integer list.
 */
package game.util;

import java.util.Random;

import com.badlogic.gdx.utils.Array;

/**
 * 随机工具
 * */
public class RandomUtil{
    private static final Random random = new Random(System.currentTimeMillis());
    /**
     * 会公用这个临时列表，可能有线程同步问题
     * */
    public static final Array<Integer> tempIntList = new Array<>(32);
    /**
     * 获取介于两个值之间的随机数
     * */
    public static float randomFloat(float a, float b){
        if(a == b){
            return a;
        }else if(a > b){
            // Argument order does not matter; the result lies in [min, max).
            return b + random.nextFloat() * (a - b);
        }else{
            return a + random.nextFloat() * (b - a);
        }
    }

    /** Same as randomFloat. */
    public static float range(float a, float b){
        return randomFloat(a, b);
    }

    /**
     * 获取一个介于min,max的随机数
     * */
    public static int randomIntInRange(int a, int b){
        if(a == b){
            return a;
        }else if(a > b){  //a比较大
            // Both ends are inclusive: (3, 5) uses nextInt % 3, made non-negative by abs, giving
            // 3, 4 or 5.
            return b + Math.abs(random.nextInt() % (a - b + 1));
        }else{
            return a + Math.abs(random.nextInt() % (b - a + 1));
        }
    }

    public static int randomWeightedIndex(int[] weights) {
        int total = 0;
        for(int i = 0; i< weights.length; i++){
            total += weights[i];
        }
        // The first index whose running sum exceeds the roll is picked: weights {1, 3} give index
        // 0 for roll 0 and index 1 for rolls 1 to 3, and a total of 0 yields 0.
        int itemIdx = RandomUtil.randomIndex(total);
        int p = 0;
        for(int k = 0; k< weights.length; k++){
            p += weights[k];
            if(itemIdx < p){
                return k;
            }
        }
        return 0;
    }

    public static Array<Integer> obtainClearedIntList(){
        Array<Integer> list = RandomUtil.tempIntList;
        // Every call returns the same instance, so earlier contents are lost.
        list.clear();
        return list;
    }

    /**
     * 获取数组的随机下标
     * */
    public static int randomIndex(int maxExclude){
        if(maxExclude <= 0) return 0;
        return RandomUtil.randomIntInRange(0, maxExclude - 1);
    }
}
