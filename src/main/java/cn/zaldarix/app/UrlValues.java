/*
 * Central table of server endpoints, where each field is the base address followed by a fixed path
 * and request code reads these strings to address its calls. The base address comes from the
 * "zaldarix.baseUrl" system property, falling back to a built-in default, and is read once when
 * the class initializes. Every other field is concatenated at that moment, in declaration order,
 * so changing BASE_URL afterwards does not affect them; a different server must be configured
 * before the class is first touched. Most fields are public and non-final, so each can be
 * reassigned on its own at runtime.
 */
package cn.zaldarix.app;

public class UrlValues
{

	/**
	 * 后台地址
	 */

	public static String BASE_URL = System.getProperty("zaldarix.baseUrl", "http://demo.carshare.example/app");

	/**
	 * A copy of the base address taken at class init, with no path appended.
	 */
	public static String URL_NOTIFY_ = BASE_URL;

	/**
	 * 个人模块地址
	 */
	public static String URL_DEVICE_INFO = BASE_URL + "/sys/submitMobileInfo";// 提交设备信息
	/**
	 * The "/sys" paths cover device info, push session, version update and server time; the
	 * comment after each field names its purpose.
	 */
	public static String URL_GET_SESSION = BASE_URL + "/sys/getSession";// 推送 获取session接口地址
	public static String URL_UPDATE_VERSION = BASE_URL + "/sys/updateVersion";// 软件更新版本
	public static String URL_SERVER_TIME = BASE_URL + "/sys/serverTime";// 获取服务器时间
	public static String URL_GET_VALIDE_CODE = BASE_URL + "/user/getValidateCode";// 获取验证码
	public static String URL_REGISTER = BASE_URL + "/user/register";// 用户注册
	public static String URL_LOGIN = BASE_URL + "/user/login";// 用户登录
	public static String URL_PIC_UPLOAD = BASE_URL + "/user/center/picUpload";// 上传照片
	public static String URL_USER_INFO = BASE_URL + "/user/center/userInfo";   // 用户信息

	public static String URL_UPDATE_PWD = BASE_URL + "/user/center/updatePwd";// 修改密码
	/**
	 * In this file a comment on the line after a field, as here, describes that field rather than
	 * the one below it.
	 */
	public static String URL_UPDATE_USER_INFO = BASE_URL + "/user/center/updateUserInfo";
	// 修改个人信息
	public static String URL_COUPONS = BASE_URL + "/user/center/couponList";
	// 优惠券列表
	public static String URL_ADD_COUPON = BASE_URL + "/user/center/couponAdd";
	// 添加一个优惠券（验证码）
	public static String URL_RANSOM = BASE_URL + "/user/center/ransom";// （订单超时）滞纳金表
	/**
	 * SMS-code login; its description is on the next line.
	 */
	public static String URL_VALID_LOGIN = BASE_URL + "/user/messageValiLogin";
	// 手机登录
	public static String URL_GETBACK_PWD = BASE_URL + "/user/checkGetPwdValiCode";// 找回密码
	/**
	 * Declared final, unlike its neighbours, so it cannot be redirected at runtime. It uses
	 * "/user/changePwd", not the "/user/checkGetPwdValiCode" path of URL_GETBACK_PWD, even though
	 * both share the same description.
	 */
	public static final String URL_CHANGE_PWD = BASE_URL + "/user/changePwd";// 找回密码
	// 账户明细
	public static String URL_ACCOUNT_INFO = BASE_URL
			+ "/user/center/userAccountInfo";
	// 账户交易流水明细
	public static String URL_TRADE_INFO = BASE_URL
			+ "/user/center/userTradeInfo";
	// 设置免费登陆
	public static String URL_LOGIN_INFO = BASE_URL
			+ "/user/getUserBaseInfo/";

	// 认证上传照片
	public static String URL_AUTH_UPLOAD = BASE_URL + "/user/center/uploadIDCardAndDL";


    /**
	 * 车辆信息模块地址
     */
    public static String URL_BRANDS = BASE_URL + "/car/brandList";// 品牌列表/app/car/brandList
    public static String URL_SERIES = BASE_URL + "/car/seriesList";// 车系列表
    public static String URL_CITIES = BASE_URL + "/location/cityList";// 城市列表
    public static String URL_STATIONS = BASE_URL + "/location/stationList";// 站点列表
    public static String URL_STATIONS_QUERY = BASE_URL + "/location/stationQuery";// 站点搜索
    public static String URL_CHARGE_STATIONS = BASE_URL + "/location/chargeStationList";// 所有充电站点列表
    /**
     * According to their comments, "slr" paths serve short rental and "hr" paths serve time-share
     * rental, with separate fields for the list, detail and price calls.
     */
    public static String URL_CARS = BASE_URL + "/car/slr/queryList2";//短租列表查询
    public static String URL_CAR_DETAIL = BASE_URL + "/car/slr/carDetail2";//车辆详情2
    public static String URL_CARS_DIVIDE_TIME = BASE_URL + "/car/hr/queryList2";//分时租列表查询
    public static String URL_CARS_RESERVE_RENT = BASE_URL + "/car/reserve/queryList";//预约列表查询
    public static String URL_CAR_DETIAL_DIVIDE_TIME = BASE_URL + "/car/hr/carDetail2";//分时租车辆详情
    public static String URL_PRICE_DETIAL_DIVIDE_TIME = BASE_URL + "/car/hr/priceDetail2";//计算分时租费用
	public static String URL_PRICE_DETAIL = BASE_URL + "/car/slr/priceDetail2";// 计算总价
	public static String URL_STATION_CARS = BASE_URL + "/car/getStationCars";// 站点详情
    /**
     * Queries whether time-share and short rental are permitted for a city.
     */
    public static String URL_GET_CITY_CARS = BASE_URL + "/car/hr/getCityCars";// 分时短租权限查询
	public static String URL_DEFAULT_CITY = BASE_URL + "/location/cityInfo";// 获取定位城市信息

