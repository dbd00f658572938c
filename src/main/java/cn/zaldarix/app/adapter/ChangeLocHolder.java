/*
 * Holds the star icon and the name and address labels of one row.
 */
package cn.zaldarix.app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class ChangeLocHolder {
	public ImageView iv_star;
	public TextView tv_name, tv_address;
}
