package cn.zaldarix.app.bean;

// 提现记录
public class WithdrawalsLogBean {
    public String id;
    public String date;       //操作时间
    public String typeName;       //名称
    public String withdrawalsValue; //提现金额
}
