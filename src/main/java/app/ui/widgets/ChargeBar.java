/*
 * Draws an image as a fill bar that shows only part of itself, through a shader with a moving wave
 * at the fill edge. setShowPercent sets the filled share, act advances the wave phase, and draw
 * passes both to the shader. The compiled shader is cached in ResourceManager under this class, so
 * all instances share it. If compilation fails, the bar draws as a plain image.
 */
package app.ui.widgets;

import app.debug.Log;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import game.manager.ResourceManager;
import game.util.GameUtil;
import game.util.RandomUtil;
import ui.widget.ImageActor;

public class ChargeBar extends ImageActor {
    private ShaderProgram shader;

    float time;
    public float diffLen;
    private float showPercent = 1;

    public float waveSpeed = 3;

    public Color topColor = GameUtil.rgbColor(70,212,251);

    public ChargeBar(Drawable d) {
        super(d);

        loadShader();
    }

    private void loadShader() {
        shader = (ShaderProgram) ResourceManager.getTyped(ChargeBar.class);

        // Only a compiled shader is cached; a failed one is logged and left null.
        if(shader == null){
            shader = new ShaderProgram(ResourceManager.getAsset("shader/chargeBarVertex.vert"),
                    ResourceManager.getAsset("shader/chargeBarFrag.frag"));

            if(shader.isCompiled()){
                ResourceManager.put(ChargeBar.class,shader);
            }else{
                Log.error("ChargeBar","Shader Err:",shader.getLog());
                shader = null;
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // The wave speed random-walks in half-unit steps and is held to the 4 to 5 band by clamp.
        waveSpeed += RandomUtil.randomIntInRange(-1,1) * 0.5f;
        waveSpeed = GameUtil.tempPoolB.clamp(waveSpeed,4f,5f);

        time += delta * waveSpeed;

        float percent = Math.abs(showPercent - 0.5f);
        // The edge width peaks at 0.06 at half fill and drops to 0 at empty or full; a fill of
        // 0.25 gives 0.03.
        diffLen = (1 - percent / 0.5f) * 0.06f;

        // Wrapping the phase keeps the value from growing without bound.
        time = (float) (time % Math.PI);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if(shader == null){
            super.draw(batch, parentAlpha);
            return;
        }

        // Empty bars draw nothing, and full bars skip the shader.
        if(showPercent == 0){
            return;
        }else if(showPercent >= 1){
            super.draw(batch, parentAlpha);
            return;
        }

        ShaderProgram temp = batch.getShader();
        batch.setShader(shader);

        shader.setUniformf("u_time",time);
        shader.setUniformf("u_wavePercent",0.05f);
        // The shader receives the hidden share rather than the filled one.
        shader.setUniformf("u_showPercent",1 - showPercent);
        shader.setUniformf("u_diffLen",diffLen);
        shader.setUniformf("u_topColor",topColor);

        super.draw(batch, parentAlpha);

        // The previous shader is restored so later actors on the same batch are not affected.
        batch.setShader(temp);
    }

    public void setShowPercent(float v) {
        showPercent = v;
    }
}
