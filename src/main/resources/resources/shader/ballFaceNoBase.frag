// Ball whose base is the shared skin base; the mask gives the shape.
#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;       // base (ball colour)
uniform sampler2D u_texture_face;  // face pattern, rolled with the ball
uniform sampler2D u_texture_mask;  // ball shape
uniform float u_xs;                // base size / face size
uniform float u_ys;
uniform float u_baseP;             // weight of the base colour
uniform float u_appendP;           // weight of the face pattern
uniform float u_off_x;             // roll offset along the track
uniform float u_sin_r;             // ball rotation
uniform float u_cos_r;

void main() {
    vec2 c = v_texCoords - vec2(0.5);
    vec2 r = vec2(c.x * u_cos_r - c.y * u_sin_r, c.x * u_sin_r + c.y * u_cos_r);
    vec2 faceUv = vec2(r.x * u_xs + 0.5 + u_off_x, r.y * u_ys + 0.5);
    vec4 base = texture2D(u_texture, v_texCoords);
    vec4 face = texture2D(u_texture_face, faceUv);
    float m = texture2D(u_texture_mask, v_texCoords).a;
    vec3 col = base.rgb * u_baseP + face.rgb * face.a * u_appendP * m;
    gl_FragColor = v_color * vec4(col, base.a * m);
}
