/*
 * Triangulates a simple polygon given as flat x,y float pairs by ear clipping, and returns
 * triangles as triples of vertex numbers into that array. triangulateRange fills indexBuffer with
 * vertex numbers in clockwise order and earTips with each vertex's turn sign. clipEars then
 * repeatedly takes an ear from findEarTip, records its triangle, removes it and recomputes the
 * signs of its two neighbours. The buffers and fields are reused between calls, so the returned
 * ShortArray is overwritten by the next triangulation, and one instance cannot serve two calls at
 * once.
 */
package app.geometry;

import com.badlogic.gdx.utils.IntArray;

import com.badlogic.gdx.utils.ShortArray;

public class EarClippingTriangulator {
    /**
     * Vertex numbers (float index / 2) of the polygon still left, in ring order; it shrinks by one
     * per clipped ear.
     */
    private final ShortArray indexBuffer = new ShortArray();
    /**
     * Turn sign per ring position (-1, 0 or 1), kept aligned with indexBuffer by removing the same
     * position from both.
     */
    private final IntArray earTips = new IntArray();
    private final ShortArray triangles = new ShortArray();

    private float[] vertices;
    /**
     * Points at indexBuffer's backing array, so positions here are ring positions, not vertex
     * numbers.
     */
    private short[] indices;
    private int vertexCount;

    private int computeOrientation (int earCandidate) {
        short[] idx = indices;
        int prevVertex = idx[prevIndex(earCandidate)] * 2;
        int curVertex = idx[earCandidate] * 2;
        int nextVertex = idx[nextIndex(earCandidate)] * 2;
        final float[] verts = vertices;
        return crossSign(verts[prevVertex], verts[prevVertex + 1],
                         verts[curVertex],  verts[curVertex + 1],
                         verts[nextVertex], verts[nextVertex + 1]);
    }

    private static int crossSign (float ox, float oy, float px, float py, float qx, float qy) {
        // Twice the signed area of triangle o, p, q, reduced to its sign; for o=(0,0), p=(1,0),
        // q=(0,1) the sum is 0 + 1*(0-1) + 0 = -1.
        return (int) Math.signum(ox * (qy - py) + px * (oy - qy) + qx * (py - oy));
    }

    private void removeVertex (int v) {
        short[] idx = indices;
        ShortArray tris = triangles;
        tris.add(idx[prevIndex(v)]);
        tris.add(idx[v]);
        tris.add(idx[nextIndex(v)]);
        // Removing position v shifts later positions down by one, so the former next vertex now
        // sits at v, or at 0 if v was the last.
        indexBuffer.removeIndex(v);
        earTips.removeIndex(v);
        vertexCount--;
    }

    private int findEarTip () {
        final int n = vertexCount;
        for (int i = 0; i < n; i++)
            if (isEar(i)) return i;
        // Fallback — only reached for pathological/degenerate input.
        final int[] ears = earTips.items;
        // With no true ear found, any position whose sign is not -1 is taken, and position 0 as a
        // last resort, so each loop pass still removes a vertex.
        for (int i = 0; i < n; i++)
            if (ears[i] != -1) return i;
        return 0;
    }

    private boolean isEar (int index) {
        final int[] ears = earTips.items;
        // The ring runs clockwise, so a convex corner has sign +1 and -1 marks a reflex corner,
        // which cannot be an ear.
        if (ears[index] == -1) return false;
        int prevIdx = prevIndex(index);
        int nextIdx = nextIndex(index);
        short[] idx = indices;
        int prev = idx[prevIdx] * 2;
        int cur  = idx[index]   * 2;
        int next = idx[nextIdx] * 2;
        final float[] verts = vertices;
        float p1x = verts[prev], p1y = verts[prev + 1];
        float p2x = verts[cur],  p2y = verts[cur  + 1];
        float p3x = verts[next], p3y = verts[next + 1];
        // Walks every other ring position, from the one after next round to the one before prev.
        for (int c = nextIndex(nextIdx); c != prevIdx; c = nextIndex(c)) {
            // Convex vertices are skipped; only reflex or collinear vertices are tested for lying
            // in the candidate triangle.
            if (ears[c] == 1) continue;
            int cv = idx[c] * 2;
            float px = verts[cv], py = verts[cv + 1];
            if (crossSign(p3x, p3y, p1x, p1y, px, py) < 0) continue;
            if (crossSign(p1x, p1y, p2x, p2y, px, py) < 0) continue;
            // A point on the inner side of, or on, all three edges lies inside or on the triangle,
            // which rules the candidate out.
            if (crossSign(p2x, p2y, p3x, p3y, px, py) >= 0) return false;
        }
        return true;
    }

    private int nextIndex (int index) {
        // Wraps using the current vertexCount, so the result changes as vertices are removed.
        return (index + 1) % vertexCount;
    }

    private int prevIndex (int index) {
        // Position 0 wraps to the last position.
        int i = index == 0 ? vertexCount : index;
        return i - 1;
    }

    private void clipEars () {
        final int[] ears = earTips.items;
        // Stops at three vertices so the last triangle is added once below; with fewer than three,
        // no triangle is emitted.
        while (vertexCount > 3) {
            final int earIndex = findEarTip();
            removeVertex(earIndex);
            final int prev = prevIndex(earIndex);
            // Found after removal: if the ear was the last position it now equals vertexCount and
            // next wraps to 0; with 5 vertices and an ear at 4, the neighbours become 3 and 0.
            final int next = earIndex == vertexCount ? 0 : earIndex;
            ears[prev] = computeOrientation(prev);
            ears[next] = computeOrientation(next);
        }
        if (vertexCount == 3) {
            ShortArray tris = triangles;
            short[] idx = indices;
            tris.add(idx[0]);
            tris.add(idx[1]);
            tris.add(idx[2]);
        }
    }

    public ShortArray triangulate (float[] flatPolygon) {
        return triangulateRange(flatPolygon, 0, flatPolygon.length);
    }

    public ShortArray triangulateRange (float[] flatPolygon, int offset, int count) {
        vertices = flatPolygon;
        // offset and count are in floats, so they are halved into vertices; an odd count drops the
        // last float.
        vertexCount = count / 2;
        int start = offset / 2;

        ShortArray buf = indexBuffer;
        buf.clear();
        buf.ensureCapacity(vertexCount);
        // Size is set directly because the loop below fills every slot.
        buf.size = vertexCount;
        short[] bufItems = buf.items;
        indices = bufItems;

        // Counter-clockwise input is stored in reverse so the ring is always clockwise, which the
        // +1 convex rule relies on; three vertices from 0 become 2, 1, 0.
        if (PolygonWinding.isClockwise(flatPolygon, offset, count)) {
            for (short i = 0; i < vertexCount; i++)
                bufItems[i] = (short) (start + i);
        } else {
            for (int i = 0, n = vertexCount - 1; i < vertexCount; i++)
                bufItems[i] = (short) (start + n - i);
        }

        IntArray ears = earTips;
        ears.clear();
        ears.ensureCapacity(vertexCount);
        for (int i = 0; i < vertexCount; i++)
            ears.add(computeOrientation(i));

        ShortArray tris = triangles;
        tris.clear();
        // An n-gon yields n-2 triangles of 3 indices; max keeps the capacity non-negative for
        // fewer than 2 vertices.
        tris.ensureCapacity(Math.max(0, vertexCount - 2) * 3);
        clipEars();
        return tris;
    }
}
