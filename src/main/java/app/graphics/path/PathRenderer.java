/*
 * Draws a textured band of fixed width along a polyline. buildMesh turns the points into a strip
 * of quads, with two vertices per point packed as x, y, colour, u, v and two triangles per quad.
 * draw then hands that mesh to a separate PolygonSpriteBatch using the stage's matrices shifted by
 * the actor's position. setRegion must come before buildMesh, because it derives the texture
 * scales that buildMesh reads.
 */
package app.graphics.path;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.utils.Array;

import game.manager.ResourceManager;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * 使用路径点生成三角网格, 并以纹理绘制带状路径
 */
public class PathRenderer extends Actor {

    /**
     * Scratch vectors shared by every instance; buildMesh keeps values in them only within one
     * loop pass.
     */
    static final Vector2	tmpA	= new Vector2();
    static final Vector2	tmpB	= new Vector2();
    static final Vector2	tmpC	= new Vector2();
    static final Vector2	tmpD	= new Vector2();

    /**使用的纹理**/
    private TextureRegion		region;

    private PolygonSpriteBatch	batch	= ResourceManager.getCache().getPolygonBatch();

    private float[]			vertices;

    private short[]			indices;

    /**纹理坐标的缩放与偏移**/
    private float			uvScaleX, uvScaleY;

    private float			texHeight;

    private Texture			texture;

    public float			width	= 56f;

    public PathRenderer(TextureRegion nFlameRegion) {
        setRegion(nFlameRegion);

    }

    /**
     * u is the distance along the path divided by texHeight; v is the given edge coordinate.
     */
    private void addVertex(Array<float[]> vlist, Vector2 pose, float color, float prog, float offset)
    {
        vlist.add(new float[] { pose.x, pose.y, color, prog / texHeight, offset });
    }

    /**
     * 建立三角网格
     * 
     * 必须首先设定要渲染的路径点
     * 
     * @param points
     *            路径点集,元素至少2个
     */
    public void buildMesh(Array<Vector2> points)
    {
        // Cleared first so that too few points leaves nothing for draw to render.
        vertices = null;

        if(points == null || points.size <= 1)
            return;

        int size = points.size;

        // Worked example with a full-texture region 128 pixels high and width 56: uvScaleY is
        // 0.28125, so left vertices get v 0.71875 and right ones 0.28125, a band covering 56/128
        // of the texture.
        float offset = region.getV2() - uvScaleY;

        float reverse_offset = region.getV() + uvScaleY;

        Array<float[]> vlist = new Array<float[]>();
        Array<int[]> flist = new Array<int[]>();
        float halw = width / 2f;

        final float white = Color.WHITE.toFloatBits();
        int index = 0;
        float offsetX = 0;

        Segment currentQuad = new Segment();
        Segment nextQuad = new Segment(points.get(0), points.get(1), halw);
        addVertex(vlist, nextQuad.startLeft, white, 0, offset);
        addVertex(vlist, nextQuad.startRight, white, 0, reverse_offset);

        // Each interior point gets one left and one right vertex and closes the quad before it;
        // the final quad is closed after the loop.
        for(int i = 1; i < size - 1; ++i) {
            // 两个线段对象交替复用
            Segment spare = currentQuad;
            currentQuad = nextQuad;
            nextQuad = spare;
            nextQuad.set(points.get(i), points.get(i + 1), halw);

            // The joint's left vertex lies halw from the shared point, toward the midpoint of the
            // two segments' left corners, and the right vertex mirrors it; for collinear points
            // this is just the segment normal.
            final Vector2 leftMid = tmpA.set(currentQuad.endLeft).sub(nextQuad.startLeft).scl(0.5f).add(nextQuad.startLeft);
            final Vector2 leftOffset = tmpC.set(leftMid).sub(nextQuad.start).nor().scl(halw);

            leftMid.set(nextQuad.start).add(leftOffset);
            final Vector2 rightOffset = tmpD.set(-leftOffset.x, -leftOffset.y);
            final Vector2 rightMid = tmpB.set(nextQuad.start).add(rightOffset);

            // Example: with a 64x128 region uvScaleX is 0.5 and texHeight 64, so a 128-unit
            // segment adds 64 here and 1.0 to u, one texture repeat per region height of length.
            offsetX += currentQuad.direction.len() * uvScaleX;

            addVertex(vlist, leftMid, white, offsetX, offset);
            addVertex(vlist, rightMid, white, offsetX, reverse_offset);

            // Vertices index and index+1 are one end's left and right, index+2 and index+3 the
            // next end's, giving two triangles per quad.
            flist.add(new int[] { index, index + 1, index + 2, index + 1, index + 3, index + 2 });
            index += 2;
        }

        offsetX += nextQuad.direction.len() * uvScaleX;
        addVertex(vlist, nextQuad.endLeft, white, offsetX, offset);
        addVertex(vlist, nextQuad.endRight, white, offsetX, reverse_offset);
        flist.add(new int[] { index, index + 1, index + 2, index + 1, index + 3, index + 2 });

        // 填充顶点
        vertices = new float[vlist.size * 5];
        int offi = 0;
        for(int i = 0; i < vlist.size; ++i) {
            float[] values = vlist.get(i);
            for(int j = 0; j < values.length; ++j) {
                vertices[offi++] = values[j];

            }
        }
        // 填充指数集
        indices = new short[flist.size * 12];
        offi = 0;
        for(int i = 0; i < flist.size; ++i) {
            int[] inds = flist.get(i);
            for(int j = 0; j < inds.length; ++j) {
                // Indices are cast to short, so the mesh must hold no more than 32767 vertices.
                indices[offi++] = (short)inds[j];
            }
        }
    }

