/*
 * A footer bar for one news item, showing its comment and like counts and handling share, comment
 * and like taps. setData stores the bound model and copies its id, and until it runs a share tap
 * does nothing and the comment and like taps use id 0. Each tap is dispatched by view id. A share
 * tap first asks the server whether the item still exists and opens the share panel on success. A
 * like tap sends a request whose reply updates these views only while they still show the same
 * item, and always posts an event so other screens can update.
 */
package com.android.platform.xchuang.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.appthemeengine.Config;
import com.android.platform.xchuang.Model.CircleItemFocusChangeModel;
import com.android.platform.xchuang.Model.DynamicBottomModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.EventBusHelper;
import com.android.platform.xchuang.net.TypeResultHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.activity.DynamicNewsDetailActivity;
import com.android.platform.xchuang.ui.activity.HomeLoginActivity;
import com.android.platform.xchuang.util.ToastUtil;
import com.android.platform.xchuang.util.UmengUtils;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;

/**
 * 资讯底部
 **/
public class DynamicBottomView extends RelativeLayout implements View.OnClickListener {

  /**
   * Kept from the constructor; used for colours and resources, to start activities, and cast to
   * Activity when sharing.
   */
  private Context context;

  private ImageView image_up;

  private TextView text_comment_num;

  private TextView text_up_num;

  private LinearLayout linear_share;

  private LinearLayout linear_comment;

  private LinearLayout linear_up;

  private int type;

  /**
   * Id of the item currently shown; addLike compares it with the tapped id to decide whether the
   * reply may still change these views.
   */
  private int dynamic_id;

  /**
   * Last non-null model passed to setData; it stays null until then, so a share tap does nothing
   * before the first bind.
   */
  DynamicBottomModel dynamicBottomModel;

  public DynamicBottomView(Context context) {
    super(context);
    init(context);
  }

  public DynamicBottomView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public DynamicBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  /**
   * Every constructor calls this, so the child fields are set whether the view is built in code or
   * from XML.
   */
  private void init(Context context) {
    this.context = context;
    inflate(getContext(), R.layout.view_dynamic_bottom, this);
    linear_share = (LinearLayout) findViewById(R.id.linear_share);
    linear_comment = (LinearLayout) findViewById(R.id.linear_comment);
    linear_up = (LinearLayout) findViewById(R.id.linear_up);

    text_comment_num = (TextView) findViewById(R.id.text_comment_num);
    text_up_num = (TextView) findViewById(R.id.text_up_num);

    image_up = (ImageView) findViewById(R.id.image_up);
    setListener();
  }

  private void setListener() {

    linear_share.setOnClickListener(this);
    linear_comment.setOnClickListener(this);
    linear_up.setOnClickListener(this);
  }

  public void setData(DynamicBottomModel dynamicBottomModel) {
    // A null model is ignored, so the previous counts, colours and id stay as they were.
    if (dynamicBottomModel != null) {
      this.dynamicBottomModel = dynamicBottomModel;
      if (dynamicBottomModel.getComment_num() == 0) {
        // A zero count shows the label instead of the number.
        text_comment_num.setText("评论");
      } else if (dynamicBottomModel.getComment_num() > 9999) {
        DecimalFormat df = new DecimalFormat("#.0");
        // Example: 12345 / 10000 = 1.2345, and "#.0" formats it as "1.2", so the text reads
        // "1.2万".
        text_comment_num.setText(df.format((double) dynamicBottomModel.getComment_num() / 10000) + "万");
      } else {
        text_comment_num.setText(dynamicBottomModel.getComment_num() + "");
      }

      if (dynamicBottomModel.getUp_num() == 0) {
        text_up_num.setText("点赞");
      } else if (dynamicBottomModel.getUp_num() > 9999) {
        DecimalFormat df = new DecimalFormat("#.0");
        text_up_num.setText(df.format((double) dynamicBottomModel.getUp_num() / 10000) + "万");
      } else {
        text_up_num.setText(dynamicBottomModel.getUp_num() + "");
      }

      // An is_up of 1 means liked: the icon is selected and tinted with the theme primary colour,
      // or with global_color when the theme engine returns 0.
      if (1 == dynamicBottomModel.getIs_up()) {
        image_up.setSelected(true);
        text_up_num.setTextColor(Config.getPrimaryColor() == 0 ? context.getResources().getColor(R.color.global_color) : Config.getPrimaryColor());
        image_up.setColorFilter(Config.getPrimaryColor() == 0 ? context.getResources().getColor(R.color.global_color) : Config.getPrimaryColor());
      } else {
        // Any other value restores the unliked look, so a recycled row doesn't keep the tint of
        // the item it showed before.
        image_up.setSelected(false);
        text_up_num.setTextColor(context.getResources().getColor(R.color.second_content_color));
        image_up.clearColorFilter();
      }

      type = dynamicBottomModel.getDynamic_type();
      dynamic_id = dynamicBottomModel.getDynamic_id();
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.linear_share:
        //友盟分享
        if (dynamicBottomModel != null) {
          // Sharing goes through the deletion check first; the share panel only opens if that
          // request succeeds.
          getCircleDel(dynamicBottomModel.getDynamic_id());
        }
        break;
      case R.id.linear_comment:
        Intent detailIntent = new Intent(context, DynamicNewsDetailActivity.class);
        // Passes the bound id under the key "circle_id".
        detailIntent.putExtra("circle_id", dynamic_id);
        context.startActivity(detailIntent);
        break;
      case R.id.linear_up:
        //判断是否登录
        if (UserHelper.getIsLogin()) {
          // A tap on an already liked item does nothing, so this path only ever sends type 1.
          if (!image_up.isSelected()) {
            addLike(dynamic_id, 1);
          }
        } else {
          Intent intent = new Intent(context, HomeLoginActivity.class);
          context.startActivity(intent);
        }
        break;
    }
  }

