/*
 * Shows the comments for one offline event and lets a logged-in user post a new one. getInstance
 * stores the event id in the arguments, onFragmentCreated reads it back, and initView sets up a
 * pull-to-refresh list whose rows come from the shared datas list. getCommentList fetches one
 * page, chosen by the page field, and either replaces or extends datas before handing it to the
 * adapter. The right-hand title action opens a bottom dialog whose submit goes through addComment,
 * which resets page to 1 and reloads. An unsent draft survives closing the dialog through
 * commentTemp.
 */
package com.android.platform.xchuang.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.platform.xchuang.Model.CommentDetailsModel;
import com.android.platform.xchuang.Model.CommentListModel;
import com.android.platform.xchuang.Model.NodataModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.TypeResultHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.Holder.EventCommentHolder;
import com.android.platform.xchuang.ui.Holder.NoDataHolder;
import com.android.platform.xchuang.ui.activity.HomeLoginActivity;
import com.android.platform.xchuang.ui.base.SimpleBaseFragment;
import com.android.platform.xchuang.ui.listener.OnTextChangeListener;
import com.android.platform.xchuang.util.DialogUtil;
import com.android.platform.xchuang.util.GlobalUtil;
import com.android.platform.xchuang.util.ToastUtil;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.shuyu.common.CommonRecyclerAdapter;
import com.shuyu.common.CommonRecyclerManager;
import com.shuyu.common.listener.OnItemClickListener;
import com.shuyu.common.model.RecyclerBaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 赛事评论
 */
public class CommentEventFragment extends SimpleBaseFragment{
    private XRecyclerView recycler;
    private CommonRecyclerAdapter adapter;
    /**
     * Backing list shared with the adapter; it holds comment models, or a single no-data model
     * when the first page comes back empty.
     */
    private List<RecyclerBaseModel> datas = new ArrayList<>();

    private int event_id;//赛事ID
    private View view;
    /**
     * One-based page number sent with each list request; refresh sets it to 1, load more raises
     * it, and a failed request above page 1 lowers it again.
     */
    private int page=1;
    private EditText edtCommentContent;
    private Dialog dialog_comment;
    private TextView tv_comment_num;

