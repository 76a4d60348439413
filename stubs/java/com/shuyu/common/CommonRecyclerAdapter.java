/*
 * Stand-in for com.shuyu.common's multi-type adapter (the CommonRecycler library is not served by
 * the registries here): each model's layout id picks its holder through the CommonRecyclerManager.
 * With setShowNoData(true) an empty list shows one row with the empty-list text.
 */
package com.shuyu.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shuyu.common.listener.OnItemClickListener;
import com.shuyu.common.model.RecyclerBaseModel;

import java.util.List;

/**
 * getItemViewType returns each model's layout id, onCreateViewHolder passes that id to the manager
 * to inflate the row and build its holder, and onBindViewHolder hands the holder its model and
 * position. The empty-list row has a type of its own and shows noDataText. Without
 * setShowNoData(true), an empty or null list has no rows.
 */
public class CommonRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_NO_DATA = -2001;

    private Context context;
    private CommonRecyclerManager manager;
    private List<RecyclerBaseModel> dataList;
    private String noDataText;
    private boolean showNoData;
    private OnItemClickListener itemClickListener;

    public CommonRecyclerAdapter(Context context, CommonRecyclerManager manager, List<RecyclerBaseModel> dataList) {
        this(context, manager, dataList, "暂无数据");
    }

    /**
     * noDataText is the text of the row shown for an empty list when setShowNoData(true).
     */
    public CommonRecyclerAdapter(Context context, CommonRecyclerManager manager, List<RecyclerBaseModel> dataList, String noDataText) {
        this.context = context;
        this.manager = manager;
        this.dataList = dataList;
        this.noDataText = noDataText;
    }

    public void setListData(List<RecyclerBaseModel> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void setShowNoData(boolean showNoData) {
        this.showNoData = showNoData;
        notifyDataSetChanged();
    }

    /**
     * Rows are not animated here, so the flag changes nothing.
     */
    public void setNeedAnimation(boolean needAnimation) {
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private boolean isNoData() {
        return showNoData && (dataList == null || dataList.isEmpty());
    }

    @Override
    public int getItemCount() {
        if (isNoData()) {
            return 1;
        }
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isNoData()) {
            return TYPE_NO_DATA;
        }
        return dataList.get(position).getResLayoutId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_NO_DATA) {
            TextView text = new TextView(context);
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            text.setGravity(Gravity.CENTER);
            int pad = (int) (48 * context.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            return new RecyclerView.ViewHolder(text) {
            };
        }
        final RecyclerBaseHolder holder = manager.createHolder(context, parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the position in the RecyclerView's adapter, so an XRecyclerView's header counts
                int position = holder.getAdapterPosition();
                if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(v.getContext(), position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecyclerBaseHolder) {
            ((RecyclerBaseHolder) holder).onBind(dataList.get(position), position);
        } else {
            ((TextView) holder.itemView).setText(noDataText);
        }
    }
}
