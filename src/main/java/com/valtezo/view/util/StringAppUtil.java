package com.valtezo.view.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number formatting for display.
 */
public class StringAppUtil {

	/**
	 * Fixed scale decimals, rounded half up, no grouping: formatDecimal(13342.5, 2) gives
	 * "13342.50". A value that is not finite comes back as Java prints it.
	 */
	public static String formatDecimal(double value, int scale) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return String.valueOf(value);
		}
		return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * As above for a number in text. Text that is not a number (for example "", "是" or "否")
	 * comes back unchanged, and null gives "".
	 */
	public static String formatDecimal(String value, int scale) {
		if (value == null) {
			return "";
		}
		try {
			return new BigDecimal(value.trim()).setScale(scale, RoundingMode.HALF_UP).toPlainString();
		} catch (NumberFormatException e) {
			return value;
		}
	}
}
