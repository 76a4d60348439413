/*
 * Binds one task row, and the first row (position 0) also serves as the daily sign-in entry. In
 * that row, a task_state of 1 shows the consecutive-day count; any other value shows the sign-in
 * button. Later rows show a divider and a completed or not-completed label instead. Tapping the
 * sign-in button posts to the server with no parameters. On success it toasts the server's result
 * text and fires the sign-success event through the event bus helper; on failure it toasts the
 * error message.
 */
package com.android.platform.xchuang.ui.Holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.appthemeengine.ATE;
import com.afollestad.appthemeengine.Config;
import com.android.platform.xchuang.Model.TaskModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.MyApp;
import com.android.platform.xchuang.eventbus.EventBusHelper;
import com.android.platform.xchuang.net.TypeResultHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.util.ImageLoadHelper;
import com.android.platform.xchuang.util.ToastUtil;
import com.android.platform.xchuang.view.CircleImageView;
import com.shuyu.common.RecyclerBaseHolder;
import com.shuyu.common.model.RecyclerBaseModel;

public class TaskHolder extends RecyclerBaseHolder {

    /**
     * Layout resource id for this row type, kept as a public constant next to the holder.
     */
    public static final int ID = R.layout.item_task;

    public LinearLayout linear_sign_finish;
    public TextView text_sign_num;
    public TextView text_add_sign;
    public View view_line;
    public CircleImageView image_task;
    public TextView text_task_name;
    public TextView text_for_beans;
    public TextView text_task_state;

    public TaskHolder(Context context, View view) {
        super(context, view);
    }

    @Override
    public void createView(View view) {
        // Child views are looked up once per holder, so each onBind only has to set content and
        // visibility.
        view_line = view.findViewById(R.id.view_line);
        image_task = (CircleImageView) view.findViewById(R.id.image_task);
        text_task_name = (TextView) view.findViewById(R.id.text_task_name);
        text_for_beans = (TextView) view.findViewById(R.id.text_task_add_beans);
        text_task_state = (TextView) view.findViewById(R.id.text_task_state);
        text_add_sign = (TextView) view.findViewById(R.id.text_add_sign);
        text_sign_num = (TextView) view.findViewById(R.id.text_sign_num);
        linear_sign_finish = (LinearLayout) view.findViewById(R.id.linear_sign);
        // Applies the app theme engine's current style to the whole row, using the app-wide key.
        ATE.apply(view, MyApp.getATEKey());
    }

    @Override
    public void onBind(RecyclerBaseModel object, int position) {
       final TaskModel taskModel = (TaskModel) object;
       // Each branch sets all three sign-in views explicitly, because a reused holder keeps the
       // visibility left by its previous row.
       if(position == 0) {
          view_line.setVisibility(View.GONE);
          if (1 == taskModel.getTask_state()) {
              //已签到
              text_add_sign.setVisibility(View.GONE);
              text_task_state.setVisibility(View.GONE);
              linear_sign_finish.setVisibility(View.VISIBLE);
              // The streak count gets a day suffix, so 3 consecutive days shows as "3天".
              text_sign_num.setText(taskModel.getContinuity_signed_day() + "天");
          } else {
              linear_sign_finish.setVisibility(View.GONE);
              text_task_state.setVisibility(View.GONE);
              text_add_sign.setVisibility(View.VISIBLE);
          }
       } else {
           // Rows after the first show the divider and the state label, and hide both sign-in
           // widgets.
           view_line.setVisibility(View.VISIBLE);
           text_add_sign.setVisibility(View.GONE);
           linear_sign_finish.setVisibility(View.GONE);
           text_task_state.setVisibility(View.VISIBLE);
        }
        ImageLoadHelper.loadAsBitmapImage(taskModel.getTask_image(),image_task);
        text_task_name.setText(taskModel.getTask_name());
        // The reward text is a plus sign, the bean count and a unit suffix, so 5 gives "+5中豆".
        text_for_beans.setText("+"+taskModel.getTask_beans()+"中豆");
        // State 1 shows the completed label in the muted second-content colour.
        if (1 == taskModel.getTask_state()) {
            text_task_state.setText("已完成");
            text_task_state.setTextColor(context.getResources().getColor(R.color.second_content_color));
        } else {
            text_task_state.setText("未完成");
            // When the theme engine's primary colour is 0, the global colour resource is used
            // instead; otherwise the theme colour tints the not-completed label.
            text_task_state.setTextColor(Config.getPrimaryColor() == (0) ? context.getResources().getColor(R.color.global_color) : Config.getPrimaryColor());
        }
        // The listener is attached on every bind, even on rows where the button is hidden. It
        // needs no row data, because toSign sends no parameters.
        text_add_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               toSign();
            }
        });
    }

    /**功能：确认签到*/
    private void toSign() {
        // The row itself is not changed here after a successful sign-in. The only outputs are the
        // toast and the event bus notification.
        XchuangHttpClient.post("/mine/sign",null,
                new TypeResultHttpHandler() {
                    @Override
                    public void onSuccess(int statusCode, String result) {
                        ToastUtil.show(result);
                        EventBusHelper.signSuccess();

                    }

                    @Override
                    public void onFailure(int error_code,String error_msg) {
                       ToastUtil.show(error_msg);
                    }

                });
    }

}
