/*
 * Shows two server amounts, "paied" and "needPay", and offers either a recharge ("充值") or a refund
 * ("退款") through one clickable label. reqNetForBail fetches the amounts on every resume, and
 * refreshUI writes both the amount and the label text. widgetClick reads that label text back to
 * pick the action. A recharge serializes a DividOrderBean of orderType 8 and hands it to
 * DividTimePayActivity. A refund first asks for confirmation, then calls reqNetForBailBack, which
 * re-fetches the amounts on success and shows a notice dialog.
 */
package cn.zaldarix.app.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.DefaultNetCallBack2;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.DialogUtils;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;

import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BailActivity extends BaseActivity {

	private TextView tv_bail, tv_value;
	private LoadingUtil loadingUtil;
	private DialogUtils dialogUtils;

	/**
	 * Raw strings from the last successful bail-info response; they are null until the first fetch
	 * succeeds, and needPay is reused as the amount of the recharge order.
	 */
	private String paied, needPay;

	private Toolbar toolbar;

	@Override
	protected int initContentView() {
		return R.layout.activity_bail;
	}

	@Override
	public void initWidget() {
		initContent();
		findView();
		viewClick();
	}

	private void viewClick() {
		tv_value.setOnClickListener(this);
	}

	private void initContent() {
		loadingUtil = new LoadingUtil(this);
	}


    /**
     * Fetching on every resume means returning from the payment screen or order management
     * re-reads the amounts and re-picks the label.
     */
    @Override
    protected void onResume() {
        reqNetForBail();
        super.onResume();
    }

	private void reqNetForBail() {
		loadingUtil.startShowLoading();
		String url = UrlValues.URL_BAIL_INFO;
		DefaultNetCallBack2 callBack2 = new DefaultNetCallBack2() {
			@Override
			public void onSuccess(String data) {
				loadingUtil.stopShowLoading();

				try {
					JSONObject jobj = new JSONObject(data);

					paied = jobj.optString("paied");
					needPay = jobj.optString("needPay");

					// The match is an exact string against "0.00", so "0" or "0.0" falls to the
					// last branch. Example: paied "0.00" with needPay "200.00" shows ￥0 and the
					// recharge label, while paied "150.00" shows ￥150.00 and the refund label.
					if (paied.equals("0.00") && needPay.equals("0.00")) {
						refreshUI("0", "");
					} else if (paied.equals("0.00")) {
						refreshUI("0", "充值");
					} else {
						refreshUI(paied, "退款");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onTips(String code, String msg) {
				// A server tip only hides the loading indicator; no message is shown and the label
				// keeps its earlier text.
				loadingUtil.stopShowLoading();
			}

			@Override
			public void onErr(VolleyError err) {
				loadingUtil.stopShowLoading();
				ToastUtil.showShort(BailActivity.this.getApplicationContext(), err.toString());
			}
		};

		NetHelper.reqNet4Data(this, url, null, callBack2);
	}

	/**
	 * title is also the state that widgetClick reads back; an empty title makes a tap on the label
	 * do nothing.
	 */
	private void refreshUI(String bail, String title) {
		tv_bail.setText("￥" + bail);
		tv_value.setText(title);
	}

	private void findView() {
		toolbar = find(R.id.toolbar);
		ToolbarHelper.setTitleAndBackAndText(this, toolbar, R.string.bail);
		tv_value = find(R.id.tv_value);
		tv_bail = find(R.id.tv_bail);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
			case R.id.tv_value:
				// The displayed text decides the action, so any change to the strings passed to
				// refreshUI must be matched here.
				String value = tv_value.getText().toString();
				if (value.equals("充值")) {
					DividOrderBean bean = new DividOrderBean();
					// orderAmount copies needPay so both fields carry the same amount; the whole
					// bean travels as JSON under the "order" key.
					bean.orderType = 8;
					bean.needPay = needPay;
					bean.orderAmount = bean.needPay;
					Bundle bundle = new Bundle();
					bundle.putString("order", GsonUtils.getString(bean));
					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(this, DividTimePayActivity.class);
					startActivity(intent);
				} else if (value.equals("退款")) {
					// The dialogUtils field is replaced with each new dialog, so the listeners,
					// which close through the field, close whichever dialog was created last.
					dialogUtils = new DialogUtils(this, true);

					String title = getResources().getString(R.string.notice);
					String content = getResources().getString(R.string.content2);
					String left = getResources().getString(R.string.left1);
					String right = getResources().getString(R.string.right);

					dialogUtils.setDialog(title, content, left, right, new DialogUtils.CommonDialogClickListenter() {
						@Override
						public void confirm() {
							dialogUtils.closeProgressDilog();
						}
					}, new DialogUtils.CommonDialogRightClickListenter() {
						@Override
						public void rightClick() {
							// Only the right button sends the refund request; the left button just
							// closes the dialog.
							dialogUtils.closeProgressDilog();
							reqNetForBailBack();
						}
					});
					dialogUtils.showTipsDialog();
				}
				break;
		}
	}

	private void reqNetForBailBack() {
		loadingUtil.startShowLoading();
		String url = UrlValues.URL_BAIL_BACK_INFO;
		DefaultNetCallBack2 callBack2 = new DefaultNetCallBack2() {
			@Override
			public void onSuccess(String data) {
				LogUtil.i(">>>>>>>", data);
				loadingUtil.stopShowLoading();

				// The amounts are re-fetched so the label and amount reflect the refund, and this
				// starts the loading indicator again.
				reqNetForBail();

				dialogUtils = new DialogUtils(BailActivity.this, true);

				String title = getResources().getString(R.string.notice);
				String content = getResources().getString(R.string.content1) + getResources().getString(R.string.contact_phone);
				String right = getResources().getString(R.string.right);

				// An empty left text and a null right listener leave a single-button notice that
				// only closes itself.
				dialogUtils.setDialog(title, content, "", right, new DialogUtils.CommonDialogClickListenter() {
					@Override
					public void confirm() {
						dialogUtils.closeProgressDilog();

					}
				}, null);

				dialogUtils.showTipsDialog();
			}

			@Override
			public void onTips(String code, String msg) {
				loadingUtil.stopShowLoading();

				// For ec00061 the server message is shown in a dialog whose left button opens
				// order management with the "bail" flag set. Any other code (ec00064, a network
				// error's) shows its message in a toast.
				if (code.equals("ec00061")) {
					dialogUtils = new DialogUtils(BailActivity.this, true);

					String title = getResources().getString(R.string.notice);
					String content = msg;
					String left = getResources().getString(R.string.left);
					String right = getResources().getString(R.string.right);

					dialogUtils.setDialog(title, content, left, right, new DialogUtils.CommonDialogClickListenter() {
						@Override
						public void confirm() {
							dialogUtils.closeProgressDilog();
							Intent intent = new Intent(BailActivity.this, OrdersManageActivity.class);
							Bundle bundle = new Bundle();
							bundle.putBoolean("bail", true);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}, new DialogUtils.CommonDialogRightClickListenter() {
						@Override
						public void rightClick() {
							dialogUtils.closeProgressDilog();
						}
					});
					dialogUtils.showTipsDialog();
				} else {
					ToastUtil.showShort(BailActivity.this.getApplicationContext(), msg);
				}
			}

			@Override
			public void onErr(VolleyError err) {
				// Unlike the bail-info fetch, a failed refund request shows no toast, only hides
				// the loading indicator.
				loadingUtil.stopShowLoading();
			}
		};

		NetHelper.reqNet4Data(this, url, null, callBack2);
	}

}
