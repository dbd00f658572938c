/*
 * Shows the user's refund records as a paged list: initData posts pageNum and rows to the refund
 * list URL, parses the JSON array into UserRefund items and adds them to the base class's data
 * list. getAdapter builds a cached adapter whose rows open WithDrawActivity with the order and
 * refund ids and whose last row is the footer. Paging follows the base fields: nowPage advances
 * after each non-empty result, and a result shorter than the page size stops load-more. Success,
 * failure and tips callbacks all clear isLoading, so a later scroll, retry or refresh can load
 * again.
 */
package cn.zaldarix.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.activity.person.WithDrawActivity;
import cn.zaldarix.app.bean.UserRefund;
import cn.zaldarix.app.fragment.Base.BaseListFragment;
import cn.zaldarix.app.fragment.Base.CommonHolder;
import cn.zaldarix.app.fragment.Base.CommonRceycleAdapter;
import cn.zaldarix.app.fragment.Base.RecycleItemClickListener;
import cn.zaldarix.app.tools.XutilHttpClient;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class WithDrawFragment extends BaseListFragment{

    /**
     * View types for this adapter; the footer type marks the last position.
     */
    private final Integer TYPE_FOOTER = 1;
    private final Integer TYPE_ITEM = 0;
    /**
     * Hides the base page field, so requests here ask for 100 rows and the end-of-list test below
     * compares with 100.
     */
    protected final Integer page = 100;

    @Override
    public void initData() {
        isLoading=true;
        RequestParams params = new RequestParams();
        // 0 for the first page or after reFresh; counts up after each non-empty page.
        params.addQueryStringParameter("pageNum", String.valueOf(nowPage));
        params.addQueryStringParameter("rows", String.valueOf(page));
        XutilHttpClient.send(context, HttpRequest.HttpMethod.POST, UrlValues.URL_USERREFUNDLIST, params, new XutilHttpClient.JsonResponseHandler() {

            @Override
            public void onsuccess(String res) {
                Gson gson = new Gson();
                // The response body is read as a JSON array of UserRefund objects.
                List<UserRefund> orders = gson.fromJson(res, new TypeToken<ArrayList<UserRefund>>() {
                }.getType());
                    // Page 0 replaces the list; later pages append to it.
                    if (nowPage == 0) {
                        data.clear();
                    }
                    data.addAll(orders);
                // Empty after adding means page 0 came back empty: the load ends, so the retry
                // button and pull to refresh load again.
                if (data.size() == 0) {
                    //没有数据
                    isLoading = false;
                    // Posted so the view changes run on the main thread.
                    relativeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                            getAdapter().notifyDataSetChanged();
                            tip.setText("您没有退款记录...");
                            relativeLayout.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    // Example: 37 records come back for a request of 100, so no further page is
                    // requested and the footer shows its finished state.
                    if (orders.size() < page) {
                        setCanLoadMore(false);
                    }
                    nowPage++;
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                            getAdapter().notifyDataSetChanged();
                        }
                    });
                    isLoading = false;
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            // onFailure and onTips hide the spinner and end the load without touching data or
            // nowPage, so the next attempt asks for the same page; onStart and onloading show the
            // spinner.
            @Override
            public void onFailure(HttpException error, String msg) {
                refreshLayout.setRefreshing(false);
                isLoading = false;
            }

            @Override
            public void onloading(long total, long current, boolean isUploading) {
                refreshLayout.setRefreshing(true);
            }

            @Override
            public void onTips(String retCode, String retInfo) {
                refreshLayout.setRefreshing(false);
                isLoading = false;
            }

            @Override
            public void onStart() {
                refreshLayout.setRefreshing(true);
            }
        });

    }

    @Override
    protected CommonRceycleAdapter getAdapter() {
        // Created once and kept in the base adapter field, which the base scroll listener reads.
        if (adapter == null) {
            adapter = new CommonRceycleAdapter<UserRefund>(context, data, new RecycleItemClickListener<UserRefund>() {
                @Override
                public void onItemClick(View v, UserRefund userRefund) {
                    Bundle bundle=new Bundle();
                    // Both ids go to WithDrawActivity as string extras keyed orderId and refundId.
                    bundle.putString("orderId",userRefund.orderId);
                    bundle.putString("refundId",userRefund.refundId);
                    startActivity(WithDrawActivity.class, bundle);
                }
            }) {

                @Override
                public int getItemViewType(int position) {
                    // getItemCount adds one row after the data, so the last position is the
                    // footer.
                    if (position == getItemCount() - 1) {
                        return TYPE_FOOTER;
                    }
                    return TYPE_ITEM;
                }

                @Override
                public int getItemLayout(int viewType) {
                    if (viewType == TYPE_FOOTER) {
                        return R.layout.item_list_footer;
                    }
                    return R.layout.item_mybill;
                }

                @Override
                protected CommonHolder getHolder(View itemView, int viewType) {
                    CommonHolder holder;
                    if (viewType == TYPE_ITEM) {
                        holder = new CommonHolder<UserRefund>(itemView) {

                            // Views are looked up once when the holder is made and reused on every
                            // bind.
                            public TextView title= itemView.findViewById(R.id.tradeName);
                            public TextView refundPrice= itemView.findViewById(R.id.amount);
                            public TextView refundDate= itemView.findViewById(R.id.tradeDate);
                            public TextView orderNumber= itemView.findViewById(R.id.tradeNumber);
                            public TextView ddbh= itemView.findViewById(R.id.ddbh);
                            public PercentRelativeLayout ddh= itemView.findViewById(R.id.ddh);
                            public View line=itemView.findViewById(R.id.line);
                            @Override
                            public void setDate(int position, List<UserRefund> data) {
                                UserRefund userRefund = data.get(position);
                                title.setText(userRefund.title);
                                refundDate.setText(userRefund.refundDate);
                                // The amount is shown with a minus sign and yuan symbol in front.
                                refundPrice.setText("-¥"+userRefund.refundPrice);
                                //判断如果是保证金的话，将订单编号隐藏
                                if(userRefund.title.equals("保证金")){
                                    ddh.setVisibility(View.GONE);
                                    line.setVisibility(View.GONE);
                                }else{
                                    orderNumber.setText(userRefund.orderNumber);
                                    ddbh.setText("订单号：");
                                    ddh.setVisibility(View.VISIBLE);
                                    line.setVisibility(View.VISIBLE);
                                }
                            }
                        };
                    } else {
                        holder = new CommonHolder(itemView) {
                            @Override
                            public void setDate(int position, List data) {
                                // The footer hands its views to the base fragment, then shows
                                // loading while more pages may come and the finished text
                                // otherwise.
                                loading=itemView.findViewById(R.id.loading);
                                tv_info=itemView.findViewById(R.id.tv_info);
                                setFooterStatu(canLoadMore?LOADING_STATU:LOADFINISH_STATU);
                            }
                        };
                    }
                    return holder;
                }
            };
        }
        return adapter;
    }
}
