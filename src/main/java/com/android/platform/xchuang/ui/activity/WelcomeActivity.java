/*
 * Launch screen that decides where the app opens. On the first boot it opens the guide screen,
 * sets first_boot to false and closes. Otherwise it shows the version name and waits at least two
 * seconds: a handler message keeps re-sending itself until that time has passed. It then opens the
 * main screen, opens any screen named by a VIEW intent's URI, and finishes. Separately, initData
 * fetches the home column list and stores it through ColumnManage.
 */
package com.android.platform.xchuang.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.platform.xchuang.Model.ColumnListModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.MyApp;
import com.android.platform.xchuang.db.ColumnManage;
import com.android.platform.xchuang.db.SharePrefer;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
import com.android.platform.xchuang.util.AppUtil;
import com.android.platform.xchuang.util.GlobalUtil;

/**
 * 启动屏
 * 
 */
public class WelcomeActivity extends SimpleBaseActivity {

	private TextView text_versionName;
	/**
	 * Wall-clock time when the wait began. It is set only on the non-first-boot path, before the
	 * first MSG_SKIP is sent.
	 */
	private long mEnterTime;
	private static final int MSG_SKIP = 1;
	private static final long MIN_STAY_TIME = 2000;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_SKIP:
					long mCurTime = System.currentTimeMillis();
					// The test is strictly later than entry plus MIN_STAY_TIME. With entry at
					// t=10000, a check at 10500 fails and re-sends with a delay of
					// 10000+2000-10500=1500 ms. A check at exactly 12000 also fails and re-sends
					// with a delay of 0.
					if (mEnterTime + MIN_STAY_TIME < mCurTime) {
						GlobalUtil.startActivity(WelcomeActivity.this, MainActivity.class);
                        // Runs after MainActivity is started, so a deep-linked screen is launched
                        // after the main screen.
                        goToScheme();
						finish();
					} else {
						sendEmptyMessageDelayed(MSG_SKIP, mEnterTime + MIN_STAY_TIME - mCurTime);
					}
					break;
			}
		};
	};

	@Override
	protected void onActivityCreated(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);

		// Defaults to true, so a fresh install takes the guide path. The flag is written false
		// right away, so later launches get the timed wait instead.
		if (SharePrefer.getBoolean("first_boot", true)) {
			GlobalUtil.startActivity(this, GuideActivity.class);
			SharePrefer.putBoolean("first_boot", false);
			finish();
		} else {
			mEnterTime = System.currentTimeMillis();
			// Sent with no delay; the handler then re-queues itself until the minimum stay has
			// passed.
			mHandler.sendEmptyMessage(MSG_SKIP);

			text_versionName = (TextView) findViewById(R.id.text_versionName);
			text_versionName.setText("V" + AppUtil.getVersionName(this));
		}
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
		super.initData();
		getHomeColumn();
	}

    /**
     * 外部启动
     */
    private void goToScheme(){
        Intent intent = getIntent();
        String action  = intent.getAction();
        // Only VIEW intents are routed. The whole URI string is matched by substring in the order
        // vip_index, dynamic_details, competitionApply, so a URI containing more than one of these
        // opens only the first match.
        if(Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if(uri != null) {
                String value = uri.toString();
                if (value != null) {
                    if (value.contains("vip_index")) {
                        Intent tempIntent = new Intent(context, WebJSViewActivity.class);
                        // NEW_TASK is required because the intent is started from the application
                        // context rather than from an activity.
                        tempIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        tempIntent.putExtra("title", "中玩家园");
                        tempIntent.putExtra("url", "/static/discover/VIP.html");
                        getApplicationContext().startActivity(tempIntent);
                    } else if (value.contains("dynamic_details")) {
                        String circle_id = uri.getQueryParameter("dynamic_id");
                        if(circle_id!=null) {
                            Intent tempIntent = new Intent(context, DynamicNewsDetailActivity.class);
                            tempIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // dynamic_id不是十进制整数时不打开详情，只进首页
                            try {
                                tempIntent.putExtra("circle_id", Integer.valueOf(circle_id));
                                getApplicationContext().startActivity(tempIntent);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (value.contains("competitionApply")) {
                        String enroll_source = uri.getQueryParameter("enroll_source");
                        String cId = uri.getQueryParameter("cId");
                        // Both query parameters must be present. If either fails to parse as a
                        // decimal integer, the exception is caught before startActivity and
                        // nothing opens.
                        if(enroll_source!=null && cId!=null) {
                            Intent tempIntent = new Intent(context, ApplyEventActivity.class);
                            tempIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                tempIntent.putExtra("event_id", Integer.valueOf(cId));
                                tempIntent.putExtra("event_type", Integer.valueOf(enroll_source));
                                getApplicationContext().startActivity(tempIntent);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    private void getHomeColumn() {
        XchuangHttpClient.get("/article/column", null, new TypeModelHttpHandler<ColumnListModel>() {

			@Override
			public void onSuccess(ColumnListModel data) {
				// A null body or a null list leaves the stored columns as they are; onFailure does
				// the same.
				if (data != null && data.getColumnModelList() != null) {
					// initDefaultColumn runs before saveColumnList, on the manager obtained from
					// the app's SQL helper.
					ColumnManage.getManage(MyApp.getInstance().getSQLHelper()).initDefaultColumn();
					ColumnManage.getManage(MyApp.getInstance().getSQLHelper()).saveColumnList(data.getColumnModelList());
				}
			}
			
			@Override
			public void onFailure(int errCode, String errMsg) {

			}
		});
	}
}
