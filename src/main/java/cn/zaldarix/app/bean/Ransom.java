package cn.zaldarix.app.bean;

/**
 *  赎车消息单 类
 */
public class Ransom {
    public String tradeId;//赎车交易Id
    public String account;//用户账号
    public String accountName;//用户名
    /**
     * Account type "1" is a user account, "2" a subsidiary company account.
     */
    public String accountType;//账号类型 :1-用户账号,2-子公司账号',
    public String amount;//赎车交易金额
    public String realOperationDate;//赎车操作时间',
    public String operationDate;//操作时间(到账时间)',
    public String tradeNumber;//交易单号（记录赎车交易记录）
    public String tradeName;//交易名称（记录赎车交易记录）
    public String tradeType;//交易类型:1-赎车,2-赎车手续费'',
    public String tradeDate;//交易时间',
    public String remark;//备注 : 手续费从赎车金额里扣除
    public String status;// 订单状态
}
