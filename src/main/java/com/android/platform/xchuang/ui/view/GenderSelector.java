/*
 * Wraps a bottom menu for choosing a gender. show opens it and passes the chosen label, 男 or 女, to
 * the handler.
 */
package com.android.platform.xchuang.ui.view;

import android.content.Context;

import com.android.platform.xchuang.ui.view.Dialog.OnDialogItemClickListener;
import com.android.platform.xchuang.util.DialogUtil;

/**
 * 性别选择：底部菜单选"男"或"女"，选中的文字交给ResultHandler；取消不回调
 */
public class GenderSelector {

    private static final CharSequence[] MENU = {"", "男", "女", "取消"};
    private Context context;
    private ResultHandler handler;

    public interface ResultHandler {
        void handle(String sex);
    }

    public GenderSelector(Context context, ResultHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void show() {
        DialogUtil.showBottomMenuDialog(context, false, MENU, new OnDialogItemClickListener() {
            @Override
            public void onItemClickListener(int index) {
                // 菜单项从0数起，0为MENU[1]；底部按钮报MENU.length-1
                if (index < MENU.length - 2) {
                    // MENU.length is 4, so only indexes 0 and 1 get here: 1 gives MENU[2], 女.
                    // Cancel, reported as 3, never reaches this line.
                    handler.handle(MENU[index + 1].toString());
                }
            }
        });
    }
}
