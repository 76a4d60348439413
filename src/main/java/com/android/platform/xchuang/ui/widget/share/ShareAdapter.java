/*
 * List adapter for the share panel: each position shows the icon and name from the same index of
 * ICONS and NAMES. Row views and their cached children are reused through ViewHolder.
 */
package com.android.platform.xchuang.ui.widget.share;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.ui.base.ViewHolder;

/**
 * 分享面板的平台：顺序为微信、朋友圈、QQ、微博，与OnShareItemClickListner按位置处理的顺序一致
 */
public class ShareAdapter extends BaseAdapter {

    private static final String[] NAMES = {"微信", "朋友圈", "QQ", "微博"};
    /**
     * Parallel to NAMES, with the same length and order, since getCount reads NAMES and getView
     * indexes both arrays.
     */
    private static final int[] ICONS = {R.mipmap.icon_share_wechat, R.mipmap.icon_share_moments,
            R.mipmap.icon_share_qq, R.mipmap.icon_share_weibo};
    private Context context;

    /**
     * @param type 面板类型，现只有1(四个平台)
     */
    public ShareAdapter(Context context, int type) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return NAMES.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the platform name at that position.
        return NAMES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so layout params on the item's root are not applied.
            convertView = View.inflate(context, R.layout.item_share, null);
        }
        ImageView iv_share_icon = ViewHolder.get(convertView, R.id.iv_share_icon);
        TextView tv_share_name = ViewHolder.get(convertView, R.id.tv_share_name);
        iv_share_icon.setImageResource(ICONS[position]);
        tv_share_name.setText(NAMES[position]);
        return convertView;
    }
}