	/**
	 * 还车操作
	 */

	public static String URL_RETURN_STATIONS = BASE_URL
			+ "/location/returnStations";// 获取还车站点集合
	/**
	 * Used during car return to get a station's relative position, alongside the return-station
	 * list above.
	 */
	public static String URL_STATION_ENCLOSURE = BASE_URL
			+ "/location/stationEnclosure";// 获取站点相对位置信息
	/**
	 * 订单模块地址
	 */
	public static String URL_ORDER = BASE_URL + "/order/orderSubmit";// 提交订单
	public static String URL_ORDERS = BASE_URL + "/order/orderList";// 获取订单列表

    //长租相关接口
    public static String URL_ORDERLIST = BASE_URL
            + "/order/reserve/orderList";     //长租已完成列表
    public static String URL_ORDER_DETAIL = BASE_URL + "/order/orderDetail3"; // 获取订单详情
	/**
	 * Final and without a description; it points at the long-rent order detail under
	 * "/order/reserve".
	 */
	public final static String URL_ORDER_DELAY_LONG_RENT = BASE_URL
			+ "/order/reserve/orderDetail";

	/**
	 * Holds the same path as URL_DELAYORDER declared further down, so either field reaches the
	 * renewal call.
	 */
	public static String URL_ORDER_DELAY = BASE_URL + "/order/delayOrder"; // 订单续租
    public static String URL_CANCEL_ORDER = BASE_URL + "/order/cancleOrder"; // 订单取消

    /**
     * Balance payment also appears twice below, as URL_ACCOUNT_PAY and URL_BALANCE_PAY, with the
     * same path.
     */
    public static String URL_ORDER_PAY = BASE_URL + "/order/pay4Order";// 订单支付

	public static String URL_LIQUIDATED_DAMAGE = BASE_URL
			+ "/order/getLiquidatedDamage"; // 滞纳金数接口

	public static String URL_ORDER_COUNT = BASE_URL
			+ "/order/orderCount";// 订单统计接口
    public static String URL_FEEDBACK = BASE_URL + "/opinion/feedback";// 意见反馈/opinion/feedback
    // 余额支付
    public static String URL_ACCOUNT_PAY = BASE_URL + "/payment/remaining/pay";
    /**
     * This and URL_UP_DELAY_PAY both point under "/payment/unionpay": createOrder for a new order
     * and createRenewOrder for a renewal.
     */
    public static String URL_UP_PAY = BASE_URL + "/payment/unionpay/createOrder";
    // 银联付款
    public static String URL_UP_DELAY_PAY = BASE_URL
            + "/payment/unionpay/createRenewOrder";
    /**
     * Described by the comment on the next line: it fetches the available payment types.
     */
    public static String GET_PAYMENT_CONFIG = BASE_URL + "/payment/getPaymentConfig";
    // 获取支付类型

    public static String URL_RECHARGE_ALI = BASE_URL + "/payment/ali/recharge"; // 支付宝充值(按钮提交金额,生成订单信息提交支付宝)
	/**
	 * Paired with URL_RECHARGE_ALI above, which creates the recharge order; this field is the
	 * recharge notify path.
	 */
	public static String URL_RECHARGE_NOTIFY_ALI = BASE_URL
			+ "/payment/ali/rechargeNotifyByAlipay"; // 支付宝充值回调接口

	/**
	 * 车辆控制
	 */
	public static String URL_CONTROL_OPEN_DOR = BASE_URL
			+ "/carControl/openDoor";// 车控－开－门
    /**
     * The door, find-car, horn and return commands each have their own path under "/carControl".
     */
    public static String URL_CONTROL_CLOSEDOOR = BASE_URL
            + "/carControl/closeDoor";// 车控－关－门
    /**
     * Separate from closeDoor; per its description, it is used when trying to close the doors
     * while returning the car.
     */
    public static String URL_CONTROL_CLOSEDOOR_AFTER_RETURN = BASE_URL
            + "/carControl/closeDoor2";// 还车时尝试关门
    public static String URL_CONTROL_FINDCAR = BASE_URL
            + "/carControl/findCar";// 车控－寻车
    public static String URL_CONTROL_WHISTLED = BASE_URL
            + "/carControl/whistled";// 车控－蜂鸣
    public static String URL_CONTROL_RETURNCAR = BASE_URL
            + "/carControl/returnCar";// 车控－还车

