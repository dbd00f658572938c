package cn.zaldarix.app.activity.divid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zaldarix.app.R;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.order.ViolationActivity;
import cn.zaldarix.app.activity.order.ViolationCenterActivity;
import cn.zaldarix.app.alipay.Result;
import cn.zaldarix.app.alipay.Rsa;
import cn.zaldarix.app.bean.CanPayBean;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.UnionBean;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.DefaultNetCallBack2;
import cn.zaldarix.app.net.NetCallBack2;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.DialogUtils;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.unionpay.UPPayAssistEx;

import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.SPUtils;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class DividTimePayActivity extends BaseActivity {

	private static final int RQF_PAY = 1;
	private static final String TAG = "PayActivity";
	private static final int RQF_LOGIN = 2;
	private boolean isPaySuccess = false;
	private String notifyUrl = UrlValues.URL_NOTIFY_
			+ "/payment/ali/notifyByAlipay";
	private BigDecimal aliPayAmount;
	private CheckBox cb_visa;

	/** 银联支付模式 */
	private final String mMode = "00";
	private TextView tv_tip1;
	private TextView tv_tip2;
	
	@Deprecated
	private boolean newOrder = false;

	private CanPayBean aliPayModel;
	private boolean isPayDelay = false;
	private TextView tv_amount;
	private CheckBox cb_alipay;
	private CheckBox cb_unionpay;
	private CheckBox cb_balance;
	private DividOrderBean orderBean;
	/**
	 * Defaults to balance payment (5) until one of the payment rows is tapped.
	 */
	private int payType = 5;
	private LoadingUtil loadingUtil;
	private DialogUtils dialogUtils;

	@Override
	protected int initContentView() {
		return R.layout.activity_divid_time_pay;
	}

	@Override
	public void initWidget() {
		// getBundle and findView must run before refreshUI, which reads orderBean and the tip and
		// amount views.
		getBundle();
		findView();
		refreshUI();
		// The loading view cannot be cancelled, so the user cannot leave it while a request is in
		// flight.
		loadingUtil = new LoadingUtil(this, "请稍后...");
		loadingUtil.setCanCancel(false);
	}

	private void refreshUI() {
		if (orderBean != null) {
			if(orderBean.orderType == 1){
				tv_tip1.setVisibility(View.VISIBLE);
				tv_tip2.setVisibility(View.VISIBLE);
			}else{
				tv_tip1.setVisibility(View.GONE);
				tv_tip2.setVisibility(View.GONE);
			}
		}
		if (orderBean != null && !StrUtil.isEmpty(orderBean.needPay)) {
			tv_amount.setText("￥" + orderBean.needPay);
		}
	}

	private void getBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			newOrder = bundle.getBoolean("newOrder", false);
			String order = bundle.getString("order");
			String fromeDelay = bundle.getString("fromeDelay");
			if (!StrUtil.isEmpty(fromeDelay)) {
				isPayDelay = true;
			}
			if (!StrUtil.isEmpty(order)) {
				orderBean = GsonUtils.parse2Bean(order, DividOrderBean.class);
				// A balance top-up (type 8) may arrive without an id. It takes the stored user's
				// id, which is null when no user is stored.
				if (StrUtil.isEmpty(orderBean.orderId)
						&& orderBean.orderType == 8) {
					orderBean.orderId = getUserId(this);
				}
				// orderNumber falls back to orderId so that getNewOrderInfo's completeness check
				// can pass.
				if (StrUtil.isEmpty(orderBean.orderNumber)) {
					orderBean.orderNumber = orderBean.orderId;
				}
				// Any renewal or timeout sub-id turns the order into type 3 and marks it a delay
				// payment. An illegalRecordId then moves the type to 5, because that check runs
				// last. isPayDelay stays true even in that case.
				if (!StrUtil.isEmpty(orderBean.sonRenewalId)
						|| !StrUtil.isEmpty(orderBean.sonTimeOutId)
						|| 3 == orderBean.orderType) {
					isPayDelay = true;
					orderBean.orderType = 3;
				}
				if (!StrUtil.isEmpty(orderBean.illegalRecordId)) {
					orderBean.orderType = 5;
				}
			}
		}
	}

	@Override
	public void onBackPressed() {

		DialogUtils dialogUtils = new DialogUtils(this, false, null);
		dialogUtils.setDialog("温馨提示", "是否放弃本次支付?", "放弃", "取消",
				new DialogUtils.CommonDialogClickListenter() {

					@Override
					public void confirm() {
						// Screens opened for a new order go to the order list with isClear.
						// Otherwise the screen just closes.
						if (newOrder) {
							Bundle bundle = new Bundle();
							bundle.putBoolean("isClear", true);
							startActivityAndFinish(OrdersManageActivity.class,
									bundle);
						} else {
							finish();
						}
					}
				}, new DialogUtils.CommonDialogRightClickListenter() {

					@Override
					public void rightClick() {
						dialogUtils.closeProgressDilog();
					}
				});
		dialogUtils.showTipsDialog();
	}

	private void findView() {
		ToolbarHelper.OnBackClickListener onBackClickListener = new ToolbarHelper.OnBackClickListener() {
			@Override
			public void onBackClick() {
				onBackPressed();
			}
		};

		Toolbar toolBar = find(R.id.toolbar);
		if (toolBar != null) {
			ToolbarHelper.setNormalTitleAndBack(this, toolBar, R.string.pay,
					onBackClickListener);
		}
		tv_amount = find(R.id.tv_amount);
		Button btn_commit = find(R.id.btn_commit);
		btn_commit.setOnClickListener(this);
		cb_visa = find(R.id.cb_visa);
		RelativeLayout rl_visa = find(R.id.rl_visa);
		RelativeLayout rl_alipay = find(R.id.rl_alipay);
		rl_alipay.setOnClickListener(this);
		RelativeLayout rl_unionpay = find(R.id.rl_unionpay);
		rl_unionpay.setOnClickListener(this);

		cb_alipay = find(R.id.cb_yes_no);
		cb_alipay
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
					}
				});

		cb_unionpay = find(R.id.cb_yes_no1);
		cb_unionpay
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
					}
				});

		RelativeLayout rl_balance_pay = find(R.id.rl_balance_pay);
		cb_balance = find(R.id.cb_yes_no0);
		rl_balance_pay.setVisibility(View.VISIBLE);
		rl_balance_pay.setOnClickListener(this);
		RelativeLayout rl_deposit_pay = find(R.id.rl_deposit_pay);
		rl_deposit_pay.setVisibility(View.GONE);
		tv_tip1 = find(R.id.tv_tip1);
		tv_tip2 = find(R.id.tv_tip2);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
			case R.id.rl_alipay:
				payType = 1;
				cb_balance.setChecked(false);
				cb_alipay.setChecked(true);
				cb_unionpay.setChecked(false);
				cb_visa.setChecked(false);
				break;
			case R.id.rl_unionpay:
				payType = 2;
				cb_balance.setChecked(false);
				cb_alipay.setChecked(false);
				cb_unionpay.setChecked(true);
				cb_visa.setChecked(false);
				break;
			case R.id.rl_balance_pay:
				payType = 5;
				cb_balance.setChecked(true);
				cb_alipay.setChecked(false);
				cb_unionpay.setChecked(false);
				cb_visa.setChecked(false);
				break;
			case R.id.rl_visa:
				payType = 3;
				cb_balance.setChecked(false);
				cb_alipay.setChecked(false);
				cb_unionpay.setChecked(false);
				cb_visa.setChecked(true);
				break;
			case R.id.btn_commit:
				doPay();
				break;
		}
	}

	private void doPay() {
		if (orderBean != null) {
			// Types 4, 5, 6 and 8 go straight to the chosen channel. Types 1–3 and 7 first ask the
			// server whether payment is allowed, and its onSuccess then routes by pay_from.
			if (orderBean.orderType > 3
					&& orderBean.orderType != 7) {
				switch (payType) {
					case 1:
						reqNet4IsCanPay(payType);
						break;
					case 2:
						reqNet4UnionPay();
						break;
					case 5:
						reqNet4BalancePay();
						break;
				}
			} else {
				reqNet4IsCanPay(payType);
			}
		}
	}

	private void reqNet4IsCanPay(final int pay_from) {
		Map<String, String> reqParams = new HashMap<>();
		reqParams.put("orderId", orderBean.orderId);
		reqParams.put("accountType", "" + pay_from);
		reqParams.put("consumType", "" + getConsumTpye());
		// sorId is the renewal id, plus "AND" and the timeout id when both exist, e.g. "12AND34".
		// A timeout id alone is not sent.
		StringBuilder sorId = new StringBuilder();
		if (orderBean.orderType == 3) {
			if (!StrUtil.isEmpty(orderBean.sonRenewalId)) {
				sorId.append(orderBean.sonRenewalId);
				if (!StrUtil.isEmpty(orderBean.sonTimeOutId)) {
					sorId.append("AND").append(orderBean.sonTimeOutId);
				}
			}
		} else if (orderBean.orderType == 5
				|| orderBean.orderType == 6) {
			if (!StrUtil.isEmpty(orderBean.illegalRecordId)) {
				sorId.append(orderBean.illegalRecordId);
			}
		}
		if (sorId.length() > 0) {
			reqParams.put("sorId", sorId.toString());
		}
		LogUtil.i(TAG, "查询是否可以支付 , 参数列表:");
		LogUtil.showMap(TAG, reqParams);
		loadingUtil.startShowLoading();
		NetCallBack2 callback = new NetCallBack2() {
			@Override
			public void onTips(String code, String msg) {
				loadingUtil.stopShowLoading();
				// This code is handled as a cancelled order. The user is sent to the order details
				// and this screen closes.
				if ("ec00030".equalsIgnoreCase(code)) {
					ToastUtil.showShort(getApplicationContext(), "您的订单已经取消");
					Bundle bundle = new Bundle();
					bundle.putString("orderId", orderBean.orderId);
					bundle.putBoolean("delay", true);
					if (orderBean.orderType == 7) {
						bundle.putInt("rentType", 2);
					}
					startActivityClearTop(DividTimePayActivity.this,
							OrderDetailActivity.class, bundle);
					finish();
				} else if (!StrUtil.isEmpty(msg)) {
					ToastUtil.showShort(getApplicationContext(), msg);
				}
			}

			@Override
			public void onSuccess(String data) {
				loadingUtil.stopShowLoading();
				if (pay_from == 1) {
					if (!StrUtil.isEmpty(data)) {
						aliPayModel = GsonUtils.parse2Bean(data,
								CanPayBean.class);
						if (aliPayModel != null) {
							// needPay must be a plain decimal string such as "12.50". Any other
							// text makes the BigDecimal constructor throw here.
							aliPayAmount = new BigDecimal(00.00);

							// Without needPay there is no amount: pay() refuses the order as incomplete.
							if (!StrUtil.isEmpty(orderBean.needPay)) {
								aliPayAmount = new BigDecimal(
										orderBean.needPay);
							}

							pay();
						}
					}
				} else if (pay_from == 2) {
					reqNet4UnionPay();
				} else if (pay_from == 5) {
					reqNet4BalancePay();
				}
			}

			@Override
			public void onTips(String msg) {
				loadingUtil.stopShowLoading();
			}

			@Override
			public void onErr(VolleyError err) {
				loadingUtil.stopShowLoading();
				payErrTip();
			}
		};
		NetHelper.reqNet4Data(this, UrlValues.GET_PAYMENT_CONFIG, reqParams,
				callback);
	}

	private void reqNet4BalancePay() {
		Map<String, String> reqParams = new HashMap<>();
		// Types 8 and 7 send the bare orderId. Delay payments send orderId plus the out-trade
		// number as sorId. All other types prefix the type letter, e.g. type 1 with id 123 gives
		// "A123".
		if (orderBean.orderType == 8
				|| orderBean.orderType == 7) {
			// 8: 余额充值, 7: 预约订单
			reqParams.put("orderId", orderBean.orderId);
		} else {
			if (isPayDelay) {
				reqParams.put("orderId", orderBean.orderId);
				// The StringBuilder's text is already prefixed, e.g. "B45AND67".
				reqParams.put("sorId", "" + getOutTradeNo().toString());
			} else if (orderBean.orderType == 5
					|| orderBean.orderType == 6) {
				reqParams.put("orderId", getPreOfOrderId() + orderBean.orderId);
				reqParams.put("sorId", orderBean.illegalRecordId);
			} else {
				reqParams.put("orderId", getPreOfOrderId() + orderBean.orderId);
			}
		}
		reqParams.put("consumType", "" + getConsumTpye());
		LogUtil.i(TAG, "余额支付 : 参数列表: ");
		LogUtil.showMap(TAG, reqParams);
		loadingUtil.startShowLoading();
		NetHelper.reqNet4Data(this, UrlValues.URL_BALANCE_PAY, reqParams,
				new DefaultNetCallBack2() {

					@Override
					public void onSuccess(String data) {
						loadingUtil.stopShowLoading();
						handleOnSuccess();
					}
					@Override
					public void onTips(String code, final String msg) {
						loadingUtil.stopShowLoading();
						// Posting through mHandler runs the toast on the main thread, whatever
						// thread delivers the callback.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								ToastUtil.showShort(DividTimePayActivity.this, msg);
							}
						});
					}

					@Override
					public void onErr(VolleyError err) {
						loadingUtil.stopShowLoading();
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								payErrTip();
							}
						});
					}
				});
	}

	private void handleOnSuccess() {
		Bundle bundle = new Bundle();
		// Both branches store the same orderId. Only the toast text differs.
		if (isPayDelay) {
			bundle.putString("orderId", orderBean.orderId);
			ToastUtil.showShort(getApplicationContext(), "续租成功");
		} else {
			bundle.putString("orderId", orderBean.orderId);
			ToastUtil.showShort(getApplicationContext(), "支付成功");
		}
		// A violation payment returns to that order's violation page when the record came from an
		// order. Otherwise it returns to the violation center.
		if (orderBean.orderType == 5) {
			if (orderBean.illegalRecordFromOrder) {
				Bundle bundle1 = new Bundle();
				bundle1.putString("orderId", orderBean.orderId);
				startActivityClearTop(getApplicationContext(),
						ViolationActivity.class, bundle1);
			} else {
				startActivityClearTop(getApplicationContext(),
						ViolationCenterActivity.class, null);
			}
		} else if (orderBean.orderType == 8) {
			// 余额充值成功
			finish();
		} else {
			if (orderBean.orderType == 7) {
				bundle.putInt("rentType", 2);
			}
			bundle.putBoolean("isClear", true);
			bundle.putBoolean("delay", true);
			Intent intent = new Intent();
			// CLEAR_TOP reuses a running order detail screen and closes every screen above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(bundle);
			intent.setClass(DividTimePayActivity.this,
					OrderDetailActivity.class);
			startActivity(intent);
			finish();
		}

	}

	private void reqNet4UnionPay() {
		Map<String, String> reqParams = new HashMap<>();
		if (orderBean == null || StrUtil.isEmpty(orderBean.orderId)) {
			ToastUtil.showShort(DividTimePayActivity.this, "无网络");
			return;
		}
		reqParams.put("orderId", orderBean.orderId);
		if (isPayDelay) {
			StringBuilder sb = new StringBuilder();
			if (!StrUtil.isEmpty(orderBean.sonRenewalId)) {
				sb.append(orderBean.sonRenewalId);
				if (!StrUtil.isEmpty(orderBean.sonTimeOutId)) {
					sb.append("AND").append(orderBean.sonTimeOutId);
				}
			}
			// A delay payment always sends sorId, even as an empty string when there is no renewal
			// id.
			reqParams.put("sorId", sb.toString());
		} else if (orderBean.orderType == 5
				|| orderBean.orderType == 6) {
			if (!StrUtil.isEmpty(orderBean.illegalRecordId)) {
				reqParams.put("sorId", orderBean.illegalRecordId);
			}
		}
		// This request always uses account type 2, whatever payType holds.
		reqParams.put("accountType", "2");
		reqParams.put("consumType", "" + getConsumTpye());
		LogUtil.showMap(TAG, reqParams);
		String url = UrlValues.URL_UP_PAY;
		loadingUtil.startShowLoading();
		NetHelper.reqNet4Data(this, url, reqParams, new DefaultNetCallBack2() {
			@Override
			public void onSuccess(String data) {
				loadingUtil.stopShowLoading();
				System.out.println(data);
				if (!StrUtil.isEmpty(data)) {
					UnionBean unionBean = GsonUtils.parse2Bean(data,
							UnionBean.class);
					String tn = unionBean.tn;
					doStartUnionPayPlugin(DividTimePayActivity.this, tn, mMode);
				}
			}
			@Override
			public void onTips(String code, String msg) {
				loadingUtil.stopShowLoading();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						payErrTip();
					}
				});
			}
			@Override
			public void onErr(VolleyError err) {
				loadingUtil.stopShowLoading();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						payErrTip();
					}
				});
			}
		});
	}

	/**
	 * Maps orderType to the consumType sent to the server. Types 1 and 2 share 5, and unknown
	 * types give -1.
	 */
	private int getConsumTpye() {
		int index = -1;
		switch (orderBean.orderType) {
			case 1:
				index = 5;
				break;
			case 2:
				index = 5;
				break;
			case 3:
				index = 6;
				break;
			case 4:
				index = 7;
				break;
			case 5:
				index = 8;
				break;
			case 6:
				index = 9;
				break;
			case 7:
				index = 10;
				break;
			case 8:
				index = 16;
				break;
		}
		return index;
	}

	private void payFailerTip() {
		// The dialog appears only while resumed. A failure that arrives while paused shows
		// nothing.
		if (this != null && activityState == ACTIVITY_RESUME) {
			dialogUtils = new DialogUtils(this, false, null);
			dialogUtils.setDialog("提示", "支付失败", "确定", null, null, null);
			dialogUtils.showTipsDialog();
		}
	}

	private void payErrTip() {
		ToastUtil.showShort(this, "支付失败");
	}

	private void payErrTip(String msg) {

		if (dialogUtils == null) {
			dialogUtils = new DialogUtils(this, false, null);
		}
		// The right button retries doPay with the payType that is currently selected.
		dialogUtils.setDialog("支付异常", msg, "取消支付", "重新支付", null,
				new DialogUtils.CommonDialogRightClickListenter() {

					@Override
					public void rightClick() {
						dialogUtils.closeProgressDilog();
						doPay();
					}
				});
		dialogUtils.showTipsDialog();
	}


	public void doStartUnionPayPlugin(Activity activity, String tn,
									  String mode) {

		int ret = UPPayAssistEx.startPay(activity, null, null, tn, mode);

		if (ret == 2 || ret == -1) { // 如果没装银联支付控件则会提示安装
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							UPPayAssistEx.installUPPayPlugin(DividTimePayActivity.this);
							dialog.dismiss();
						}
					});
			builder.setPositiveButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
	}


	/**
	 * Built during construction on the main thread, so messages are handled there. RQF_PAY carries
	 * the Alipay result string, 100 shows the failure dialog, and RQF_LOGIN shows a toast.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			Result result = new Result((String) msg.obj);

			switch (msg.what) {
				case RQF_PAY:
					if (msg.obj == null) {
						LogUtil.i(TAG, "msg.obj == null");
						ToastUtil.showShort(DividTimePayActivity.this, "支付失败,请稍后重试");
						break;
					}
					Result theResult = new Result(msg.obj.toString());
					theResult.parseResult();

					// A status containing 6001 skips the signature check and shows the failure
					// dialog after one second.
					if (!StrUtil.isEmpty(theResult.resultStatus)
							&& theResult.resultStatus.contains("6001")) {
						LogUtil.i(TAG,
								"theResult.resultStatus.contains(\"6001\") or theResult.resultStatus is null or empty");
						mHandler.sendEmptyMessageDelayed(100, 1000);
						break;
					}

					if (theResult.isSignOk) {

						String s = Result.sResultStatus
								.get(theResult.resultStatus);
						Double code = StrUtil
								.getNumber(theResult.resultStatus);
						// Only status 9000 sets success. Once set, isPaySuccess stays true for the
						// life of this activity.
						if (code == 9000) {
							isPaySuccess = true;
						}
						if (isPaySuccess) {
							handleOnSuccess();
						} else {
							LogUtil.i(TAG, "isPaySuccess is false");
							mHandler.sendEmptyMessageDelayed(100, 1000);
						}
					} else {
						LogUtil.i(TAG, "theResult.isSignOk is false");
						mHandler.sendEmptyMessageDelayed(100, 1000);
					}
					break;
				case RQF_LOGIN:
					Toast.makeText(DividTimePayActivity.this, result.getResult(),
							Toast.LENGTH_SHORT).show();
					break;
				case 100:
					payFailerTip();
					break;
			}
		}
	};


	/**
	 * Builds and signs the order string on the calling thread. PayTask.pay runs on a worker thread
	 * because it blocks until the user leaves the Alipay screen.
	 */
	private void pay() {
		try {
			String info = getNewOrderInfo();
			LogUtil.i(TAG, "info-1---------" + info);
			if (StrUtil.isEmpty(info)) {
				ToastUtil.showShort(this, "订单信息不完整,请稍后重试");
				return;
			}
			String sign = Rsa.sign(info, aliPayModel.privateKey);
			LogUtil.i(TAG, "sign-1---------" + sign);
			sign = URLEncoder.encode(sign);
			LogUtil.i(TAG, "sign-2---------" + sign);
			// The final string reads info&sign="<url-encoded signature>"&sign_type="RSA". The
			// signature covers only the text built before this point.
			info += "&sign=\"" + sign + "\"&" + getSignType();
			Log.i("ExternalPartner", "start pay");

			Log.i(TAG, "info = " + info);
			final String orderInfo = info;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// 构造PayTask 对象
						PayTask alipay = new PayTask(DividTimePayActivity.this);
						String version = alipay.getVersion();
						System.out.println(version);
						// 调用支付接口
						String result = alipay.pay(orderInfo);
						loadingUtil.stopShowLoading();
						LogUtil.v("》》》》》》》》》》》》", result);
						Message msg = new Message();
						msg.what = RQF_PAY;
						msg.obj = result;
						// The result goes back through mHandler so that parsing and screen changes
						// happen on the main thread.
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						loadingUtil.stopShowLoading();
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								payErrTip();
							}
						});
					}
				}
			}).start();
		} catch (Exception ex) {
			loadingUtil.stopShowLoading();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					payErrTip();
				}
			});
			ex.printStackTrace();
		}
	}

	/**
	 * Returns null when orderId, orderNumber or needPay is empty. Every value is wrapped in double
	 * quotes and the pairs are joined by &. Field order and quoting are part of what gets signed.
	 */
	private String getNewOrderInfo() {
		if (orderBean == null || StrUtil.isEmpty(orderBean.orderId) || StrUtil.isEmpty(orderBean.orderNumber)
				|| StrUtil.isEmpty(orderBean.needPay)) {
			return null;
		}
		// 签约合作者身份ID
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		sb.append(aliPayModel.partner);
		// 商户网站唯一订单号
		sb.append("\"&out_trade_no=\"");
		sb.append(getOutTradeNo());
		// 商品名称
		sb.append("\"&subject=\"");
		sb.append("支付订单金额");
		// 商品详情
		sb.append("\"&body=\"");
		sb.append("online-pay-goods-detail" + orderBean.orderId);
		// 订单金额
		sb.append("\"&total_fee=\"");
		// BigDecimal.toString keeps the scale, so "12.50" is sent as "12.50".
		sb.append(aliPayAmount.toString());
		// 服务器异步通知页面路径
		sb.append("\"&notify_url=\"");
		String encodedNotifyUrl = URLEncoder.encode(notifyUrl);
		sb.append(encodedNotifyUrl);
		LogUtil.i(this, "支付回调地址:" + encodedNotifyUrl);
		// 服务接口名称， 固定值
		sb.append("\"&service=\"mobile.securitypay.pay");
		// 参数编码， 固定值
		sb.append("\"&_input_charset=\"UTF-8");

		sb.append("\"&return_url=\"");
		sb.append(URLEncoder.encode("http://m.alipay.com"));

		// 支付类型， 固定值
		sb.append("\"&payment_type=\"1");
		// 卖家支付宝账号
		sb.append("\"&seller_id=\"");

		sb.append(aliPayModel.account);
		// 设置未付款交易的超时时间
		// m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
		sb.append("\"&it_b_pay=\"1d");
		sb.append("\"");
		return new String(sb);
	}

	/**
	 * Returns a StringBuilder, not a String. It stays empty for type 3 without a renewal id, type
	 * 5 without a record id, and type 8 without a stored user. Types 4 and 8 get a fresh random
	 * suffix on every call. For example, type 4 with id 88 gives "C88AND004213".
	 */
	private Object getOutTradeNo() {
		StringBuilder retVal = new StringBuilder();
		String pre = getPreOfOrderId();
		if (orderBean.orderType == 3) {
			// 续时 B+续租子订单号（+AND+超时子订单号）
			if (!StrUtil.isEmpty(orderBean.sonRenewalId)) {
				retVal.append(pre).append(orderBean.sonRenewalId);
				if (!StrUtil.isEmpty(orderBean.sonTimeOutId)) {
					retVal.append("AND").append(orderBean.sonTimeOutId);
				}
			}
		} else if (orderBean.orderType == 4) {
			// 超时： C+订单id+AND+6位随机数
			retVal.append(pre).append(orderBean.orderId).append("AND")
					.append(randSixNumber());
		} else if (orderBean.orderType == 5) {
			// 违章 D+违章记录id
			if (!StrUtil.isEmpty(orderBean.illegalRecordId)) {
				retVal.append(pre).append(orderBean.illegalRecordId);
			}
		} else if (orderBean.orderType == 8) {
			// 余额： G+用户id+AND+6位随机数
			String userId = getUserId(this);
			if (!StrUtil.isEmpty(userId)) {
				retVal.append(pre).append(userId).append("AND")
						.append(randSixNumber());
			}
		} else {
			retVal.append(pre).append(orderBean.orderId);
		}
		return retVal;
	}

	/**
	 * Reads the stored login user JSON. Returns null when nothing is stored or the parse gives no
	 * object.
	 */
	public static String getUserId(BaseActivity act) {
		String data = SPUtils.getString(act, "login_user",
				null);
		String userId = null;
		if (!StrUtil.isEmpty(data)) {
			UserBean userBean = GsonUtils.parse2Bean(data, UserBean.class);
			if (userBean != null) {
				userId = userBean.id;
			}
		}
		return userId;
	}

	public static String randSixNumber() {
		// Math.random() is in [0,1), so this value is 0..999999. Padding keeps six digits: 4213
		// becomes "004213".
		int random = (int) (Math.random() * 1000000);
		String retVal = String.valueOf(random);
		while (retVal.length() < 6) { // 不等6位的，补零
			retVal = "0" + retVal;
		}
		return retVal;
	}

	@Nullable
	private String getPreOfOrderId() {
		String pre = null;
		// Unknown types return null. Callers that concatenate it get the text "null", so type 9
		// with id 123 gives "null123".
		switch (orderBean.orderType) {
			case 1:
				pre = "A";
				break;
			case 2:
				pre = "A";
				break;
			case 3: // 续时
				pre = "B";
				break;
			case 4: // 超时
				pre = "C";
				break;
			case 5:// 违章
				pre = "D";
				break;
			case 6:// 违章超时
				pre = "E";
				break;
			case 7:// 预约租车
				pre = "F";
				break;
			case 8:// 余额支付
				pre = "G";
				break;
		}
		return pre;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles the UnionPay plugin's result. A null intent is ignored and shows no dialog.
		// "success" in any letter case counts as paid; any other value shows the failure dialog
		// after one second.
		if (data == null) {
			return;
		}
		String str = data.getExtras().getString("pay_result");
		System.out.println("2222222222222222222222222" + str);
		Log.v("zftphone", "2 " + data.getExtras().getString("merchantOrderId"));
		if (str.equalsIgnoreCase("success")) {
			handleOnSuccess();
		} else {
			mHandler.sendEmptyMessageDelayed(100, 1000);
		}
	}

}
