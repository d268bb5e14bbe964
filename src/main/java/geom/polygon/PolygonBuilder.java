/*
 * Clips mesh triangles to the outline of a clipping attachment. begin builds the clip region once:
 * it computes the world outline, normalizes its winding, triangulates it, splits it into convex
 * pieces and closes each piece by repeating its first vertex. appendTriangles then clips each
 * input triangle against each piece edge by edge, gives the new vertices UVs by barycentric
 * interpolation, and writes interleaved vertices and fan indices into buffers read through
 * getTriangles and getIndices. A non-null source marks clipping as active until reset, or
 * releaseIfOwned for the attachment's end slot; begin is ignored while one is active.
 */
package geom.polygon;

import com.esotericsoftware.spine.Slot;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ShortArray;
import com.esotericsoftware.spine.attachments.ClippingAttachment;

public class PolygonBuilder {
	private final Triangulator triangulator = new Triangulator();
	private ClippingAttachment source;
	private final FloatArray outline = new FloatArray();
	private final FloatArray clipBuffer = new FloatArray(128);
	private Array<FloatArray> pending;
	private final FloatArray triangles = new FloatArray(128);
	private final ShortArray indices = new ShortArray(128);
	private final FloatArray scratch = new FloatArray();

	/**
	 * The sum is the signed shoelace total over all edges, including the closing edge from the
	 * last vertex to the first. Order is kept when it is negative and reversed otherwise, so every
	 * polygon passed here ends with the same winding. Reversal swaps vertex pairs from both ends:
	 * for 4 vertices (n = 8, lastX = 6, half = 4) it swaps floats 0 with 6 and 2 with 4.
	 */
	static void makeCounterClockwise(FloatArray vertices) {
		float[] poly = vertices.items;
		int n = vertices.size;
		int lastX = n - 2;

		float area = poly[lastX] * poly[1] - poly[0] * poly[n - 1];
		for (int i = 0, j = n - 3; i < j; i += 2) {
			float x1 = poly[i], y1 = poly[i + 1];
			float x2 = poly[i + 2], y2 = poly[i + 3];
			area += x1 * y2 - x2 * y1;
		}
		if (area < 0) return;

		// reverse the vertex order
		int half = n >> 1;
		for (int i = 0; i < half; i += 2) {
			int rx = lastX - i;
			int ri = i;
			float tmpX = poly[ri], tmpY = poly[ri + 1];
			poly[ri] = poly[rx]; poly[ri + 1] = poly[rx + 1];
			poly[rx] = tmpX; poly[rx + 1] = tmpY;
		}
	}