    /**
     * Draft text kept between openings of the comment dialog; it is updated on every edit and
     * emptied after a submit.
     */
    private String commentTemp;
    /**
     * 参数设置
     *
     * @param game_id 赛事id
     * @return fragment
     */
    public static CommentEventFragment getInstance(int game_id) {
        CommentEventFragment fragment = new CommentEventFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read in onFragmentCreated.
        bundle.putInt("event_id", game_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 创建视图
     *
     * @return view
     */
    @Override
    protected View onFragmentCreated(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Without arguments event_id stays 0, and 0 is what the requests then send.
            event_id = getArguments().getInt("event_id");
        }
        view = inflater.inflate(R.layout.frgment_event_comment, container, false);
        return view;
    }


    /**
     * 初始化
     */
    @Override
    protected void initView() {
        recycler = (XRecyclerView)findViewById(R.id.recycler);

        tv_comment_num= (TextView) findViewById(R.id.tv_comment_num);
        CommonRecyclerManager commonRecyclerManager = new CommonRecyclerManager();
        commonRecyclerManager.addType(R.layout.item_event_comment, EventCommentHolder.class.getName());//评论
        // Both row layouts must be registered here, because getCommentList tags each model with
        // one of these layout ids to pick its holder.
        commonRecyclerManager.addType(R.layout.no_data, NoDataHolder.class.getName());//无数据

        //创建适配器
        adapter = new CommonRecyclerAdapter(getActivity(), commonRecyclerManager, datas);
        recycler.setPullRefreshEnabled(true);
        recycler.setLoadingMoreEnabled(true);//允许上拉刷新
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(linearLayoutManager);
        recycler.setAdapter(adapter);//添加适配器
        //item点击事件
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Context context, int position) {
                // The click position is one ahead of the index into datas, so position 1 reads
                // datas.get(0). No layout has a case yet, so a click does nothing.
                final RecyclerBaseModel recyclerBaseModel = datas.get(position - 1);
                switch (recyclerBaseModel.getResLayoutId()) {
                    default:
                        break;
                }

            }
        });



        //回调函数
        recycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The reload starts 2 seconds after the pull, and refreshComplete runs as soon as
                // the request is sent, not when the reply arrives.
                recycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting to page 1 makes the success handler clear datas before adding
                        // the new comments.
                        page=1;
                        getCommentList(event_id);
                        recycler.refreshComplete();
                    }
                }, 2000);            //refresh data here
            }

            @Override
            public void onLoadMore() {
                recycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page number goes up before the request is sent and is rolled back
                        // on failure, so the next pull asks for that page again.
                        page++;
                        getCommentList(event_id);
                        // As with refresh, the footer is released right after the request starts.
                        recycler.loadMoreComplete();
                    }
                }, 1000);
            }
        });
    }

    /**
     * 右键点击事件
     */
    @Override
    protected void onRightClick() {
        // Guests are sent to the login screen instead of the dialog. The hint "发布评论" does not
        // start with "@", so the posted text gets no reply prefix.
        if (UserHelper.getIsLogin()) {
            showCommentDialog("发布评论");
        } else {
            GlobalUtil.startActivity(context, HomeLoginActivity.class);
        }
    }

    @Override
    protected void initData() {
        //获取赛事评论
        getCommentList(event_id);
        // The loading dialog is dismissed in both the success and the failure handler of
        // getCommentList.
        DialogUtil.showLoadingMessage(context,getString(R.string.dialog_loading),true);
    }
    /**
     * 获取赛事评论信息
     */
    private void getCommentList(int game_id){
        JsonObject jsonObject = new JsonObject();
        // The event id goes out under the key enroll_id, together with the current page.
        jsonObject.addProperty("enroll_id", game_id);
        jsonObject.addProperty("page", page);
        XchuangHttpClient.get("/unline_match/comments", jsonObject, new TypeModelHttpHandler<CommentListModel>() {

            @Override
            public void onSuccess(CommentListModel data) {
                if(data!=null&&data.getComments()!=null&&data.getComments().size()>0){//有返回评论
                    // The heading count is the server total, e.g. a total of 23 shows "(23)"; it
                    // is only updated when the page has comments.
                    tv_comment_num.setText("("+data.getTotal()+")");
                    List<CommentDetailsModel> comments =data.getComments();
                    // Page 1 replaces the list; later pages append to it.
                    if (page == 1) {
                        datas.clear();
                    }
                    if (comments != null && comments.size() > 0) {
                        for (int i = 0; i < comments.size(); i++) {
                            CommentDetailsModel  commentModel = comments.get(i);
                            commentModel.setResLayoutId(R.layout.item_event_comment);//设置布局文件
                            datas.add(commentModel);
                        }
                        // A short page means the end was reached: with per_page 10 and 7 comments
                        // returned, the footer switches to no more.
                        if(comments.size()<data.getPer_page()){//如果当前页的集合小于请求的集合
                            recycler.setNoMore(true);
                        }
                    }
                }else{//如果没有返回评论
                    // An empty first page shows one placeholder row; an empty later page leaves
                    // the list as it was.
                    if (page == 1) {
                        datas.clear();
                        NodataModel nodataModel = new NodataModel();
                        nodataModel.setNoData("暂无评论");
                        nodataModel.setResLayoutId(R.layout.no_data);
                        datas.add(nodataModel);
                    }
                }
                if(adapter!=null){
                    adapter.setListData(datas);//刷新数据
                }
                DialogUtil.dismiss();
            }
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Undoes the increment made by onLoadMore; page 1 is left alone since refresh
                // already set it.
                if (page > 1) {
                    page--;
                }
                DialogUtil.dismiss();
            }
        });
    }
    /**
     * 展示评论对话框
     * @param hint
     */
    public void showCommentDialog(String hint) {
        // Returns early when the helper gives no dialog, so nothing below runs.
        dialog_comment = DialogUtil.showBottomDialog(getActivity(), R.layout.view_comment);
        if (dialog_comment == null) {
            return;
        }
        edtCommentContent = (EditText) dialog_comment.findViewById(R.id.et_comment);
        // Restores an unsent draft with the cursor placed after its last character.
        if (!TextUtils.isEmpty(commentTemp)) {
            edtCommentContent.setText(commentTemp);
            edtCommentContent.setSelection(commentTemp.length());
        }
        final Button dialog_comment_submit = (Button) dialog_comment.findViewById(R.id.dialog_comment_submit);
        edtCommentContent.addTextChangedListener(new OnTextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text is saved as the draft on every change, so closing the dialog
                // without sending keeps it.
                commentTemp = edtCommentContent.getText().toString().trim();
                // Reaching 500 characters only shows a warning; this listener does not cut the
                // text.
                if (s.length() >= 500) {
                    ToastUtil.show("最多输入500个字");
                }
            }
        });

        edtCommentContent.setHint(hint);//设置展示名称
        dialog_comment.getWindow().setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        // The keyboard is requested 200 ms later rather than at once, after the dialog has been
        // shown.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) edtCommentContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edtCommentContent, 0);
            }
        }, 200);

        dialog_comment_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = edtCommentContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.show("评论内容不能为空！");
                } else {
                    // A hint starting with "@" marks a reply: hint "@x" and text "hi" are sent as
                    // "@x:hi".
                    if (!TextUtils.isEmpty(hint) && hint.startsWith("@")) {//回复某个人
                        content = hint + ":" + content;
                    }
                    addComment(content);
                    // The draft is cleared before the dialog closes, so the next opening starts
                    // empty.
                    commentTemp = "";
                    dialog_comment.cancel();
                }
            }
        });
    }
    /**
     * 添加评论
     * @param commentcontent
     */
    private void addComment(String commentcontent){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("enroll_id", event_id);
        jsonObject.addProperty("content",commentcontent);
        XchuangHttpClient.post("/comment/add_offline", jsonObject,new TypeResultHttpHandler() {
            @Override
            public void onSuccess(int statusCode, String msg) {
                // Success reloads from page 1, which clears datas so the new comment appears with
                // a fresh first page.
                page=1;
                getCommentList(event_id);
                ToastUtil.show(msg);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // By this point the draft is already cleared and the dialog closed; only the
                // server message is shown.
                ToastUtil.show(errorMsg);
            }
        });
    }

}
