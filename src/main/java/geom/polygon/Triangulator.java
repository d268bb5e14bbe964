/*
 * Turns a flat x,y outline into triangles with an ear clipper, then greedily merges those
 * triangles into larger convex pieces. Call computeIndices first and pass its index triples to
 * splitIntoConvex together with the same vertex array. While merging, pieces are held as lists of
 * vertex numbers, and they are turned back into coordinates only at the end. The part list and the
 * result list are fields that each call clears, so one instance cannot serve two callers at once.
 */
package geom.polygon;

import app.geometry.EarClippingTriangulator;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.ShortArray;

/**
 * Splits a clipping outline into triangles, and the triangles into convex polygons. The returned
 * arrays are reused by the next call on the same instance.
 */
public class Triangulator {
    private final EarClippingTriangulator earClipper = new EarClippingTriangulator();
    private final Array<FloatArray> convexPolygons = new Array<FloatArray>();
    private final Array<IntArray> parts = new Array<IntArray>();

    /** Triangle indices (three vertex numbers each) for the flat x,y outline. */
    public ShortArray computeIndices(FloatArray vertices) {
        return earClipper.triangulateRange(vertices.items, 0, vertices.size);
    }

    /**
     * Merges the triangles into convex polygons of flat x,y pairs. Two parts that share an edge
     * are joined whenever the joined outline is still convex, until no pair can be joined.
     */
    public Array<FloatArray> splitIntoConvex(FloatArray vertices, ShortArray triangles) {
        float[] v = vertices.items;
        parts.clear();
        // The i + 2 < size test drops a trailing incomplete triple; a size of 7 gives two
        // triangles.
        for (int i = 0; i + 2 < triangles.size; i += 3) {
            IntArray part = new IntArray(3);
            part.add(triangles.get(i));
            part.add(triangles.get(i + 1));
            part.add(triangles.get(i + 2));
            parts.add(part);
        }

        // Whole passes repeat until one of them joins nothing, because a merge can make new pairs
        // joinable.
        boolean joined = true;
        while (joined) {
            joined = false;
            for (int i = 0; i < parts.size; i++) {
                for (int j = i + 1; j < parts.size; j++) {
                    IntArray merged = join(parts.get(i), parts.get(j));
                    if (merged != null && isConvex(merged, v)) {
                        parts.set(i, merged);
                        parts.removeIndex(j);
                        // After j is removed, setting j = i and the loop's j++ restart the inner
                        // scan at i + 1, so the grown part i is tried again against every
                        // remaining part.
                        j = i;
                        joined = true;
                    }
                }
            }
        }

        convexPolygons.clear();
        for (IntArray part : parts) {
            FloatArray polygon = new FloatArray(part.size * 2);
            for (int k = 0; k < part.size; k++) {
                // Vertex number k sits at items[2k] and items[2k+1]; the shift left by one doubles
                // it.
                int index = part.get(k) << 1;
                polygon.add(v[index]);
                polygon.add(v[index + 1]);
            }
            convexPolygons.add(polygon);
        }
        return convexPolygons;
    }

    /**
     * The outline of p and q joined along an edge they share (walked in opposite directions, as
     * neighbours with the same winding do), or null when they share none.
     */
    private static IntArray join(IntArray p, IntArray q) {
        int np = p.size, nq = q.size;
        for (int k = 0; k < np; k++) {
            int from = p.get(k), to = p.get((k + 1) % np);
            for (int l = 0; l < nq; l++) {
                // A match needs q to run the edge from to back to from, which is the reverse of
                // p's direction.
                if (q.get(l) != to || q.get((l + 1) % nq) != from) continue;
                // The two shared vertices would otherwise appear twice, hence np + nq - 2. For
                // example, p = [0,1,2] and q = [2,1,3] share edge 1-2 at k = 1, l = 0, and the
                // merge gives [2,0,1,3].
                IntArray merged = new IntArray(np + nq - 2);
                // all of p, starting at the shared edge's end and finishing at its start
                for (int m = 1; m <= np; m++)
                    merged.add(p.get((k + m) % np));
                // then the rest of q, leaving out the shared edge
                for (int m = 2; m < nq; m++)
                    merged.add(q.get((l + m) % nq));
                return merged;
            }
        }
        return null;
    }

    /** True when every corner turns the same way as the whole outline (straight corners allowed). */
    private static boolean isConvex(IntArray part, float[] v) {
        int n = part.size;
        float area = 0;
        for (int i = 0; i < n; i++) {
            int a = part.get(i) << 1, b = part.get((i + 1) % n) << 1;
            // Shoelace sum: its sign gives the outline's winding. It is twice the area, but only
            // the sign is used.
            area += v[a] * v[b + 1] - v[b] * v[a + 1];
        }
        for (int i = 0; i < n; i++) {
            int a = part.get(i) << 1, b = part.get((i + 1) % n) << 1, c = part.get((i + 2) % n) << 1;
            // Cross product of edges a→b and b→c: its sign is the turn at b. A straight corner
            // gives 0 and passes, because only a strictly negative product against the winding
            // rejects.
            float cross = (v[b] - v[a]) * (v[c + 1] - v[b + 1]) - (v[b + 1] - v[a + 1]) * (v[c] - v[b]);
            if (cross * area < 0) return false;
        }
        return true;
    }
}
