package app.geometry;

import com.badlogic.gdx.math.Matrix4;

import com.badlogic.gdx.utils.NumberUtils;

import java.io.Serializable;

/**
 * Mutable 3D vector. Mutators compute every new component before set assigns any of them, so
 * passing this vector as its own argument works.
 */
public class Vector3 implements Serializable
{
	private static final long	serialVersionUID	= 3840054589595372522L;

	public float				x;
	public float				y;
	public float				z;

	public final static Vector3	UNIT_X				= new Vector3(1, 0, 0);
	public final static Vector3	UNIT_Y				= new Vector3(0, 1, 0);
	public final static Vector3	UNIT_Z				= new Vector3(0, 0, 1);
	public final static Vector3	ZERO				= new Vector3(0, 0, 0);

	/**
	 * Scratch matrix for rotate. One static instance serves all vectors, and each rotate call
	 * overwrites its contents.
	 */
	private static final Matrix4	TMP_MATRIX	= new Matrix4();

	/** Returns the length of the vector (x, y, z)
	 * @return the length */
	final static public float vectorLength (float x, float y, float z) {
		return (float)Math.sqrt(x * x + y * y + z * z);
	}

	public Vector3()
	{}
	
	/**
	 * Constructs a vector with the given components
	 * @param x The x-component
	 * @param y The y-component
	 * @param z The z-component
	 */
	public Vector3(float x, float y, float z)
	{
		this.set(x, y, z);
	}
	
	public Vector3(Vector3 vector)
	{
		this.set(vector);
	}

	public Vector3 add(float vx, float vy, float vz) {
		return set(x + vx, y + vy, z + vz);
	}

	public Vector3 add(Vector3 vector) {
		return add(vector.x, vector.y, vector.z);
	}

	public Vector3 crs(final float vx, final float vy, final float vz) {
		// Arguments are evaluated before set runs, so every term uses the original components. For
		// example, UNIT_X crossed with (0,1,0) gives (0,0,1).
		return set(y * vz - z * vy, z * vx - x * vz, x * vy - y * vx);
	}

	public Vector3 crs(Vector3 vector) {
		return set(y * vector.z - z * vector.y, z * vector.x - x * vector.z, x * vector.y - y * vector.x);
	}

	public float dot(Vector3 vector) {
		return x * vector.x + y * vector.y + z * vector.z;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final Vector3 other = (Vector3) obj;
		if (NumberUtils.floatToIntBits(x) != NumberUtils.floatToIntBits(other.x))
			return false;
		if (NumberUtils.floatToIntBits(y) != NumberUtils.floatToIntBits(other.y))
			return false;
		if (NumberUtils.floatToIntBits(z) != NumberUtils.floatToIntBits(other.z))
			return false;
		return true;
	}

	public boolean isZero()
	{
		// This is an exact comparison: any tiny nonzero component counts as nonzero, while -0
		// compares equal to 0.
		return (x == 0 && y == 0 && z == 0);
	}

	public float length()
	{
		return (float) Math.sqrt(x * x + y * y + z * z);
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + NumberUtils.floatToIntBits(x);
		result = prime * result + NumberUtils.floatToIntBits(y);
		result = prime * result + NumberUtils.floatToIntBits(z);
		return result;
	}

	public float lengthSquared()
	{
		return x * x + y * y + z * z;
	}

	/** Multiplies this vector by the given matrix, adding its translation. */
	public Vector3 mul(final Matrix4 matrix) {

		// libGDX Matrix4 stores its columns in val, so indices 12 to 14 hold the translation.
		final float l_mat[] = matrix.val;
		return set(x * l_mat[0] + y * l_mat[4] + z * l_mat[8] + l_mat[12], x
				* l_mat[1] + y * l_mat[5] + z * l_mat[9] +  l_mat[13],
				x * l_mat[2] + y * l_mat[6] + z * l_mat[10] + l_mat[14]);
	}

