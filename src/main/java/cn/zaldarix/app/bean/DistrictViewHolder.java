/*
 * Public view reference a list row fills with a district name.
 */
package cn.zaldarix.app.bean;

import android.widget.TextView;

public class DistrictViewHolder {
    public TextView tv_district_name;

    public DistrictViewHolder() {
    }
}
