package cn.zaldarix.app.bean;

import java.util.List;

//违章详情
public class PeccancyDetail {
    public String agency; // 违章代码
    public String agencyCutscoreCost; // 扣分代码
    public String agencyForfeitCost; // 罚款金额
    public String orderId;
    public String orderNumber;
    public String orderStatus;
    public String peccanNum; // 违章总个数
    public String peccancyAmount; // 违章通知金额
    public String peccancyCore; // 违章扣分总计
    public String peccancyCost; // 违章罚款总计
    public String status; // 违章状态 0:代查中, 1:待处理, 2:已处理
    public List<Info> peccancyInfo;

    /**
     * One violation line; deducted and penaltyMoney are per item, the outer totals are summed.
     */
    public class Info {
        public String deducted; // 扣分
        public String penaltyMoney; // 罚款
        public String violations; // 违章行为
        public String violationsTime; // 违章时间
    }

}
