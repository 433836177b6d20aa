package com.torrelix.libcore;

import android.content.Intent;

/**
 * Helper class for reading {@code enum} extra values in an intent on the receiving activity.
 */
public class EnumExtraReader {
	protected Class enumClass;
	protected String key;

	public EnumExtraReader(Class enumType) {
		this.enumClass = enumType;
		this.key = enumType.getName();
	}

	/**
	 * Throws IllegalStateException when the extra is absent. An ordinal outside the constants
	 * array throws an index exception.
	 */
	public Enum readEnum(Intent intent) {

		if (!intent.hasExtra(key)) {
			throw new IllegalStateException();
		}

		return ((Enum[]) enumClass.getEnumConstants())[intent.getIntExtra(key, -1)];
	}
}
