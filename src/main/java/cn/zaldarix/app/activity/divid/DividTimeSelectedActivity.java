/*
 * Shows a filter screen where the user picks at most one of five car types, an automatic or manual
 * transmission and a price range, then hands the choices back to the calling activity. Tile clicks
 * go to widgetClick, which calls changeColorDrawable to rewrite all five checkboxes, text colours
 * and icons at once, so at most one type stays checked. The seek bar listener stores the chosen
 * label indexes in min_index and max_index. The confirm button turns the checkbox state and those
 * indexes into string codes, logs them as an analytics event and finishes with result code 1. The
 * options menu resets the controls, and the back key returns the string fields as they stand.
 */
package cn.zaldarix.app.activity.divid;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.SeekBarPressure;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class DividTimeSelectedActivity extends BaseActivity {
    private View in_economi,in_comfort,in_business,in_rach,in_suv;
    private TextView tv_economi,tv_comfort,tv_business,tv_rach,tv_suv;
    /**
     * cb_auto and cb_hand pick the transmission. The other five are the per-tile boxes, each found
     * inside its own tile under the shared id cb_yes_no.
     */
    private CheckBox economi_yes_no,comfort_yes_no,business_yes_no,rach_yes_no,suv_yes_no,cb_auto,cb_hand;

    /**
     * Each car type has an unselected drawable and a selected one whose name ends in 1;
     * findDrawable loads both and sets their bounds.
     */
    private Drawable economic,economic1,comfort,comfort1,business,business1,rach,rach1,suv,suv1;

    /**
     * These strings are returned as intent extras. They stay empty until the confirm branch
     * assigns them, and empty stands for no choice or no bound.
     */
    private String min_price="", max_price="", carType="", transmission ="";
    private SeekBarPressure seek;

    /**
     * These are indexes into money, set by the seek bar listener. Both stay 0 until the bar
     * reports a change, and 0 yields empty prices.
     */
    private int min_index,max_index;
    /**
     * These are the price labels drawn on the seek bar, at indexes 0 to 5. The last label is the
     * open upper bound, and it becomes an empty max_price.
     */
    private String []money={"￥0","￥50","￥100","￥200","￥300","不限"};
    private Button button;

    @Override
    protected int initContentView() {
        return R.layout.activity_divid_time_selected;
    }

    @Override
    public void initWidget() {
        // Drawables must be loaded before findView, which puts them on the tile labels, and the
        // listeners need cb_auto and cb_hand from findView.
        findDrawable();
        findView();
        makeTransmissionExclusive();

    }

    /**
     * At most one transmission box can be checked. Both may be unchecked, and then confirm leaves
     * transmission unassigned.
     */
    private void makeTransmissionExclusive(){
        cb_auto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a check clears the other box; the uncheck that clearing fires leaves this
                // one as the user set it.
                if (isChecked && cb_hand.isChecked()){
                    cb_hand.setChecked(false);
                }
            }
        });
        cb_hand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && cb_auto.isChecked()){
                    cb_auto.setChecked(false);
                }
            }
        });
    }

    private void findDrawable() {
        economic = getResources().getDrawable(R.drawable.economy_unselected);
        // setCompoundDrawables draws with the drawable's own bounds, so each drawable gets bounds
        // at its minimum size here. Without bounds the icons would not show.
        economic.setBounds(0, 0,economic.getMinimumWidth(), economic.getMinimumHeight());
        economic1 = getResources().getDrawable(R.drawable.economy_selected);
        economic1.setBounds(0, 0,economic1.getMinimumWidth(), economic1.getMinimumHeight());
        comfort = getResources().getDrawable(R.drawable.comfort_unselected);
        comfort.setBounds(0, 0,comfort.getMinimumWidth(), comfort.getMinimumHeight());
        comfort1 = getResources().getDrawable(R.drawable.comfort_selected);
        comfort1.setBounds(0, 0,comfort1.getMinimumWidth(), comfort1.getMinimumHeight());
        business = getResources().getDrawable(R.drawable.business_unselected);
        business.setBounds(0, 0,business.getMinimumWidth(), business.getMinimumHeight());
        business1 = getResources().getDrawable(R.drawable.business_selected);
        business1.setBounds(0, 0,business1.getMinimumWidth(), business1.getMinimumHeight());
        rach = getResources().getDrawable(R.drawable.luxury_unselected);
        rach.setBounds(0, 0,rach.getMinimumWidth(), rach.getMinimumHeight());
        rach1 = getResources().getDrawable(R.drawable.luxury_selected);
        rach1.setBounds(0, 0,rach1.getMinimumWidth(), rach1.getMinimumHeight());
        suv = getResources().getDrawable(R.drawable.suv_unselected);
        suv.setBounds(0, 0,suv.getMinimumWidth(), suv.getMinimumHeight());
        suv1 = getResources().getDrawable(R.drawable.suv_selected);
        suv1.setBounds(0, 0,suv1.getMinimumWidth(), suv1.getMinimumHeight());
    }

    private void findView(){
        // The toolbar may be absent from the layout, and the null check lets the screen run
        // without it.
        Toolbar toolBar = find(R.id.toolbar);
        if (toolBar!=null){
            ToolbarHelper.setNormalTitleAndBack(this, toolBar, R.string.divide_select);
        }
        // Each tile uses the same child ids, so tv_car and cb_yes_no are looked up inside the tile
        // view. This reaches that tile's own label and box rather than the first match in the
        // activity.
        in_economi=find(R.id.in_economi);
        in_economi.setOnClickListener(this);
        tv_economi = in_economi.findViewById(R.id.tv_car);
        tv_economi.setText("经济型");
        economi_yes_no= in_economi.findViewById(R.id.cb_yes_no);

        in_comfort=find(R.id.in_comfort);
        in_comfort.setOnClickListener(this);
        tv_comfort = in_comfort.findViewById(R.id.tv_car);
        tv_comfort.setText("舒适型");
        tv_comfort.setCompoundDrawables(null, comfort, null, null);
        comfort_yes_no= in_comfort.findViewById(R.id.cb_yes_no);

        in_business=find(R.id.in_business);
        in_business.setOnClickListener(this);
        tv_business = in_business.findViewById(R.id.tv_car);
        tv_business.setText("商务型");
        tv_business.setCompoundDrawables(null, business, null, null);
        business_yes_no= in_business.findViewById(R.id.cb_yes_no);

        in_rach=find(R.id.in_rach);
        in_rach.setOnClickListener(this);
        tv_rach = in_rach.findViewById(R.id.tv_car);
        tv_rach.setText("豪华型");
        tv_rach.setCompoundDrawables(null, rach, null, null);
        rach_yes_no= in_rach.findViewById(R.id.cb_yes_no);

        in_suv=find(R.id.in_suv);
        in_suv.setOnClickListener(this);
        tv_suv = in_suv.findViewById(R.id.tv_car);
        tv_suv.setText("SUV");
        tv_suv.setCompoundDrawables(null, suv, null, null);
        suv_yes_no= in_suv.findViewById(R.id.cb_yes_no);

        button=find(R.id.button);
        button.setOnClickListener(this);

        cb_auto=find(R.id.cb_auto);
        cb_hand=find(R.id.cb_hand);
        seek=find(R.id.seek);
        // The bar draws these labels, and the integer indexes it reports refer to this same array.
        seek.setMoney(money);
        seek.setOnSeekBarChangeListener(new SeekBarPressure.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBarPressure seekBarPressure, double progressLow, double progressHigh, int mprogressLow, int mprogressHigh, double max, double min) {
                // Only the integer indexes are kept; the double progress values are ignored.
                min_index=mprogressLow;
                max_index=mprogressHigh;
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        // Each tile toggles. If its box is already checked, all five are cleared and shown
        // unselected. Otherwise it alone is checked, coloured colorPrimary and given its selected
        // icon, which unchecks any other tile.
        switch (v.getId()){
            case R.id.in_economi:
                if (economi_yes_no.isChecked()){
                    changeColorDrawable(false ,false ,false ,false ,false
                            , R.color.unselected,R.color.unselected,R.color.unselected,R.color.unselected,R.color.unselected
                            ,economic,comfort,business,rach,suv);
                }else{
                    changeColorDrawable(true ,false ,false ,false ,false
                            , R.color.colorPrimary,R.color.unselected,R.color.unselected,R.color.unselected,R.color.unselected
                            ,economic1,comfort,business,rach,suv);
                }
                break;
            case R.id.in_comfort:
                if (comfort_yes_no.isChecked()){
                    changeColorDrawable(false ,false ,false ,false ,false
                            , R.color.unselected,R.color.unselected,R.color.unselected,R.color.unselected,R.color.unselected
                            ,economic,comfort,business,rach,suv);
                }else{
                    changeColorDrawable(false ,true ,false ,false ,false
                            , R.color.unselected,R.color.colorPrimary,R.color.unselected,R.color.unselected,R.color.unselected
                            ,economic,comfort1,business,rach,suv);
                }
                break;
            case R.id.in_business:
                if (business_yes_no.isChecked()){
                    changeColorDrawable(false ,false ,false ,false ,false
                            , R.color.unselected,R.color.unselected,R.color.unselected,R.color.unselected,R.color.unselected
                            ,economic,comfort,business,rach,suv);
                }else{
                    changeColorDrawable(false ,false ,true ,false ,false
                            , R.color.unselected,R.color.unselected,R.color.colorPrimary,R.color.unselected,R.color.unselected
                            ,economic,comfort,business1,rach,suv);
                }
                break;
            case R.id.in_rach:
                if (rach_yes_no.isChecked()){
                    changeColorDrawable(false ,false ,false ,false ,false
                            , R.color.unselected,R.color.unselected,R.color.unselected,R.color.unselected,R.color.unselected
                            ,economic,comfort,business,rach,suv);
                }else{
                    changeColorDrawable(false ,false ,false ,true ,false
                            , R.color.unselected,R.color.unselected,R.color.unselected,R.color.colorPrimary,R.color.unselected
                            ,economic,comfort,business,rach1,suv);
                }
                break;
            case R.id.in_suv:
                if (suv_yes_no.isChecked()){
                    changeColorDrawable(false ,false ,false ,false ,false
                            , R.color.unselected,R.color.unselected,R.color.unselected,R.color.unselected,R.color.unselected
                            ,economic,comfort,business,rach,suv);
                }else{
                    changeColorDrawable(false ,false ,false ,false ,true
                            , R.color.unselected,R.color.unselected,R.color.unselected,R.color.unselected,R.color.colorPrimary
                            ,economic,comfort,business,rach,suv1);
                }
                break;
            case R.id.button:

                // changeColorDrawable leaves at most one type checked, so this chain picks that
                // one. The codes do not follow tile order: comfort gives 3 and business gives 2.
                // With nothing checked, carType keeps its earlier value.
                if (economi_yes_no.isChecked()){
                    carType = "1";
                }else if (comfort_yes_no.isChecked()){
                    carType = "3";
                }else if (business_yes_no.isChecked()){
                    carType = "2";
                }else if (rach_yes_no.isChecked()){
                    carType = "4";
                }else if (suv_yes_no.isChecked()){
                    carType = "5";
                }


                // Automatic maps to 1 and manual to 0. With neither checked, transmission keeps
                // its earlier value.
                if (cb_auto.isChecked()){
                    transmission = "1";
                }else if (cb_hand.isChecked()){
                    transmission = "0";
                }

                // Index 0 is the zero price, treated as no lower bound, so min_price stays empty
                // rather than "0". For example, index 2 gives "100".
                if (min_index!=0){
                    min_price=money[min_index].replace("￥","");
                }else {
                    min_price="";
                }
                // Index 0 is the zero price and index 5 is the open-ended label, and both give an
                // empty max_price. For example, indexes 1 and 5 send min 50 and an empty max.
                if (max_index!=0){
                    if (money[max_index].replace("￥","").equals("不限")){
                        max_price="";
                    }else{
                        max_price=money[max_index].replace("￥","");
                    }
                }else {
                    max_price="";
                }
                // The event records the transmission code and the range as min-max, for example
                // 100-300. When both bounds are empty the range is just a dash.
                HashMap<String,String> map=new HashMap<String, String>();
                map.put("手动/自动",transmission);
                map.put("价格区间",min_price+"-"+max_price);
                MobclickAgent.onEvent(this , "selecter" ,map) ;
                // A receiver must read these exact keys, including mix_price for the lower bound.
                Intent intent = new Intent();
                intent.putExtra("carType",carType);
                intent.putExtra("transmission",transmission);
                intent.putExtra("mix_price",min_price);
                intent.putExtra("max_price",max_price);

                // The back-key path sets the same result code 1 with the same keys, so both exits
                // reach the caller the same way.
                setResult(1,intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Applies one full state to all five tiles: checked flag, text colour resource id and top
     * icon. Every caller passes all fifteen values, so no tile keeps a stale look. The colour ints
     * are resolved through getResources().
     */
    private void changeColorDrawable(Boolean economic_cb, Boolean comfortable_cb, Boolean business_cb, Boolean rich_cb, Boolean suv_cb
            , int economic_c, int comfortable_c, int business_c, int rich_c, int suv_c, Drawable economic_d,Drawable comfortable_d,
                                     Drawable business_d,Drawable rich_d,Drawable suv_d ){
        economi_yes_no.setChecked(economic_cb);
        comfort_yes_no.setChecked(comfortable_cb);
        business_yes_no.setChecked(business_cb);
        rach_yes_no.setChecked(rich_cb);
        suv_yes_no.setChecked(suv_cb);

        tv_economi.setTextColor(getResources().getColor(economic_c));
        tv_comfort.setTextColor(getResources().getColor(comfortable_c));
        tv_business.setTextColor(getResources().getColor(business_c));
        tv_rach.setTextColor(getResources().getColor(rich_c));
        tv_suv.setTextColor(getResources().getColor(suv_c));

        tv_economi.setCompoundDrawables(null, economic_d, null, null);
        tv_comfort.setCompoundDrawables(null, comfortable_d, null, null);
        tv_business.setCompoundDrawables(null, business_d, null, null);
        tv_rach.setCompoundDrawables(null, rich_d, null, null);
        tv_suv.setCompoundDrawables(null, suv_d, null, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_divid_time_selected, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Resets all filters to their defaults
        if (id == R.id.action_settings) {
            changeColorDrawable(false ,false ,false ,false ,false
                    , R.color.unselected,R.color.unselected,R.color.unselected,R.color.unselected,R.color.unselected
                    ,economic,comfort,business,rach,suv);
            // Clearing both boxes returns the transmission to no choice.
            cb_auto.setChecked(false);
            cb_hand.setChecked(false);

            // Moves the thumbs to indexes 0 and 5, the zero price and the open-ended label, which
            // is the full range.
            seek.setProgressLowInt(0);
            seek.setProgressHighInt(5);

            // Asks the bar to redraw with the new thumb positions.
            seek.invalidate();
            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, so auto-repeats while the key is held are ignored.
        // The fields sent are assigned only in the confirm branch, which finishes, so here they
        // still hold their empty initial values. The event is still passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            intent.putExtra("carType",carType);
            intent.putExtra("transmission",transmission);
            intent.putExtra("mix_price",min_price);
            intent.putExtra("max_price",max_price);
            setResult(1,intent);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }
}
