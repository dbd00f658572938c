package cn.zaldarix.app.bean;

public class UserBean {
    /**
     * Arrays are indexed from 0 while the status codes below start at 1, so use index code minus
     * 1.
     */
    public static String[] STATUS_INFO = {"资料不全", "已注册", "已验证", "验证失败", "黑名单"};
    public static String[] DEGREES = {"普通会员", "铜牌会员", "银牌会员", "金牌会员", "钻石会员", "皇冠会员"};
    public String id;
    public String userName;
    public String phone;
    /**
     * Codes 6 and 7 have no entry in STATUS_INFO.
     */
    public String status;
    public String illegalItems; // 未处理违章数量
    public String couponCount; //优惠券数量
    public String avaliableFund;
    public String degree;  //等级
    public String point;   //积分
    public String headPic; //头像
}
/* status
    1 资料不全 -
    2 已注册
    3 已验证-
    4 验证失败 -
    5 黑名单 -
    6 超级黑名单 -
    7 强制取消	*/
