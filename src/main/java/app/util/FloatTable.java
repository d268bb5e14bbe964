/*
 * Declares one static two-level map from int keys to float values, shared by every instance.
 */
package app.util;

import java.util.HashMap;
import java.util.Map;

public class FloatTable {
	private static Map<Integer,Map<Integer,Float>> cache=new HashMap<Integer,Map<Integer,Float>>();
}
