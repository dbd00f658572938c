/*
 * Hosts the bill screen from layout simple_tabs_bill and only sets its toolbar title and back
 * button.
 */
package cn.zaldarix.app.activity.person;

import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.zaldarix.app.R;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;

public class MyBillAvtivity extends BaseActivity {
    private Toolbar toolbar;

    @Override
    protected int initContentView() {
        return R.layout.simple_tabs_bill;
    }

    @Override
    public void initWidget() {
        findViews();
        initSetViews();
    }

    /**
     * BaseActivity requires this handler; the empty body ignores any click routed here.
     */
    @Override
    public void widgetClick(View v) {

    }
    private void initSetViews() {
        ToolbarHelper.setNormalTitleAndBack(this, toolbar, R.string.myBill);
    }
    private void findViews() {
        toolbar = find(R.id.toolbar);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
}
