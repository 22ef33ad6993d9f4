package com.bradavia.utils;

public class StringUtil {

	/**
	 * @return the simple name of the class, e.g. "ITGPaymentModule"
	 */
	public static String getClassLastName(Class cls) {
		// Nested classes give only their own name; anonymous classes give "".
		return cls.getSimpleName();
	}
}
