/*
 * Reads typed values by index out of a row of string fields, such as a tab-split table line. Each
 * getter first checks the index against the array length and treats an empty field as absent,
 * falling back to null, false, "" or the caller's default. Single numbers are parsed through
 * ParseUtil. Lists use String.split followed by a parse that discards the whole list if any
 * element is bad.
 */
package game.util;

/**
 * 数组读取工具
 * */
public class ArgArrays{
    /**
     * 从参数数组中获取数组
     * */
    public static int[] getIntArray(String[] arr, int index){
        return getIntArraySep(arr, index, ",");
    }

    /**获取浮点类型数组*/
    public static float[] splitFloats(String sour, String sep){
        // sep is a regular expression, as with String.split, so separators such as "|" or "." need
        // escaping, and trailing empty pieces are dropped.
        if(sour == null || sour.isEmpty()) return null;
        try {
            String[] vals = sour.split(sep);
            float[] result = new float[vals.length];
            for(int i=0; i<vals.length; i++){
                result[i] = Float.parseFloat(vals[i]);
            }
            return result;
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static int[] splitInts(String sour, String sep){
        if(sour == null || sour.isEmpty()) return null;
        try {
            String[] vals = sour.split(sep);
            int[] result = new int[vals.length];
            for(int i=0; i<vals.length; i++){
                result[i] = Integer.parseInt(vals[i]);
            }
            return result;
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static int[] getIntArraySep(String[] arr, int index, String sp){
        if(index >= arr.length) return null;
        // A single unparsable element, as in "1,x,3", makes the whole result null after the stack
        // trace is printed.
        if(arr[index].isEmpty()) return null;
        try {
            String[] vs = arr[index].split(sp);
            int[] ids = new int[vs.length];
            for(int k=0;k<vs.length;k++) ids[k] = Integer.parseInt(vs[k]);
            return ids;
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**参数字符串是否为1*/
    public static boolean getBool(String[] arr, int index){
        if(index >= arr.length) return false;
        String v = arr[index];
        if(v.isEmpty()) return false;
        // Only the exact text "1" is true; "true" or " 1" give false.
        return v.equals("1");
    }

    public static int getInt(String[] arr, int index, int defVal){
        if(index >= arr.length) return defVal;
        if(arr[index].isEmpty()) return defVal;
        return ParseUtil.parseIntOr(arr[index], defVal);
    }

    public static long getLong(String[] arr, int index, long defVal){
        if(index >= arr.length) return defVal;
        if(arr[index].isEmpty()) return defVal;
        return ParseUtil.parseLongOr(arr[index], defVal);
    }

    public static float getFloat(String[] arr, int index, float defVal){
        if(index >= arr.length) return defVal;
        String v = arr[index];
        if(v.isEmpty()) return defVal;
        return ParseUtil.parseFloatOr(v, defVal);
    }

    public static String getString(String[] arr, int index){
        if(index >= arr.length) return "";
        return arr[index];
    }

    public static int[] parseRange(String src, char split){
        if(GameUtil.isEmptyString(src)) return null;
        // Without the separator the value comes back as {value, -1}. With it, a missing side
        // defaults to 0 for min and Integer.MAX_VALUE for max: with '-', "3-7" gives {3,7}, "5-"
        // gives {5, MAX_VALUE}, "-5" gives {0,5} and "-" alone gives {0,0}. Unparsable parts
        // become 0.
        int idx = src.indexOf(split);
        if(idx < 0){
            return new int[]{ParseUtil.parseIntOr(src, 0), -1};
        }else{
            int min = 0;
            int max = Integer.MAX_VALUE;
            if(idx == 0){  //在最前面
                if(src.length() == 1) return new int[]{0,0};
                max = ParseUtil.parseIntOr(src.substring(idx + 1), 0);
            }else if(idx == src.length() - 1){
                min = ParseUtil.parseIntOr(src.substring(0, idx), 0);
            }else{
                min = ParseUtil.parseIntOr(src.substring(0, idx), 0);
                max = ParseUtil.parseIntOr(src.substring(idx + 1), 0);
            }
            return new int[]{min, max};
        }
    }
}
