/*
 * Renders a content actor into a private frame buffer on every act and shows the buffer's texture
 * as this image, stretched to the actor's size. The content is drawn centred in the buffer with
 * its own batch and camera. It is advanced only while dirty is set, but redrawn every frame.
 * dispose releases the buffer and batch.
 */
package app.ui.widgets;

import app.texture.TextureFrameBuffer;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import ui.widget.ImageActor;

public class OffscreenRenderer extends ImageActor implements Disposable {

    Actor content;

    TextureFrameBuffer fbo;

    OrthographicCamera camera;
    SpriteBatch batch;

    boolean dirty;

    public OffscreenRenderer(int w,int h){
        fbo = new TextureFrameBuffer(Pixmap.Format.RGBA8888,w,h,true);

        TextureRegion r = new TextureRegion(fbo.getTexture(),0,0,w,h);

        setDrawable(new TextureRegionDrawable(r));

        setScaling(Scaling.stretch);

        setSize(w,h);

        // The camera matches the buffer size with its origin at the bottom left.
        camera = new OrthographicCamera(fbo.getWidth(),fbo.getHeight());
        camera.setToOrtho(false,fbo.getWidth(),fbo.getHeight());

        batch = new SpriteBatch();
        camera.update();

        batch.setProjectionMatrix(camera.combined);

        // 由于FBO的坐标Y 会根据camera原点上下颠倒，所以这里颠倒一次坐标
        batch.getTransformMatrix().scale(1, -1, 1);
        // Scaling then translating maps y to buffer height minus y; in a 256-high buffer, y 0
        // lands at 256 and y 256 at 0.
        batch.getTransformMatrix().translate(0,-fbo.getHeight(),0);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Rendering happens in act, so the texture is already updated before this image is drawn
        // in the same frame.
        renderFrame(delta);
    }

    @Override
    public void dispose() {
        try{
            fbo.dispose();
            batch.dispose();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Temporarily centres the actor using this image's size, draws it, then restores its position.
     * For a 256 square image and a 100 square actor the draw position is 78, 78.
     */
    public void renderChild(Actor actor){
        float ox = actor.getX();
        float oy = actor.getY();

        actor.setPosition(
                getWidth() / 2  - actor.getWidth() / 2,
                getHeight() / 2  - actor.getHeight() / 2
                );

        // 开始渲染到FBO
        fbo.begin();

        // Clears to fully transparent so only the actor's pixels show.
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batch.begin();
        actor.draw(batch,1);
        batch.flush();
        batch.end();

        fbo.end();

        actor.setPosition(ox,oy);
    }

    public void renderFrame(float delta) {
        if(content != null){

            // dirty only gates animation; a static content is still redrawn every frame.
            if(dirty){
                // 动画播放
                content.act(delta);
            }

            // 渲染FBO
            renderChild(content);
        }
    }

}
