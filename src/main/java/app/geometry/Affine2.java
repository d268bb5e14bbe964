/*
 * Holds a 2D affine transform as the top two rows of a 3x3 matrix whose bottom row is implied to
 * be 0 0 1, and changes it in place. Each mutating method overwrites all six fields and returns
 * the same instance, so calls can be chained. mul and preMul differ only in which side the other
 * matrix is applied on. translate appends a move expressed in the matrix's own rotated and scaled
 * axes.
 */
package app.geometry;

import com.badlogic.gdx.math.Matrix4;

import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.Serializable;
import com.badlogic.gdx.math.MathUtils;

public final class Affine2 implements Serializable {
	private static final long serialVersionUID = 1524569123485049187L;
	
	public float m00, m01, m02;
	public float m10, m11, m12;

	public Affine2 () {
		this.m00 = 1; this.m01 = 0; this.m02 = 0;
		this.m10 = 0; this.m11 = 1; this.m12 = 0;
	}

	/**
	 * Only the 2x2 linear part counts, because the implied 0 0 1 row makes the full determinant
	 * equal to it; a scale of 2 by 3 gives 6.
	 */
	public float determinant () {
		return m00 * m11 - m01 * m10;
	}

	public Affine2 invert () {
		float det = determinant();
		// The test is for exact zero, so nearly singular matrices still invert, with very large
		// values.
		if (det == 0) throw new GdxRuntimeException("Can't invert a singular affine matrix");

		float invDet = 1.0f / det;
		float tmp00 = m11;
		float tmp01 = -m01;
		// All six results go to temporaries first because each entry reads old fields; the new
		// translation is minus the inverted linear part times the old translation, scaled by
		// invDet below.
		float tmp02 = m01 * m12 - m11 * m02;
		float tmp10 = -m10;
		float tmp11 = m00;
		float tmp12 = m10 * m02 - m00 * m12;

		m00 = invDet * tmp00; m01 = invDet * tmp01; m02 = invDet * tmp02;
		m10 = invDet * tmp10; m11 = invDet * tmp11; m12 = invDet * tmp12;
		return this;
	}

	public Affine2 mul (Affine2 that) {
		float tmp00 = m00 * that.m00 + m01 * that.m10;
		float tmp01 = m00 * that.m01 + m01 * that.m11;
		// Computes this = this * that; the old translation is added unscaled because the bottom
		// row of that is 0 0 1.
		float tmp02 = m00 * that.m02 + m01 * that.m12 + m02;
		float tmp10 = m10 * that.m00 + m11 * that.m10;
		float tmp11 = m10 * that.m01 + m11 * that.m11;
		float tmp12 = m10 * that.m02 + m11 * that.m12 + m12;

		m00 = tmp00; m01 = tmp01; m02 = tmp02;
		m10 = tmp10; m11 = tmp11; m12 = tmp12;
		return this;
	}

	public Affine2 preMul (Affine2 that) {
		float tmp00 = that.m00 * m00 + that.m01 * m10;
		float tmp01 = that.m00 * m01 + that.m01 * m11;
		// Computes this = that * this, so that is applied after the current transform.
		float tmp02 = that.m00 * m02 + that.m01 * m12 + that.m02;
		float tmp10 = that.m10 * m00 + that.m11 * m10;
		float tmp11 = that.m10 * m01 + that.m11 * m11;
		float tmp12 = that.m10 * m02 + that.m11 * m12 + that.m12;

		m00 = tmp00; m01 = tmp01; m02 = tmp02;
		m10 = tmp10; m11 = tmp11; m12 = tmp12;
		return this;
	}

	public Affine2 setFromMatrix4 (Matrix4 mat) {
		final float[] arr = mat.val;
		// The translation of a libGDX Matrix4 sits in column 3 (M03, M13); the z row and column
		// are dropped.
		m00 = arr[Matrix4.M00]; m01 = arr[Matrix4.M01]; m02 = arr[Matrix4.M03];
		m10 = arr[Matrix4.M10]; m11 = arr[Matrix4.M11]; m12 = arr[Matrix4.M13];
		return this;
	}

	public Affine2 setTransform (float x, float y, float rotation, float scaleX, float scaleY) {
		m02 = x;
		m12 = y;
		// A zero angle skips the trig calls. Otherwise the angle goes to MathUtils.sin/cos in
		// radians and scale is applied before rotation: with rotation pi/2 and scale 2,1 the
		// result is m00=0, m01=-1, m10=2, m11=0.
		if (rotation == 0) {
			m00 = scaleX;
			m01 = 0;
			m10 = 0;
			m11 = scaleY;
		} else {
			final float sin = MathUtils.sin(rotation);
			final float cos = MathUtils.cos(rotation);

			m00 = cos * scaleX;
			m01 = -sin * scaleY;
			m10 = sin * scaleX;
			m11 = cos * scaleY;
		}
		return this;
	}

	public Affine2 translate (float x, float y) {
		// Multiplies a translation on the right, so (x, y) is in local axes: after a scale of 2,
		// translate(1, 0) moves m02 by 2.
		m02 += m00 * x + m01 * y;
		m12 += m10 * x + m11 * y;
		return this;
	}

	@Override
	public String toString() {
		// Prints the implied third row as well, so the output reads as a full 3x3 matrix.
		return ("[" + m00 + "|" + m01 + "|" + m02 + "]\n"
			+ "[" + m10 + "|" + m11 + "|" + m12 + "]\n"
			+ "[0.0|0.0|1.0]");
	}
}
