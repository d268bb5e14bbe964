/*
 * Named shader pairs whose source files are read when the class first loads, each pairing
 * base.vert with its own fragment shader. The GL program is compiled lazily on the first
 * getProgram call and cached. A failed compile is logged and null is returned, and the next call
 * tries again. dispose frees the compiled program but keeps the source, so a later getProgram
 * rebuilds it; disposeAll does this for the shaders it lists.
 */
package app.model;

import com.badlogic.gdx.utils.Disposable;

import com.badlogic.gdx.Gdx;

import app.debug.Log;


import assets.AssetPaths;

public class ShaderProgram implements Disposable {

    public static final ShaderProgram GRAY = new ShaderProgram(
            AssetPaths.root + "/shaders/base.vert",
            AssetPaths.root + "/shaders/gray.frag");

    public static final ShaderProgram PARTICLE_COLOR = new ShaderProgram(
            AssetPaths.root + "/shaders/base.vert",
            AssetPaths.root + "/shaders/particleColor.frag");

    public static final ShaderProgram BLUR = new ShaderProgram(
            AssetPaths.root + "/shaders/base.vert",
            AssetPaths.root + "/shaders/blur.frag");

    public static final ShaderProgram SDFONT = new ShaderProgram(
            AssetPaths.root + "/shaders/base.vert",
            AssetPaths.root + "/shaders/sdfont.frag");

    public static final ShaderProgram SDFONT_BASE = new ShaderProgram(
            AssetPaths.root + "/shaders/base.vert",
            AssetPaths.root + "/shaders/sdfontBase.frag");

    public static final ShaderProgram SDFONT_OUTLINE = new ShaderProgram(
            AssetPaths.root + "/shaders/base.vert",
            AssetPaths.root + "/shaders/sdfontOutline.frag");

    public static final ShaderProgram SDFONT_SHADOW = new ShaderProgram(
            AssetPaths.root + "/shaders/base.vert",
            AssetPaths.root + "/shaders/sdfontShadow.frag");

    public static final ShaderProgram CIRCLE_BAR = new ShaderProgram(
            AssetPaths.root + "/shaders/base.vert",
            AssetPaths.root + "/shaders/circleBar.frag");

    protected com.badlogic.gdx.graphics.glutils.ShaderProgram program;

    public final String vertexSource;
    public final String fragmentSource;

    /**
     * Reading happens during static initialisation, so Gdx.files must be ready before this class
     * is first touched.
     */
    private ShaderProgram(String vertexFileName, String fragmentFileName) {
        vertexSource = Gdx.files.internal(vertexFileName).readString("UTF-8");

        this.fragmentSource = Gdx.files.internal(fragmentFileName).readString("UTF-8");
    }

    /**
     * Each listed shader is reset to an uncompiled state, so it can be rebuilt later from its kept
     * source.
     */
    public static void disposeAll() {
        // todo 想办法自动实现
        BLUR.dispose();
        CIRCLE_BAR.dispose();
        SDFONT.dispose();
        SDFONT_BASE.dispose();
        SDFONT_OUTLINE.dispose();
        SDFONT_SHADOW.dispose();
        GRAY.dispose();
    }

    public com.badlogic.gdx.graphics.glutils.ShaderProgram getProgram() {
        // program is null before the first compile, after dispose, or after a failed compile.
        if (program == null) {
            // BEGIN try编译处理
            try {
                program = new com.badlogic.gdx.graphics.glutils.ShaderProgram(vertexSource, fragmentSource);

                // A libGDX ShaderProgram reports compile errors through isCompiled and getLog
                // rather than by throwing.
                if (!program.isCompiled()) {
                    Log.error(":ShaderU",
                            "Shader[", this.getClass().getName(), "] compile faild.");

                    Log.error(":ShaderU",
                            "Shader[", this.getClass().getName(), "] log:", program.getLog());

                    // Cleared so the caller gets null and the next call retries compiling.
                    program = null;
                }
            } catch (Exception e) {
                // If the constructor throws, program stays null and null is returned.
                e.printStackTrace();
            }
        }

        return program;
    }

    @Override
    public void dispose() {
        // The null check makes repeated dispose calls harmless.
        if (program != null) {
            program.dispose();
            program = null;
        }
    }
}