	// 违章列表
	public static String URL_USERPECCANCYLIST = BASE_URL + "/user/center/userPeccancyList";
	// 违章详情
	public static String URL_PECCANCYDETAIL = BASE_URL + "/order/peccancyDetail";
	// 预续租费用计算
	public static String URL_CALDELAYINFO = BASE_URL + "/order/calDelayInfo";
	// 续租订单提交
	public static String URL_DELAYORDER = BASE_URL + "/order/delayOrder";
	// h5续租支付
	public static String URL_GETRENEWODRALIINFO = BASE_URL + "/payment/getRenewOdrAliInfo";
    // 判断是否需要显示违章提醒
    public static String URL_CHECKUSERUSINGORDER = BASE_URL + "/user/center/checkUserUsingOrder";
	// 折扣列表
	public static String URL_GETDISCOUNTLIST = BASE_URL + "/sys/queryComboList";
	// 续租时间验证
	public static String URL_DELAYVALIDATE = BASE_URL + "/order/delayValidate";
	// 滞纳金详情
	public static String URL_USERRANSOMDETAIL = BASE_URL + "/user/center/userRansomDetail";
	// 滞纳金列表
	public static String URL_USERRANSOMLIST = BASE_URL + "/user/center/userRansomList";
	// 发票进度
	public static String URL_INVOICE_PROGRESS = BASE_URL + "/order/getOrderInvoice";
	// 申请发票
	public static String URL_REQ_INVOICE = BASE_URL + "/order/requestInvoice";
	// 订单还车换站
	public static String URL_CHANGE_ORDER_STATION = BASE_URL + "/location/changeStation";
    // 获取城市区县信息
    public static String URL_DISTRICTS = BASE_URL + "/location/districtInfo";
    // 退出登录
    public static String URL_UNLOGIN = BASE_URL + "/user/logout";
    // 违章列表新接口,短租、分时通用
    public static String URL_USERPECCANCYLIST2 = BASE_URL + "/user/center/userPeccancyList2";
    // 违章详情新接口,短租、分时通用
    public static String URL_PECCANCYDETAIL2 = BASE_URL + "/order/peccancyDetail2";
    // 用户操作记录接口
    public static String URL_HANDLEDRECORD = BASE_URL + "/order/handledRecord";
    // 余额支付
    public static String URL_BALANCE_PAY = BASE_URL + "/payment/remaining/pay";
    // 删除未支付的订单
    public static String URL_REMOVENOPAID = BASE_URL + "/order/removeNopaid";





	/**
	 * These three fields cover car detail, price and order submission for booked rentals, all on
	 * "/reserve" paths.
	 */
	public static String URL_CAR_DETIAL_RESERVE = BASE_URL + "/car/reserve/carDetail";//预约租车车辆详情
	public static String URL_PRICE_DETIAL_RESERVE = BASE_URL + "/car/reserve/priceDetail";//预约租车费用
	public static String URL_ORDER_RESERVE = BASE_URL + "/order/reserve/orderSubmit";//预约车辆提交订单

	public static String URL_HOT_CITIES = BASE_URL + "/location/hotCityList";//热门城市接口

    /**
     * Bond refund pair: this one reads where the refund goes, and URL_BAIL_BACK_INFO sets it.
     */
    public static String URL_BAIL_INFO = BASE_URL + "/user/center/getRechargeBond";//保证金退款走向
    public static String URL_BAIL_BACK_INFO = BASE_URL + "/user/center/request4Bond";//设置保证金退款

    /**
     * Cancels an order still in the booking stage, separately from URL_CANCEL_ORDER, which uses
     * "/order/cancleOrder".
     */
    public static String URL_RESERVE_CANCEL_ORDER = BASE_URL + "/order/reserve/cancleOrder"; // 预约中订单取消

	//长租违章列表
	public static String URL_RESERVE_USERPECCANCYLIST = BASE_URL + "/user/center/reserve/userPeccancyList";
	//预约租车默认车型列表接口
	public static String URL_RESERVE_CAR_TYPE_LIST = BASE_URL + "/car/reserve/map/queryList";

    // 退款记录接口
    public static String URL_USERREFUNDLIST = BASE_URL + "/user/center/userRefundList";
    // 退款详情
    public static String URL_USERREFUNDDETAIL = BASE_URL + "/user/center/userRefundDetail";
    // 充值记录接口
    public static String URL_USERRECHARGELIST = BASE_URL + "/user/center/userRechargeList";


    //长租违章详情
	public static String RESERVEPECCANCYDETAIL= BASE_URL + "/order/reserve/peccancyDetail";

}