  /**
   * 点赞-取消点赞
   */
  private void addLike(final int circle_id, final int type) {
    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("circle_id", circle_id);
    jsonObject.addProperty("type", type);
    // The row may be rebound to another item before the reply, so the reply works from the item
    // bound at the tap and touches the views only while they still show it.
    final DynamicBottomModel likedModel = dynamicBottomModel;
    // On failure nothing changes, so the icon stays unselected and can be tapped again.
    XchuangHttpClient.get("/circle/like", jsonObject, new TypeResultHttpHandler() {
      @Override
      public void onFailure(int errorCode, String errorMsg) {

      }

      @Override
      public void onSuccess(int statusCode, String msg) {
        if (type == 1) {
          // The new count is the liked model's count plus one, e.g. 41 becomes 42; the model
          // itself is not updated, so a second success would show the same value again.
          int totalLike = likedModel.getUp_num();
          if (circle_id == dynamic_id) {
            image_up.setSelected(true);
            text_up_num.setTextColor(Config.getPrimaryColor() == 0 ? context.getResources().getColor(R.color.global_color) : Config.getPrimaryColor());
            image_up.setColorFilter(Config.getPrimaryColor() == 0 ? context.getResources().getColor(R.color.global_color) : Config.getPrimaryColor());
            text_up_num.setText((totalLike + 1) + "");
          }
          // The event is posted even when these views now show another item, carrying the liked
          // item's position so its list entry can be updated.
          CircleItemFocusChangeModel model = new CircleItemFocusChangeModel();
          model.setTotal_like((totalLike + 1));
          model.setIs_like(1);
          model.setPosition(likedModel.getPosition());
          if (likedModel != null)
            model.setCircle_type(likedModel.getCircle_type());
          EventBusHelper.sendCircleZan(model);
        } else if (circle_id == dynamic_id) {
          image_up.setSelected(false);
          int totalLike = likedModel.getUp_num();
          if (totalLike > 0) {
            text_up_num.setText((totalLike - 1) + "");
          }
        }

      }
    });
  }

  /**
   * 判断是否已经删除
   */
  private void getCircleDel(int circle_id) {
    // Sends the item id; success is taken to mean the item can be shared.
    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("circle_id", circle_id);
    final DynamicBottomModel sharedModel = dynamicBottomModel;
    XchuangHttpClient.post("/circle/is_del", jsonObject, new TypeResultHttpHandler() {

      @Override
      public void onSuccess(int statusCode, String msg) {
        // The cast requires this view to sit in an Activity context; the share info is the item's
        // bound at the tap, even if the row is rebound before the reply.
        UmengUtils.getInstance((Activity) context).shareDisplayList(sharedModel.getShareInfoEntity());
      }

      @Override
      public void onFailure(int errorCode, String errorMsg) {
        // Shows the server's error message, and no share panel opens.
        ToastUtil.show(errorMsg);
      }
    });
  }
}
