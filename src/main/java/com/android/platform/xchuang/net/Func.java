/*
 * Collects server paths as string constants. Interface fields are implicitly public static final,
 * so each is a compile-time constant inlined where it is used, and changing one needs the classes
 * using it recompiled. Every value starts with a slash and carries no host, so a base address has
 * to go in front; paths under /static/ end in .html and the others do not.
 */
package com.android.platform.xchuang.net;

/**
 * 访问Web服务器的Path集合
 */

public interface Func {

    /**
     * Login-flow paths share the /login/ prefix; URL_THIRD_LOGIN further down uses the same
     * prefix.
     */
    String URL_USER_LOGIN = "/login/login";                        //登录
    String URL_USER_REGISTER = "/login/register";                  //注册
    String URL_USER_GETCODE = "/common/send_validate_code";        //获取验证码
    String URL_USER_RESET_PWD = "/login/reset_password";           //重置密码
    String URL_USER_LOGOUT = "/login/logout";                      //退出登录
    String URL_USER_CHANGE_INFO = "/user/change_info";             //更改个人信息
    String URL_USER_UPLOAD_AVATAR = "/user/upload_avatar";         //修改用户头像
    String URL_USER_VIDEO_LISTS = "/user_video/lists";             //视频列表
    String URL_USER_FOCUS = "/user/focus";                         //关注
    String URL_CHANGE_PWD = "/user/change_password";               //修改密码
    /**
     * /user is also the leading segment of several paths above, such as /user/focus, so matching
     * by prefix cannot tell them apart; compare whole values.
     */
    String URL_PERSONAL_INFO = "/user";                            //获取个人信息
    String URL_WITH_DRAW = "/withdraw/apply";                      //申请提现
    String URL_CAN_DRAW = "/can_draw";                             //是否允许提现
    /**
     * Unlike its neighbours, this points at a page under /static/personal/, like the three
     * personal pages further down.
     */
    String URL_INVITE_CODE = "/static/personal/invite.html";       //我的邀请码
    String URL_BIND = "/user/bind";                                 //绑定手机号
    /**
     * /pay is the leading segment of every /pay/... path further down, while /wechat_pay is a
     * separate top-level path, distinct from /vip/wechat and /pay/first_wechat.
     */
    String URL_GAME_PAY = "/pay";                                 //游戏支付
    String URL_WECHAT_PAY = "/wechat_pay";                        //充值付款


    /**
     * /order/detail sits under /order, the value of URL_MY_ORDER_LIST on the next line.
     */
    String URL_ORDER_DETAIL = "/order/detail";                    //充值订单详情
    String URL_MY_ORDER_LIST = "/order";                          //我的订单
    /**
     * /mine heads the eight /mine/... paths that follow, through URL_UNREAD_MSG_NUM.
     */
    String URL_MY_INDEX = "/mine";                          //我的首页
    String URL_SIGN = "/mine/sign";                          //签到
    String URL_TASK_LISTS = "/mine/task";                          //任务列表
    String URL_MINE_FEED_BACK = "/mine/feedback";                          //意见反馈
    String URL_MSG_LISTS = "/mine/message";                          //消息列表
    String URL_FOLLOW_LISTS = "/mine/focus";                 //关注列表
    String URL_GUESS_LISTS = "/mine/guessing";                 //竞猜列表
    String URL_MODIFY_TO_TEAD = "/mine/modify_to_read";           //修改为已读
    String URL_UNREAD_MSG_NUM = "/mine/count_unread_msg";          //获取未读消息数量

    /**
     * Article paths sit under /article and comment paths under /comment; the circle and match
     * groups below also use /comment/ paths.
     */
    String URL_FIND_HOME = "/discovery";                          //发现首页
    String URL_HOME_COLUMN = "/article/column";                   //首页专栏
    String URL_ARTICLE_LISTS = "/article/lists";                  //文章列表
    String URL_ARTICLE = "/article";                               //文章
    String URL_ARTICLE_DETAILS = "/article/detail";                 //文章详情
    String URL_ARTICLE_CLICK = "/article/click";                 //文章阅读量
    String URL_ARTICLE_LIKE = "/article/like";                 //点赞文章
    String URL_COMMENT_LISTS = "/comment/lists";                  //获取评论
    String URL_COMMENT_LIKE = "/comment/like";                      //点赞
    String URL_COMMENT_STORE = "/comment/store";                      //评论


