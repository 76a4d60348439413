/*
 * Stand-in for com.jcodecraeer.xrecyclerview.XRecyclerView (not served by the registries here): a
 * RecyclerView whose adapter is wrapped with a refresh header at position 0 while pull-refresh is
 * enabled and a load-more footer at the end while loading-more is enabled. Pulling the top down
 * past the header's height calls onRefresh; a scroll that stops with the last row in view calls
 * onLoadMore.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Moves while the header sits at the top change headerHeight by half the finger's travel; on lift
 * or cancel, a refresh starts at refreshHeight, or else the header collapses, and refreshComplete
 * closes it later. WrapAdapter shifts the caller's positions and change notices by one while
 * pull-refresh is enabled. The header and footer views are taken when bound, so text and height
 * set earlier wait in fields until then. A load-more shows its footer text before onLoadMore is
 * called, and loadMoreComplete or setNoMore clears it.
 */
public class XRecyclerView extends RecyclerView {

    private static final int TYPE_HEADER = -1001;
    private static final int TYPE_FOOTER = -1002;

    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    private LoadingListener loadingListener;
    private WrapAdapter wrapAdapter;

    // the header and footer views last bound; their state lives in the fields here
    private TextView header;
    private TextView footer;
    private int headerHeight;
    private int refreshHeight;
    private float lastY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeight = (int) (48 * getResources().getDisplayMetrics().density);
    }

    public interface LoadingListener {

        void onRefresh();

        void onLoadMore();
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        if (pullRefreshEnabled != enabled) {
            pullRefreshEnabled = enabled;
            if (wrapAdapter != null) {
                wrapAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        if (loadingMoreEnabled != enabled) {
            loadingMoreEnabled = enabled;
            if (wrapAdapter != null) {
                wrapAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Ends a refresh: the header closes, and since the list starts over, load-more is open again.
     */
    public void refreshComplete() {
        refreshing = false;
        setHeaderHeight(0);
        setNoMore(false);
    }

    public void loadMoreComplete() {
        loadingMore = false;
        showFooter();
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingMore = false;
        showFooter();
    }

    private void showFooter() {
        if (footer == null) {
            return;
        }
        footer.setText(loadingMore ? "正在加载..." : noMore ? "没有更多了" : "");
        footer.getLayoutParams().height = loadingMore || noMore ? refreshHeight : 0;
        footer.requestLayout();
    }

    private void setHeaderHeight(int height) {
        headerHeight = Math.max(height, 0);
        if (header == null) {
            return;
        }
        header.setText(refreshing ? "正在刷新..." : headerHeight >= refreshHeight ? "松开刷新" : "下拉刷新");
        header.getLayoutParams().height = headerHeight;
        header.requestLayout();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getRawY() - lastY;
                lastY = e.getRawY();
                if (pullRefreshEnabled && !refreshing && headerOnTop() && (dy > 0 || headerHeight > 0)) {
                    setHeaderHeight((int) (headerHeight + dy / 2));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (pullRefreshEnabled && !refreshing && headerHeight > 0) {
                    if (headerHeight >= refreshHeight) {
                        refreshing = true;
                        setHeaderHeight(refreshHeight);
                        if (loadingListener != null) {
                            loadingListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    // the header is shown and the list is scrolled to its top
    private boolean headerOnTop() {
        return header != null && header.getParent() == this && header.getTop() >= getPaddingTop();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || !loadingMoreEnabled
                || loadingMore || noMore || refreshing || wrapAdapter == null
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        // the last row of the list itself, before the footer
        if (last >= wrapAdapter.getItemCount() - 2) {
            loadingMore = true;
            showFooter();
            loadingListener.onLoadMore();
        }
    }

    /**
     * The caller's adapter with the header before its rows and the footer after them.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {

        private Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start + headers(), count);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + headers(), count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + headers(), count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyDataSetChanged();
                }
            });
        }

        private int headers() {
            return pullRefreshEnabled ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            return headers() + adapter.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headers()) {
                return TYPE_HEADER;
            }
            if (position - headers() >= adapter.getItemCount()) {
                return TYPE_FOOTER;
            }
            return adapter.getItemViewType(position - headers());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
                TextView view = new TextView(parent.getContext());
                view.setGravity(Gravity.CENTER);
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                return new ViewHolder(view) {
                };
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int type = holder.getItemViewType();
            if (type == TYPE_HEADER) {
                header = (TextView) holder.itemView;
                setHeaderHeight(headerHeight);
            } else if (type == TYPE_FOOTER) {
                footer = (TextView) holder.itemView;
                showFooter();
            } else {
                adapter.onBindViewHolder(holder, position - headers());
            }
        }
    }
}