	/**
	 * Clips triangle a-b-c against a closed convex polygon, one edge at a time, passing the output
	 * of each pass in as the next input. The start buffers are chosen by edge count so the last
	 * pass writes into result without a copy: 3 vertices (size 8, remainder 0) gives three passes
	 * writing result, scratch, result, and 4 vertices (size 10, remainder 2) gives four passes
	 * writing scratch, result, scratch, result. It returns false only when no point crosses to the
	 * outer side of any edge; if nothing is left it clears result and returns true.
	 */
	boolean clipPolygon(float ax, float ay, float bx, float by, float cx, float cy,
						FloatArray polygon, FloatArray result) {
		FloatArray input, output;
		if ((polygon.size % 4) >= 2) {
			output = scratch;
			input = result;
		} else {
			input = scratch;
			output = result;
		}

		input.clear();
		input.add(ax); input.add(ay);
		input.add(bx); input.add(by);
		input.add(cx); input.add(cy);
		input.add(ax); input.add(ay);  // close polygon

		output.clear();

		float[] pd = polygon.items;
		int last = polygon.size - 4;
		boolean clipped = false;
		for (int i = 0; ; i += 2) {
			float edgeX = pd[i], edgeY = pd[i + 1];
			float edgeX2 = pd[i + 2], edgeY2 = pd[i + 3];
			float d = edgeX - edgeX2, e = edgeY - edgeY2;

			float[] ps = input.items;
			int nInput = input.size - 2;
			int outputStart = output.size;

			// clip every input edge against the current clipping edge
			for (int j = 0; j < nInput; j += 2) {
				float px = ps[j], py = ps[j + 1];
				float px2 = ps[j + 2], py2 = ps[j + 3];
				// side of second point
				boolean side2 = (py2 - edgeY2) * d - (px2 - edgeX2) * e > 0;

				if ((py - edgeY2) * d - (px - edgeX2) * e > 0) {
					if (side2) {
						output.add(px2);
						output.add(py2);
						continue;
					}
					// edge crosses: add intersection
					float sy = py2 - py, sx = px2 - px;
					float ex = edgeX2 - edgeX, ey = edgeY2 - edgeY;
					float denom = sy * ex - sx * ey;
					// For nearly parallel segments the intersection is not computed and the edge's
					// start point is used instead, which avoids dividing by about zero.
					if (Math.abs(denom) > 0.000001f) {
						float t = (sx * (edgeY - py) - sy * (edgeX - px)) / denom;
						output.add(ex * t + edgeX);
						output.add(edgeY + ey * t);
					} else {
						output.add(edgeX);
						output.add(edgeY);
					}
				} else if (side2) {
					// edge crosses: add intersection, then the second point
					float sy = py2 - py, sx = px2 - px;
					float ex = edgeX2 - edgeX, ey = edgeY2 - edgeY;
					float denom = sy * ex - sx * ey;
					if (Math.abs(denom) > 0.000001f) {
						float t = (sx * (edgeY - py) - sy * (edgeX - px)) / denom;
						output.add(edgeX + ex * t);
						output.add(edgeY + ey * t);
					} else {
						output.add(edgeX);
						output.add(edgeY);
					}
					output.add(px2);
					output.add(py2);
				}
				clipped = true;
			}

			// If a pass emits no points the triangle lies wholly outside this piece, so result
			// comes back empty.
			if (outputStart == output.size) {
				// nothing left after clipping
				result.clear();
				return true;
			}
			// close polygon
			output.add(output.items[0]);
			output.add(output.items[1]);

			// The final output drops its closing vertex, so result holds each vertex once.
			if (i == last) {
				if (result != output) {
					result.clear();
					result.addAll(output.items, 0, output.size - 2);
				} else {
					result.setSize(result.size - 2);
				}
				return clipped;
			}
			input.clear();
			// swap input and output
			FloatArray tmp = output;
			output = input;
			input = tmp;
		}
	}

	public void reset() {
		if (source == null) return;
		source = null;
		pending = null;
		triangles.clear();
		indices.clear();
		outline.clear();
	}
	/**
	 * Clipping ends when rendering reaches the slot recorded as the attachment's end slot.
	 */
	public void releaseIfOwned(Slot slot) {
		if (source != null && source.getEndSlot() == slot.getData()) reset();
	}
	public void begin(Slot slot, ClippingAttachment attachment) {
		if (source != null) return;
		int localDimens = attachment.getWorldVerticesLength();
		// Fewer than 6 floats means fewer than three vertices, which cannot enclose an area, so
		// clipping stays off.
		if (localDimens < 6) return;
		source = attachment;

		FloatArray vertices = outline;
		attachment.computeWorldVertices(slot, 0, localDimens, vertices.setSize(localDimens), 0, 2);
		makeCounterClockwise(vertices);
		ShortArray triangleIndices = triangulator.computeIndices(vertices);
		pending = triangulator.splitIntoConvex(vertices, triangleIndices);
		for (FloatArray polygon : pending) {
			makeCounterClockwise(polygon);
			// close the polygon
			polygon.add(polygon.items[0]);
			polygon.add(polygon.items[1]);
		}
	}

