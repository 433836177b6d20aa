package com.torrelix.libcore;

/**
 * Helper classes for passing {@code enum} extra values between activities.
 */
public final class EnumExtras {

	/**
	 * Creates an instance of the {@code EnumExtraReader} class for the specified {@code enum} type.
	 * 
	 * @param enumType - the type of {@code enum} to be read from the extra property of the intent.
	 * @return a new instance of {@code EnumExtraReader} which will use the provided {@code enum} type for reading the value.
	 */
	public static EnumExtraReader createReader(Class enumType) {
		// The reader keys the extra on the enum class name.
		return new EnumExtraReader(enumType);
	}

	/**
	 * Creates an instance of the {@code EnumExtraWriter} class for the specified {@code enum} value.
	 * 
	 * @param value - the {@code enum} value which will be written to the extra properties of the intent.
	 * @return a new instance of {@code EnumExtraWriter} which can be used to write this specific {@code enum} value to the intent.
	 */
	public static EnumExtraWriter createWriter(Enum value) {
		// The writer keys on the value's class and stores only its ordinal, so both sides need the
		// same constant order.
		return new EnumExtraWriter(value);
	}
}
