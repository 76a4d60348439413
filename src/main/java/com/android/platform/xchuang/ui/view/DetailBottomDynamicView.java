/*
 * Provides the bottom comment bar of a circle post's detail screen. Tapping the bar sends a
 * logged-out user to the login screen; a logged-in user, when a post id is set, gets a bottom
 * dialog with an edit box. The draft text, reply target and hint are kept in fields between dialog
 * openings. Sending posts the comment, or a reply when comment_id is non-zero, and clears that
 * state only on success.
 */
package com.android.platform.xchuang.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.platform.xchuang.Model.PostItemModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.EventBusHelper;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.activity.HomeLoginActivity;
import com.android.platform.xchuang.ui.listener.OnTextChangeListener;
import com.android.platform.xchuang.util.DialogUtil;
import com.android.platform.xchuang.util.ToastUtil;
import com.google.gson.JsonObject;

/**
 * 圈子动态详情的底部
 */
public class DetailBottomDynamicView extends RelativeLayout implements View.OnClickListener {
    private Context context;

    /**
     * The collapsed bar; a tap on it opens the comment flow.
     */
    private LinearLayout ll_bottom;

    /**
     * 0 means no post has been set, and showComment then does nothing.
     */
    private int articleId;
    /**
     * 0 means a top-level comment; any other value makes the next send a reply to that comment.
     */
    private int comment_id;   //一级评论的ID

    /**
     * Trimmed draft kept across dialogs, so closing the dialog without sending keeps the text for
     * the next opening.
     */
    private String commentTemp;
    private String inputHint; //在点击底部评论窗的默认状态中的输入框里显示的灰色提示
    private Dialog dialog_comment;
    /**
     * Null until the dialog is first shown; it then always points to the edit box of the newest
     * dialog.
     */
    private EditText et_comment;
    private String content;

    public DetailBottomDynamicView(Context context) {
        super(context);
        init(context);
    }

    public DetailBottomDynamicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DetailBottomDynamicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(getContext(), R.layout.view_detail_bottom_dynamic, this);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        setListener();
    }

    private void setListener() {
        ll_bottom.setOnClickListener(this);
    }

    /**
     * Leaves comment_id untouched, so an earlier reply target still applies.
     */
    public void setData(int articleId) {
        this.articleId = articleId;
    }

    public void setData(int articleId, int comment_id) {
        this.articleId = articleId;
        this.comment_id = comment_id;
    }

    /**
     * Also updates an already open dialog's edit box, since showCommentDialog reads the hint only
     * when the dialog opens.
     */
    public void setInputHint(String inputHint) {
        this.inputHint = inputHint;
        if (et_comment != null) {
            et_comment.setHint(inputHint);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bottom: {
                showComment();
            }
            break;
        }
    }

    /**
     * 点击评论
     */
    public void showComment() {
        if (UserHelper.getIsLogin()) {
            if (articleId != 0) {
                showCommentDialog();
            }
        } else {
            Intent intent = new Intent(context, HomeLoginActivity.class);
            context.startActivity(intent);
        }

    }

    /**
     * 评论弹窗
     */
    public void showCommentDialog() {
        // The dialog reuses this bar's own layout; tv_comment is hidden and et_comment shown so
        // that it acts as the input form.
        dialog_comment = DialogUtil.showBottomCommentDialog(context, R.layout.view_detail_bottom_dynamic);
        if (dialog_comment != null) {
            TextView tv_comment = (TextView) dialog_comment.findViewById(R.id.tv_comment);
            tv_comment.setVisibility(View.GONE);
            et_comment = (EditText) dialog_comment.findViewById(R.id.et_comment);
            et_comment.setVisibility(View.VISIBLE);
            if (inputHint != null) {
                et_comment.setHint(inputHint);
            }
            if (!TextUtils.isEmpty(commentTemp)) {
                et_comment.setText(commentTemp);
                et_comment.setSelection(commentTemp.length());
            }
            TextView tv_send = (TextView) dialog_comment.findViewById(R.id.tv_send);
            et_comment.addTextChangedListener(new OnTextChangeListener() {
                @Override
                public void afterTextChanged(Editable s) {
                    commentTemp = et_comment.getText().toString().trim();
                    // Only warns when the text reaches 500 characters; this listener does not cut
                    // the text.
                    if (s.length() >= 500) {
                        ToastUtil.show("最多输入500个字");
                    }
                }
            });
            dialog_comment.getWindow().setGravity(Gravity.BOTTOM);
            // 弹出键盘
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) et_comment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(et_comment, 0);
                }
            }, 200);
            tv_send.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    String comment = et_comment.getText().toString();
                    // The empty check uses the untrimmed text. Input of only spaces passes here,
                    // trims to "" and is then rejected by sendComment with a different toast,
                    // after the dialog has closed.
                    if (TextUtils.isEmpty(comment)) {
                        ToastUtil.show("评论内容不能为空！");
                    } else {
                        String etStr = et_comment.getText().toString().trim();
                        sendComment(articleId, comment_id, etStr);
                        dialog_comment.cancel();
                    }
                }
            });
        }
    }
    //发布一级评论\二级评论接口
    private void sendComment(int newsId, int commentId, String comment) {
        if (TextUtils.isEmpty(comment)) {
            ToastUtil.show("请输入评论内容!");
        } else {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("circle_id", newsId);
            // The comment_id field is sent only for replies; a top-level comment sends just
            // circle_id and content.
            if (commentId != 0) {
                jsonObject.addProperty("comment_id", commentId);
            }
            jsonObject.addProperty("content", comment);
            //发网络请求
            XchuangHttpClient.post("/comment/store_with_circle", jsonObject, new TypeModelHttpHandler<PostItemModel>() {
                @Override
                public void onSuccess(PostItemModel data) {
                    EventBusHelper.sendDynamicDetailComment(data);
                    ToastUtil.show("评论成功");
                    // Clears the draft, reply target and hint only on success; a failed send keeps
                    // all three for the next attempt.
                    commentTemp = "";
                    comment_id = 0;  //置空一级评论的ID，避免下次直接评论的还是上次的一级评论
                    inputHint = null;
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    ToastUtil.show(errorMsg);
                }
            });
        }
    }



}
