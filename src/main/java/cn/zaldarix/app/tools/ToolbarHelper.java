/*
 * Builds custom Android toolbars for activities. Most setters make the toolbar the activity's
 * support action bar, hide the native title, and then add their own child views: a centred white
 * text title, an image title, a marquee title, or a right-side text button with an icon. The
 * back-arrow variants install a navigation icon and a click handler. That handler either logs and
 * finishes the activity or passes the click to an OnBackClickListener. The right-side buttons
 * start another activity with a CarListToMap filter and finish the current one. The static bean
 * field is shared state read by the listener-taking title setter and by setCarListTitle, so it
 * must be assigned first.
 */
package cn.zaldarix.app.tools;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.divid.DividTimeMapActivity2;
import cn.zaldarix.app.activity.divid.DividTimeRentalActivity2;
import cn.zaldarix.app.bean.CarListToMap;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.views.AlwaysMarqueeTextView;

import feezu.wcz_lib.tools.LogUtil;

/**
 * Description：通用的toolbar.
 */
public class ToolbarHelper {
    /**
     * Log tag passed to LogUtil by every back-button handler.
     */
    private static final Object TAG = "ToolbarHelper";
    /**
     * Filter shared across calls. The car-list branch of the listener-taking setNormalTitleAndBack
     * reads bean.book without a null check, so it must be set first. The car-list button sends
     * whatever value it holds at click time.
     */
    public static CarListToMap bean;
    /**
     * Holds the car-list button made by that branch so other code can reach it; each such call
     * overwrites it.
     */
    public static TextView carListTitle;

