// Placeholder: draws the texture as it is. u_h (the sink height the lava dialog sets) is read so
// that it stays active (libGDX rejects setting a uniform the program does not use).
#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float u_h;

void main() {
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    gl_FragColor = vec4(c.rgb, c.a * step(-1.0e30, u_h));
}
