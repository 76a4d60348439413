/*
 * Collects the old password, new password and confirmation from three text fields, and a button
 * posts them as one JSON body to /user/change_password. On success the server's message is toasted
 * and the screen closes. On failure the error is toasted and the fields keep their contents for
 * another try. Three checkboxes share one listener that toggles whether each field's text is
 * masked, keeping the cursor at the end of the text.
 */
package com.android.platform.xchuang.ui.activity;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.net.TypeResultHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
import com.android.platform.xchuang.util.ToastUtil;
import com.google.gson.JsonObject;

/**
 * @Description: {修改密码}
 */
public class ChangePwdActivity extends SimpleBaseActivity {
    /**
     * Filled by initView; every other method uses them without null checks, so initView must run
     * before setListener or any click.
     */
    private EditText edit_old_pwd,edit_new_pwd,edit_confirm_new_pwd;
    private Button btn_change_pwd;
    private CheckBox checkBox_old,checkBox_new,checkBox_confirm;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_pwd);
    }

    @Override
    protected void initView() {
        edit_old_pwd=(EditText)findViewById(R.id.edit_old_pwd);
        edit_new_pwd=(EditText)findViewById(R.id.edit_new_pwd);
        edit_confirm_new_pwd=(EditText)findViewById(R.id.edit_confirm_new_pwd);
        btn_change_pwd=(Button)findViewById(R.id.btn_change_pwd);
        checkBox_old=(CheckBox)findViewById(R.id.checkbox_oldPwd_state);
        checkBox_new=(CheckBox)findViewById(R.id.checkbox_newPwd_state);
        checkBox_confirm=(CheckBox)findViewById(R.id.checkbox_confirmPwd_state);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Button clicks reach onClickEvent below, which dispatches on the view id.
        btn_change_pwd.setOnClickListener(this);
        // All three checkboxes share one listener object, which tells them apart by view id.
        checkBox_old.setOnCheckedChangeListener(onCheckedChangeListener);
        checkBox_new.setOnCheckedChangeListener(onCheckedChangeListener);
        checkBox_confirm.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    @Override
    protected void onClickEvent(View v) {
        super.onClickEvent(v);
        switch (v.getId()){
            case R.id.btn_change_pwd:
                // Text is read raw, without trimming or checks, so empty fields go out as empty
                // strings and any mismatch between new and confirm is left for the server to
                // report.
                String oldPwd=edit_old_pwd.getText().toString();
                String newPwd=edit_new_pwd.getText().toString();
                String confirmPwd=edit_confirm_new_pwd.getText().toString();
                changePwd(oldPwd,newPwd,confirmPwd);
                break;
        }
    }

    /**
     * 修改密码
     * @param old_password  旧密码
     * @param new_password  新密码
     * @param confirm_password  确认密码
     */
    private void changePwd(String old_password,String new_password,String confirm_password){
        // Builds a body such as {"old_password":"a1","new_password":"b2","confirm_password":"b2"}
        // from the given strings.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("old_password",old_password);
        jsonObject.addProperty("new_password",new_password);
        jsonObject.addProperty("confirm_password",confirm_password);
        XchuangHttpClient.post("/user/change_password",jsonObject,new TypeResultHttpHandler() {
            @Override
            public void onSuccess(int statusCode, String msg) {
                // The server's message is shown, then finish() closes this screen and returns to
                // the previous one.
                ToastUtil.show(msg);
                finish();
            }

            @Override
            public void onFailure(int errno, String error) {
                // Only the error is shown; the activity stays open with the typed passwords intact
                // so the user can retry.
                ToastUtil.show(error);
            }
        });
    }

    /**
     * When a box is checked, the matching field's text is shown plainly; when it is unchecked, the
     * text is masked again.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener=new 
    		CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()){
                case R.id.checkbox_oldPwd_state:
                    if(isChecked){
                        edit_old_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        edit_old_pwd.setSelection(edit_old_pwd.getText().length());//将光标移至文字末尾
                    }else{
                        // Swapping the transformation method can reset the cursor to the start, so
                        // both branches move it back to the end of the text.
                        edit_old_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        edit_old_pwd.setSelection(edit_old_pwd.getText().length());
                    }
                    break;
                case R.id.checkbox_newPwd_state:
                    if(isChecked){
                        edit_new_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        edit_new_pwd.setSelection(edit_new_pwd.getText().length());
                    }else{
                        edit_new_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        edit_new_pwd.setSelection(edit_new_pwd.getText().length());
                    }
                    break;
                case R.id.checkbox_confirmPwd_state:
                    if(isChecked){
                        edit_confirm_new_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        edit_confirm_new_pwd.setSelection(edit_confirm_new_pwd.getText().length());
                    }else{
                        edit_confirm_new_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        edit_confirm_new_pwd.setSelection(edit_confirm_new_pwd.getText().length());
                    }
                    break;
            }

        }
    };
}
