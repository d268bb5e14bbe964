/*
 * Describes how a texture is bound: the texture plus its min and mag filters and u and v wrap
 * modes, any of which may be null. equals compares the texture by reference and the four enums by
 * identity. hashCode and compareTo use the same GL values, with null counted as 0. compareTo
 * orders by texture target, then handle, then each filter and wrap enum in turn.
 */
package texture;

import com.badlogic.gdx.graphics.GLTexture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;

public class TextureDescriptor<T extends GLTexture> implements Comparable<TextureDescriptor<T>>{
	public T texture;
	public TextureFilter minFilter;
	public TextureFilter magFilter;
	public TextureWrap uWrap;
	public TextureWrap vWrap;
	
	public TextureDescriptor() {
		texture = null;
	}
	
	public TextureDescriptor(T texture) {			
		set(texture, null, null, null, null);
	}

	public TextureDescriptor(T texture, TextureFilter minFilter, TextureFilter magFilter, TextureWrap uWrap, TextureWrap vWrap) {
		set(texture, minFilter, magFilter, uWrap, vWrap);
	}

	public void set(T texture, TextureFilter minFilter, TextureFilter magFilter, TextureWrap uWrap, TextureWrap vWrap) {
		this.texture = texture;
		this.minFilter = minFilter;
		this.magFilter = magFilter;
		this.uWrap = uWrap;
		this.vWrap = vWrap;
	}

	public <V extends T> void copyFrom(TextureDescriptor<V> other) {
		// The cast holds because V extends T.
		this.texture = (T)other.texture;
		this.minFilter = other.minFilter;
		this.magFilter = other.magFilter;
		this.uWrap = other.uWrap;
		this.vWrap = other.vWrap;
	}

	@Override
	public boolean equals(Object other) {
		if (other == null) return false;
		if (other == this) return true;
		if (!(other instanceof TextureDescriptor)) return false;	
		final TextureDescriptor<T> rhs = (TextureDescriptor<T>)other;
		// The texture is matched by reference, so two distinct objects never match.
		return (rhs.texture==texture && rhs.minFilter==minFilter && rhs.magFilter==magFilter && rhs.uWrap==uWrap && rhs.vWrap==vWrap);
	}

	@Override
	public int hashCode() {
		final long prime = 811;
		long result = 0;
		// The six values are folded with multiplier 811 in a long; with only target T and handle H
		// set, the result is T·811⁵ + H·811⁴.
		result = prime * result + (texture==null?0:texture.glTarget);
		result = prime * result + (texture==null?0:texture.getTextureObjectHandle());
		result = prime * result + (minFilter==null?0:minFilter.getGLEnum());
		result = prime * result + (magFilter==null?0:magFilter.getGLEnum()); 
		result = prime * result + (uWrap==null?0:uWrap.getGLEnum()); 
		result = prime * result + (vWrap==null?0:vWrap.getGLEnum());
		// XOR of the low and high 32 bits of the folded value.
		return (int)result ^ (int)(result >> 32);
	}

	@Override
	public int compareTo(TextureDescriptor<T> o) {
		if (o == this) return 0;
		final int t1 = (texture == null) ? 0 : texture.glTarget;
		final int t2 = (o.texture == null) ? 0 : o.texture.glTarget;
		if (t1 != t2) return t1 - t2;
		final int h1 = (texture == null) ? 0 : texture.getTextureObjectHandle();
		final int h2 = (o.texture == null) ? 0 : o.texture.getTextureObjectHandle();
		if (h1 != h2) return h1 - h2;
		
		// Fields that are the same enum or both null are skipped; otherwise a null field sorts as
		// GL enum 0.
		if (minFilter != o.minFilter) 
			return ((minFilter == null) ? 0 : minFilter.getGLEnum()) - ((o.minFilter == null) ? 0 : o.minFilter.getGLEnum());
		if (magFilter != o.magFilter) 
			return ((magFilter == null) ? 0 : magFilter.getGLEnum()) - ((o.magFilter == null) ? 0 : o.magFilter.getGLEnum());
		if (uWrap != o.uWrap) 
			return ((uWrap == null) ? 0 : uWrap.getGLEnum()) - ((o.uWrap == null) ? 0 : o.uWrap.getGLEnum());
		if (vWrap != o.vWrap) 
			return ((vWrap == null) ? 0 : vWrap.getGLEnum()) - ((o.vWrap == null) ? 0 : o.vWrap.getGLEnum());
		return 0;
	}
}
