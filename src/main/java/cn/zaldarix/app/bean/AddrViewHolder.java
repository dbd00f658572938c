/*
 * Public view references a list row fills with address name and detail.
 */
package cn.zaldarix.app.bean;

import android.widget.TextView;

public class AddrViewHolder {
    public TextView tv_addr_name;
    public TextView tv_addr_detail;

    public AddrViewHolder() {
    }
}