    class Segment
    {
        Vector2	start		= new Vector2();
        Vector2	end			= new Vector2();
        Vector2	startLeft	= new Vector2();
        Vector2	startRight	= new Vector2();
        Vector2	normal		= new Vector2();
        Vector2	negNormal	= new Vector2();
        Vector2	endLeft		= new Vector2();
        Vector2	endRight	= new Vector2();
        Vector2	leftOffset	= new Vector2(); // normal
        Vector2	rightOffset	= new Vector2(); // negNormal
        Vector2	direction	= new Vector2();

        public Segment() {

        }

        public Segment(final Vector2 s, final Vector2 e, final float halfwidth) {
            set(s, e, halfwidth);
        }

        public void set(Vector2 s, Vector2 e, float halfwidth) {
            start.set(s);
            end.set(e);
            direction.set(e).sub(s);
            // Rotates direction a quarter turn counterclockwise, so normal points left of travel,
            // scaled to half the width.
            normal.set(-direction.y, direction.x).nor().scl(halfwidth);
            negNormal.set(-normal.x, -normal.y);
            startLeft.set(s).add(normal);
            startRight.set(s).add(negNormal);
            leftOffset.set(normal);
            rightOffset.set(negNormal);
            endLeft.set(e).add(leftOffset);
            endRight.set(e).add(rightOffset);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if(this.vertices != null) {
            // The stage batch is ended so its pending sprites are flushed before the mesh, then
            // restarted for the actors drawn later.
            batch.end();

            this.batch.setProjectionMatrix(batch.getProjectionMatrix());
            this.batch.setTransformMatrix(batch.getTransformMatrix());
            this.batch.getTransformMatrix().translate(getX(), getY(), 0f);

            this.batch.begin();

            this.batch.draw(this.texture, vertices, 0, vertices.length, indices, 0, indices.length);
            this.batch.end();
            batch.begin();
        }
        super.draw(batch, parentAlpha);
    }

    @Override
    public void drawDebug(ShapeRenderer shapes) {
        super.drawDebug(shapes);
        shapes.setColor(Color.DARK_GRAY);
        if(vertices == null)
            return;
        int offi = 0;
        float wd = 5;
        // Steps five floats at a time, drawing a line between each pair of consecutive vertices,
        // which zigzags between the two edges.
        while(offi < vertices.length - wd) {
            float x = vertices[offi], y = vertices[offi + 1];
            offi += 5;
            float x1 = vertices[offi], y1 = vertices[offi + 1];
            shapes.line(x, y, x1, y1);
        }
    }

    public void setRegion(TextureRegion nFlameRegion) {
        region = nFlameRegion;
        this.texture = region.getTexture();
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);

        // Resets any earlier width; uvScaleY below is computed from it, so changing width later
        // alters the mesh but not the sampled band.
        width = 56;

        uvScaleY = (region.getRegionHeight() - width) / 2f / region.getRegionHeight();

        uvScaleX = (float)region.getRegionWidth() / region.getRegionHeight();

        texHeight = region.getRegionWidth();

    }
}
