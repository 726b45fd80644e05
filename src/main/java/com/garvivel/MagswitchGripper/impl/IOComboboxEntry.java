package com.garvivel.MagswitchGripper.impl;

/**
 * One entry of the learned-part combo boxes. The box shows the text; the handlers read value.
 * The views select an entry by its value's string form, so an entry equals that string too.
 */
public class IOComboboxEntry {

	private final String text;
	public final String value;

	public IOComboboxEntry(String text, String value) {
		this.text = text;
		this.value = value;
	}

	@Override
	public boolean equals(Object other) {
		if (other instanceof IOComboboxEntry)
			return value.equals(((IOComboboxEntry) other).value);
		return value.equals(other);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public String toString() {
		return text;
	}
}
