/*
 * Handles sign-up for an offline match. It loads the match name, group number and venue list for
 * the match id and source it was given, lets the user pick a venue and enter a name and phone
 * number, then posts the entry and passes the returned order to the payment screen. The submit
 * button's state depends on three inputs: the trimmed name, the trimmed phone number and
 * address_id. It is recomputed whenever either text field changes or a venue is picked.
 * addressList and the spinner adapter are kept index-aligned, with a placeholder of id 0 at index
 * 0 meaning no venue is chosen. Login or registration events reload the match data, and a
 * payment-success event closes the screen.
 */
package com.android.platform.xchuang.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.appthemeengine.Config;
import com.android.platform.xchuang.Model.GameRegisterAddressModel;
import com.android.platform.xchuang.Model.GameRegisterModel;
import com.android.platform.xchuang.Model.GameRegisterOrderPayModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.SharePrefer;
import com.android.platform.xchuang.eventbus.event.MsgEvent;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
import com.android.platform.xchuang.ui.listener.OnTextChangeListener;
import com.android.platform.xchuang.util.ToastUtil;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameRegisterActivity extends SimpleBaseActivity {
    /**
     * Match id read from the launching intent, or 0 when the extra is absent; it is sent with both
     * the load request and the store request.
     */
    private int unline_match_id;
    private String enroll_source;
    /**
     * Id of the chosen venue; 0 is the placeholder's id and means none is chosen, and both the
     * button rule and submitData refuse 0.
     */
    private int address_id;

    private TextView tv_game_name;
    private TextView tv_qq_group;
    private Spinner spinner_game_area;
    private ArrayAdapter<String> adapterSelect;
    /**
     * Starts empty and is only cleared and refilled, never replaced, so the spinner listener can
     * index it by position at any time.
     */
    private List<GameRegisterAddressModel> addressList = new ArrayList<>();
    private TextView tv_join_in_game;
    private TextView tv_join_submit;
    private EditText et_people_name;
    private EditText et_phone_num;

    /**
     * The extra keys written here must match those read in onActivityCreated.
     */
    public static void launchActivity(Context context, int unline_match_id, String enroll_source) {
        Intent intent = new Intent(context, GameRegisterActivity.class);
        intent.putExtra("unline_match_id", unline_match_id);
        intent.putExtra("enroll_source", enroll_source);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_game_register);
        // Reads the extras here because initData sends them; this relies on onActivityCreated
        // running before initData.
        unline_match_id = getIntent().getIntExtra("unline_match_id", 0);

        enroll_source = getIntent().getStringExtra("enroll_source");

    }

    @Override
    protected void initView() {
        tv_game_name = (TextView) findViewById(R.id.tv_game_name);
        tv_qq_group = (TextView) findViewById(R.id.tv_qq_group);
        spinner_game_area = (Spinner) findViewById(R.id.spinner_game_area);
        tv_join_in_game = (TextView) findViewById(R.id.tv_join_in_game);
        tv_join_submit = (TextView) findViewById(R.id.tv_join_submit);

        et_people_name = (EditText) findViewById(R.id.et_people_name);
        et_phone_num = (EditText) findViewById(R.id.et_phone_num);

        // The button starts disabled because the name, the phone number and the venue all begin
        // empty.
        setViewState(this,tv_join_submit,false);

        // The guard avoids a second registration, which EventBus rejects for a subscriber that is
        // already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void setListener() {
        tv_join_in_game.setOnClickListener(this);
        tv_join_submit.setOnClickListener(this);

        // Same enable rule as the phone listener and the spinner listener; a change to the rule
        // has to be made in all three places.
        et_people_name.addTextChangedListener(new OnTextChangeListener() {
            @Override
            public void afterTextChanged(Editable editable) {

                String name=et_people_name.getText().toString().trim();
                String mobile=et_phone_num.getText().toString().trim();

                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(mobile) && address_id!=0){
                    setViewState(GameRegisterActivity.this,tv_join_submit,true);
                }else {
                    setViewState(GameRegisterActivity.this,tv_join_submit,false);
                }
            }
        });

        et_phone_num.addTextChangedListener(new OnTextChangeListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                String name=et_people_name.getText().toString().trim();
                String mobile=et_phone_num.getText().toString().trim();

                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(mobile) && address_id!=0){
                    setViewState(GameRegisterActivity.this,tv_join_submit,true);
                }else {
                    setViewState(GameRegisterActivity.this,tv_join_submit,false);
                }

            }
        });

        spinner_game_area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // addressList is never null, so this check never fails. A selection only arrives
                // after the adapter is built from the same list, so position is within range.
                if (addressList != null) {
                    // Position maps straight to addressList because the adapter's labels come from
                    // the same list in the same order. Picking position 0, the placeholder, sets
                    // address_id back to 0 and disables the button.
                    address_id = addressList.get(position).getId();

                    String name=et_people_name.getText().toString().trim();
                    String mobile=et_phone_num.getText().toString().trim();

                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(mobile) && address_id!=0){
                        setViewState(GameRegisterActivity.this,tv_join_submit,true);
                    }else {
                        setViewState(GameRegisterActivity.this,tv_join_submit,false);
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    protected void initData() {
        gameRegisterData(unline_match_id, enroll_source);

    }


    /**
     * Recolors the view's existing background in place and toggles enabled. The background must be
     * a GradientDrawable, or the cast throws. When enabled, it uses the theme primary color,
     * falling back to global_color when Config returns 0.
     */
    private void setViewState(Context context, View view, boolean enabled) {

        if (enabled) {
            GradientDrawable myGrad = (GradientDrawable) view.getBackground();
            myGrad.setColor(Config.getPrimaryColor() == 0 ? context.getResources().getColor(R.color.global_color) : Config.getPrimaryColor());
            view.setEnabled(true);
        } else {

            GradientDrawable myGrad = (GradientDrawable) view.getBackground();
            myGrad.setColor(context.getResources().getColor(R.color.third_content_color));
            view.setEnabled(false);

        }

    }

    @Override
    protected void onClickEvent(View v) {
        super.onClickEvent(v);
        switch (v.getId()) {
            case R.id.tv_join_in_game:
                WebViewActivity.launchActivity(context, XchuangHttpClient.getH5Url("/static/apply/notice.html",null), "参赛须知");
                break;
            case R.id.tv_join_submit:
                // Submission is skipped while the button is disabled, so submitData only runs once
                // all three inputs are set.
                if (tv_join_submit.isEnabled()){
                    submitData();
                }
                break;
            default:
                break;

        }
    }

    private void gameRegisterData(int unline_match_id, String enroll_source) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("unline_match_id", unline_match_id);
        jsonObject.addProperty("enroll_source", enroll_source);
        // On success, the name and group go to their text views, and the venue list is rebuilt
        // only when the response contains one. On failure nothing is shown and the previous
        // contents stay.
        XchuangHttpClient.get("/unline_match/create", jsonObject, new TypeModelHttpHandler<GameRegisterModel>() {
            @Override
            public void onSuccess(GameRegisterModel data) {
                if (data != null) {
                    tv_game_name.setText(data.getName());
                    tv_qq_group.setText(data.getQq_group());
                    if (data.getAddress() != null) {
                        // Example: if the server returns venues with ids 7 and 9, the list becomes
                        // [placeholder 0, 7, 9], the label array has three entries, and picking
                        // position 2 sets address_id to 9.
                        addressList.clear();
                        addressList.addAll(data.getAddress());
                        GameRegisterAddressModel addressModel = new GameRegisterAddressModel();
                        addressModel.setName("请选择参赛地点");
                        addressModel.setId(0);
                        addressList.add(0, addressModel);
                        adapterSelect = new ArrayAdapter<String>(GameRegisterActivity.this, R.layout.item_spinner_game, getAddressNames(addressList));
                        adapterSelect.setDropDownViewResource(R.layout.item_spinner_game_dropdown);
                        spinner_game_area.setAdapter(adapterSelect);
                        spinner_game_area.setSelection(0);

                        // Resets the choice to the placeholder, so after a reload (for example one
                        // triggered by login) the venue has to be picked again before submitting.
                        address_id = addressList.get(0).getId();
                    }

                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });

    }

    /**
     * Builds one label per entry in list order, so label index equals addressList index; an empty
     * list gives an empty array.
     */
    private String[] getAddressNames(List<GameRegisterAddressModel> address) {
        String[] result = new String[address.size()];

        for (int i = 0; i < address.size(); i++) {

            result[i] = address.get(i).getName();
        }

        return result;

    }

    private void submitData() {

        String name = et_people_name.getText().toString().trim();
        String mobile = et_phone_num.getText().toString().trim();

        // Re-checks the same three inputs as the button rule and shows a toast for the first one
        // missing, checking the name, then the phone number, then the venue.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show("请输入姓名!");
            return;
        }

        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show("请输入手机号!");
            return;
        }

        if (address_id == 0) {
            ToastUtil.show("请选择比赛地点");
            return;
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("unline_match_id", unline_match_id);
        jsonObject.addProperty("name", name);
        jsonObject.addProperty("mobile", mobile);
        // The venue is sent as its numeric id under the key address.
        jsonObject.addProperty("address", address_id);
        jsonObject.addProperty("enroll_source", enroll_source);
        XchuangHttpClient.post("/unline_match/store", jsonObject, new TypeModelHttpHandler<GameRegisterOrderPayModel>() {
            @Override
            public void onSuccess(GameRegisterOrderPayModel data) {
                if (data!=null){
                    // Stores the match id and then opens payment; a null response body does
                    // nothing.
                    SharePrefer.putInt("unline_match_id",unline_match_id);
                    GameRegisterPayActivity.launchActivity(GameRegisterActivity.this,data);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });


    }

    /**
     * Login and registration success both rerun the load with the stored id and source, which also
     * resets the venue choice. A pay-success event closes this screen along with the payment
     * screen, which listens for the same event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent msg) {
        if (msg.getType().equals(MsgEvent.LOGIN_SUCCESS_EVENT)) {
            gameRegisterData(unline_match_id,enroll_source);
        }

        if (msg.getType().equals(MsgEvent.REG_SUCCESS_EVENT)){
            gameRegisterData(unline_match_id,enroll_source);
        }

        if (msg.getType().equals(MsgEvent.GAME_REGISTER_PAY_SUCCESS)){
            finish();
        }

    }
}
