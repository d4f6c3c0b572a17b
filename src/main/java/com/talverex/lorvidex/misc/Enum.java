/*
 * Gives each constant an int value and prints it as that number. On deserialization it swaps the
 * new instance for the matching static constant of its own class.
 */
package com.talverex.lorvidex.misc;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of the int-valued enumerations of the library: each constant is a static instance
 * of its subclass holding its value.
 */
public abstract class Enum implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int value;

	protected Enum(int value) {
		this.value = value;
	}

	/** Returns the int value of this constant. */
	public int getValue() {
		return value;
	}

	public String toString() {
		return Integer.toString(value);
	}

	/**
	 * Hands back the class's own constant of the same value after deserialization,
	 * so that constants keep comparing with ==.
	 */
	protected Object readResolve() throws ObjectStreamException {
		// Only static fields whose type is exactly the runtime class are candidates, and the first
		// one with the same value wins. Because the method is protected, it applies to every
		// subclass during deserialization.
		for (Field f : getClass().getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()) && f.getType() == getClass()) {
				try {
					f.setAccessible(true);
					Object o = f.get(null);
					if ((o != null) && (((Enum) o).value == value)) {
						return o;
					}
				} catch (IllegalAccessException e) {
					// keep this instance
				}
			}
		}
		// When no matching constant is found, the deserialized copy itself is returned.
		return this;
	}
}
