/*
 * Shows skin settings as a gallery of three preset skins and a horizontal list of themed custom
 * skins. Picking a gallery item opens the detail screen for one of two skin types or the colour
 * picker. The gallery starts on whichever item matches the skin type SkinHelper reports. The
 * selected gallery icon is drawn 50 pixels larger in each direction, while the other attached
 * icons are set to its former size.
 */
package com.android.platform.xchuang.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.platform.xchuang.Model.SkinModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.SkinHelper;
import com.android.platform.xchuang.ui.adapter.CustomSkinAdapter;
import com.android.platform.xchuang.ui.adapter.GalleryAdapter;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
import com.android.platform.xchuang.util.GlobalUtil;
import com.android.platform.xchuang.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: {皮肤设置}
 */
public class ChangeSkinActivity extends SimpleBaseActivity {
    private Gallery gallery;
    /**
     * images and titles are parallel arrays indexed by gallery position; their order must stay in
     * step with the position-to-skin-type mapping in initData.
     */
    private int[] images={R.mipmap.skin_orange_logo,R.mipmap.skin_red_logo,R.mipmap.skin_custon_logo};
    private String[] titles={"科技橙","官方红","自选颜色"};
    private GalleryAdapter galleryAdapter;

    private CustomSkinAdapter customSkinAdapter;
    private HorizontalListView horizontal_listview;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_skin);
    }

    @Override
    protected void initView() {
        gallery=(Gallery)findViewById(R.id.gallery);
        horizontal_listview=(HorizontalListView)findViewById(R.id.horizontal_listview);
    }

    @Override
    protected void initData() {
        super.initData();
        /*************gallery***********/
        galleryAdapter=new GalleryAdapter(this,images,titles);
        gallery.setAdapter(galleryAdapter);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Gallery positions do not match skin type numbers: position 0 opens type 2,
                // position 1 opens type 1, and position 2 goes to the colour picker instead of a
                // detail screen.
                if(position==0){
                    /*** 科技橙 **/
                    SkinDetailsActivity.launchActivity(ChangeSkinActivity.this,2);
                }else if(position==1){
                    /*** 官方红 **/
                    SkinDetailsActivity.launchActivity(ChangeSkinActivity.this,1);
                }else{
                    /*** 自选颜色 **/
                    GlobalUtil.startActivity(ChangeSkinActivity.this, ChoiceColorActivity.class);
                }
            }
        });
        // This is the inverse of the click mapping: type 1 selects position 1, type 2 selects
        // position 0, and any other value, such as 0 or 3, falls to position 2.
        if(SkinHelper.getSkinType()==1){
            /**官方红 **/
            gallery.setSelection(1);
        }else if(SkinHelper.getSkinType()==2){
            /***科技橙**/
            gallery.setSelection(0);
        }else{
            /****自选颜色 ***/
            gallery.setSelection(2);
        }
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                LinearLayout linearLayout=(LinearLayout)view;
                if(linearLayout!=null){
                    ImageView imageView=(ImageView)linearLayout.findViewById(R.id.image_gallery_icon);
                    // Sizes are read from the icon before it is enlarged. For example, a 100x100
                    // icon becomes 150x150, while the other icons are set back to 100x100.
                    int iWidth=imageView.getWidth();
                    int iHeight=imageView.getHeight();
                    /**设置宽和高**/
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(iWidth + 50, iHeight + 50));
                    // Only the views currently attached to the gallery are visited here.
                    for(int i=0;i<parent.getChildCount();i++){
                        LinearLayout itemLayout=(LinearLayout)parent.getChildAt(i);
                        ImageView image=(ImageView)itemLayout.findViewById(R.id.image_gallery_icon);
                        if(image!=imageView){
                            image.setLayoutParams(new LinearLayout.LayoutParams(iWidth, iHeight));
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        /******自定义皮肤管理********/
        List<SkinModel> modelList=new ArrayList<>();
        // The custom skins are a fixed list of three built in code, and list order is the order
        // the horizontal list shows them.
        SkinModel skinModel=new SkinModel();
        skinModel.setImage_id(R.mipmap.skin_your_name);
        skinModel.setTitle("你的名字");
        modelList.add(skinModel);

        SkinModel skinModel2=new SkinModel();
        skinModel2.setImage_id(R.mipmap.skin_wolf_kill);
        skinModel2.setTitle("狼人杀");
        modelList.add(skinModel2);

        SkinModel skinModel3=new SkinModel();
        skinModel3.setImage_id(R.mipmap.skin_small_people);
        skinModel3.setTitle("小黄人");
        modelList.add(skinModel3);

        customSkinAdapter=new CustomSkinAdapter(this,modelList);
        horizontal_listview.setAdapter(customSkinAdapter);
    }
}
