package h6;

import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * Each constant holds four factors: source RGB, source alpha, destination RGB and destination
 * alpha.
 */
public enum d_2{
	normal(770,1,771,1),
	additive(770,1,1,1),
	multiply(774,774,771,771),
	screen(1,1,769,769);
	;

	/**
	 * Cached once, because values() returns a new array on every call.
	 */
	public static final d_2[] j=d_2.values();

	public final int a, b, c, d;

	d_2(int srcRgb, int srcAlpha, int dstRgb, int dstAlpha) {
		this.a = srcRgb;
		this.b = srcAlpha;
		this.c = dstRgb;
		this.d = dstAlpha;
	}

	// the flag picks the second factor instead of the first one
	public void f(Batch sb,boolean ignoreOpacity){
		sb.setBlendFunctionSeparate(ignoreOpacity?b:a,c,d,c);
	}


}