	/**
	 * Needs begin to have made the builder active, since it reads the convex pieces. worldVertices
	 * and uvsScaleVec share a stride of two floats per vertex and writeTriangles gives three
	 * vertex numbers per triangle. Each output vertex is x, y, propA, then propB only with tint,
	 * then u, v: 6 floats with tint, 5 without. Both buffers are cleared first, so they hold only
	 * this call's result.
	 */
	public void appendTriangles(float[] worldVertices, int triangleCount,
								short[] writeTriangles, int rawTriangleCount,
								float[] uvsScaleVec, float propA, float propB,
								boolean enableTint) {
		FloatArray clip = clipBuffer;
		FloatArray verticesBuffer = triangles;
		ShortArray indices = this.indices;
		Object[] lgs = pending.items;
		int lgsCount = pending.size;

		final int vertexSize = enableTint ? 6 : 5;
		verticesBuffer.clear();
		indices.clear();

		short indexStart = 0;

		for (int idx = 0; idx < rawTriangleCount; idx += 3) {
			int i1 = writeTriangles[idx] << 1;
			float x1 = worldVertices[i1], y1 = worldVertices[i1 + 1];
			float u1 = uvsScaleVec[i1], v1 = uvsScaleVec[i1 + 1];

			int i2 = writeTriangles[idx + 1] << 1;
			float x2 = worldVertices[i2], y2 = worldVertices[i2 + 1];
			float u2 = uvsScaleVec[i2], v2 = uvsScaleVec[i2 + 1];

			int i3 = writeTriangles[idx + 2] << 1;
			float x3 = worldVertices[i3], y3 = worldVertices[i3 + 1];
			float u3 = uvsScaleVec[i3], v3 = uvsScaleVec[i3 + 1];

			// Pieces fully outside contribute nothing and the next is tried. A triangle wholly
			// inside one piece is written once unchanged, and the loop stops, since the pieces do
			// not overlap.
			for (int pi = 0; pi < lgsCount; pi++) {
				int start = verticesBuffer.size;
				if (clipPolygon(x1, y1, x2, y2, x3, y3, (FloatArray) lgs[pi], clip)) {
					int clipCount = clip.size;
					if (clipCount == 0) continue;
					// inverse determinant for barycentric
					float d00 = y2 - y3, d01 = x3 - x2, d02 = x1 - x3,
							d03 = y3 - y1, d04 = y1 - y3;
					// For a clipped point at vertex 1, dx = x1-x3 and dy = y1-y3, so w0 works out
					// to the determinant times its inverse, 1, w1 to 0 and w2 to 0, and the UV
					// becomes exactly u1, v1.
					float denom = 1f / (d00 * d02 + d04 * d01);
					// denom = 1f / determinant

					int polyVertexCount = clipCount >> 1;
					float[] clipped = clip.items;
					float[] out = verticesBuffer.setSize(start + polyVertexCount * vertexSize);

					int j = start;
					for (int n = 0; n < clipCount; n += 2) {
						float nx = clipped[n], ny = clipped[n + 1];
						out[j] = nx; out[j + 1] = ny;
						out[j + 2] = propA;
						if (enableTint) {
							out[j + 3] = propB; j += 4;
						} else {
							j += 3;
						}
						float dx = nx - x3, dy = ny - y3;
						float w0 = (d00 * dx + d01 * dy) * denom;
						float w1 = (d02 * dy + d03 * dx) * denom;
						float w2 = 1f - w0 - w1;
						out[j] = u1 * w0 + u2 * w1 + u3 * w2;
						out[j + 1] = v1 * w0 + v2 * w1 + v3 * w2;
						j += 2;
					}

					// write indices
					int tBase = indices.size;
					// A convex polygon of k vertices becomes k-2 triangles fanned from its first
					// vertex: 5 vertices give (0,1,2), (0,2,3) and (0,3,4), offset by indexStart.
					short[] tri = indices.setSize(tBase + (polyVertexCount - 2) * 3);
					for (int t = 1, tn = polyVertexCount - 1; t < tn; t++) {
						tri[tBase] = indexStart; tri[tBase + 1] = (short)(indexStart + t); tri[tBase + 2] = (short)(indexStart + t + 1);
						tBase += 3;
					}
					indexStart += polyVertexCount;
				} else {
					// appended original triangle
					float[] o = verticesBuffer.setSize(start + vertexSize * 3);
					// vertex 1
					o[start] = x1; o[start + 1] = y1; o[start + 2] = propA;
					if (enableTint) { o[start + 3] = propB; start += 4; } else { start += 3; }
					o[start] = u1; o[start + 1] = v1; start += 2;
					// vertex 2
					o[start] = x2; o[start + 1] = y2; o[start + 2] = propA;
					if (enableTint) { o[start + 3] = propB; start += 4; } else { start += 3; }
					o[start] = u2; o[start + 1] = v2; start += 2;
					// vertex 3
					o[start] = x3; o[start + 1] = y3; o[start + 2] = propA;
					if (enableTint) { o[start + 3] = propB; start += 4; } else { start += 3; }
					o[start] = u3; o[start + 1] = v3;

					int tBase = indices.size;
					short[] tri = indices.setSize(tBase + 3);
					tri[tBase] = indexStart; tri[tBase + 1] = (short)(indexStart + 1); tri[tBase + 2] = (short)(indexStart + 2);
					indexStart += 3;
					break;
				}
			}
		}
	}
	public ShortArray getIndices() {
		return indices;
	}
	public FloatArray getTriangles() {
		return triangles;
	}
	public boolean isActive() {
		return source != null;
	}

}
