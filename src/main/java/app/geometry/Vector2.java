package app.geometry;

import com.badlogic.gdx.utils.NumberUtils;

import java.io.Serializable;
import com.badlogic.gdx.math.Matrix3;

/**
 * Mutable 2D vector. Every method that is not a query changes this instance and returns it for
 * chaining.
 */
public class Vector2 implements Serializable
{
	private static final long	serialVersionUID	= 913902788239530931L;

	public float				x;
	public float				y;

	/**
	 * These shared instances have public fields. Copy one with new Vector2(UNIT_X) before calling
	 * a mutator, or every user of the constant sees the change.
	 */
	public final static Vector2	UNIT_X				= new Vector2(1, 0);
	public final static Vector2	UNIT_Y				= new Vector2(0, 1);
	public final static Vector2	ZERO				= new Vector2(0, 0);

	/**
	 * Constructs a vector with the given components
	 * @param x The x-component
	 * @param y The y-component
	 */
	public Vector2(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	/**
	 * A null argument throws NullPointerException when set reads its fields.
	 */
	public Vector2(Vector2 vector)
	{
		this.set(vector);
	}

	public Vector2()
	{}
	
	/** Returns the length of the vector (x, y)
	 * @return the length */
	final static public float vectorLength (float x, float y) {
		return (float)Math.sqrt(x * x + y * y);
	}

	/** Returns the squared length of the vector (x, y)
	 * @return the squared length */
	final static public float vectorLengthSquared (float x, float y) {
		return (x * x + y * y);
	}
	
	public Vector2 add(float x, float y)
	{
		this.x += x;
		this.y += y;
		return this;
	}

	public Vector2 add(Vector2 other)
	{
		x += other.x;
		y += other.y;
		return this;
	}

	public float dot(Vector2 other)
	{
		return x * other.x + y * other.y;
	}

	/**
	 * Euclidean distance. For example, (0,0) to (3,4) gives 5.
	 */
	public float dst(Vector2 other)
	{
		final float x_d = other.x - x;
		final float y_d = other.y - y;
		return (float) Math.sqrt(x_d * x_d + y_d * y_d);
	}

	/** Length of the vector (x, y). */
	public static float len(float x, float y)
	{
		return (float) Math.sqrt(x * x + y * y);
	}

	public float length()
	{
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// This requires an exact class match, so a subclass instance is never equal to a plain
		// Vector2.
		if (getClass() != obj.getClass())
			return false;
		final Vector2 other = (Vector2) obj;
		// Uses the same FloatBits conversion as hashCode, so equal vectors always hash alike.
		if (NumberUtils.floatToIntBits(x) != NumberUtils.floatToIntBits(other.x))
			return false;
		if (NumberUtils.floatToIntBits(y) != NumberUtils.floatToIntBits(other.y))
			return false;
		return true;
	}

	public float lengthSquared()
	{
		return x * x + y * y;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// For (1,0) this is 31 * (31 + bits(1)) + bits(0), with int overflow wrapping silently.
		result = prime * result + NumberUtils.floatToIntBits(x);
		result = prime * result + NumberUtils.floatToIntBits(y);
		return result;
	}

	/** Multiplies this vector by the given matrix, adding its translation. */
	public Vector2 mul(Matrix3 matrix)
	{
		// Temporaries keep y_r reading the original x. Indices 6 and 7 act as the translation.
		// With an identity part and translation (5,2), the point (1,1) becomes (6,3).
		final float x_r = x * matrix.val[0] + y * matrix.val[3] + matrix.val[6];
		final float y_r = x * matrix.val[1] + y * matrix.val[4] + matrix.val[7];
		x = x_r;
		y = y_r;
		return this;
	}

	/** Converts this vector to a unit vector. If the length is zero, nothing
	 * happens.
	 * @return the reference to this vector for chaining */
	public Vector2 nor()
	{
		final float len = length();
		// A zero-length vector is left as it is, which avoids 0/0 turning both components into
		// NaN.
		if (len != 0)
		{
			x /= len;
			y /= len;
		}
		return this;
	}

	/** Rotates the Vector2 by the given angle, counter-clockwise assuming the
	 * y-axis points up. The angle should be given in degrees.
	 * @param degrees the angle in degrees */
	public Vector2 rotateDeg(float degrees)
	{
		// 90 degrees becomes about 1.5708 radians. Rotating (1,0) by it gives roughly (0,1), and
		// float rounding leaves a tiny x.
		return rotateRad((float) Math.PI / 180 * degrees);
	}

	/** Rotates the Vector2 by the given angle, counter-clockwise assuming the
	 * y-axis points up. The angle should be given in radians.
	 * @param radians the angle in radians */
	public Vector2 rotateRad(float radians)
	{
		final float cos = (float) Math.cos(radians);
		final float sin = (float) Math.sin(radians);
		final float newX = this.x * cos - this.y * sin;
		final float newY = this.x * sin + this.y * cos;
		this.x = newX;
		this.y = newY;
		return this;
	}

	/**
	 * @param scalar scalar
	 * @return this vector for the purpose of chaining.
	 */
	public Vector2 scl(float scalar)
	{
		x *= scalar;
		y *= scalar;
		return this;
	}

	/** Sets the components of this vector */
	public Vector2 set(float x, float y)
	{
		this.x = x;
		this.y = y;
		return this;
	}

	/** Sets the components from the given vector */
	public Vector2 set(Vector2 other)
	{
		x = other.x;
		y = other.y;
		return this;
	}

	public Vector2 sub(float x, float y)
	{
		this.x -= x;
		this.y -= y;
		return this;
	}

	public Vector2 sub(Vector2 other)
	{
		x -= other.x;
		y -= other.y;
		return this;
	}

	@Override
	public String toString()
	{
		return "(" + x + "," + y + ")";
	}

}
