package cn.zaldarix.app.bean;

//账户信息
public class UserAccountInfoBean {
    public String availableFunds; // 可用资金

    public String freezingFunds; // 充值冻结资金
}
/*
{
   "status":1,
   "data":{   
        "availableFunds":"1000",
        "freezingFunds":"10",
        "advancePay":"100",
        "userNumber":"110011",
        "type":"0",
        "register_time":"2015-04-01",
        "alive_time":"2015-04-30"
   }
}
*/
