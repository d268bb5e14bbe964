/*
 * Holds the gray shader under a kind name; GRAY is the same object as ShaderProgram.GRAY.
 */
package app.model;

/**
 * The shared shaders by kind; each is the matching ShaderProgram constant.
 */
public class ShaderType {
    public static final ShaderProgram GRAY = ShaderProgram.GRAY;
}
