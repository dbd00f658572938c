/*
 * Base for paged list screens: builds a RecyclerView inside a pull-to-refresh layout, with a
 * full-screen empty/error view and a retry button, and leaves fetching to the subclass's initData
 * and the adapter to getAdapter. initData runs on first view creation, on pull-to-refresh after
 * reFresh resets nowPage to 0, on retry, and when scrolling stops with the footer row in view.
 * Results are reported back through showPage or setErrState, which update the shared data list and
 * switch between the list, the empty or error screen and the footer state. Footer updates only
 * take effect once the adapter's footer row has been bound and has handed its views to this
 * fragment.
 */
package cn.zaldarix.app.fragment.Base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.R;

import com.balysv.materialripple.MaterialRippleLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import feezu.wcz_lib.tools.StrUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 这是一个recylerView 将说有的状态都放到基类中，子类只需关注设置数据以及次数据有关的方法.
 */
public abstract class BaseListFragment<T> extends Fragment {
  protected Context context;
  /**
   * Shared by reference with the adapter, so filling or clearing it here and then calling
   * notifyDataSetChanged is how rows reach the screen.
   */
  protected List<T> data=new ArrayList<>();
  protected RecyclerView recyclerView;
  protected CommonRceycleAdapter adapter;
  protected LinearLayoutManager layoutManager;
  protected SwipeRefreshLayout refreshLayout;
  /**
   * Index of the next page to request; 0 means the next result replaces the list, and each
   * non-empty page received increments it.
   */
  public Integer nowPage = 0;
  /**
   * Page size: in showPage a page with fewer rows than this ends load-more.
   */
  protected final Integer page = 5;

  /**
   * Starts an activity of the given class with the bundle's entries as intent extras; it uses
   * context, so it only works after onCreate.
   */
  public void startActivity(Class clazz, Bundle bundle){
      Intent intent=new Intent(context,clazz);
      intent.putExtras(bundle);
      startActivity(intent);
  }
  /**
   * Position of the last visible row, refreshed on every scroll and compared with the item count
   * to tell that the footer is on screen.
   */
  protected Integer lastVisibleItem = 0;

