/*
 * Binds one album row: a time label above a nested three-column staggered grid of image URLs.
 * onBind casts the row model to AlbumModel and gives the grid a fresh ItemAdapter over the model's
 * list. That adapter loads each image into a cell and, on tap, opens the photo-picker preview over
 * the whole list, starting at the tapped index. The inner adapter reuses the holder's context both
 * for inflating cells and for starting the preview.
 */
package com.android.platform.xchuang.ui.Holder;

import android.content.Context;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;

import com.android.platform.xchuang.Model.AlbumModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.Constant;
import com.android.platform.xchuang.util.ImageLoadHelper;
import com.shuyu.common.RecyclerBaseHolder;
import com.shuyu.common.model.RecyclerBaseModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumHolder extends RecyclerBaseHolder {

    public static final int ID = R.layout.item_album;
    private RecyclerView item_recyclerView;
    private TextView text_time;

    public AlbumHolder(Context context, View view) {
        super(context, view);
    }

    @Override
    public void createView(View view) {
        text_time = (TextView) view.findViewById(R.id.text_time);
        item_recyclerView = (RecyclerView) view.findViewById(R.id.item_recyclerView);
    }

    @Override
    public void onBind(final RecyclerBaseModel recyclerBaseModel, final int position) {
        final AlbumModel model = (AlbumModel) recyclerBaseModel;

        text_time.setText(model.getTime());
        // A new layout manager and adapter are set on every bind, so a recycled row shows only the
        // current album's images.
        item_recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, OrientationHelper.VERTICAL));
        item_recyclerView.setAdapter(new ItemAdapter(model.getList()));

    }

    /**
     * Adapter over the URL list it was built with; the list is held by reference, and its size is
     * the cell count, so an empty list shows no cells.
     */
    class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

        private List<String> images;

        public ItemAdapter(List<String> images) {
            this.images = images;
        }
        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, final int position) {

            // The mipmap placeholder is passed along with the URL for each cell.
            ImageLoadHelper.loadAsBitmapImage(images.get(position), holder.iv, R.mipmap.default_dynamic_pic);

            holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a cell opens the preview at that cell's index (the third image opens
                    // at position 2), passing a File for the cached-address constant and the same
                    // list the grid shows.
                    File fileDir = new File(Constant.CACHED_ADDRESS);

                    context.startActivity(BGAPhotoPreviewActivity.newIntent(context, fileDir, (ArrayList<String>) images ,position));
                }
            });
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {

            ImageView iv;

            public ItemViewHolder(View itemView) {
                super(itemView);
                iv = (ImageView) itemView.findViewById(R.id.item_image);
            }
        }
    }


}
