/*
 * Plain container for a row's car name, date-time and rent price text views plus a detail button.
 */
package cn.zaldarix.app.adapter;

import android.widget.Button;
import android.widget.TextView;

/**账户明细记录ViewHolder*/
public class TradeDetailHolder{
    public  TextView tv_car_name;
    public  TextView tv_date_time;
    public  TextView tv_rent_price;
    public Button btn_detail;
}
