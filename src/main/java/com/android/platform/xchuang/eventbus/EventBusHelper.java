/*
 * Broadcasts app-wide events on the default greenrobot EventBus, each wrapped in a MsgEvent that
 * pairs a type constant with an optional payload. Each public method posts exactly one event. The
 * notification-only methods pass null as the payload, and the others carry the given model, entity
 * or string so subscribers can update their own views. Because every event has the same MsgEvent
 * class, subscribers must tell events apart by the type constant.
 */
package com.android.platform.xchuang.eventbus;

import com.android.platform.xchuang.Model.BallotModel;
import com.android.platform.xchuang.Model.CircleGameItemModel;
import com.android.platform.xchuang.Model.CircleItemFocusChangeModel;
import com.android.platform.xchuang.Model.DetailZanModel;
import com.android.platform.xchuang.Model.ItemDynamicModel;
import com.android.platform.xchuang.Model.PostItemModel;
import com.android.platform.xchuang.eventbus.event.MsgEvent;
import com.android.platform.xchuang.ui.widget.share.ShareInfoEntity;

import org.greenrobot.eventbus.EventBus;

/**
 * 发送EventBus消息
 */
public class EventBusHelper {

    /**
     * Every event is funnelled through here, so subscribers receive only MsgEvent objects and
     * switch on the type.
     */
    private static void post(String type, Object object) {
        EventBus.getDefault().post(new MsgEvent(type, object));
    }

    public static void loginSuccess() {
        // The payload is null for this and the other notification-only events, so subscribers
        // should read only the type.
        post(MsgEvent.LOGIN_SUCCESS_EVENT, null);
    }

    public static void sendRegSuccess() {
        post(MsgEvent.REG_SUCCESS_EVENT, null);
    }

    public static void logoutSuccess() {
        post(MsgEvent.LOGOUT_SUCCESS_EVENT, null);
    }

    public static void visitorLogin() {
        post(MsgEvent.VISITOR_LOGIN_EVENT, null);
    }

    public static void logonFailure() {
        // Also posted by XchuangHttpClient.deliver after it has already cleared the user with
        // UserHelper.logout on an invalid-token reply.
        post(MsgEvent.LOGON_FAILURE_EVENT, null);
    }

    public static void signSuccess() {
        post(MsgEvent.SIGN_SUCCESS_EVENT, null);
    }

    public static void FollowSuccess() {
        post(MsgEvent.FOLLOW_SUCCESS_EVENT, null);
    }

    public static void sendPublishSuccess() {
        post(MsgEvent.PUBLISH_SUCCESS_EVENT, null);
    }

    public static void sendPubGame() {
        post(MsgEvent.PUB_GAME, null);
    }

    public static void sendPubBallot() {
        post(MsgEvent.PUB_BALLOT, null);
    }

    public static void sendSmallGamePosition() {
        post(MsgEvent.SMALL_GAME_POSITION, null);
    }

    public static void deleteDynamic() {
        post(MsgEvent.DELETE_DYNAMIC, null);
    }

    public static void sendChangeName() {
        post(MsgEvent.CHANGE_NICKNAME, null);
    }

    public static void refreshDyanmicFocusData() {
        post(MsgEvent.REFRESH_CIRCLE_DYNAMIC_DATA, null);
    }

    public static void withDrawSuccess() {
        post(MsgEvent.WITH_DRAW_SUCCESS, null);
    }

    public static void rechargePaySuccess() {
        post(MsgEvent.RECHARGE_PAY_SUCCESS, null);
    }

    public static void bindMobileSuccess() {
        post(MsgEvent.BIND_MOBILE_SUCCESS, null);
    }

    public static void vipPaySuccess() {
        post(MsgEvent.VIP_PAY_SUCCESS, null);
    }

    public static void gameRegisterPaySuccess() {
        post(MsgEvent.GAME_REGISTER_PAY_SUCCESS, null);
    }

    public static void sendCircleFocus(CircleItemFocusChangeModel circleItemFocusChangeModel) {
        // Focus changes and like changes both carry CircleItemFocusChangeModel; only the type
        // constant tells subscribers which one they got.
        post(MsgEvent.CIRCLE_ITEM_FOCUS, circleItemFocusChangeModel);
    }

    public static void sendCircleZan(CircleItemFocusChangeModel circleItemFocusChangeModel) {
        post(MsgEvent.CIRCLE_ITEM_ZAN, circleItemFocusChangeModel);
    }

    public static void sendPostDetailZan(CircleItemFocusChangeModel circleItemFocusChangeModel) {
        post(MsgEvent.POST_DETAILS_ITEM_ZAN, circleItemFocusChangeModel);
    }

    public static void sendShareVideoList(ShareInfoEntity shareInfoEntity) {
        post(MsgEvent.SHARE_VIDEO_LIST, shareInfoEntity);
    }

    public static void getSingleGameData(CircleGameItemModel circleGameItemModel) {
        // Posts the given game model under GET_SINGLE_GAMES; it makes no request and returns
        // nothing.
        post(MsgEvent.GET_SINGLE_GAMES, circleGameItemModel);
    }

    public static void sendDynamicDetailComment(PostItemModel postItemModel) {
        post(MsgEvent.DYNAMIC_DETAIL_COMMENT, postItemModel);
    }

    public static void sendChangeInfo(String info) {
        // The payload is the given string itself, not a model object.
        post(MsgEvent.CHANGE_PERSONAL_INCO, info);
    }

    public static void sendDynamicDetailBallot(BallotModel ballotModel) {
        // The same BallotModel class is also posted by sendDynamicListBallot; the type chosen
        // decides which subscribers react.
        post(MsgEvent.SEND_DYNAMIC_DETAIL_BALLOT, ballotModel);
    }

    public static void sendDynamicListBallot(BallotModel ballotModel) {
        post(MsgEvent.SEND_DYNAMIC_LIST_BALLOT, ballotModel);
    }

    public static void sendDetailZanNum(DetailZanModel detailZanModel) {
        post(MsgEvent.SEND_DETAIL_ZAN_NUM, detailZanModel);
    }

    public static void sendDetailCommentAndReadNum(ItemDynamicModel itemDynamicModel) {
        post(MsgEvent.SEND_DETAIL_COMMENT_AND_READ_NUM, itemDynamicModel);
    }
}