    String URL_MATCH_HOME = "/match";                            //赛事首页
    String URL_MATCH_LISTS = "/match/lists";                     //获取赛事列表
    /**
     * Circle paths share /circle/; URL_CIRCLE_DEL and URL_CIRCLE_DELETE_CIRCLE are two distinct
     * paths, both described as deleting, so keep them apart when editing.
     */
    String URL_CIRCLE_CREATE = "/circle/create";                 //发动态
    String URL_CIRCLE_LISTS = "/circle/lists";                   //列表
    String URL_COMMENT_STORE_WITH_CIRCLE = "/comment/store_with_circle"; //发评论
    String URL_COMMENT_CIRCLE_COMMENT_LIST = "/comment/circle_comment_list";//动态的评论列表
    String URL_GET_DETAIL_DYNAMIC = "/circle/detail";            //获取动态
    String URL_CIRCLE_DEL = "/circle/is_del";                     //删除动态
    String URL_CIRCLE_TURN = "/circle/turn";                   //转发
    String URL_CIRCLE_LIKE = "/circle/like";                    //点赞

    /**
     * This block mixes /static/ pages with /partner, /unline_match/, /comment/ and /game/ paths,
     * so the prefix, not the position in the block, tells them apart.
     */
    String URL_HOT_STORE = "/static/discover/store.html";        //热门星店
    String URL_MERCHANT_MORE_LIST = "/partner";             //更多商家
    String URL_ZW_SHOP = "/static/store.html";          //商店
    String URL_APPLY_EVENT = "/static/apply/apply.html";            //我要参赛
    String URL_MATCH_PALYER_LIST = "/unline_match/enroll_list";            //选手列表
    String URL_COMPE_INFO = "/static/competitionInfor.html";           //赛事信息
    String URL_EVENT_COMMENTS = "/unline_match/comments";            //赛事评论
    String URL_MATCH_ADD_COMMENT = "/comment/add_offline";            //发布赛事评论
    String URL_CIRCLE_DELETE_CIRCLE = "/circle/delete_circle";       //个人动态删除
    String URL_MATCH_SHOW = "/unline_match/show";            //赛事动态
    String URL_GAME_STAKE = "/game/stake";            //游戏下注


    String URL_UNLINE_MATCH_STORE = "/unline_match/store";            //线下赛发布
    String URL_UNLINE_MATCH_CREATE = "/unline_match/create";            //线下赛创建
    String URL_MATCH_SHARE = "/static/apply/applyShare.html";           //报名分享页
    /**
     * This value is the single segment /unline_match_enroll, joined by an underscore, so it does
     * not fall under the /unline_match/ paths.
     */
    String URL_EVENT_LIST = "/unline_match_enroll";            //赛事列表
    String URL_HALL_HOF = "/static/hof.html";            //名人堂
    String URL_EVENT_CARD = "/static/apply/permit.html";            //出示证件
    String URL_HALL_GUESS = "/static/guessHall.html";            //竞猜大厅
    String URL_COMPE_DETAILS = "/static/competitionDetails.html";            //赛事详情

    /**
     * Every guessing page from here through URL_WOLF_RESULT sits directly under /static/ or
     * /static/share/.
     */
    String URL_COMPE_GUESS_PROMETED = "/static/guessPromoted.html";           //竞猜晋级
    String URL_COMPE_GUESS_WIN = "/static/guessWin.html";           //竞猜赢分
    String URL_COMPE_GUESS_PROMOTED_RESULT = "/static/guessPromotedResult.html";           //晋级竞猜结果
    String URL_COMPE_GUESS_WIN_RESULT = "/static/guessWinResult.html";           //赢分竞猜结果
    String URL_SHARE_PIC = "/static/share/shareDynamicTxt.html";           //图文动态分享
    String URL_SHARE_VOTE = "/static/share/shareDynamicVote.html";           //投票动态分享
    String URL_SHARE_GAME = "/static/share/shareDynamicGame.html";           //游戏分享

