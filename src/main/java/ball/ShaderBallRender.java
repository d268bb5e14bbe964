/*
 * Draws a ball with one of three fragment shaders, chosen by which textures exist. The shader
 * programs and one SpriteBatch are shared through ResourceManager keys. The constructor sets
 * repeat wrapping and linear filtering. Callers set offsetX, sinRot, cosRot and the powers, and
 * draw pauses the caller's batch, pushes these values as uniforms, draws the actor's quad, then
 * resumes the caller's batch.
 */
package ball;

import app.debug.Log;
import app.ralsatix.BallSkin;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.Texture;
import game.manager.ResourceManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ShaderBallRender {
	public static final Object TAG = ":ShaderBallRender";

	private ShaderProgram faceShader;
	private ShaderProgram noBaseShader;
	private ShaderProgram noMaskShader;

	public float offsetX;
	public float sinRot;
	public float cosRot;
	public float basePower = 1f;
	public float appendPower = .5f;

	Texture baseTexture, faceTexture, maskTexture;
	Batch batch;

	public ShaderBallRender(Texture baseTexture, Texture faceTexture, Texture maskTexture) {
		super();

		this.baseTexture = baseTexture;
		this.faceTexture = faceTexture;
		this.maskTexture = maskTexture;

		Log.debug(TAG, "initTextures..");
		configureTexture(baseTexture);
		configureTexture(faceTexture);
		configureTexture(maskTexture);

		Log.debug(TAG, "end initTextures..");

		batch = getBatch();
	}


	/**
	 * Cached under resId, so each fragment shader is compiled once. A failed compile is logged,
	 * but the program is still stored and returned.
	 */
	private static ShaderProgram loadShader(String res, final String resId) {

		ShaderProgram re = (ShaderProgram) ResourceManager.getStrong(resId);

		if (re == null) {

			re = new ShaderProgram(ResourceManager.getAsset(BASE_VERTEX_SH),
					ResourceManager.getAsset(res));

			if (!re.isCompiled()) {
				Log.error(TAG, re.getLog());
			}
			Log.debug(TAG, "Create Shader.[" + res + "](" + re.isCompiled() + ")");

			ResourceManager.put(resId, re);
		}
		return re;
	}

	/**
	 * One SpriteBatch is created, keyed by this class, and shared by every render.
	 */
	private static Batch getBatch() {
		Batch re = (Batch) ResourceManager.getStrong(ShaderBallRender.class);

		if (re == null) {
			ResourceManager.put(ShaderBallRender.class, re = new SpriteBatch());
		}
		return re;
	}

	/**
	 * Each getter caches the program per instance and logs its error log again on every call while
	 * it is not compiled.
	 */
	private ShaderProgram getFaceShader() {
		if (faceShader == null) {
			faceShader = loadShader(BALL_FACE_SH, BALL_FACE_ID);
		} else if (!faceShader.isCompiled()) {
			Log.error(TAG, "Shader Error!" + faceShader.getLog());
		}
		return faceShader;
	}

	private ShaderProgram getNoBaseShader() {
		if (noBaseShader == null) {
			noBaseShader = loadShader(BALL_FACE_NO_BASE_SH,
					BALL_FACE_NO_BASE_ID);
		} else if (!noBaseShader.isCompiled()) {
			Log.error(TAG, "Shader Error!" + noBaseShader.getLog());
		}
		return noBaseShader;
	}

	private ShaderProgram getNoMaskShader() {
		if (noMaskShader == null) {
			noMaskShader = loadShader(BALL_FACE_NO_MASK_SH,
					BALL_FACE_NO_MASK_ID);
		} else if (!noMaskShader.isCompiled()) {
			Log.error(TAG, "Shader Error!" + noMaskShader.getLog());
		}
		return noMaskShader;
	}


	private void configureTexture(Texture texture) {
		if (texture == null)
			return;

		// Repeat wrapping makes coordinates shifted by u_off_x wrap around the texture.
		texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}


	/**
	 * The caller's batch must be drawing, since it is ended first; its projection, transform,
	 * color and blend are copied to the shared batch.
	 */
	public void draw(Actor actor, Batch batch, float parentAlpha) {

		// pause the caller's batch and draw through the shared shader batch
		batch.end();

		this.batch.setProjectionMatrix(batch.getProjectionMatrix());
		this.batch.setTransformMatrix(batch.getTransformMatrix());
		this.batch.setColor(actor.getColor().r, actor.getColor().g,
				actor.getColor().b, actor.getColor().a * parentAlpha);

		this.batch.setBlendFunction(batch.getBlendSrcFunc(), batch.getBlendDstFunc());

		Texture textureOfBase = baseTexture;
		ShaderProgram currShader;

		// Mask plus base uses the face shader. A mask with no base uses the skin's base texture
		// and the no-base shader. No mask uses the no-mask shader. faceTexture must be non-null.
		if (maskTexture != null) {

			if (textureOfBase == null) {
				textureOfBase = BallSkin.getBaseTexture();
				currShader = getNoBaseShader();
			} else {
				currShader = getFaceShader();
			}
		} else
			currShader = getNoMaskShader();

		this.batch.setShader(currShader);

		this.batch.begin();

		// Base-to-face size ratios; for example, a 256 px base over a 128 px face gives 2.0.
		currShader.setUniformf("u_xs", textureOfBase.getWidth()
				/ (float) faceTexture.getWidth());
		currShader.setUniformf("u_ys", textureOfBase.getHeight()
				/ (float) faceTexture.getHeight());

		currShader.setUniformf("u_baseP", basePower);
		currShader.setUniformf("u_appendP", appendPower);

		currShader.setUniformf("u_off_x", offsetX);
		currShader.setUniformf("u_sin_r", sinRot);
		currShader.setUniformf("u_cos_r", cosRot);

		// The base is bound last so that unit 0 is left active for the batch's own texture
		// binding.
		faceTexture.bind(1);
		currShader.setUniformi("u_texture_face", 1);

		if (maskTexture != null) {
			maskTexture.bind(2);
			currShader.setUniformi("u_texture_mask", 2);
		}

		textureOfBase.bind(0);
		this.batch.draw(textureOfBase, actor.getX(), actor.getY(),
				actor.getOriginX(), actor.getOriginY(), actor.getWidth(),
				actor.getHeight(), actor.getScaleX(), actor.getScaleY(),
				actor.getRotation(), 0, textureOfBase.getHeight(),
				textureOfBase.getWidth(), -textureOfBase.getHeight(), false,
				true);

		// Flushes the shader draw before the caller's batch resumes.
		this.batch.end();

		batch.begin();
	}


	private static final String BASE_VERTEX_SH = "shader/baseVertex.vert";

	private static final String BALL_FACE_SH = "shader/ballFace.frag";
	private static final String BALL_FACE_ID = "shaderBallFace";

	private static final String BALL_FACE_NO_MASK_SH = "shader/ballFaceNoMask.frag";
	private static final String BALL_FACE_NO_MASK_ID = "shaderBallNoMask";

	private static final String BALL_FACE_NO_BASE_SH = "shader/ballFaceNoBase.frag";
	private static final String BALL_FACE_NO_BASE_ID = "shaderBallNoBase";

}
