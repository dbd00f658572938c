package cn.zaldarix.app.bean;

//充值明细
public class RechargeDetailBean {
    public String id;
    public String type;       //名称
    public String time;       //操作时间
    public String rechargeValue; //充值金额
    public String trade_num; //交易单号

}
