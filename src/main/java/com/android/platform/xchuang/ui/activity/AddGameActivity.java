/*
 * Builds the screen that publishes a small game. It loads the available games from "/game/getinfo"
 * into a grid, fills four spinners from the rule arrays of the game at index position, and posts
 * the chosen values to "/game/pub". onItemSelected turns a spinner row back into a raw number by
 * indexing the same arrays that initSpinnerData turned into labels, so those arrays and the
 * spinner adapters must be rebuilt together. position changes only when an EventBus
 * SMALL_GAME_POSITION event arrives, and the spinners are then refilled for the newly checked
 * game. Publishing is allowed only while at least one game in listGames is checked.
 */
package com.android.platform.xchuang.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.platform.xchuang.Model.SmallGameList;
import com.android.platform.xchuang.Model.SmallGameModel;
import com.android.platform.xchuang.Model.SmallGameTipModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.EventBusHelper;
import com.android.platform.xchuang.eventbus.event.MsgEvent;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.TypeResultHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.adapter.GuGamesAdapter;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
import com.android.platform.xchuang.util.ToastUtil;
import com.android.platform.xchuang.view.BaseTipPopWindow;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddGameActivity extends SimpleBaseActivity implements
		AdapterView.OnItemSelectedListener {
	private EditText mContentEt;
	private TextView text_edit_num;
	private Spinner spinner_guess_times;
	private Spinner spinner_time_span;
	private Spinner spinner_guess_num;
	private Spinner spinner_guess_select;
	private GridView gridview;
	private ImageView image_game_tips;
	/**
	 * Shared with the grid adapter; entries are only ever appended here, from the list response,
	 * and the checked flag read in this class is set outside it.
	 */
	private List<SmallGameModel> listGames = new ArrayList<SmallGameModel>();
	private GuGamesAdapter guGamesAdapter;
	/**
	 * Raw rule values last reported by the spinners; each stays 0 until onItemSelected fires for
	 * its spinner.
	 */
	private int guess_times, time_span, guess_num;
	private int guess_select;
	/**
	 * Index into listGames of the game whose rules fill the spinners and whose id is published; it
	 * is 0 until a SMALL_GAME_POSITION event moves it.
	 */
	private int position = 0;
	/**
	 * Rule arrays of the current game, kept so a spinner row can be mapped back to its value; with
	 * interval {5, 10, 30}, picking the second label "10分钟" stores time_span = 10.
	 */
	private int[] lifetime, interval, coins, result;

	@Override
	protected void onActivityCreated(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_game);
		// Registration lets onEventMainThread receive grid selection changes and logon failures.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initView() {
		mContentEt = (EditText) findViewById(R.id.et_moment_add_content);
		text_edit_num = (TextView) findViewById(R.id.text_edit_num);
		gridview = (GridView) findViewById(R.id.gridview);
		image_game_tips = (ImageView) findViewById(R.id.image_game_tips);
		spinner_guess_times = (Spinner) findViewById(R.id.spinner_guess_times);
		spinner_time_span = (Spinner) findViewById(R.id.spinner_time_span);
		spinner_guess_num = (Spinner) findViewById(R.id.spinner_add_num);
		spinner_guess_select = (Spinner) findViewById(R.id.spinner_add_select);

		// One listener serves all four spinners, and onItemSelected tells them apart by view id.
		spinner_guess_times.setOnItemSelectedListener(AddGameActivity.this);
		spinner_time_span.setOnItemSelectedListener(AddGameActivity.this);
		spinner_guess_num.setOnItemSelectedListener(AddGameActivity.this);
		spinner_guess_select.setOnItemSelectedListener(AddGameActivity.this);

		// The hint also acts as default content, because toPubGame sends it when the box is left
		// empty.
		mContentEt.setHint(UserHelper.getUserName() + "发起了新的一轮《摇骰子》猜大小竞猜游戏，小伙伴们来一起竞猜吧!");
		// The counter starts at the hint length, since empty text publishes the hint.
		text_edit_num.setText(mContentEt.getHint().length() + "/500");

		mContentEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int number = s.length();
				text_edit_num.setText(number + "/500");
				// When the text is cleared, the counter falls back to the hint length, which
				// matches what would be published.
				if (number == 0) {
					text_edit_num.setText(mContentEt.getHint().length()
							+ "/500");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

			}

		});
	}

	protected void setListener() {
		super.setListener();
		image_game_tips.setOnClickListener(this);
	}

	@Override
	protected void onLeftClick() {
		finish();
	}

	@Override
	protected void onRightClick() {
		super.onRightClick();
		if (getEditableState()) {
			toPubGame();
		} else {
			ToastUtil.show("未选择任何小游戏");
		}
	}

	@Override
	protected void onClickEvent(View v) {
		super.onClickEvent(v);
		switch (v.getId()) {
		case R.id.image_game_tips:
			getGameHelp();
			break;
		}
	}

	/*
	 * 获取小游戏列表
	 */
	private void getGameList() {
		XchuangHttpClient.get("/game/getinfo", null,
				new TypeModelHttpHandler<SmallGameList>() {
					@Override
					public void onSuccess(SmallGameList data) {
						// A null or empty response adds nothing and leaves the spinners without
						// adapters, so the rule arrays stay null.
						if (data != null && data.getList().size() > 0) {
							for (int i = 0; i < data.getList().size(); i++) {
								SmallGameModel smallGameModel = data.getList()
										.get(i);
								listGames.add(smallGameModel);
							}
							// Fills the spinners for the game at position, which is 0 on the first
							// load.
							initSpinnerData();
						}
						// The grid is refreshed on every successful response, including an empty
						// one.
						guGamesAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						ToastUtil.show(errorMsg);
					}
				});
	}

	@Override
	protected void initData() {
		super.initData();
		// The adapter has to exist before getGameList runs, because its success callback notifies
		// it.
		guGamesAdapter = new GuGamesAdapter(context, listGames);
		gridview.setAdapter(guGamesAdapter);
		getGameList();
	}

	/*
	 * 初始化Spinner数据
	 */
	private void initSpinnerData() {
		/* 猜测次数数据 */
		lifetime = listGames.get(position).getGameRuleModel()
				.getLifetime();
		ArrayAdapter<String> adapterTimes = new ArrayAdapter<String>(this,
				R.layout.item_spinner, getLifetime(lifetime));
		adapterTimes.setDropDownViewResource(R.layout.item_spinner_dropdown);
		spinner_guess_times.setAdapter(adapterTimes);

		/* 时间间隔数据 */
		interval = listGames.get(position).getGameRuleModel()
				.getInterval();
		ArrayAdapter<String> adapterSpan = new ArrayAdapter<String>(this,
				R.layout.item_spinner, getInterval(interval));
		adapterSpan.setDropDownViewResource(R.layout.item_spinner_dropdown);
		spinner_time_span.setAdapter(adapterSpan);

		/* 猜测中豆数据 */
		coins = listGames.get(position).getGameRuleModel().getCoins();
		ArrayAdapter<String> adapterNum = new ArrayAdapter<String>(this,
				R.layout.item_spinner, getCoins(coins));
		adapterNum.setDropDownViewResource(R.layout.item_spinner_dropdown);
		spinner_guess_num.setAdapter(adapterNum);

		/* 押注选项数据 */
		result = listGames.get(position).getGameRuleModel().getResult();
		ArrayAdapter<String> adapterSelect = new ArrayAdapter<String>(this,
				R.layout.item_spinner, getResult(result));
		adapterSelect.setDropDownViewResource(R.layout.item_spinner_dropdown);
		spinner_guess_select.setAdapter(adapterSelect);

		// Default rows are set only after all four adapters are attached; the bet spinner keeps
		// its first row.
		initSelection();
	}

	/*
	 * 设置Spinner默认选中
	 */
	private void initSelection() {
		// Index 1 picks the second entry of each list; for example, lifetime {1, 3, 5} shows "3次".
		spinner_guess_times.setSelection(1);
		spinner_time_span.setSelection(1);
		spinner_guess_num.setSelection(1);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The parameter position here is the spinner row index, and it shadows the field of the
		// same name that selects the game.
		switch (parent.getId()) {
		case R.id.spinner_guess_times:
			guess_times = lifetime[position];
			break;
		case R.id.spinner_time_span:
			time_span = interval[position];
			break;
		case R.id.spinner_add_num:
			guess_num = coins[position];
			break;
		case R.id.spinner_add_select:
			guess_select = result[position];
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/*
	 * 判断是否选中小游戏
	 */
	public boolean getEditableState() {
		boolean isChecked = false;
		// Stops at the first checked game; an empty list yields false.
		for (int i = 0; i < listGames.size(); i++) {
			if (listGames.get(i).isChecked()) {
				isChecked = true;
				break;
			} else {
				isChecked = false;
			}
		}
		return isChecked;
	}

	/*
	 * 发布小游戏
	 */
	private void toPubGame() {
		JsonObject jsonObject = new JsonObject();
		// Uses the typed text, or the hint string when the box is empty.
		jsonObject.addProperty("content", TextUtils.isEmpty(mContentEt
				.getText().toString()) ? mContentEt.getHint().toString() : mContentEt
				.getText().toString());
		// The game id comes from the game at position, the one the spinners were filled from.
		jsonObject.addProperty("game_id", listGames.get(position).getId());
		jsonObject.addProperty("lifetime", 1);
		jsonObject.addProperty("interval", time_span);
		jsonObject.addProperty("coins", guess_num);
		jsonObject.addProperty("stake", guess_select);
		XchuangHttpClient.post("/game/pub", jsonObject,
				new TypeResultHttpHandler() {
					@Override
					public void onSuccess(int code, String msg) {
						// On success, other screens are notified of the new game before this one
						// closes and the user's own personal page opens.
						EventBusHelper.sendPubGame();
						finish();
						ToastUtil.show(msg);
						PersonalActivity.launchActivity(context,
								UserHelper.getUserId());
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						ToastUtil.show(errorMsg);
					}
				});
	}

	/*
	 * 获取小游戏规则
	 */
	private void getGameHelp() {
		// Guards against an empty list, since the help icon can be tapped before the game list has
		// loaded.
		if (listGames != null && listGames.size() > 0
				&& listGames.get(position) != null) {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("game_id", listGames.get(position).getId());
			XchuangHttpClient.get("/game/wiki", jsonObject,
					new TypeModelHttpHandler<SmallGameTipModel>() {
						@Override
						public void onSuccess(SmallGameTipModel data) {
							if (data != null) {
								// The rules popup shows the game name and tips, centred in the
								// window and anchored via the content field.
								BaseTipPopWindow baseTipPopWindow = new BaseTipPopWindow(AddGameActivity.this);
								baseTipPopWindow.setData(data.getName(), data.getTips(), "知道了");
								baseTipPopWindow.showAtLocation(mContentEt,
										Gravity.CENTER, 0, 0);
							}
						}

						@Override
						public void onFailure(int errorCode, String errorMsg) {

						}
					});
		}
	}

	/**
	 * 游戏次数
	 */
	private String[] getLifetime(int[] data) {
		// Appends a unit to each raw value, keeping the order so that spinner row i maps back to
		// data[i].
		String[] name = new String[data.length];
		for (int i = 0; i < data.length; i++) {
			name[i] = data[i] + "次";
		}
		return name;
	}

	/**
	 * 游戏间隔
	 */
	private String[] getInterval(int[] data) {
		String[] name = new String[data.length];
		for (int i = 0; i < data.length; i++) {
			name[i] = data[i] + "分钟";
		}
		return name;
	}

	/**
	 * 押注豆数
	 */
	private String[] getCoins(int[] data) {
		String[] name = new String[data.length];
		for (int i = 0; i < data.length; i++) {
			name[i] = data[i] + "中豆";
		}
		return name;
	}

	/**
	 * 游戏结果
	 */
	private String[] getResult(int[] data) {
		String[] name = new String[data.length];
		for (int i = 0; i < data.length; i++) {
			// Only codes 1 and 2 get labels, so {1, 2} becomes {"大", "小"} and any other code
			// leaves its slot null.
			if (data[i] == 1) {
				name[i] = "大";
			}
			if (data[i] == 2) {
				name[i] = "小";
			}
		}
		return name;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MsgEvent event) {
		// The loop does not break, so when several games are checked the last one wins and the
		// spinners are rebuilt on each match.
		if (event.getType().equals(MsgEvent.SMALL_GAME_POSITION)) {
			for (int i = 0; i < listGames.size(); i++) {
				if (listGames.get(i).isChecked()) {
					position = i;
					initSpinnerData();
				}
			}
		} else if (event.getType().equals(MsgEvent.LOGON_FAILURE_EVENT)) {
			// A logon failure closes this screen.
			finish();
		}
	}

}