    String URL_WOLF_GUESS = "/static/guessWolf.html";           //狼王竞猜
    String URL_WOLF_GUESS_DETAILS = "/static/werwolfDetails.html";           //狼王详情
    String URL_WOLF_RESULT = "/static/guessWolfResult.html";           //狼王竞猜结果


    /**
     * Help pages share /static/help/; the two pages after them use /static/apply/ like the signup
     * pages above.
     */
    String URL_HELP_RECHARGE = "/static/help/recharge.html";           //充值帮助
    String URL_HELP_CASH = "/static/help/withdraw.html";           //提现帮助
    String URL_HELP_SALE = "/static/help/afterSale.html";           //售后帮助
    String URL_HELP_NORMAL = "/static/help/faq.html";           //常见问题
    String URL_HELP_MEMBER = "/static/help/system.html";           //体系会员

    String URL_STATIC_APPLAY_NOTICE = "/static/apply/notice.html";           //报名须知
    String URL_STATIC_MATCH_HELP = "/static/apply/help.html";           //帮助中心

    /**
     * Game paths use /game/, the same segment as URL_GAME_STAKE above.
     */
    String URL_SMAILL_GAME_LIST = "/game/getinfo";            //游戏列表
    String URL_SMAILL_GAME_HLEP = "/game/wiki";           //游戏帮助
    String URL_PERSONAL_MONEY = "/static/personal/myBrokerage.html";           //我的奖金
    String URL_PERSONAL_VIP = "/static/personal/myVip.html";           //我的VIP
    String URL_PERSONAL_USER = "/static/personal/myUser.html";           //我的用户
    String URL_PERSONAL_DYNAMIC = "/circle/user_list";           //个人动态
    /**
     * /user/pictures joins the other /user/ paths near the top.
     */
    String URL_PERSONAL_ALBUM = "/user/pictures";            //用户动态背景相册
    /**
     * The /pay/ group spans confirm, ali, list and commission here, plus the first-charge paths
     * below; /charge/tel is its own segment.
     */
    String URL_PAY_CONFIRM = "/pay/confirm";            //确认支付
    String URL_CHARGE_TEL = "/charge/tel";            //话费充值
    String URL_PAY_ALI = "/pay/ali";            //支付宝
    String URL_PAY_LIST = "/pay/list";            //充值列表
    String URL_PAY_COMMISSION = "/pay/commission";            //打赏
    /**
     * Vote paths use /vote/, while URL_PUB_GAME uses /game/ like the game list.
     */
    String URL_TO_BALLOT = "/vote/create_user_vote";            //投票
    String URL_PUB_GAME = "/game/pub";            //发布游戏
    String URL_PUB_BALLOT = "/vote/create";            //发布投票

    String URL_CLAUSE_INFO = "/static/clause.html";            //条款说明

    /**
     * /common/check_update shares /common/ with URL_USER_GETCODE.
     */
    String URL_CHECK_UPDATE = "/common/check_update";            //检查更新
    String URL_THIRD_LOGIN = "/login/third_party_login";            //第三方登录
    String URL_AGREEMENT = "/static/agreement.html";            //软件协议
    String URL_ABOUT_US = "/static/about.html";            //关于我们


    /**
     * First-charge payment uses three /pay/first_... paths, including URL_PAY_FIRST_WECHAT further
     * down; VIP purchase uses /buy/vip and /vip/wechat instead.
     */
    String URL_PAY_FIRST_CHARGE = "/pay/first_charge";            //首充
    String URL_PAY_FIRST_ALI = "/pay/first_ali";            //首充支付宝支付
    String URL_BUY_VIP = "/buy/vip";            //购买VIP
    String URL_VIP_WECHAT = "/vip/wechat";            //微信支付VIP

    String URL_PAY_FIRST_WECHAT = "/pay/first_wechat";            //首充微信支付

    /**
     * /complain/store follows the same segment-then-store form as the comment and offline-match
     * publishing paths.
     */
    String URL_COMPLAIN_STORE = "/complain/store";            //信息举报

    /**
     * Both VIP pages live under /static/discover/, beside the store page URL_HOT_STORE.
     */
    String URL_FIRST_VIP = "/static/discover/VIP.html";            //手机号绑定VIP

    String URL_DISCOVER_VIP_SHARE = "/static/discover/VIPShare.html";   //VIP分享页面
}
