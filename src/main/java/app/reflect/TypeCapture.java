package app.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

/**
 * Captures a generic type together with its raw type.
 */
public class TypeCapture<T> {

	/** The underlying type instance. */
	final Type type;
	/** The underlying type instance's hash code. */
	final int hash;
	/** The underlying type's raw type. For example, type {@code List<String>} this would
	  * be {@code List.class}. */
	final Class<? super T> rawType;

	protected TypeCapture() {
		// T is read from the subclass's generic superclass, so this constructor works only through
		// a subclass that fixes T, such as an anonymous one.
		this.type = superTypeArgument(getClass());
		this.rawType = (Class<? super T>) $Gson$Types.getRawType(type);
		// Cached once; type is final, so the hash cannot go stale.
		this.hash = type.hashCode();
	}

	public static <T> TypeCapture<T> of(Class<T> clazz) {
		return new TypeCapture<T>(clazz);
	}

	public static TypeCapture<?> ofType(Type type) {
		return new TypeCapture<>(type);
	}

	/**
	 * Returns the type argument of the generic superclass of the given class.
	 */
	static Type superTypeArgument(Class<?> clazz) {
		Type superclass = clazz.getGenericSuperclass();
		// A subclass declared without a type argument has a plain Class superclass and nothing to
		// capture.
		if (superclass instanceof Class) {
			throw new RuntimeException("Missing type parameter.");
		}
		// 获取泛型参数化类型T
		return $Gson$Types.canonicalize(
				((ParameterizedType) superclass).getActualTypeArguments()[0]
			);
	}

	/**
	 * Returns the raw (non-generic) type for this type.
	 */
	public final Class<? super T> getRawType() {
		return rawType;
	}

	/**
	 * Gets underlying {@code Type} instance.
	 */
	public final Type getType() {
		return type;
	}

	@Override
	public final boolean equals(Object o) {
		// Only the captured types decide equality, so captures made through different subclasses
		// of one type are equal.
		return o instanceof TypeCapture
				&& $Gson$Types.equals(type, ((TypeCapture<?>) o).type);
	}

	@Override
	public final int hashCode() {
		return this.hash;
	}

	@Override
	public final String toString() {
		return $Gson$Types.typeToString(type);
	}

	/**
	 * Used by of and ofType for types known only at runtime.
	 */
	TypeCapture(Type type) {
		this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
		this.rawType = (Class<? super T>) $Gson$Types.getRawType((Type)this.type);
		this.hash = this.type.hashCode();
	}
}
