/*
 * RecyclerView adapter over a list it shares with its owner; it adds one trailing footer row and
 * takes layouts from the subclass's getItemLayout and holders from getHolder, per view type. Each
 * bind runs a slide-in animation for positions not animated yet, connects a click on the row's
 * main view to the listener, and lets the holder fill itself through setDate.
 */
package cn.zaldarix.app.fragment.Base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import cn.zaldarix.app.R;

import java.util.List;

/**
 * 提供以下几点功能
 * 0、对于泛型的借鉴与为实现，定义holder类，不用每次都重写setDate方法
 * 1、添加子项的点击效果
 * 2、添加item的进场动画
 */

public abstract class CommonRceycleAdapter<T> extends RecyclerView.Adapter<CommonHolder> {
    /**
     * Set when any enter animation finishes; from then on no row animates.
     */
    private boolean animationsLocked = false;
    private boolean delayEnterAnimation = true;
    /**
     * Highest position animated so far; only positions beyond it animate, so scrolling back up
     * doesn't replay the effect.
     */
    private int lastAnimatedPosition = -1;

    protected Context context;
    protected List<T> data;
    private RecycleItemClickListener recycleItemClickListener;

    public CommonRceycleAdapter(Context context, List<T> data, RecycleItemClickListener recycleItemClickListener) {
        this.context = context;
        this.data = data;
        this.recycleItemClickListener = recycleItemClickListener;
    }

    @Override
    public CommonHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(getItemLayout(viewType), parent, false);
        return getHolder(itemView, viewType);
    }

    @Override
    public int getItemCount() {
        // An empty list shows nothing, not even the footer; otherwise one extra row is counted for
        // the footer, e.g. 5 rows give 6 items.
        if (data.size() == 0) {
            return 0;
        }
        return data.size() + 1;
    }


    @Override
    public void onBindViewHolder(final CommonHolder holder, final int position) {
        runEnterAnimation(holder.itemView, position);
        // Only rows whose layout has a view with id main become clickable; the click passes the
        // item at this position to the listener.
        View view = holder.itemView.findViewById(R.id.main);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recycleItemClickListener.onItemClick(holder.itemView, data.get(position));
                }
            });
        }
        holder.setDate(position, data);
    }

    private void runEnterAnimation(View view, int position) {
        if (animationsLocked) return;

        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            // A new row starts 300 px lower and transparent and rises over 1000 ms, delayed 20 ms
            // per position, e.g. 200 ms for position 10.
            view.setTranslationY(300);
            view.setAlpha(0);
            view.animate()
                    .translationY(0).alpha(1)
                    .setStartDelay(delayEnterAnimation ? 20 * (position) : 0)
                    .setInterpolator(new DecelerateInterpolator(2.f))
                    .setDuration(1000)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animationsLocked = true;
                        }
                    })
                    .start();
        }
    }

    /**
     * ====================================================================抽象方法
     */
    public abstract int getItemLayout(int viewType);

    protected abstract CommonHolder getHolder(View itemView, int viewType);


}
