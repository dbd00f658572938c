/*
 * Formats money amounts with the pattern 0.00 and cuts price strings down to their integer part.
 * Every formatToRMB overload reuses one static DecimalFormat and reapplies the pattern before each
 * call, so all callers share that object's state.
 */
package cn.zaldarix.app.tools;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class MoneyFormatUtil {
	private static DecimalFormat format = new DecimalFormat();// 转为人民币用。
	private static final String FORMAT_RMB = "0.00";
	
	/**
	 *	格式化金额，转为人民币
	 * @param amount
	 * @return
	 */
	public static String formatToRMB(Double amount) {
		format.applyPattern(FORMAT_RMB);
		// 0.00 gives exactly two decimals and at least one integer digit, with no grouping: 1234.5
		// becomes 1234.50, and 0.456 becomes 0.46 under the default HALF_EVEN rounding.
		return format.format(amount);
	}
	/***
	 * 
	 * 功能:金额格式化<p>
	 * @param amount
	 * @return String
	 */
	public static String formatToRMB(BigDecimal amount) {
		// A null BigDecimal is formatted as 0.00.
		if(amount == null){
			amount = BigDecimal.ZERO;
		}
		format.applyPattern(FORMAT_RMB);
		return format.format(amount);
	}
	
	/***
	 * 
	 * 功能:金额格式化<p>
	 * @param amount
	 * @return String
	 */
	public static String formatToRMB(Long amount) {
		format.applyPattern(FORMAT_RMB);
		// A Long has no fraction, so 12 becomes 12.00.
		return format.format(amount);
	}
	
	/***
	 * 
	 * 功能:获取价格的整数部分<p>
	 * @param price
	 * @return String
	 */
	public static String priceIntegerPart(String price) {
		String integerPart = price;
		// Cuts at the first dot, so 128.50 gives 128 and .5 gives an empty string; a price with no
		// dot is returned unchanged.
		int index = price.indexOf(".");
		if ( index!= -1) {
			integerPart = integerPart.substring(0, index);
		}
		return integerPart;
	}
}
