/*
 * Bottom bar for a detail screen: it inflates a share icon, a comment entry and a comment-count
 * badge, and sends all three taps through one onClick. A comment tap opens a bottom input dialog
 * when the user is logged in, and otherwise starts the login activity. A draft is kept in
 * commentTemp between dialog openings and is cleared only after a listener receives the submitted
 * text. Sharing and the comment dialog both use the Activity passed to the three-argument setData,
 * so that call must come first.
 */
package com.android.platform.xchuang.ui.view;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.ui.activity.HomeLoginActivity;
import com.android.platform.xchuang.ui.listener.OnTextChangeListener;
import com.android.platform.xchuang.ui.widget.share.ShareInfoEntity;
import com.android.platform.xchuang.util.DialogUtil;
import com.android.platform.xchuang.util.ToastUtil;
import com.android.platform.xchuang.util.UmengUtils;

public class DetailBottomView extends RelativeLayout implements View.OnClickListener{
	
	private ImageView iv_share;
	private TextView tv_comment;
	private TextView tv_comment_num;
	private Activity mActivity;
	private ShareInfoEntity entity;
	private String newsId;
	private EditText edtCommentContent;
	private Dialog dialog_comment;
	private OnButtomClickListener listener;
	/**
	 * Trimmed draft text, updated on every edit and put back into the next dialog that opens, so
	 * closing the dialog without sending does not lose it.
	 */
	private String commentTemp;
	
	public interface OnButtomClickListener{
		/**
		 * 点击评论回调
		 * @param commentContent
		 */
		void onCommentClick(String commentContent);
		
		/**评论角标点击回调*/
		void onCommentNumClick();
	}
	
		public void setOnBottomClickListener(OnButtomClickListener listener) {
			this.listener = listener;
		}

		public DetailBottomView(Context context) {
			super(context);
			init();
		}

		public DetailBottomView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init();
		}

		public DetailBottomView(Context context, AttributeSet attrs,
				int defStyle) {
			super(context, attrs, defStyle);
			init();
		}
		
		/**
		 * Share and comment dialogs both rely on the activity stored here, so call this before the
		 * bar is used.
		 */
		public void setData(ShareInfoEntity entity, String newsId,Activity activity){ 
			this.entity = entity;
			this.newsId = newsId;
			mActivity = activity;
		}
		
		/**
		 * Only replaces the id; the entity and activity set earlier stay as they were.
		 */
		public void setData(String newsId){
			this.newsId = newsId;
		}
		
		public ShareInfoEntity getEntity() {
			return entity;
		}

		public void setEntity(ShareInfoEntity entity) {
			this.entity = entity;
		}

		private void init() {
			inflate(getContext(), R.layout.layout_public_detail_buttom, this);
			iv_share = (ImageView) findViewById(R.id.iv_share);
			tv_comment = (TextView) findViewById(R.id.tv_comment);
			tv_comment_num = (TextView) findViewById(R.id.tv_comment_num);
			setListener();
		}

		private void setListener() {
			iv_share.setOnClickListener(this);
			tv_comment.setOnClickListener(this);
			tv_comment_num.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_comment:
				// Login is checked on each tap, so a user who logs in later can comment without
				// re-creating the view.
				if(UserHelper.getIsLogin()){
					showCommentDialog("写跟帖");
				}else{
					showLoginDialog();
				}
				break;
			case R.id.iv_share:
				showShareDialog();
				break;
			// Tapping the badge does nothing unless a listener has been set.
			case R.id.tv_comment_num:/**评论*/
				if(listener != null){
					listener.onCommentNumClick();
				}
				break;
			default:
				break;
			}
		}
		
		/**
		 * 设置评论的数量
		 * @param commentCount 评论数量（显示在角标上的）
		 */
		public void setComentNum(String commentCount){
			tv_comment_num.setText(commentCount);
		}
		
		public String getComentNum(){
			// Leading and trailing spaces are trimmed, so a badge showing " 12 " returns "12".
			return tv_comment_num.getText().toString().trim();
		}
		
		
		private void showShareDialog() {
			// Sharing is skipped silently until setData(entity, newsId, activity) has supplied an
			// activity.
			if (mActivity != null) {
				UmengUtils.getInstance(mActivity).shareDisplayList(
						getEntity());
			}
		}
		
		/**评论逻辑操作*/
		public void showCommentDialog(final String hint) {
			// Each call builds a new dialog and points edtCommentContent at its field, so the
			// submit handler reads the latest dialog's text.
			dialog_comment = DialogUtil.showBottomDialog(mActivity,
					R.layout.view_comment);
			if (dialog_comment != null) {
				edtCommentContent = (EditText) dialog_comment
						.findViewById(R.id.et_comment);
				// Puts the unsent draft back and moves the cursor to its end.
				if(!TextUtils.isEmpty(commentTemp)) {
					edtCommentContent.setText(commentTemp);
					edtCommentContent.setSelection(commentTemp.length());
				}
				Button dialog_comment_submit = (Button) dialog_comment
						.findViewById(R.id.dialog_comment_submit);

				edtCommentContent.addTextChangedListener(new OnTextChangeListener() {
					@Override
					public void afterTextChanged(Editable s) {
						commentTemp = edtCommentContent.getText().toString().trim();
						// This only shows a message once 200 characters are reached; nothing here
						// stops further input.
						if (s.length() >= 200) {
							ToastUtil.show("最多输入200个字");
						}
					}
				});

				edtCommentContent.setHint(hint);
				dialog_comment.getWindow().setGravity(Gravity.BOTTOM);
				// 打开键盘
				new Handler().postDelayed(new Runnable() {
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) edtCommentContent
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(edtCommentContent, 0);
					}
				}, 200);

				dialog_comment_submit.setOnClickListener(new OnClickListener() {// 提交评论事件
					@Override
					public void onClick(View v) {
						String commentContent = edtCommentContent.getText().toString();
						// The check uses the untrimmed text, so input made only of spaces counts
						// as a comment.
						if (TextUtils.isEmpty(commentContent)) {
							ToastUtil.show("评论内容不能为空！");
						} else {
							// A reply hint is put in front of the text; for example, hint "@abc"
							// and text "hi" give "@abc:hi".
							if(!TextUtils.isEmpty(hint)&&hint.startsWith("@")){
								commentContent = hint+":"+commentContent;
							}
							// The draft is cleared only when a listener takes the comment; without
							// one, the dialog still closes but the draft is kept.
							if(listener != null){
								listener.onCommentClick(commentContent);
								commentTemp="";
							}
							dialog_comment.cancel();
						}
					}
				});
			}
		}
		
		/**跳转登录页*/
		protected void showLoginDialog() {
			// Starts the login screen from the view's own context rather than the stored activity.
			Intent intent = new Intent(getContext(), HomeLoginActivity.class);
			getContext().startActivity(intent);
		}

	}
