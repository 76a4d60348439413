/*
 * Builds a ballot from a title, a description and two to eight option texts, then posts it to
 * /vote/create. The datas list holds the option texts in display order, and the ItemAdapter shows
 * one editable row per entry and writes each edit back into the list. A bottom menu sets the cycle
 * in days. Publishing first checks the title and every option, copies the options into
 * vote_options, and only then calls publishBallot. On success it broadcasts the event, closes this
 * screen and opens the user's profile.
 */
package com.android.platform.xchuang.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.appthemeengine.ATE;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.MyApp;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.EventBusHelper;
import com.android.platform.xchuang.net.TypeResultHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
import com.android.platform.xchuang.ui.view.Dialog.OnDialogItemClickListener;
import com.android.platform.xchuang.util.DialogUtil;
import com.android.platform.xchuang.util.GlobalUtil;
import com.android.platform.xchuang.util.ToastUtil;
import com.android.platform.xchuang.view.BasePopWindow;
import com.android.platform.xchuang.view.DividerItemDecoration;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class AddBallotActivity extends SimpleBaseActivity {
    private EditText mtitle, mContentEt;
    private TextView text_edit_num, text_ballot_cycle;
    private ItemAdapter itemAdapter;
    private LinearLayout linear_add_item;
    /**
     * Option texts in display order; adapter row n mirrors entry n. initData seeds two empty
     * entries, so a new ballot starts at the two-option minimum.
     */
    private List<String> datas = new ArrayList<>();
    /**
     * Ballot duration in days as sent to the server: 1, 7 or 30, chosen from the bottom menu, and
     * one day by default.
     */
    private int cycle = 1;
    /**
     * Built by onRightClick just before publishBallot reads it; null until a publish is attempted.
     */
    private JsonArray vote_options;
    private RecyclerView recycler_ballot;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_ballot);
    }

    @Override
    protected void initView() {
        mtitle = findViewById(R.id.et_moment_add_title);
        mContentEt = findViewById(R.id.et_moment_add_content);
        recycler_ballot = findViewById(R.id.recycler_ballot);
        linear_add_item = findViewById(R.id.linear_add_item);
        text_ballot_cycle = findViewById(R.id.text_ballot_cycle);
        recycler_ballot.setLayoutManager(new LinearLayoutManager(this));
        recycler_ballot.addItemDecoration(new DividerItemDecoration(GlobalUtil.dip2px(this, 1.0f), 1));
        itemAdapter = new ItemAdapter();
        recycler_ballot.setAdapter(itemAdapter);
        text_edit_num = findViewById(R.id.text_edit_num);
        mContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the current length against 500, so 42 characters reads
                // "42/500". The limit itself is not enforced here.
                int length = s.length();
                text_edit_num.setText(length + "/500");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        linear_add_item.setOnClickListener(this);
        text_ballot_cycle.setOnClickListener(this);
    }

    @Override
    protected void onLeftClick() {
        // Asks for confirmation only when something has been typed; an untouched form closes at
        // once.
        if (getEditableState()) {
            BasePopWindow basePopWindow = new BasePopWindow(this);
            basePopWindow.setData("提示", "退出此次编辑吗？", "取消", "退出", new BasePopWindow.PopListener(){
                @Override
                public void onCancel() {
                    basePopWindow.dismiss();
                }

                @Override
                public void onConfirm() {
                    basePopWindow.dismiss();
                    finish();
                }
            });
            basePopWindow.showAtLocation(mContentEt, Gravity.CENTER, 0, 0);
        } else {
            finish();
        }
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        // The title is required; the description may be empty.
        if (!TextUtils.isEmpty(mtitle.getText().toString())){
            vote_options = new JsonArray();
            // Copies options in order and stops at the first blank one with a 1-based message. For
            // ["Yes", ""] it stops at i = 1, reports item 2, and sends nothing.
            for (int i = 0; i < datas.size(); i++) {
                if (TextUtils.isEmpty(datas.get(i))) {
                    ToastUtil.show("第"+(i+1)+"项为空，不能发布");
                    return;
                }
                vote_options.add(datas.get(i));
            }
            publishBallot();
        } else {
            ToastUtil.show("标题不能为空");
        }
    }

    @Override
    protected void onClickEvent(View v) {
        super.onClickEvent(v);
        switch (v.getId()) {
            case R.id.linear_add_item:
                // Caps the ballot at 8 options; new options always go at the end.
                if (datas.size() < 8) {
                    itemAdapter.addData(datas.size());
                } else {
                    ToastUtil.show("最多添加8个选项");
                }
                break;
            case R.id.text_ballot_cycle:
                DialogUtil.showBottomMenuDialog(context, false, new String[]{"选择周期", "一天", "一周", "一个月", "取消"}, new OnDialogItemClickListener() {
                    @Override
                    public void onItemClickListener(int which) {
                        // The menu index picks the cycle: 0 gives one day, 1 one week and 2 thirty
                        // days. Any other index, such as the cancel entry, leaves both the label
                        // and cycle unchanged.
                        switch (which) {
                            case 0:
                                text_ballot_cycle.setText("一天");
                                cycle = 1;
                                break;
                            case 1:
                                text_ballot_cycle.setText("一周");
                                cycle = 7;
                                break;
                            case 2:
                                cycle = 30;
                                text_ballot_cycle.setText("一个月");
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        datas.add("");
        datas.add("");
    }

    public boolean getEditableState() {
        // Any non-empty option counts as an edit before the title and content are checked.
        for (int i = 0; i < datas.size(); i++){
            if (!TextUtils.isEmpty(datas.get(i))){
                return true;
            }
        }
        return !TextUtils.isEmpty(mtitle.getText().toString()) || !TextUtils.isEmpty(mContentEt.getText().toString());
    }

    class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View viewItem = LayoutInflater.from(AddBallotActivity.this).inflate(R.layout.item_add_ballot, parent, false);
            ATE.apply(viewItem,MyApp.getATEKey());
            return new ItemViewHolder(viewItem);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            // The hint numbers rows from 1. The range refresh in addData and removeData keeps
            // these labels current after inserts and deletes.
            holder.editText.setHint("投票项：" + (position + 1));
            holder.editText.setText(datas.get(position));
            holder.editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Uses the holder's current adapter position rather than the bound one, so
                    // edits land in the right entry after rows shift.
                    datas.set(holder.getAdapterPosition(), editable.toString());
                }
            });
            holder.iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Keeps at least two options, matching the two seeded in initData.
                    if (datas.size() > 2){
                        removeData(position);
                    } else {
                        ToastUtil.show("最少保留两个选项");
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        public void addData(int position) {
            datas.add(position, "");
            notifyItemInserted(position);

            // Rebinds from the insert point onward so the hints renumber.
            notifyItemRangeChanged(position, datas.size());
        }

        public void removeData(int position) {
            datas.remove(position);
            notifyItemRemoved(position);

            // Rebinds the rows after the removed one so their hints drop by one. Removing row 2 of
            // 4 relabels the old rows 3 and 4 as 2 and 3.
            notifyItemRangeChanged(position, datas.size());
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            EditText editText;
            ImageView iv_close;

            public ItemViewHolder(View itemView) {
                super(itemView);
                iv_close = itemView.findViewById(R.id.image_item_ballot_close);
                editText = itemView.findViewById(R.id.edit_item_ballot);
            }
        }

    }

    private void publishBallot() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("title", mtitle.getText().toString());
        jsonObject.addProperty("cycle", cycle);
        jsonObject.addProperty("content", mContentEt.getText().toString());
        // vote_options is sent as a JSON string inside the body, so ["A","B"] arrives as text and
        // not as a nested array.
        jsonObject.addProperty("vote_options", vote_options.toString());
        XchuangHttpClient.post("/vote/create", jsonObject, new TypeResultHttpHandler() {
            @Override
            public void onSuccess(int statusCode, String msg) {
                // On success this notifies listeners of the new ballot, closes the screen and
                // opens the current user's profile.
                EventBusHelper.sendPubBallot();
                finish();
                ToastUtil.show(msg);
                PersonalActivity.launchActivity(context, UserHelper.getUserId());
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
    }

}
