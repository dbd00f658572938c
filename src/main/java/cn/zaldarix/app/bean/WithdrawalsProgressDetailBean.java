/*
 * Withdrawal progress record: id, creation time, status code and timeline entries.
 */
package cn.zaldarix.app.bean;

import java.util.List;

//提现进度详情
public class WithdrawalsProgressDetailBean {
    public String cteate_time;
    public String id;
    public String status; //1.待处理 2.通过 3.已拒绝 4.处理中 5.已成功 6.失败

    /**
     * Non-static inner class, so each ProgressItem needs an enclosing bean instance.
     */
    public class ProgressItem{
        public String date;
        public String description;

        public ProgressItem() {}

        public ProgressItem(String date, String description) {
            this.date = date;
            this.description = description;
        }
    }

    /**
     * Stays null until assigned, so check before iterating.
     */
    public List<ProgressItem> items;
}
