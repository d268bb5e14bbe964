// Placeholder: draws the texture as it is. The flow-light uniforms are read so that they stay
// active (libGDX rejects setting a uniform the program does not use); k is 0 for any real value.
#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float time;
uniform float box_len;
uniform float line_width;
uniform float y_scale;
uniform vec3 flow_color;
uniform vec2 coord_scale;
uniform vec2 coord_off;

void main() {
    float sum = abs(time) + abs(box_len) + abs(line_width) + abs(y_scale)
            + dot(abs(flow_color), vec3(1.0)) + dot(abs(coord_scale) + abs(coord_off), vec2(1.0));
    float k = step(1.0e30, sum);
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    gl_FragColor = mix(c, vec4(flow_color, c.a), k);
}
