/*
 * Binds one feed item with pictures to its row: a header, an optional bottom bar with share data,
 * the post text and a nine-photo grid. onBind fills the widgets from an ItemDynamicModel and
 * registers the holder as the grid's delegate. A tap on a photo stores the tapped grid and calls
 * photoPreviewWrapper, which checks storage write permission and then opens a single or
 * multi-image preview, or asks for the permission first. The item click and long-click callbacks
 * only show a toast with the position.
 */
package com.android.platform.xchuang.ui.Holder;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.afollestad.appthemeengine.ATE;
import com.android.platform.xchuang.Model.DynamicBottomModel;
import com.android.platform.xchuang.Model.DynamicTopModel;
import com.android.platform.xchuang.Model.ItemDynamicModel;
import com.android.platform.xchuang.Model.ItemDynamicPicModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.Constant;
import com.android.platform.xchuang.app.MyApp;
import com.android.platform.xchuang.app.ServerConfig;
import com.android.platform.xchuang.ui.view.DynamicBottomView;
import com.android.platform.xchuang.ui.view.DynamicTopView;
import com.android.platform.xchuang.ui.widget.share.ShareInfoEntity;
import com.shuyu.common.RecyclerBaseHolder;
import com.shuyu.common.model.RecyclerBaseModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class DynamicPictureHolder extends RecyclerBaseHolder implements
        BGANinePhotoLayout.Delegate, BGAOnRVItemClickListener, BGAOnRVItemLongClickListener {
    public static final int ID = R.layout.item_dynamic;
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PREVIEW = 1;

    /**
     * Grid tapped last; photoPreviewWrapper takes no arguments, so it reads the tap from here,
     * including when it runs again after a grant.
     */
    private BGANinePhotoLayout mCurrentClickNpl;


    private BGANinePhotoLayout photoLayout;
    private TextView text_dynamic_content;
    private DynamicBottomView dynamic_bottom_view;
    private DynamicTopView dynamic_top_view;
    private ItemDynamicModel dynamicModel;

    public DynamicPictureHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void createView(View convertView) {
        text_dynamic_content = (TextView) convertView.findViewById(R.id.text_dynamic);
        photoLayout = (BGANinePhotoLayout) convertView.findViewById(R.id.photos_layout);
        dynamic_bottom_view = (DynamicBottomView) convertView.findViewById(R.id.dynamic_bottom_view);
        dynamic_top_view = (DynamicTopView) convertView.findViewById(R.id.dynamic_top_view);
        // Applies the app theme engine styling with the app's key to the row once its views are
        // found.
        ATE.apply(convertView, MyApp.getATEKey());


    }

    @Override
    public void onBind(RecyclerBaseModel model, int position) {
        dynamicModel = (ItemDynamicModel) model;
        DynamicTopModel dynamicTopModel = new DynamicTopModel();
        dynamicTopModel.setCircle_type(dynamicModel.getCircle_type());
        dynamicTopModel.setDynamic_type(dynamicModel.getType());
        dynamicTopModel.setDynamic_id(dynamicModel.getId());
        dynamicTopModel.setUser_name(dynamicModel.getUser_name());
        dynamicTopModel.setUser_icon(dynamicModel.getImage_url());
        dynamicTopModel.setIs_focus(dynamicModel.getIs_focus());
        dynamicTopModel.setDynamic_time(dynamicModel.getDynamic_time());
        dynamicTopModel.setUser_gender(dynamicModel.getGender());
        dynamicTopModel.setUser_id(dynamicModel.getUid());
        dynamicTopModel.setBrowse_num(dynamicModel.getTotal_reads());
        dynamicTopModel.setRefreshFormEventBusMsg(dynamicModel.isRefreshFormEventBusMsg());
        dynamicTopModel.setDetailPage(dynamicModel.isDetailPage());
        dynamic_top_view.setData(dynamicTopModel);
        ShareInfoEntity entity = new ShareInfoEntity();
        entity.setTitle(dynamicModel.getUser_name());
        // The first picture becomes the share image; with no pictures it falls back to image_url,
        // the same URL the header uses as the user icon.
        if (dynamicModel.getPictures() != null && dynamicModel.getPictures().size() > 0) {
            entity.setImgUrl(dynamicModel.getPictures().get(0).getPic());
        } else {
            entity.setImgUrl(dynamicModel.getImage_url());
        }
        entity.setId(dynamicModel.getId());
        // Empty text is replaced by a fixed caption so the share always has content.
        if(TextUtils.isEmpty(dynamicModel.getDynamic_content())){
            entity.setContent("分享图片");
        }else {
            entity.setContent(dynamicModel.getDynamic_content());
        }
        // The share link is the text share page plus the item id; for id 42 it ends in
        // "?dynamic_id=42".
        entity.setUrl(ServerConfig.getServerUrl("/static/share/shareDynamicTxt.html") + "?dynamic_id=" + dynamicModel.getId());
        // A hidden bottom bar gets no model; otherwise it is filled and made visible again, since
        // a reused row may have hidden it.
        if (dynamicModel.isWheHideBottomView()) {
            dynamic_bottom_view.setVisibility(View.GONE);
        } else {
            DynamicBottomModel dynamicBottomModel = new DynamicBottomModel();
            dynamicBottomModel.setCircle_type(dynamicModel.getCircle_type());
            dynamicBottomModel.setDynamic_id(dynamicModel.getId());
            dynamicBottomModel.setDynamic_type(dynamicModel.getType());
            dynamicBottomModel.setPosition(position);
            dynamicBottomModel.setIs_up(dynamicModel.getIs_like());
            dynamicBottomModel.setUp_num(dynamicModel.getTotal_like());
            dynamicBottomModel.setComment_num(dynamicModel.getTotal_comments());
            dynamicBottomModel.setShareInfoEntity(entity);
            dynamic_bottom_view.setData(dynamicBottomModel);
            dynamic_bottom_view.setVisibility(View.VISIBLE);
        }
        // Null or empty text hides the text view; any other text is shown trimmed.
        if (TextUtils.isEmpty(dynamicModel.getDynamic_content())) {
            text_dynamic_content.setVisibility(View.GONE);
        } else {
            text_dynamic_content.setVisibility(View.VISIBLE);
            text_dynamic_content.setText(dynamicModel.getDynamic_content().trim());
        }
        // Only each picture's URL goes to the grid; a null list gives an empty grid instead of
        // leaving the previous item's photos.
        List<ItemDynamicPicModel> pictures = dynamicModel.getPictures();
        ArrayList<String> picList = new ArrayList<String>();
        if (pictures != null) {
            for (int i = 0; i < pictures.size(); i++) {
                picList.add(pictures.get(i).getPic());
            }
        }
        photoLayout.setData(picList);
        // The delegate is set on every bind so photo taps on this row reach this holder.
        photoLayout.setDelegate(this);
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // The position and URLs passed in are not used here; the preview reads the tapped item
        // back from the stored grid.
        mCurrentClickNpl = ninePhotoLayout;
        photoPreviewWrapper();
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        Toast.makeText(context, "点击了item " + position, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onRVItemLongClick(ViewGroup parent, View itemView, int position) {
        Toast.makeText(context, "长按了item " + position, Toast.LENGTH_SHORT).show();
        // Returns true to report the long press as handled.
        return true;
    }

    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PREVIEW)
    private void photoPreviewWrapper() {
        // Nothing is previewed until a photo has been tapped.
        if (mCurrentClickNpl == null) {
            return;
        }

        // Directory from Constant.CACHED_ADDRESS, handed to the preview screen with the images.
        File downloadDir = new File(Constant.CACHED_ADDRESS);
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(context, perms)) {
            // With permission, one photo opens a single preview of the tapped image, and more than
            // one opens the whole list at the tapped index; for example, tapping the third of five
            // opens at index 2. An empty grid opens nothing.
            if (mCurrentClickNpl.getItemCount() == 1) {
                // 预览单张图片
                context.startActivity(BGAPhotoPreviewActivity.newIntent(context, downloadDir, mCurrentClickNpl.getCurrentClickItem()));
            } else if (mCurrentClickNpl.getItemCount() > 1) {
                // 预览多张图片
                context.startActivity(BGAPhotoPreviewActivity.newIntent(context, downloadDir, mCurrentClickNpl.getData(), mCurrentClickNpl.getCurrentClickItemPosition()));
            }
        } else {
            // Without permission, the user is asked using the shared request code; after a grant
            // the annotated method can run again with the stored grid.
            EasyPermissions.requestPermissions(context, "图片预览需要以下权限:\n\n1.访问设备上的照片", REQUEST_CODE_PERMISSION_PHOTO_PREVIEW, perms);
        }
    }
}
