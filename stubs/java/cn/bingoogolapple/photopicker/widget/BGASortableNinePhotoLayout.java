/*
 * Stand-in for cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout (BGAPhotoPicker, not
 * served by the registries here): a grid of three columns of the chosen image paths, up to nine,
 * with a delete mark on each and an add cell after them while editable, reordering by long-press
 * drag while sortable, and taps reported to its Delegate.
 */
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import cn.bingoogolapple.photopicker.util.PhotoLoader;

public class BGASortableNinePhotoLayout extends RecyclerView {

    private ArrayList<String> data = new ArrayList<>();
    private int maxItemCount = 9;
    private boolean editable = true;
    private boolean plusEnable = true;
    private boolean sortable;
    private int plusDrawableResId;
    private Delegate delegate;

    public BGASortableNinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new GridLayoutManager(context, 3));
        setAdapter(new PhotoAdapter());
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, ViewHolder holder) {
                boolean photo = holder.getAdapterPosition() < data.size();
                return makeMovementFlags(sortable && editable && photo
                        ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, ViewHolder from, ViewHolder to) {
                if (to.getAdapterPosition() >= data.size()) {
                    return false;
                }
                Collections.swap(data, from.getAdapterPosition(), to.getAdapterPosition());
                getAdapter().notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(ViewHolder holder, int direction) {
            }
        }).attachToRecyclerView(this);
    }

    public interface Delegate {

        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models);

        void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        getAdapter().notifyDataSetChanged();
    }

    public void setPlusEnable(boolean plusEnable) {
        this.plusEnable = plusEnable;
        getAdapter().notifyDataSetChanged();
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    /**
     * The image of the add cell; shown from the next notifyDataSetChanged.
     */
    public void setPlusDrawableResId(int plusDrawableResId) {
        this.plusDrawableResId = plusDrawableResId;
    }

    public int getMaxItemCount() {
        return maxItemCount;
    }

    public ArrayList<String> getData() {
        return data;
    }

    public int getItemCount() {
        return data.size();
    }

    public void setData(ArrayList<String> photos) {
        data = photos == null ? new ArrayList<String>() : photos;
        getAdapter().notifyDataSetChanged();
    }

    public void addMoreData(ArrayList<String> photos) {
        if (photos != null) {
            data.addAll(photos);
            getAdapter().notifyDataSetChanged();
        }
    }

    public void removeItem(int position) {
        data.remove(position);
        getAdapter().notifyDataSetChanged();
    }

    private static class Cell extends ViewHolder {

        ImageView image;
        TextView mark;

        Cell(Context context) {
            super(new FrameLayout(context) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // square cells
                    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                }
            });
            int pad = (int) (3 * context.getResources().getDisplayMetrics().density);
            itemView.setPadding(pad, pad, pad, pad);
            itemView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ((FrameLayout) itemView).addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mark = new TextView(context);
            mark.setTextColor(Color.WHITE);
            mark.setGravity(Gravity.CENTER);
            mark.setPadding(pad * 2, 0, pad * 2, 0);
            ((FrameLayout) itemView).addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private class PhotoAdapter extends Adapter<Cell> {

        @Override
        public int getItemCount() {
            boolean plus = editable && plusEnable && data.size() < maxItemCount;
            return data.size() + (plus ? 1 : 0);
        }

        @Override
        public Cell onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Cell(parent.getContext());
        }

        @Override
        public void onBindViewHolder(final Cell cell, int position) {
            FrameLayout.LayoutParams markParams = (FrameLayout.LayoutParams) cell.mark.getLayoutParams();
            if (position >= data.size()) {
                // the add cell: its image, or a grey cell with a plus
                if (plusDrawableResId != 0) {
                    cell.image.setImageResource(plusDrawableResId);
                    cell.mark.setVisibility(GONE);
                } else {
                    cell.image.setImageDrawable(new ColorDrawable(0xFFDDDDDD));
                    cell.mark.setText("+");
                    cell.mark.setBackgroundColor(Color.TRANSPARENT);
                    cell.mark.setVisibility(VISIBLE);
                    markParams.gravity = Gravity.CENTER;
                }
                cell.mark.setOnClickListener(null);
                cell.mark.setClickable(false);
                cell.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (delegate != null) {
                            delegate.onClickAddNinePhotoItem(BGASortableNinePhotoLayout.this, v, cell.getAdapterPosition(), data);
                        }
                    }
                });
                return;
            }
            PhotoLoader.show(cell.image, data.get(position), getResources().getDisplayMetrics().widthPixels / 3);
            cell.mark.setText("×");
            cell.mark.setBackgroundColor(0x99000000);
            cell.mark.setVisibility(editable ? VISIBLE : GONE);
            markParams.gravity = Gravity.TOP | Gravity.END;
            cell.mark.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = cell.getAdapterPosition();
                    if (delegate != null && position >= 0 && position < data.size()) {
                        delegate.onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, data.get(position), data);
                    }
                }
            });
            cell.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = cell.getAdapterPosition();
                    if (delegate != null && position >= 0 && position < data.size()) {
                        delegate.onClickNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, data.get(position), data);
                    }
                }
            });
        }
    }
}
