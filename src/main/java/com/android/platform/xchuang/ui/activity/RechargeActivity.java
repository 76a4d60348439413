/*
 * Handles a phone top-up: the user types a mobile number or picks one from contacts. Each valid
 * number triggers a /pay/list request that fills a grid of fee products, shows the operator and a
 * VIP tag, and preselects the last product. The recharge button is coloured and enabled only when
 * a valid number and a product are selected. The button opens the order screen with `mobile` and
 * `product_code`. The text watcher set in initView uses `mAdapter`, which initData creates before
 * it may write the saved number into the field. The screen closes when a payment-success event
 * arrives.
 */
package com.android.platform.xchuang.ui.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.appthemeengine.Config;
import com.android.platform.xchuang.Model.TelFeeDetailsModel;
import com.android.platform.xchuang.Model.TelFeeListModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.event.MsgEvent;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.adapter.RechargeAdapter;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
import com.android.platform.xchuang.ui.view.CustomGridView;
import com.android.platform.xchuang.util.GlobalUtil;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 充值
 */
public class RechargeActivity extends SimpleBaseActivity implements EasyPermissions.PermissionCallbacks {
    private static final int REQUEST_CODE_PERMISSION_CONTACTS = 100;
    private EditText edit_phone_num;
    private ImageView iv_contacts;
    private CustomGridView gridview;
    /**
     * Backing list handed to RechargeAdapter. Each fee response replaces its contents in place so
     * the adapter keeps the same list.
     */
    private List<TelFeeDetailsModel> list = new ArrayList<>();
    private RechargeAdapter mAdapter;
    /**
     * Raw text of the phone field, updated on every change. This is the number passed to the order
     * screen.
     */
    private String mobile;
    private boolean isInput = false;
    private TextView tv_operator_name;
    private TextView tv_vip_tag;
    /**
     * product_no of the selected grid item, set by a tap or by the automatic preselection in
     * getTelFee.
     */
    private int product_code;
    private Button btn_recharge;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge);
    }

    @Override
    protected void initView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        edit_phone_num = (EditText) findViewById(R.id.edit_phone_num);
        tv_operator_name = (TextView) findViewById(R.id.tv_operator_name);
        tv_vip_tag = (TextView) findViewById(R.id.tv_vip_tag);
        iv_contacts = (ImageView) findViewById(R.id.iv_contacts);
        gridview = (CustomGridView) findViewById(R.id.gridview);
        btn_recharge = (Button) findViewById(R.id.btn_recharge);
        // The button background must be a GradientDrawable (a shape drawable), or this cast fails.
        // The button starts grey and disabled until a number and a product are chosen.
        GradientDrawable myGrad = (GradientDrawable)btn_recharge.getBackground();
        myGrad.setColor(context.getResources().getColor(
                R.color.third_content_color));
        btn_recharge.setEnabled(false);

        edit_phone_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mobile = s.toString();
                // A valid number fetches its fee list, and that may enable the button. Any other
                // text clears the operator, hides the VIP tag, removes the grid selection (-1),
                // and greys and disables the button.
                if(!TextUtils.isEmpty(mobile) && GlobalUtil.isMobileNO(mobile)){
                    getTelFee(mobile);
                }else{
                    tv_operator_name.setText("");
                    tv_vip_tag.setVisibility(View.GONE);
                    mAdapter.setSelectPosition(-1);
                    mAdapter.notifyDataSetChanged();
                    GradientDrawable myGrad = (GradientDrawable)btn_recharge.getBackground();
                    myGrad.setColor(context.getResources().getColor(
                            R.color.third_content_color));
                    btn_recharge.setEnabled(false);
                }

            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Created here rather than in initView. The text watcher calls mAdapter, so it must exist
        // before the field's text is set below.
        mAdapter = new RechargeAdapter(context,list);
        gridview.setAdapter(mAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A product can be selected only while the field holds a valid number. The button
                // is then enabled only if `mobile` is also valid.
                if(GlobalUtil.isMobileNO(edit_phone_num.getText().toString())){
                    mAdapter.setSelectPosition(position);
                    TelFeeDetailsModel detailsModel = (TelFeeDetailsModel) parent.getAdapter().getItem(position);
                    product_code =  detailsModel.getProduct_no();
                    mAdapter.notifyDataSetChanged();
                    if(!TextUtils.isEmpty(mobile) && GlobalUtil.isMobileNO(mobile)){
                        GradientDrawable myGrad = (GradientDrawable)btn_recharge.getBackground();
                        // When the theme engine returns 0 for the primary colour, the app's
                        // global_color is used instead.
                        myGrad.setColor(Config.getPrimaryColor() == 0 ? context.getResources().getColor(R.color.global_color) : Config.getPrimaryColor());
                        btn_recharge.setEnabled(true);
                    }
                }

            }
        });
        // With no saved mobile, products are fetched for an empty number so the grid still fills.
        // Otherwise setting the text fires the watcher, which fetches for that number.
        if(TextUtils.isEmpty(UserHelper.getUserMobile())){
            getTelFee("");
        }else{
            edit_phone_num.setText(UserHelper.getUserMobile());
        }
    }

    /**
     * mobileNum is final so the callback can tell an empty-number request apart and blank the
     * operator name.
     */
    private void getTelFee(final String mobileNum) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile",mobileNum);
        XchuangHttpClient.get("/pay/list",jsonObject,new TypeModelHttpHandler<TelFeeListModel>() {
            @Override
            public void onSuccess(TelFeeListModel data) {
                if(data != null){
                    // The VIP tag needs both VIP status and a bound mobile. The adapter gets the
                    // same flag below.
                    if(data.is_vip() && data.getIs_bind_mobile()){
                        tv_vip_tag.setVisibility(View.VISIBLE);
                    }else{
                        tv_vip_tag.setVisibility(View.GONE);
                    }
                    if(TextUtils.isEmpty(mobileNum)) {
                        tv_operator_name.setText("");
                    }else{
                        tv_operator_name.setText(data.getOperator());
                    }

                    list.clear();
                    list.addAll(data.getFeeDetailsModelList());
                    mAdapter.setVip(data.is_vip() && data.getIs_bind_mobile() ? true : false);
                    // When products exist and the response carries a mobile, the last product is
                    // preselected and the button enabled. For example, 6 products selects index 5.
                    // Otherwise nothing is selected, and the button keeps its current state.
                    if(data.getFeeDetailsModelList().size()>0 && !TextUtils.isEmpty(data.getMobile())){
                        mAdapter.setSelectPosition(data.getFeeDetailsModelList().size()-1);
                        product_code = data.getFeeDetailsModelList().get(data.getFeeDetailsModelList().size()-1).getProduct_no();
                        GradientDrawable myGrad = (GradientDrawable)btn_recharge.getBackground();
                        myGrad.setColor(Config.getPrimaryColor() == 0 ? context.getResources().getColor(R.color.global_color) : Config.getPrimaryColor());
                        btn_recharge.setEnabled(true);
                    }else{
                        mAdapter.setSelectPosition(-1);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        iv_contacts.setOnClickListener(this);
        btn_recharge.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        super.onClickEvent(v);
        switch (v.getId()){
            case R.id.iv_contacts:
                getContacts();
                break;
            case R.id.btn_recharge:
                // product_code is passed as a string; before any selection it is the int default
                // 0.
                OrderDetailsActivity.launchActivity(context, mobile, product_code+"");
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEvent event) {
        // Closes this screen once a recharge payment reports success.
        if (event.getType().equals(MsgEvent.RECHARGE_PAY_SUCCESS)) {
            finish();
        }
    }


    /**
     * EasyPermissions calls this method again once the contacts permission is granted, so the
     * picker opens without a second tap.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_CONTACTS)
    private void getContacts() {
        String[] perms = {Manifest.permission.READ_CONTACTS};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Request code 0. onActivityResult checks only resultCode, so any OK result is read as
            // a contact pick.
            startActivityForResult(
                    new Intent(Intent.ACTION_PICK,
                            ContactsContract.Contacts.CONTENT_URI),
                    0);
        } else {
            EasyPermissions.requestPermissions(this, "选择联系人需要以下权限:\n\n1.访问设备上的通讯录",
                    REQUEST_CODE_PERMISSION_CONTACTS, perms);
        }
    }

    /**
     * 查询联系人
     */
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            ContentResolver contentResolver = getContentResolver();
            Uri contactData = intent.getData();
            @SuppressWarnings("deprecation")
            Cursor cursor = managedQuery(contactData, null, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        String username = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        String contactId = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.Contacts._ID));

                        // Looks up the phone rows belonging to the picked contact's _ID.
                        Cursor phone = contentResolver.query(
                                Phone.CONTENT_URI,
                                null,
                                Phone.CONTACT_ID + " = ?", new String[]{contactId},
                                null);
                        // Each number overwrites the field, so the last one wins. Each overwrite
                        // also fires the watcher, which may send a fee request. A contact with two
                        // numbers ends with the second one shown.
                        while (phone != null && phone.moveToNext()) {
                            String usernumber = phone
                                    .getString(phone
                                            .getColumnIndex(Phone.NUMBER));
                            edit_phone_num.setText(usernumber);
                        }
                        if (phone != null) {
                            phone.close();
                        }

                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied and rerun the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a denial of the contacts request shows this toast.
        if (requestCode == REQUEST_CODE_PERMISSION_CONTACTS) {
            Toast.makeText(this,  "您拒绝了「通讯录」所需要的相关权限!",Toast.LENGTH_SHORT).show();
        }
    }
}
