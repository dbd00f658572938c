/*
 * Lists the user's withdrawal records, and each row opens a progress page for that record.
 * initWidget finds the views and then sets up the list with both pull gestures disabled, backed by
 * the withdrawalsLogBeans list. onResume hands the loading to RechargeLogActivity.reqNet4Log,
 * passing the withdrawals URL, the array type, an empty-list message and this adapter, so the
 * records are requested again on each resume. Each row's button starts WithdrawalsDetailActivity
 * with the record's id under the "withdrawalsId" key.
 */
package cn.zaldarix.app.activity.person;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.adapter.MyBaseAdapter;
import cn.zaldarix.app.adapter.WithdrawalsLogHolder;
import cn.zaldarix.app.bean.WithdrawalsLogBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.XListView;

import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class WithdrawalsLogActivity extends BaseActivity {

	private Toolbar toolbar;
	private XListView xlistview;
	private WithdrawalsLogAdapter adapter;
	private List<WithdrawalsLogBean> withdrawalsLogBeans;
	private LoadingUtil loadingUtil;
	
	@Override
	protected int initContentView() {
		return R.layout.activity_withdrawals_log;
	}

	@Override
	public void initWidget() {
		findViews();
		initSetViews();
	}

	private void initSetViews() {
		xlistview.setPullLoadEnable(false);
		xlistview.setPullRefreshEnable(false);
		loadingUtil = new LoadingUtil(this);
		ToolbarHelper.setNormalTitleAndBack(this, toolbar, R.string.withdrawals_log);
		
		withdrawalsLogBeans = new ArrayList<WithdrawalsLogBean>();
		// Uses the recharge-log row layout, which is why the holder fields carry recharge names.
		adapter = new WithdrawalsLogAdapter(withdrawalsLogBeans, this, WithdrawalsLogHolder.class, R.layout.item_recharge_log);
		xlistview.setAdapter(adapter);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The shared list and adapter are passed in so the helper can update what this screen
		// shows.
		RechargeLogActivity.reqNet4Log(this, loadingUtil, UrlValues.URL_USERREFUNDLIST, withdrawalsLogBeans,
				WithdrawalsLogBean[].class, "暂无提现记录", adapter);
	}

	private void findViews() {
		toolbar = find(R.id.toolbar);
		xlistview = find(R.id.xlistview);
	}

	public class WithdrawalsLogAdapter extends MyBaseAdapter<WithdrawalsLogBean, WithdrawalsLogHolder>{

		public WithdrawalsLogAdapter(List<WithdrawalsLogBean> list,
				Context context, Class<WithdrawalsLogHolder> c, int resLayoutId) {
			super(list, context, c, resLayoutId);
		}

		@Override
		protected void setHolderView(WithdrawalsLogHolder holder,
				WithdrawalsLogBean bean) {
			// An empty field leaves the view's existing text unchanged rather than clearing it.
			if (!StrUtil.isEmpty(bean.typeName)) {
				holder.tv_title.setText(bean.typeName);
			}
			if (!StrUtil.isEmpty(bean.withdrawalsValue)) {
				holder.tv_recharge_value.setText(bean.withdrawalsValue);
			}
			if (!StrUtil.isEmpty(bean.date)) {
				holder.tv_date_time.setText(bean.date);
			}
			
			holder.btn_detail.setText("查看进度");
			// If the record has no id, this binding sets no listener, so the button keeps any
			// listener it already had.
			if (!StrUtil.isEmpty(bean.id)) {
				// Copied into a final local so the anonymous listener can capture it.
				final String id = bean.id;
				holder.btn_detail.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// 跳到提现进度界面
						Bundle bundle = new Bundle();
						// The key must match the one WithdrawalsDetailActivity.getBundleArgs
						// reads.
						bundle.putString("withdrawalsId", id);
						startActivity(WithdrawalsDetailActivity.class, bundle);
					}
				});
			}
		}

		@Override
		protected void findHolderViews(View convertView,
				WithdrawalsLogHolder holder) {
			holder.tv_title = convertView.findViewById(R.id.tv_title);
			holder.tv_recharge_value = convertView.findViewById(R.id.tv_recharge_value);
			holder.tv_date_time = convertView.findViewById(R.id.tv_date_time);
			holder.btn_detail = convertView.findViewById(R.id.btn_detail);
		}
		
	}
	
	@Override
	public void widgetClick(View v) {

	}
}
