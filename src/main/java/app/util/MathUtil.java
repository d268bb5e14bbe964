/*
 * Clamps a float or int into a range whose two bounds may be given in either order.
 */
package app.util;

public class MathUtil {
	public float clampFloat(float a,float b,float val){
		// Reversed bounds are swapped first. For example, clampInt(10, 0, 15) uses the range 0..10
		// and returns 10.
		if(a>b){
			float t=a;
			a=b;
			b=t;
		}
		if(val<a){
			val=a;
		}else if(val>b){
			val=b;
		}

		return val;
		
	}
	public int clampInt(int a,int b,int val){
		if(a>b){
			int t=a;
			a=b;
			b=t;
		}
		if(val<a){
			val=a;
		}else if(val>b){
			val=b;
		}

		return val;
		
	}

	/** Same as clampFloat. */
	public float clamp(float a, float b, float val) {
		return clampFloat(a, b, val);
	}

	/** Same as clampInt. */
	public int clamp(int a, int b, int val) {
		return clampInt(a, b, val);
	}
}
