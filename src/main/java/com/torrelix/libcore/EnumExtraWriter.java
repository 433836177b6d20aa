package com.torrelix.libcore;

import android.content.Intent;

/**
 * Helper class which writes {@code enum} extra values to an {@code Intent}.
 */
public class EnumExtraWriter extends EnumExtraReader {
	/**
	 * The specific enum entry which will be used as the value of the intent extra.
	 */
	private Enum value;

	public EnumExtraWriter(Enum value) {
		// The enum type itself, also for a constant with its own class body.
		super(value.getDeclaringClass());
		this.value = value;
	}

	/**
	 * Stores the ordinal under the class-name key, and readEnum uses it as an array index.
	 */
	public void writeEnum(Intent intent) {
		intent.putExtra(key, value.ordinal());
	}
}
