package cn.zaldarix.app.bean;

import java.io.Serializable;
import java.util.List;

// 账单详情
public class OrderDetailBean implements Serializable {
    private static final long serialVersionUID = 8067944322429517191L;
    /**
     * Both arrays hold the same first two labels and differ only in the third.
     */
    public static final String[] STATUS_ILLEGAL = {"待查中", "待处理", "违章未处理"};
    public static final String[] STATUS_ILLEGAL2 = {"待查中", "待处理", "违章"};
    public String carId; // 车id
    public String carName;
    public String carTypeName;
    public String power;//马力
    public String electricVolume;
    public String license; // 车牌号
    public String mileage;
    public String pickCarDate; // 取车日期
    public String returnCarDate; // 还车日期
    public String orderNumber;//订单编号
    public String orderId;
    public String storeId; // 取车门店id
    public String storeName;//取车门店名称
    public String storeContract;//取车门店的电话
    public String pickCarStoreName;//取车门店名
    public String pickCarStoreAddress;//取车门店地址
    public String pickCarStoreLongitude;// 取车门店经度
    public String pickCarStoreLatitude;// 取车门店纬度
    public String returnCarStoreName;//还车门店名
    public String returnCarStoreAddress;//还车门店地址
    public String returnCarStoreLongitude; // 还车门店经度
    public String returnCarStoreLatitude; // 还车门店纬度
    public String onLineAmount; //在线支付金额
    public String orderAmount;//订单总金额
    public String invoice; //发票信息
    public String pickCarAddress;
    public String returnCarAddress;
    public String pickCarStationAddress;
    public String returnCarStationAddress;
    /**
     * Status codes are kept as strings, so compare with "0" to "3", not with ints.
     */
    public String peccancyType; // 违章赔付状态 0 未申请 ,1已申请,审核中,2已申请,审核通过,3已申请,审核不通过(失败)
    public String status;//状态： 2-预约，3-订单已取消，4-已支付定金或违章押金，5-取车中，6-取车成功，7-还车中，8-还车成功
    public String orderPayStatus; //支付状态 0：未支付 1：已支付
    public List<ExtraFees> extrafees;// 额外费用开销，定金什么玩意等
    public DetailPrice detailPrice;// 详情价钱
    public String pickCarLatitude; // ---------取车运营站经纬度，用于查询违章---------
    public String pickCarLongitude;
    public String returnCarLongitude;
    public String returnCarLatitude;// ---------还车运营站经纬度，用于查询违章---------
    public String peccanNum;//违章数量
    public String allowCancle; // 是否允许退款 0 不允许 1 可以
    public String isComboOrder; // 是否是套餐订单 0-正常订单，1-套餐订单
    public String allowRenewal; // 续租按钮权限 0-不允许，1-允许
    public String companyId; // 公司id
    public String companyName;
    public String companyContact; // 公司联系方式
    /**
     * Reversed sense: "0" means the bond is used.
     */
    public String useBond; //使用保证金 0:是1:否
    public String businessType; //业务类型 0分时、1分时套餐、2拆车
    public String returnViolationStatus; //代表从还车页面跳到全Byby页面的时候，当前状态是否还是违章待处理或者代查中 0代表正常1代表违章待处理2代表代查中

    /**
     * Starts as the label "待处理" itself, not as one of the codes listed after it.
     */
    public String peccancyStatus = "待处理"; //违章状态 0：待查中 1：待处理 2：已处理

    /**
     * Nested beans are inner classes, so each needs an enclosing OrderDetailBean and is serialized
     * with it.
     */
    public class ExtraFees implements Serializable {
        public String orderId;// 那张单子的费用
        public String amount;// 金额
        public String remarks;// 详情： 如定金， 额外费用等
        public String status;// 状态 1：双倍押金 ；  0：单倍押金

    }

    public class DetailPrice implements Serializable {
        public String sofmp;// 剩余滞纳金
        public String deposit;// 窗口期间的押金
        public String wzDeposit;//  窗口期间违章押金
        public String liquidatedDamages;// 总违约金
        public List<OrderSonPrice> orderSonPrice;
        public TotalPrice totalPrice;
    }

    public class OrderSonPrice implements Serializable {
        /**
         * The type code picks which of the four cost groups the sub-items in orderSonPrices belong
         * to.
         */
        public String type;// 1：用车费用 2：保险费用 3：违章费用 4：车辆费用
        public String startTime;
        public String endTime;
        public String actuallyAmount;
        public String mileage;
        public List<OrderSonPrices> orderSonPrices;

    }

    public class OrderSonPrices implements Serializable {
        public String itemCode;//收费项目代码
        public String chargeName;
        public String amount;

    }

    public class TotalPrice implements Serializable {
        public String totalRent;// 共计租费
        public String totalDeposit;// 窗口期间的押金
        public String totalAmount;// 订单金额
        public String totalPeccancy;// 总违章金额
        public String totalAdvance;// 总共预付款
        public String totalRest;// 总剩余预付款
        public String totalCoupon;// 总优惠券
    }

}
