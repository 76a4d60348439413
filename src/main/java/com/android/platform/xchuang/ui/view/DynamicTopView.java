/*
 * A header bar for one item, showing the author's avatar, name, gender icon, post time and read
 * count plus a follow button. setData copies the author id and item type into fields that the tap
 * handlers use. A tap on the avatar or name opens the author's profile. A follow tap sends a
 * follow or unfollow request, then flips the button state and posts an event so other views can
 * update. Logged-out users are sent to the login screen instead.
 */
package com.android.platform.xchuang.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.platform.xchuang.Model.CircleItemFocusChangeModel;
import com.android.platform.xchuang.Model.DynamicTopModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.EventBusHelper;
import com.android.platform.xchuang.net.TypeResultHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.activity.HomeLoginActivity;
import com.android.platform.xchuang.ui.activity.PersonalActivity;
import com.android.platform.xchuang.util.ImageLoadHelper;
import com.android.platform.xchuang.util.ToastUtil;
import com.android.platform.xchuang.view.CircleImageView;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;

/**
 * 咨询top
 **/
public class DynamicTopView extends RelativeLayout implements View.OnClickListener {

  private Context context;

  private CircleImageView image_user;

  private ImageView image_gender;

  private TextView text_username;

  private TextView text_dynamic_time;

  private TextView text_dynamic_page_view;

  private ImageView image_follow;

  private int type;

  /**
   * Author id of the last bound model, used for the profile screen and as the follow target; it is
   * 0 before setData runs.
   */
  private int user_id;

  /**
   * Read when a follow reply arrives, so the event carries the type of whichever item is bound at
   * that moment.
   */
  private int circle_type;

  public DynamicTopView(Context context) {
    super(context);
    init(context);
  }

  public DynamicTopView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public DynamicTopView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    this.context = context;
    inflate(getContext(), R.layout.view_dynamic_top, this);
    image_user = (CircleImageView) findViewById(R.id.image_user);
    image_gender = (ImageView) findViewById(R.id.image_gender);
    text_username = (TextView) findViewById(R.id.text_username);
    text_dynamic_time = (TextView) findViewById(R.id.text_dynamic_time);
    text_dynamic_page_view = (TextView) findViewById(R.id.text_dynamic_page_view);

    image_follow = (ImageView) findViewById(R.id.image_follow);
    setListener();
  }

  private void setListener() {
    image_user.setOnClickListener(this);
    text_username.setOnClickListener(this);
    image_follow.setOnClickListener(this);
  }

  public void setData(DynamicTopModel dynamicTopModel) {
    // A null model is ignored and leaves the previous content in place.
    if (dynamicTopModel != null) {
      circle_type = dynamicTopModel.getCircle_type();
      type = dynamicTopModel.getDynamic_type();
      user_id = dynamicTopModel.getUser_id();
      ImageLoadHelper.loadAsBitmapImage(dynamicTopModel.getUser_icon(), image_user, R.mipmap.head_image);
      text_username.setText(dynamicTopModel.getUser_name());
      // Gender 1 shows the man icon; any other value shows the woman icon.
      if (dynamicTopModel.getUser_gender() == 1)
        image_gender.setBackgroundResource(R.mipmap.man_icon);
      else
        image_gender.setBackgroundResource(R.mipmap.woman_icon);
      text_dynamic_time.setText(dynamicTopModel.getDynamic_time());
      // Example: 25000 reads becomes 2.5 and shows "2.5万阅读"; unlike the footer, zero shows "0阅读"
      // rather than a label.
      if (dynamicTopModel.getBrowse_num() > 9999) {
        java.text.DecimalFormat df = new java.text.DecimalFormat("#.0");
        text_dynamic_page_view.setText(df.format((double) dynamicTopModel.getBrowse_num() / 10000) + "万阅读");
      } else {
        text_dynamic_page_view.setText(dynamicTopModel.getBrowse_num() + "阅读");
      }

      // The follow button is hidden for circle type 2 and for the logged-in user's own items.
      if (dynamicTopModel.getCircle_type() == 2) {
        image_follow.setVisibility(GONE);
      } else {
        if (dynamicTopModel.getUser_id() == UserHelper.getUserId()) {
          image_follow.setVisibility(GONE);
        } else {
          image_follow.setVisibility(VISIBLE);
          // For an already followed author, the button shows only on the detail page or after a
          // refresh from an event, and is hidden in plain list binds. It is marked selected either
          // way.
          if (1 == dynamicTopModel.getIs_focus()) {
            if (dynamicTopModel.isRefreshFormEventBusMsg()) {
              image_follow.setVisibility(VISIBLE);
            } else if (!dynamicTopModel.isDetailPage()) {
              image_follow.setVisibility(GONE);
            } else {
              image_follow.setVisibility(VISIBLE);
            }
            image_follow.setSelected(true);
          } else {
            // A not-followed author always gets a visible, unselected button.
            image_follow.setVisibility(View.VISIBLE);
            image_follow.setSelected(false);
          }
        }
      }
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.image_follow:
        //判断是否登录
        if (UserHelper.getIsLogin()) {
          // Selected means followed, so a tap sends 2 to unfollow; otherwise it sends 1 to follow.
          if (image_follow.isSelected()) {
            getFocus(2, user_id);
          } else {
            getFocus(1, user_id);
          }
        } else {
          Intent intent = new Intent(context, HomeLoginActivity.class);
          context.startActivity(intent);
        }
        break;
      case R.id.text_username:
        PersonalActivity.launchActivity(context, user_id);
        break;
      case R.id.image_user:
        PersonalActivity.launchActivity(context, user_id);
        break;
    }
  }

  /**
   * Sends type and focus_uid. On success it sets the selected state from focusStatus without
   * changing visibility, then broadcasts the new status with the user id and circle type.
   */
  private void getFocus(final int focusStatus, final int focus_uid) {
    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("type", focusStatus);
    jsonObject.addProperty("focus_uid", focus_uid);
    XchuangHttpClient.get("/user/focus", jsonObject, new TypeResultHttpHandler() {
      @Override
      public void onSuccess(int statusCode, String msg) {
        if (focusStatus == 1) {
          image_follow.setSelected(true);
        } else {
          image_follow.setSelected(false);
        }
        CircleItemFocusChangeModel model = new CircleItemFocusChangeModel();
        model.setIs_focus(focusStatus);
        model.setUserId(focus_uid);
        model.setCircle_type(circle_type);
        EventBusHelper.sendCircleFocus(model);
      }

      @Override
      public void onFailure(int errorCode, String errorMsg) {
        // Shows the server's message and leaves the button state as it was.
        ToastUtil.show(errorMsg);
      }
    });
  }
}
