/*
 * Shows the progress of one withdrawal: the id comes from the launching intent's extras, the
 * details are requested from the server each time the screen resumes, and the reply fills a status
 * label, a creation-time label and a list of progress steps. initWidget must read the extras, find
 * the views and then build the list, in that order. The network callback parses the JSON into bean
 * and swaps a numeric status code for display text from STATUS. refreshView then copies the steps
 * into the items list that the adapter holds.
 */
package cn.zaldarix.app.activity.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.adapter.MyBaseAdapter;
import cn.zaldarix.app.adapter.WithdrawalsProgressHolder;
import cn.zaldarix.app.bean.WithdrawalsProgressDetailBean;
import cn.zaldarix.app.bean.WithdrawalsProgressDetailBean.ProgressItem;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.XListView;

import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WithdrawalsDetailActivity extends BaseActivity {

	private Toolbar toolbar;
	private TextView tv_withdrawals_status_value;
	private TextView tv_withdrawals_create_time_value;
	private XListView xlistview;
	private String withdrawalsId;
	private WithdrawalsProgressAdapter adapter;
	private List<ProgressItem> items;
	
	/**
	 * 提现进度详情
	 */
	private WithdrawalsProgressDetailBean bean;
	/**
	 * Indexed by status code. Index 0 is never shown because the lookup requires a code above 0,
	 * so code 3 maps to "已拒绝" and code 6, the last index, maps to "失败".
	 */
	private static final String[] STATUS = {"", "待处理", "通过", "已拒绝", "处理中", "已成功", "失败"};
	private LoadingUtil loadingUtil;

	@Override
	protected int initContentView() {
		return R.layout.activity_withdrawals_progress_detail;
	}

	@Override
	public void initWidget() {
		// Order matters: withdrawalsId must be set before onResume sends the request, and the
		// views must exist before initSetView configures xlistview.
		getBundleArgs();
		findViews();
		initSetView();
	}

	private void getBundleArgs() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// Stays null when the activity is started without extras.
				withdrawalsId = bundle.getString("withdrawalsId");
			}
		}
	}

	private void findViews() {
		toolbar = find(R.id.toolbar);
		tv_withdrawals_status_value = find(R.id.tv_withdrawals_status_value);
		tv_withdrawals_create_time_value = find(R.id.tv_withdrawals_create_time_value);
		xlistview = find(R.id.xlistview);
	}

	private void initSetView() {
		ToolbarHelper.setNormalTitleAndBack(this, toolbar,
				R.string.withdrawals_progress_detail);
		// The adapter keeps this same list object, so refreshView changes it in place rather than
		// assigning a new list.
		items = new ArrayList<WithdrawalsProgressDetailBean.ProgressItem>();
		adapter = new WithdrawalsProgressAdapter(items, this, WithdrawalsProgressHolder.class, R.layout.item_withdrawals_progress);
		xlistview.setAdapter(adapter);
		xlistview.setPullRefreshEnable(false);
		xlistview.setPullLoadEnable(false);
		loadingUtil = new LoadingUtil(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The request runs on every resume, so the page is reloaded whenever the user comes back
		// to it.
		reqNet4Detail();
	}

	/**
	 * 按withdrawalsId获取提现进度详情
	 */
	private void reqNet4Detail() {
		Map<String, String> params = new HashMap<String, String>();
		// The id is sent under the key "refundId". It is null if the activity was started without
		// extras.
		params.put("refundId", withdrawalsId);
		loadingUtil.startShowLoading();
		// The button callback issues this same request again, which restarts the loading
		// indicator.
		NetHelper.reqNet4Data(this, UrlValues.URL_USERREFUNDDETAIL, params, new LoadingCallBack(loadingUtil, new BtnCallBack() {
			@Override
			public void onClick(View v) {
				reqNet4Detail();
			}
		}) {
			@Override
			public void onSuccess(String data) {
				loadingUtil.stopShowLoading();
				bean = GsonUtils.parse2Bean(data, WithdrawalsProgressDetailBean.class);
				if (bean != null) {
					// status为状态码，显示为对应文字
					Integer s = StrUtil.getInteger(bean.status);
					if (s != null && s > 0 && s < STATUS.length) {
						bean.status = STATUS[s];
					}
				}
				// Runs even when parsing failed; with a null bean it changes nothing on screen.
				refreshView();
			}
		});
	}

	/**
	 * 刷新ui
	 */
	private void refreshView() {
		if (bean != null) {
			// An empty field leaves whatever text the label already had.
			if (!StrUtil.isEmpty(bean.status)) {
				tv_withdrawals_status_value.setText(bean.status);
			}
			if (!StrUtil.isEmpty(bean.cteate_time)) {
				tv_withdrawals_create_time_value.setText(bean.cteate_time);
			}
			// An empty or missing step list keeps the rows already shown instead of clearing them.
			if (bean.items != null && bean.items.size() > 0) {
				items.clear();
				items.addAll(bean.items);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Binds each progress step's date and description. An empty value writes "" rather than
	 * skipping, so these views keep no text from an earlier item.
	 */
	public class WithdrawalsProgressAdapter extends
			MyBaseAdapter<ProgressItem, WithdrawalsProgressHolder> {

		public WithdrawalsProgressAdapter(List<ProgressItem> list,
				Context context, Class<WithdrawalsProgressHolder> c,
				int resLayoutId) {
			super(list, context, c, resLayoutId);
		}

		@Override
		protected void setHolderView(WithdrawalsProgressHolder holder,
				ProgressItem bean) {
			if (!StrUtil.isEmpty(bean.date)) {
				holder.tv_date.setText(bean.date);
			} else {
				holder.tv_date.setText("");
			}
			if (!StrUtil.isEmpty(bean.description)) {
				holder.tv_withdrawals_description.setText(bean.description);
			} else {
				holder.tv_withdrawals_description.setText("");
			}
		}

		@Override
		protected void findHolderViews(View convertView,
				WithdrawalsProgressHolder holder) {
			// These ids must exist in item_withdrawals_progress, because setHolderView writes to
			// both fields.
			holder.tv_date = convertView.findViewById(R.id.tv_date);
			holder.tv_withdrawals_description = convertView
					.findViewById(R.id.tv_withdrawals_description);
		}

	}

	@Override
	public void widgetClick(View v) {

	}
}
