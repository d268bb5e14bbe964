// Charge bar: shows the part of the bar below a wavy surface, with a band of the top colour
// just under it. Texture v runs from the top (0) to the bottom (1) of the bar.
#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float u_time;         // wave phase
uniform float u_wavePercent;  // height of the top-colour band
uniform float u_showPercent;  // empty part, from the top
uniform float u_diffLen;      // wave amplitude
uniform vec4 u_topColor;

void main() {
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    float surface = u_showPercent + sin(v_texCoords.x * 6.2832 + u_time * 2.0) * u_diffLen;
    if (v_texCoords.y < surface) {
        c.a = 0.0;
    } else if (v_texCoords.y < surface + u_wavePercent) {
        c.rgb = u_topColor.rgb;
    }
    gl_FragColor = c;
}