  protected View view;
  /**
   * Set while a request is in flight; the first, scroll and retry loads check it so requests don't
   * overlap.
   */
  public boolean isLoading;
  /**
   * Cleared when a short page arrives; while false the scroll listener never loads and the footer
   * shows its finished state.
   */
  protected boolean canLoadMore=true;
  public void setCanLoadMore(boolean canLoadMore){
      this.canLoadMore=canLoadMore;
  }

/**
 * Maps a numeric status code to its label, with 0 and 1 sharing one; codes not listed come back as
 * the input string unchanged, and a non-numeric string makes parseInt throw NumberFormatException.
 */
public String getStatus(String s) {
    switch (Integer.parseInt(s)){
        case 0:
            s= "已预订";
            break;
        case 1:
            s= "已预订";
            break;
        case 2:
            s= "使用中";
            break;
        case 3:
            s= "待查中";
            break;
        case 6:
            s= "已完成";
            break;
        case 7:
            s= "已取消";
            break;
    }
    return s;
}

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Used by the layout manager, adapter and intents; onCreate runs before onCreateView, so it is
    // set before views are built.
    context=getActivity();

  }
    //各种状态用于切换加载中查看更多我到底了
    public TextView tv_info;
    public LinearLayout loading;
    public TextView tv_err;
    /**
     * The two footer states for setFooterStatu: finished shows tv_info, loading shows the spinner.
     */
    public  final int LOADFINISH_STATU=0;
    public final int LOADING_STATU=1;
    protected MaterialRippleLayout repeat;
    protected  PercentRelativeLayout relativeLayout;
    protected  TextView tip;
    protected  ImageView icon;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    //初始化view
    view = inflater.inflate(R.layout.layout_base_order, container, false);
      tip= view.findViewById(R.id.tip);
      icon= view.findViewById(R.id.icon);
      //按钮加载错误我们试着再来一次
      repeat= view.findViewById(R.id.repeat);
      // Hides the error screen and retry button and loads again; a failed load doesn't advance
      // nowPage, so the same page is requested.
      repeat.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              relativeLayout.setVisibility(View.GONE);
              repeat.setVisibility(View.GONE);
              if(!isLoading) {
                  initData();
              }
          }
      });
      relativeLayout= view.findViewById(R.id.ground);
    recyclerView = view.findViewById(R.id.recycler);
    layoutManager = new LinearLayoutManager(context);
      layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    // getAdapter is expected to create its adapter once and keep it in the adapter field, because
    // the scroll listener below reads that field directly.
    recyclerView.setAdapter(getAdapter());
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setBackgroundColor(getResources().getColor(R.color.light_gray_bg));
    refreshLayout = view.findViewById(R.id.refresh);
    refreshLayout.setColorSchemeResources(R.color.colorPrimary);
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        reFresh();
      }
    });

    recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
          if(!canLoadMore)return;
        // The footer is always the last item, so last visible position + 1 == item count means it
        // is on screen; e.g. 5 rows plus the footer give 6 items, and the load fires when position
        // 5 shows.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount() && !isLoading) {
          initData();
        }
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        lastVisibleItem = layoutManager.findLastVisibleItemPosition();
      }
    });
    // First load; skipped if an earlier request is still running when the view is created again.
    if(!isLoading)initData();

    return view;
  }

  //在滑动到底部的时候监听事件，判断是否还有更多的数据(看看尾部的items数量没。如果小于page那么就是没有下一页了)
    public void setFooterStatu(int statu){
        // Does nothing until the footer row has been bound and has assigned tv_info and loading.
        if(tv_info!=null&&loading!=null){
            switch (statu){
                case LOADFINISH_STATU:
                    tv_info.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    break;
                case LOADING_STATU:
                    tv_info.setVisibility(View.GONE);
                    loading.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
//刷新的时候调用这个方法
  public void reFresh() {
    // Hides the list until a result makes it visible again, and resets paging so the next result
    // replaces the whole list.
    recyclerView.setVisibility(View.INVISIBLE);
    setFooterStatu(LOADFINISH_STATU);
    setCanLoadMore(true);
    nowPage = 0;
    initData();
  }
    public void setErrState(String tips) {
        refreshLayout.setRefreshing(false);
        //不显示，可刷新界面
        refreshLayout.setRefreshing(false);
        // A failure on page 0 leaves nothing to show, so the list is emptied and the full-screen
        // error with retry appears; on later pages the rows stay and only the footer switches to
        // tv_err.
        if (nowPage==0){
            data.clear();
            getAdapter().notifyDataSetChanged();
            // A null or empty tips gives the default network message; otherwise "..." is appended.
            tip.setText(StrUtil.isEmpty(tips)?"艾玛，信号不好，上不了网了...":tips+"...");
            icon.setImageResource(R.drawable.no_net_info);
            if(repeat!=null) repeat.setVisibility(View.VISIBLE);
            if(relativeLayout!=null)relativeLayout.setVisibility(View.VISIBLE);
        }else {
            if(tv_info!=null)tv_info.setVisibility(View.GONE);
            if(loading!=null) loading.setVisibility(View.GONE);
            if(tv_err!=null)tv_err.setVisibility(View.VISIBLE);
        }
    }
    public void setReloadState() {
        // Only the first page uses the pull-to-refresh spinner; later pages show loading in the
        // footer once its views exist.
        if(nowPage==0)refreshLayout.setRefreshing(true);
        if(loading!=null) {
            tv_info.setVisibility(View.GONE);
            tv_err.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 一页数据到达：第0页先清空；没有数据时显示emptyTip；少于一页时不再加载更多
     */
    protected void showPage(List<T> rows, String emptyTip) {
        if (nowPage == 0) {
            data.clear();
        }
        if (rows != null) {
            data.addAll(rows);
        }
        refreshLayout.setRefreshing(false);
        isLoading = false;
        // An empty result doesn't advance nowPage, so the next attempt asks for the same page.
        if (data.size() == 0) {
            tip.setText(emptyTip);
            relativeLayout.setVisibility(View.VISIBLE);
        } else {
            // Example with page 5: 3 rows on page 0 give data size 3, and since 3 < 5 load-more
            // stops and nowPage becomes 1; a null rows list also stops it.
            if (rows == null || rows.size() < page) {
                setCanLoadMore(false);
            }
            nowPage++;
            relativeLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        getAdapter().notifyDataSetChanged();
    }

    /**
     * 列表适配器：数据行用itemLayout和itemHolder，最后一行是尾部(加载中或者没有更多了)
     */
    protected abstract class FooterAdapter extends CommonRceycleAdapter<T> {
        private static final int TYPE_ITEM = 0;
        private static final int TYPE_FOOTER = 1;
        private final int itemLayout;

        /**
         * Bound to the fragment's own context and data list, so rows added by showPage appear
         * after notifyDataSetChanged.
         */
        protected FooterAdapter(int itemLayout, RecycleItemClickListener<T> listener) {
            super(BaseListFragment.this.context, BaseListFragment.this.data, listener);
            this.itemLayout = itemLayout;
        }

        protected abstract CommonHolder<T> itemHolder(View itemView);

        @Override
        public int getItemViewType(int position) {
            // The base adapter reports one row more than data.size(), so the last position is the
            // footer.
            return position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_ITEM;
        }

        @Override
        public int getItemLayout(int viewType) {
            return viewType == TYPE_FOOTER ? R.layout.item_list_footer : itemLayout;
        }

        @Override
        protected CommonHolder getHolder(View itemView, int viewType) {
            if (viewType == TYPE_ITEM) {
                return itemHolder(itemView);
            }
            return new CommonHolder(itemView) {
                @Override
                public void setDate(int position, List data) {
                    // Each bind hands the footer views to the fragment and sets them from
                    // canLoadMore, so a footer scrolled into view shows the latest state.
                    loading = itemView.findViewById(R.id.loading);
                    tv_info = itemView.findViewById(R.id.tv_info);
                    setFooterStatu(canLoadMore ? LOADING_STATU : LOADFINISH_STATU);
                }
            };
        }
    }

  /**
   * ============================================================抽象方法
   * 在子类中必须实现该方法，根据数据来初始化。子类中如果有不一样的holderType也只需在需要的地方重写即可。
   *
   */
  protected abstract CommonRceycleAdapter getAdapter();

    public abstract void initData();

    /**
     * Sets txt, or an empty string when StrUtil finds txt empty.
     */
    protected static void showText(TextView tv, String txt) {
        if (!StrUtil.isEmpty(txt)) {
            tv.setText(txt);
        } else tv.setText("");
    }
}
