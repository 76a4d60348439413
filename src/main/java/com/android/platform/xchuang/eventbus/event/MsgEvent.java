/*
 * Bundles a string tag and an optional payload into one message object; senders pick a tag from
 * the static strings below, and receivers tell events apart by comparing it. Both fields are
 * public and mutable, and only the type has a setter, so the payload changes after construction
 * only by direct assignment.
 */
package com.android.platform.xchuang.eventbus.event;

/**
 * EventBus消息传递对象
 */

public class MsgEvent {

    /**
     * Payload; stays null when the event is built with the single-String constructor.
     */
    public Object object;
    /**
     * Tag that receivers compare against; stays null when the event is built with the
     * single-Object constructor.
     */
    public String type;

    /**
     * Tags are matched as plain strings, so each value must stay distinct; RECHARGE_PAY_SUCCESS
     * uses camel case unlike the rest, so receivers should reference these fields rather than
     * retype the values.
     */
    public static String REG_SUCCESS_EVENT = "reg_success_event";
    public static String LOGIN_SUCCESS_EVENT = "login_success_event";
    public static String LOGOUT_SUCCESS_EVENT = "logout_success_event";
    public static String VISITOR_LOGIN_EVENT = "visitor_login_event";
    public static String SIGN_SUCCESS_EVENT = "sign_success_event";
    public static String FOLLOW_SUCCESS_EVENT = "follow_success_event";
    public static String PUBLISH_SUCCESS_EVENT = "publish_success_event";
    public static String CIRCLE_ITEM_FOCUS = "circle_item_focus";
    public static String CIRCLE_ITEM_ZAN = "circle_item_zan";
    public static String PUB_GAME = "pub_game";
    public static String PUB_BALLOT = "pub_ballot";
    public static String POST_DETAILS_ITEM_ZAN = "post_details_item_zan";
    public static String SHARE_VIDEO_LIST = "share_video_list";
    public static String LOGON_FAILURE_EVENT = "logon_failure_event";
    public static String SMALL_GAME_POSITION = "small_game_position";
    public static String GET_SINGLE_GAMES = "get_single_games";
    public static String TIMER_TO_ZERO_GET_SINGLE_GAME_DATA = "timer_to_zero_get_single_game_data";
    public static String DYNAMIC_DETAIL_COMMENT = "dynamic_detail_comment";
    public static String DELETE_DYNAMIC = "delete_dynamic";
    public static String CHANGE_PERSONAL_INCO = "change_personal_info";
    public static String CHANGE_NICKNAME = "change_nickname";
    public static String SEND_DYNAMIC_DETAIL_BALLOT = "send_dynamic_detail_ballot";
    public static String SEND_DYNAMIC_LIST_BALLOT = "send_dynamic_list_ballot";
    public static String SEND_DETAIL_ZAN_NUM = "send_detail_zan_num";
    public static String SEND_DETAIL_COMMENT_AND_READ_NUM = "send_detail_comment_and_read_num";
    public static String REFRESH_CIRCLE_DYNAMIC_DATA = "refresh_circle_dynamic_data";
    public static String WITH_DRAW_SUCCESS = "with_draw_success";
    public static String RECHARGE_PAY_SUCCESS = "rechargePaySuccess";
    public static String BIND_MOBILE_SUCCESS = "bind_mobile_success";
    public static String VIP_PAY_SUCCESS = "vip_pay_success";
    public static String GAME_REGISTER_PAY_SUCCESS = "game_register_pay_success";


    /**
     * Overload resolution picks this constructor for any String argument, including a literal
     * null, because String is more specific than Object; a String payload therefore needs the
     * two-argument form.
     */
    public MsgEvent(String type) {
        this.type = type;
    }

    /**
     * Reached only for non-String arguments; type stays null, so receivers must check for a null
     * type before calling methods on it.
     */
    public MsgEvent(Object object) {
        this.object = object;
    }

    public MsgEvent(String type, Object object) {
        this.type = type;
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    /**
     * Lets one event object be re-tagged after creation.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

}
