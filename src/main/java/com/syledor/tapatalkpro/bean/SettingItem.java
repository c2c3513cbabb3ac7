/*
 * Describes one setting entry: an internal name, a display label, an enabled flag, a timestamp, a
 * type, a color, an icon name, a group name and a value kept as a String. All of these are plain
 * fields behind simple accessors with no checks. Strings start null, enabled starts false and the
 * timestamp starts at 0.
 */
package com.syledor.tapatalkpro.bean;

public final class SettingItem {

	private String name;
	
	private String label;
	
	/**
	 * Stays false until setEnabled is called, so a freshly built item reads as disabled.
	 */
	private boolean enabled;
	
	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	private long timestamp;
	
	private String type;
	
	private String color;
	
	private String iconName;
	
	private String groupName;
	
	/**
	 * Stored as text whatever the type field holds. No conversion happens in this class.
	 */
	private String value;

	public final void setName(String name) {
		this.name = name;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final String getName() {
		return name;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final String getLabel() {
		return label;
	}
	
	public final void setType(String type) {
		this.type = type;
	}

	public final String getValue() {
		return value;
	}	
	
	public final void setValue(String value) {
		this.value = value;
	}

	public final String getColor() {
		return color;
	}

	public final void setColor(String color) {
		this.color = color;
	}

	public final String getIconName() {
		return iconName;
	}

	public final void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public final String getGroupName() {
		return groupName;
	}

	public final void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	
}
