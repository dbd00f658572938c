/*
 * Shows a violation list by placing a VioListFragment in the R.id.fragment container, passing it
 * whatever extras started this activity.
 */
package cn.zaldarix.app.activity.order;

import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.zaldarix.app.R;
import cn.zaldarix.app.fragment.VioListFragment;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;

/**
 * 违章列表查询
 */
public class ViolationActivity extends BaseActivity {

    private Toolbar toolbar;

    @Override
    protected int initContentView() {
        return R.layout.activity_violation_list;
    }

    @Override
    public void initWidget() {
        findViews();
        ToolbarHelper.setNormalTitleAndBack(this, toolbar, R.string.title_violation_activity);
    }

    @Override
    public void widgetClick(View v) {

    }

    private void initView() {
        VioListFragment vioListFragment = new VioListFragment();
        if (null != getIntent().getExtras()) {
            vioListFragment.setArguments(getIntent().getExtras());
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment, vioListFragment, "VioListFragment")
                .commit();
    }

    private void findViews() {
        toolbar = find(R.id.toolbar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return replaces the fragment tagged "VioListFragment" with
        // a new instance built from the same extras.
        initView();
    }
}
