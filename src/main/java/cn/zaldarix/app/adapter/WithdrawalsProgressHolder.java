/*
 * Plain container for a row's description and date text views.
 */
package cn.zaldarix.app.adapter;

import android.widget.TextView;

/**提现进度的ViewHolder*/
public class WithdrawalsProgressHolder{
    public TextView tv_withdrawals_description;
    public TextView tv_date;
}