    /**
     * Plain title plus back arrow. A null toolbar makes the call do nothing, and a press on the
     * arrow finishes the activity.
     */
    public static void setNormalTitleAndBack(final BaseActivity activity, Toolbar toolbar, int strId) {
        if (toolbar != null) {
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);//不显示原生title
            Drawable drawable = activity.getResources().getDrawable(R.drawable.back);
            toolbar.setNavigationIcon(drawable);
            toolbar.setNavigationContentDescription(R.string.back);
            // setOnlyCenterTitle repeats the action-bar setup and adds a new title view without
            // removing earlier ones, so calling this twice on one toolbar shows two titles.
            setOnlyCenterTitle(activity, toolbar, strId);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i(TAG, "后退按钮被按下，在 ：" + activity.getLocalClassName() + "中");
                    activity.finish();
                }
            });
        }
    }

    /**
     * 车辆列表界面
     */
    public static void setTitleAndBackAndMap(final BaseActivity activity, Toolbar toolbar, int titleId, int mapTitleId, CarListToMap bean) {
        // The parameter bean shadows the static field, so this method neither reads nor updates
        // ToolbarHelper.bean. It must be non-null whenever the toolbar is, because bean.book picks
        // the icon.
        if (toolbar != null) {
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);//不显示原生title
            Drawable drawable;
            // When book is true the home-style back icon replaces the plain arrow; either one
            // still just finishes the activity on press.
            if (bean.book){
                drawable = activity.getResources().getDrawable(R.drawable.backtohome);
            }else {
                drawable = activity.getResources().getDrawable(R.drawable.back);
            }
            toolbar.setNavigationIcon(drawable);
            toolbar.setNavigationContentDescription(R.string.back);
            setOnlyCenterTitle(activity, toolbar, titleId);
            // Adds the right-side map button after the centred title; its click carries this bean,
            // not the static one.
            setMapTitle(activity, toolbar, mapTitleId, bean);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i(TAG, "后退按钮被按下，在 ：" + activity.getLocalClassName() + "中");
                    activity.finish();
                }
            });
        }
    }

    /**
     * Gives the same toolbar as the first setNormalTitleAndBack overload; no extra text view is
     * added.
     */
    public static void setTitleAndBackAndText(final BaseActivity activity, Toolbar toolbar, int strId) {
        if (toolbar != null) {
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);//不显示原生title
            Drawable drawable = activity.getResources().getDrawable(R.drawable.back);
            toolbar.setNavigationIcon(drawable);
            toolbar.setNavigationContentDescription(R.string.back);
            setOnlyCenterTitle(activity, toolbar, strId);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i(TAG, "后退按钮被按下，在 ：" + activity.getLocalClassName() + "中");
                    activity.finish();
                }
            });
        }
    }

    /**
     * 设置toolbar:文字标题+返回按钮
     */
    public static TextView setNormalTitleAndBack(final BaseActivity activity, Toolbar toolbar, int strId, OnBackClickListener listener) {
        // Stays null when toolbar is null, so callers must check the returned title view.
        TextView textView = null;
        if (toolbar != null) {
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);//不显示原生title
            Resources resource = activity.getResources();
            String title = resource.getString(strId);
            Drawable drawable;
            // Matching this literal title both swaps in the home-style back icon and, below, adds
            // the car-list button.
            if (title.equals("地图找车")){
                drawable = activity.getResources().getDrawable(R.drawable.backtohome);
            }else {
                drawable = activity.getResources().getDrawable(R.drawable.back);
            }
            toolbar.setNavigationIcon(drawable);
            toolbar.setNavigationContentDescription(R.string.back);
            if (title.equals("地图找车")){
                String titleName;
                // The static bean picks the label: book true gives the first string, false the
                // second.
                if (bean.book){
                    titleName = "车型列表";
                }else {
                    titleName = "车辆列表";
                }
                // Added before the centred title, and the returned view is kept in carListTitle.
                carListTitle = setCarListTitle(activity, toolbar, titleName);
            }
            textView = setOnlyCenterTitle(activity, toolbar, strId);
            // Unlike the other back handlers this one does not finish the activity; with a null
            // listener a press only logs.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i(TAG, "后退按钮被按下，在 ：" + activity.getLocalClassName() + "中");
                    if (listener != null) {
                        listener.onBackClick();
                    }
                }
            });
        }
        return textView;
    }

    /**
     * Back-arrow callback for the listener-taking setter; the caller decides whether to finish.
     */
    public interface OnBackClickListener {
        void onBackClick();
    }


    /**
     * 设置toolbar:图片标题+返回按钮
     */
    public static void setImgTitleAndBack(final BaseActivity activity, Toolbar toolbar, int resId) {
        // Like the plain setter, but the centre shows the drawable from resId instead of text.
        if (toolbar != null) {
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);//不显示原生title
            Drawable drawable = activity.getResources().getDrawable(R.drawable.back);
            toolbar.setNavigationIcon(drawable);
            toolbar.setNavigationContentDescription(R.string.back);
            setImgTitle(activity, toolbar, resId);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i(TAG, "后退按钮被按下，在 ：" + activity.getLocalClassName() + "中");
                    activity.finish();
                }
            });
        }
    }

    /**
     * Adds an image view that scales to fit and sits top-centre; it leaves the action-bar setup to
     * the caller.
     */
    public static void setImgTitle(BaseActivity activity, Toolbar toolbar, int resId) {
        ImageView subView = new ImageView(activity);
        subView.setImageDrawable(activity.getResources().getDrawable(resId));
        subView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        toolbar.addView(subView);
        // Set after addView so the Toolbar-specific gravity replaces the default params given when
        // the view is added.
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        subView.setLayoutParams(params);
    }

    /**
     * 设置toolbar.只有居中标题
     */
    public static TextView setOnlyCenterTitle(BaseActivity activity, Toolbar toolbar, int strId) {
        // Sets up the action bar again so the method works when called alone; the callers above
        // have already done so.
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);//不显示原生title
        TextView subView = new TextView(activity);
        subView.setText(strId);
        // 20sp white text, wrap-content size, centred in both axes.
        subView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        int color = activity.getResources().getColor(R.color.white);
        subView.setTextColor(color);
        toolbar.addView(subView);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        subView.setLayoutParams(params);
        return subView;
    }

    /**
     * Right-aligned button spanning the toolbar height, with icon_map to the left of the text.
     */
    public static TextView setMapTitle(final BaseActivity activity, Toolbar toolbar, int strId, final CarListToMap bean) {
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);//不显示原生title
        final TextView subView = new TextView(activity);
        subView.setText(strId);
        // 20 px right padding keeps the text off the toolbar edge.
        subView.setPadding(0,0,20,0);
        Drawable map = activity.getResources().getDrawable(R.drawable.icon_map);
        // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
        // minimum size.
        map.setBounds(0, 0, map.getMinimumWidth(), map.getMinimumHeight());
        subView.setCompoundDrawables(map, null, null,null);
        subView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        subView.setBackgroundResource(R.drawable.selector_toolbar_right_corner_ripple);
        // Opens DividTimeMapActivity2 with bean under "filter", then finishes this activity so
        // back does not return to it.
        subView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, DividTimeMapActivity2.class);
                intent.putExtra("filter",bean);
                activity.startActivity(intent);
                activity.finish();
            }
        });
        int color = activity.getResources().getColor(R.color.white);
        subView.setTextColor(color);
        toolbar.addView(subView);
        // Full height makes the button span the toolbar; setGravity below centres text and icon
        // inside it.
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        subView.setLayoutParams(params);
        subView.setGravity(Gravity.CENTER);
        return null;

    }

    /**
     * Same layout as setMapTitle but with icon_car_list; its click reads the static bean at click
     * time.
     */
    public static TextView setCarListTitle(final BaseActivity activity, Toolbar toolbar, String title) {
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);//不显示原生title
        final TextView subView = new TextView(activity);
        subView.setText(title);
        subView.setPadding(0,0,20,0);
        Drawable icon = activity.getResources().getDrawable(R.drawable.icon_car_list);
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        subView.setCompoundDrawables(icon, null, null,null);
        subView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        subView.setBackgroundResource(R.drawable.selector_toolbar_right_corner_ripple);
        subView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts DividTimeRentalActivity2 with the static bean under "returnFilter" and
                // the map activity's name under "activityName", then finishes this one.
                Intent intent = new Intent(activity, DividTimeRentalActivity2.class);
                intent.putExtra("returnFilter", bean);
                intent.putExtra("activityName","DividTimeMapActivity2");
                activity.startActivity(intent);
                activity.finish();

            }
        });
        int color = activity.getResources().getColor(R.color.white);
        subView.setTextColor(color);
        toolbar.addView(subView);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        subView.setLayoutParams(params);
        subView.setGravity(Gravity.CENTER);
        return subView;

    }

    /**
     * Back arrow, optional menu and marquee title. It never calls setSupportActionBar, so the menu
     * is inflated directly on the toolbar.
     */
    public static void setCommonTitleAndBackAndRight(final BaseActivity activity, Toolbar toolbar,String title,int menuRes,final MenuItemClickListener listener){
        if (toolbar!=null) {
            toolbar.setNavigationIcon(R.drawable.back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i(TAG, "后退按钮被按下，在 ：" + activity.getLocalClassName() + "中");
                    activity.finish();
                }
            });
            // A menuRes of 0 or less means no menu. The item listener always returns true, so a
            // click counts as handled even when listener is null.
            if (menuRes > 0) {
                toolbar.inflateMenu(menuRes);
                toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (listener != null) {
                            listener.menuItemClick(item);
                        }
                        return true;
                    }
                });
            }
            setTitle(activity, toolbar, title);
        }
    }

    /**
     * Scrolling title: one line, at most 8 ems wide, so a longer title marquees instead of
     * wrapping.
     */
    public static void setTitle(BaseActivity activity, Toolbar toolbar, String title) {
        AlwaysMarqueeTextView subView = new AlwaysMarqueeTextView(activity);
        // These generic params are replaced by the Toolbar params once the view is added.
        subView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        subView.setPadding(10,0,10,0);
        subView.setSingleLine(true);
        // valueOf("MARQUEE") resolves to TruncateAt.MARQUEE.
        subView.setEllipsize(TextUtils.TruncateAt.valueOf("MARQUEE"));
        subView.setMaxEms(8);
        // -1 repeats the marquee without end.
        subView.setMarqueeRepeatLimit(-1);
        subView.setHorizontallyScrolling(true);

        // A TextView marquee runs only while the view is focused or selected; focusable in touch
        // mode lets it take focus.
        subView.setFocusableInTouchMode(true);

        subView.setText(title);
        subView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        int color = activity.getResources().getColor(R.color.white);
        subView.setTextColor(color);
        toolbar.addView(subView);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        subView.setLayoutParams(params);
    }
    /**
     * Receives menu item clicks from setCommonTitleAndBackAndRight.
     */
    public interface MenuItemClickListener {
        void menuItemClick(MenuItem item);
    }
}
