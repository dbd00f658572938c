/*
 * Shows the start and end of a navigation route taken from the launching intent: the start node's
 * name goes into one label and the end address into the other, and the end node's name is used
 * when no address string was passed.
 */
package cn.zaldarix.app.activity.common;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.baidu.navisdk.adapter.BNRoutePlanNode;

import feezu.wcz_lib.tools.StrUtil;

/**
 * 导航引导页：显示起点和终点
 */
public class NaviGuideActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView tv_start;
    private TextView tv_end;

    @Override
    protected int initContentView() {
        return R.layout.activity_navi_guide;
    }

    @Override
    public void initWidget() {
        toolbar = find(R.id.toolbar);
        tv_start = find(R.id.tv_start);
        tv_end = find(R.id.tv_end);
        ToolbarHelper.setNormalTitleAndBack(this, toolbar, R.string.navi_guide_title);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Either node may be absent from the extras, in which case the cast gives null and
            // that side is skipped or falls back.
            BNRoutePlanNode startNode = (BNRoutePlanNode) extras.getSerializable("start_node");
            BNRoutePlanNode endNode = (BNRoutePlanNode) extras.getSerializable("end_node");
            String endAddress = (String) extras.getSerializable("end_address");
            if (startNode != null) {
                showText(tv_start, startNode.getName());
            }
            // For example, with end_address empty and endNode present, tv_end shows the node name;
            // with both absent, tv_end is still given whatever endAddress holds.
            if (StrUtil.isEmpty(endAddress) && endNode != null) {
                endAddress = endNode.getName();
            }
            showText(tv_end, endAddress);
        }
    }

    @Override
    public void widgetClick(View v) {
    }
}
