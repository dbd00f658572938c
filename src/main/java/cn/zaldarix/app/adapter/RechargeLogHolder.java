/*
 * Holds the four text views of one recharge record row.
 */
package cn.zaldarix.app.adapter;

import android.widget.TextView;

public class RechargeLogHolder {
	public TextView tv_title, tv_recharge_value, tv_trade_number,
			tv_recharge_date_time;
}