	/** Normalizes this vector. Does nothing if it is zero. */
	public Vector3 nor() {
		final float len2 = lengthSquared();
		// A zero vector stays zero instead of becoming NaN. A squared length of exactly 1 skips
		// the division and its rounding. For example, (3,0,4) has len2 25 and factor 0.2, giving
		// (0.6,0,0.8).
		if (len2 == 0f || len2 == 1f) return this;
		return scl(1f / (float)Math.sqrt(len2));
	}

	/** Multiplies this vector by the specified matrix, applies the matrix as if the vector was a point (i.e. adds the translation of the
	 * matrix) and divides by w. No new object is created, the result is stored in this vector which is also returned for chaining
	 * purposes.
	 * 
	 * @param matrix the matrix
	 * @return This vector for chaining */
	public Vector3 mulProj (final Matrix4 matrix) {
		final float[] l_mat = matrix.val;
		// w comes from indices 3, 7, 11 and 15. A w of 0 gives infinite or NaN components.
		final float inv_w = 1.0f / (x * l_mat[3] + y * l_mat[7] + z * l_mat[11] + l_mat[15]);
		return set((x * l_mat[0] + y * l_mat[4] + z * l_mat[8] + l_mat[12]) * inv_w, (x
				* l_mat[1] + y * l_mat[5] + z * l_mat[9] + l_mat[13])
				* inv_w, (x * l_mat[2] + y * l_mat[6] + z * l_mat[10] + l_mat[14])
				* inv_w);
	}

	/** Multiplies the vector by the top 3x3 submatrix of the given matrix. Useful to rotate a direction vector by a transformation
	 * matrix.
	 * @param matrix The matrix
	 * @return This vector for the purpose of chaining. */
	public Vector3 mulAffine (final Matrix4 matrix) {
		final float[] l_mat = matrix.val;
		// Leaves out the translation indices 12 to 14, so the origin stays at the origin.
		return set(x * l_mat[0] + y * l_mat[4] + z * l_mat[8], x * l_mat[1] + y
				* l_mat[5] + z * l_mat[9], x * l_mat[2] + y * l_mat[6] + z
				* l_mat[10]);
	}

	/** Rotates this vector by the given angle in degrees around the given axis.
	 * @param degrees the angle in degrees
	 * @param axisX the x-component of the axis
	 * @param axisY the y-component of the axis
	 * @param axisZ the z-component of the axis */
	public Vector3 rotate (final float degrees, final float axisX, final float axisY, final float axisZ) {
		// The angle is in degrees, as setToRotation takes it.
		return mul(TMP_MATRIX.setToRotation(axisX, axisY, axisZ, degrees));
	}

	/** Rotates this vector by the given angle in degrees around the given axis.
	 * @param axis the axis
	 * @param degrees the angle in degrees */
	public Vector3 rotate (final Vector3 axis, final float degrees) {
		TMP_MATRIX.setToRotation(axis.x, axis.y, axis.z, degrees);
		// Goes through mul, so any translation in TMP_MATRIX is added as well.
		return mul(TMP_MATRIX);
	}

	public Vector3 scl(final float scalar) {
		return set(x * scalar, y * scalar, z * scalar);
	}

	/** Sets the vector to the given components
	 * @param x The x-component
	 * @param y The y-component
	 * @param z The z-component
	 * @return this vector for the purpose of chaining */
	public Vector3 set(float x, float y, float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}

	/** Sets this vector from the given vector
	 * @param other The vector
	 * @return This vector for the purpose of chaining */
	public Vector3 set(Vector3 other)
	{
		return this.set(other.x, other.y, other.z);
	}

	public Vector3 sub(final float vx, final float vy, final float vz)
	{
		return set(x - vx, y - vy, z - vz);
	}

	public Vector3 sub(Vector3 vector)
	{
		return this.sub(vector.x, vector.y, vector.z);
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + "," + z + ")";
	}


}
