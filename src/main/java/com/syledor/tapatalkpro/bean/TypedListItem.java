/*
 * Mutable holder pairing an int type and a position with an untyped value; all accessors are final
 * and none of them checks its input.
 */
package com.syledor.tapatalkpro.bean;

/**
 * Holds a typed value together with its position.
 */
public final class TypedListItem {

	public final int getPosition() {
		return position;
	}
	public final void setValue(Object value) {
		this.value = value;
	}
	public final void setPosition(int position) {
		this.position = position;
	}
	public final int getType() {
		return type;
	}
	public final void setType(int type) {
		this.type = type;
	}
	/**
	 * Returns Object, so the reader casts the value according to type.
	 */
	public final Object getValue() {
		return value;
	}
	/**
	 * type and position default to 0 and value to null. None of them is checked.
	 */
	private int type;
	private Object value;
	private int position;
}
