/*
 * Plain container for a row's title, date-time and amount text views plus a detail button.
 */
package cn.zaldarix.app.adapter;

import android.widget.Button;
import android.widget.TextView;

/**提现记录的ViewHolder*/
public class WithdrawalsLogHolder{
    public TextView tv_title;
    public TextView tv_date_time;
    public TextView tv_recharge_value;
    public Button btn_detail;
}
