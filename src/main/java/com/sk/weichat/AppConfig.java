/*
 * Builds the app's table of server endpoints from a configuration object the server sends.
 * initConfig copies base URLs, XMPP settings and feature flags out of a ConfigBean into a new
 * AppConfig. It then calls initApiUrls and initOthersUrls, which fill a long list of String fields
 * by appending fixed relative paths to those bases. Both fill steps read fields that initConfig
 * has already set, so that order must hold. Static fields hold build switches, the connection
 * settings for another channel, and the fallback address of the configuration service, which
 * readConfigUrl and saveConfigUrl resolve and store through preferences.
 */
package com.sk.weichat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sk.weichat.bean.ConfigBean;
import com.sk.weichat.util.DeviceInfoUtil;
import com.sk.weichat.util.PreferenceUtils;

/**
 * Each instance holds one resolved set of endpoints. The fields are public and mutable with no
 * getters, so any holder can read or overwrite them. A field that neither initConfig nor the two
 * fill methods assigns stays null, or keeps its declared default, until other code sets it.
 */
public class AppConfig {
    /**
     * Tag string shared as a constant so log output from different classes can be filtered under
     * one name.
     */
    public static final String TAG = "roamer";

    /**
     * DEBUG and isTest are compile-time constants, so any branch that tests them is fixed when the
     * app is built and changes only with a rebuild.
     */
    public static final boolean DEBUG = true;

    /**
     * 是否是测试环境
     */
    public static final boolean isTest = true;

    /**
     * The only input isChat reads besides a literal. Because it is a final constant, isChat's
     * result is settled at build time.
     */
    public static final String sPackageName = "com.taoshihui.duijiang";
    /**
     * Returns true only when both equals checks pass. The second check compares sPackageName with
     * a different package literal, so as written the method returns false, and every new instance
     * starts with newUi set to false.
     */
    public static boolean isChat(){
        return "".equals("5e29f483c48848") && sPackageName.equals("com.sk.weichat");
    }

/////////////////////////////////discover接口//////////////////////////////////////////////////

    public static final String AUTH_APP_ID = "YOUR_AUTH_APP_ID";// 这里改为你自己的appId
    public static final String apiKey = "";

////////////////////////////////////其他频道对接信息////////////////////////////////////////////////
    public  static  String OtherEntid ="10000";//每个不同的私有化项目对应的不如的EntId
    /**
     * readConfigUrl falls back to this value when no address has been saved. It is read at call
     * time and is not final, so reassigning it changes every later fallback.
     */
    public static String CONFIG_URL="https://api.config-server.example/config";
    public static String defaultCoin="";
    /**
     * The remaining connection values stay in this static group beside the client type. They are
     * separate from the XMPP host, domain and port that initConfig sets on each instance.
     */
    public  static int OtherClientType = 1;
      /**
       * The ports are held as strings, not ints. The UDP and TCP entries currently carry the same
       * value but are independent fields.
       */
      public static String OtherUDP ="59638";
     public static String OtherTCP ="59638";
    public static String OtherChannelUrl ="203.0.113.9";
    public static String OtherPWD = "YOUR_OTHER_PWD";


    /**
     * Shared page size constant; it is final, so it cannot be tuned at run time.
     */
    public static final int PAGE_SIZE = 50;

    public String companyName;
    /**
     * Set by initConfig to true unless the server sent exactly "0". A missing (null) value
     * therefore counts as open.
     */
    public boolean isOpenRegister;
    /**
     * Set by initConfig to true only when the server sent exactly "1". A missing value or any
     * other value leaves it false, the opposite default from isOpenRegister.
     */
    public boolean isOpenSMSCode;
    public String copyright;
    /**
     * initConfig sets this to true when the bean's hideSearchByFriends value is 0. Any other
     * number makes it false.
     */
    public boolean isHideSearchFriend;
    /**
     * configMi, configHw and configJg hold endpoint URLs, not settings. initApiUrls sets them to
     * the paths that register push tokens or registration ids with the server.
     */
    public String configMi;
    public String configHw;
    public String configJg;
    /**
     * Copied from the ConfigBean by initConfig with no check, so it is null when the server leaves
     * it out.
     */
    public String JitsiServer;

    /**
     * Base for every path built in initApiUrls. It must be set before initApiUrls runs, because
     * each endpoint field is this string with a fixed suffix added.
     */
    public String apiUrl;

    /**
     * Field initializer evaluated once per instance, when the object is created. Later changes to
     * the statics isChat reads would not update an existing instance.
     */
    public boolean newUi = isChat();

    /**
     * XMPPHost and XMPPDomain are copied straight from the bean. This class does not combine them
     * with mXMPPPort.
     */
    public String XMPPHost;
    public String XMPPDomain;
    /**
     * uploadUrl and downloadAvatarUrl are the bases initOthersUrls appends to. They are set in
     * initConfig before that method is called.
     */
    public String uploadUrl;
    public String downloadAvatarUrl;
    /**
     * initConfig never assigns the port, so it stays 5222 unless other code overwrites it.
     */
    public int mXMPPPort = 5222;
    /**
     * Endpoint for submitting an account write-off request. It is assigned in initApiUrls next to
     * the status check and cancel endpoints.
     */
    public String writeOff;
    /**
     * tigase服务器延迟检测
     */
    public int xmppPingTime;
    /**
     * Copied from the bean's XMPP timeout value as an int. No unit conversion is done here.
     */
    public int XMPPTimeOut;

    /**
     * All String fields from here down are endpoint URLs, with no default value. Each one stays
     * null until initApiUrls or initOthersUrls assigns it.
     */
    public String FLASH_EXCHANGE_FEE;
    public String MSG_ADD_URL;
    public String ALIPAYLOGINTOKEN;
    public String ALIGETSign;
    public String ALIPAYLOGINSIGN;
    public String MEWFRIENDS;

    /**
     * The borrow and loan fields get their paths in initApiUrls. Some of them end in '/', so that
     * an identifier added after them becomes its own path segment.
     */
    public String APPLY_BORROW_BILL; //申请借贷
    public String BORROW_BILL_DETAIL;//借贷单详情
    public String AFFIRM_BORROW_BILL;//确认借贷
    public String BORROW_ENTER_LIMIT; //借贷单入口限制
    public String LOAN_COIN_LIST;//借贷币种
    public String TRANSFER_COIN_LIST;//转账币种
    public String BORROW_LIST;//借币列表
    public String BORROW_RELEASE;//借币发布
    public String BORROW_RECORD;

    public String GET_MAXLEAVELE;
    public String LIVE_SETTINGS;
    //直播
    public String LIVE_GET_LIVEROOM;

    /**
     * Login-related endpoints. Several map to distinct server paths even where their names look
     * alike, e.g. the auto-login path is the login path with "/auto" added.
     */
    public String USERALIYUNLOGIN;
    public String USER_LOGIN;
    public String USER_LOGIN_AUTO;
    public String VOICEJOINTOKEN;
    public String USERTHIRDLOGIN;
    public String BINDORUNBINDFORTHIRD;
    public String GETTHIRDUSERLIST;
    public String CHANGE_READE;// 公告设置已读
    public String VIP_Describe;// vip描述
    /**
     * The short-video list is served by a circle-message path, not by a path of its own.
     */
    public String GET_TRILL_LIST;
    public String GET_MUSIC_LIST; // 音乐列表
    public String GET_LIVE_ROOM_LIST; //直播间列表
    public String CREATE_LIVE_ROOM; //创建直播间
    public String JOIN_LIVE_ROOM; // 加入直播间
    public String EXIT_LIVE_ROOM;  // 退出直播间
    public String DELETE_LIVE_ROOM;//删除直播间
    public String LIVE_ROOM_DETAIL; //直播间详细信息
    public String LIVE_ROOM_MEMBER_LIST; //直播间的成员列表
    public String LIVE_ROOM_DANMU; // 直播间弹幕
    public String GET_LIVE_GIFT_LIST;
    public String LIVE_ROOM_GIFT; // 直播间送礼物
    public String LIVE_ROOM_PRAISE;
    public String LIVE_ROOM_GET_IDENTITY; // 获取看直播的身份
    public String LIVE_ROOM_UPDATE; // 修改直播间
    public String LIVE_ROOM_SET_MANAGER; // 设置直播间管理员
    public String LIVE_ROOM_SHUT_UP; // 设置直播间禁言
    public String LIVE_ROOM_KICK; //直播间踢人
    public String LIVE_ROOM_STATE; //修改直播间状态


    /**
     * Password reset here and RESET_PASSWORD below are built from the same relative path, but they
     * are separate fields, so changing one does not change the other.
     */
    public String USER_REGISTER;
    public String USER_PASSWORD_RESET;
    public String USER_LOGOUT;
    public String USERTICKET;
    public String QUERYMYTICKET;
    public String GIVEAWAYTICKET;
    public String QUERYRECOMMENDAPI;
    public String NEWAUTHID;
    public String NEWFRIEND_RECO;
    public String CHECK_VERSION;
    public String USER_OUTTIME;
    public String USER_AGREEMENT;

    /**
     * USER_AUTH_CODE and VERIFY_TELEPHONE are both assigned the same telephone verification path
     * in initApiUrls.
     */
    public String SEND_AUTH_CODE;
    public String SENDSMSFORTHIRD;
    public String USER_AUTH_CODE;
    public String USER_GET_TOKEN;
    public String USER_GET_NEW_TOKEN;
    public String VERRTIFYCODE;
    public String THIRDTOKENISREGISTER;
    public String VERIFY_TELEPHONE;
    public String USER_GETCODE_IMAGE;
    public String USER_UPDATE;
    public String USER_GET_URL;
    public String USER_PHOTO_LIST;
    public String USER_QUERY;
    /**
     * USER_NEAR and NEARBY_USER resolve to the same nearby-user path, so code using either reaches
     * one server route.
     */
    public String USER_NEAR;
    public String USER_SET_PRIVACY_SETTING;
    public String USER_GET_PRIVACY_SETTING;
    public String USER_GET_PUBLIC_MENU;
    public String USER_DEL_CHATMESSAGE;
    public String USER_REPORT;
    public String ONEMINUTE;
    public String AUTHID;
    public String NEARBY_USER;
    public String VX_RECHARGE;
    public String VX_UPLOAD_CODE;
    public String VX_TRANSFER_PAY;
    public String FANS_LIST;
    public String PRAISE_LSIT;
    public String FOCUS_LIST;
    /**
     * GROUP_SEARCH resolves to the same room list path as ROOM_LIST. A group search is the room
     * list call under another name.
     */
    public String GROUP_SEARCH;
    public String MY_PRAISE_TOTAL;
    public String MY_AD_LIST;
    public String UPDATE_PAY_PASSWORD;
    public String CHECK_PAY_PASSWORD;
    public String DELETE_AD_COMMENT;
    /**
     * The organization endpoints below all live under the "org/" path, split into company,
     * department and employee sub-paths.
     */
    public String AUTOMATIC_SEARCH_COMPANY;
    public String CREATE_COMPANY;
    public String SET_COMPANY_MANAGER;
    public String MODIFY_COMPANY_NAME;
    public String CHANGE_COMPANY_NOTIFICATION;
    public String SEARCH_COMPANY;
    public String DELETE_COMPANY;
    public String CREATE_DEPARTMENT;
    public String MODIFY_DEPARTMENT_NAME;
    public String DELETE_DEPARTMENT;
    public String ADD_EMPLOYEE;
    public String DELETE_EMPLOYEE;
    public String MODIFY_EMPLOYEE_DEPARTMENT;
    public String COMPANY_LIST;
    public String DEPARTMENT_LIST;
    public String EMPLOYEE_LIST;
    public String GET_COMPANY_DETAIL;
    public String GET_DEPARTMENT_DETAIL;
    public String GET_EMPLOYEE_DETAIL;
    public String GET_EMPLOYEE_NUMBER_OF_COMPANY;
    public String EXIT_COMPANY;
    public String CHANGE_EMPLOYEE_IDENTITY;

    /**
     * Friend-group endpoints, all under the "friendGroup/" path assigned in initApiUrls.
     */
    public String FRIENDGROUP_LIST;
    public String FRIENDGROUP_ADD;
    public String FRIENDGROUP_DELETE;
    public String FRIENDGROUP_UPDATE;
    public String FRIENDGROUP_UPDATEGROUPUSERLIST;
    public String FRIENDGROUP_UPDATEFRIEND;
    public String USER_CIRCLE_MESSAGE;
    /**
     * 告诉服务器清除当前用户未读消息
     */
    public String EMPTY_SERVER_MESSAGE;
    /**
     * 朋友圈信息地址
     */
    public String MSG_LIST;
    /**
     * 下载朋友圈消息地址
     */
    public String DOWNLOAD_CIRCLE_MESSAGE;
    /**
     * 根据用户id获取朋友圈信息地址
     */
    public String MSG_LIST_USER;
    /**
     * MSG_USER_LIST and MSG_LIST_USER are assigned the same user circle-message path.
     */
    public String MSG_USER_LIST;
    public String MSG_GETS;
    public String MSG_GET;
    public String CIRCLE_MSG_DELETE;
    public String MSG_PRAISE_ADD;
    public String MSG_PRAISE_DELETE;
    public String MSG_COLLECT_DELETE;
    /**
     * 最新朋友圈消息
     */
    public String CIRCLE_MSG_LATEST;
    /**
     * 热门朋友圈消息
     */
    public String CIRCLE_MSG_HOT;
    public String MSG_COMMENT_ADD;
    public String MSG_COMMENT_DELETE;
    public String MSG_COMMENT_LIST;

    // 聊天记录的接口
    /**
     * 获取聊天列表的接口
     */
    public String GET_LAST_CHAT_LIST;
    /**
     * 获取聊天记录的接口
     */
    public String GET_CHAT_MSG;
    /**
     * Group-chat history uses a separate path from one-to-one history. Callers pick between
     * GET_CHAT_MSG and this field by the kind of chat.
     */
    public String GET_CHAT_MSG_MUC;

    /**
     * These upload fields and the avatar prefixes are built in initOthersUrls from uploadUrl or
     * downloadAvatarUrl, not from apiUrl.
     */
    public String UPLOAD_URL;
    public String AVATAR_UPLOAD_URL;
    /**
     * 原图
     */
    public String AVATAR_ORIGINAL_PREFIX;
    /**
     * 缩略图
     */
    public String AVATAR_THUMB_PREFIX;

    /**
     * UPLOAD_MUC_FILE_FIND_ALL and UPLOAD_MUC_FILE_FIND are given the same share-find path.
     */
    public String UPLOAD_MUC_FILE_ADD;
    public String UPLOAD_MUC_FILE_FIND_ALL;
    public String UPLOAD_MUC_FILE_FIND;
    public String UPLOAD_MUC_FILE_DEL;

    /**
     * FRIENDS_LIST and FRIENDS_ATTENTION_LIST both resolve to the friends list path.
     */
    public String FRIENDS_LIST;
    public String FRIENDS_REMARK;
    public String FRIENDS_BLACKLIST_ADD;
    public String FRIENDS_ATTENTION_DELETE;
    public String FRIENDS_DELETE;
    public String FRIENDS_ATTENTION_ADD;
    public String Add_friends;
    public String FRIENDS_BLACKLIST_DELETE;
    public String FRIENDS_UPDATE;
    public String FRIENDS_NOPULL_MSG;
    public String ADDRESSBOOK_UPLOAD;
    public String ADDRESSBOOK_GETALL;
    public String ADDENTION_BATCH_ADD;
    public String AD_LIST;
    public String DELETET_AD;
    public String FRIENDS_ATTENTION_LIST;
    public String MINE_BLACK;
    public String GETFRIENDSRELATIONSHIP;
    // 收藏
    /**
     * 获取创建收藏的接口
     */
    public String SAVEORUPDATE;
    /**
     * 获取收藏列表的接口
     */
    public String COLLECTLIST;
    // 自定义表情
    public String Collection_ADD;
    public String Collection_REMOVE;
    public String Collection_LIST;
    public String Collection_LIST_OTHER;
    //推流模块
    public String PUSHINFO;
    public String PUSHSAVEORUPDATE;
    /**
     * FLASH_EXCHANGE and FLASH_EXCHANGE_USDT share a comment but resolve to two different wallet
     * paths.
     */
    public String FLASH_EXCHANGE;//闪兑
    public String FLASH_EXCHANGE_USDT;//闪兑
    public String USDT_FEE;
    public String WALLET_ADDERSS_LIST;
    public String CREATE_ADDRESS;//创建提币地址
    public String WALLET_LIST;//获取钱包列表
    public String PRARSE_LIST;
    public String ABOUT_US;//关于我们
    public String HOMEFUN_LIST;
    public String VIEW_AD_COUNT;
    public String VIP_RECHARGE;
    public String MY_LIKE_AD;
    public String WALLETVIPLIST;
    public String COLLECT_MY;


    //    房间
    public String ROOM_UPDATE_ROLE;
    public String ROOM_ADD; // 创建群
    public String ROOM_GET; //获取群详情
    public String ROOM_MEMBER_LIST; //群找人
    public String ROOM_LIST_HIS;
    public String ROOM_JOIN; //加入群

    public String ROOM_MANAGER; // 设管理员
    public String ROOM_UPDATE;
    public String ROOM_MEMBER_GET;
    public String ROOM_TRANSFER; // 转让群主
    public String ROOM_DISTURB;
    public String ROOM_GET_INFO; // 二维码获取群聊信息
    public String ROOM_DELETE_NOTICE;
    public String ROOM_MEMBER_DELETE; // 删人
    public String ROOM_DELETE; // 解散群
    public String ROOM_MEMBER_UPDATE; // 改名片
    public String ROOM_LIST; // 获取群列表
    public String ROOM_GET_ROOM;
    public String APPLYGETDESCRIBE;
    public String BUYRECOMMEND;
    public String RECOMMEND_GROUP;
//---------学生信息------------
    /**
     * 新增学生信息
     */
    public String USER_ADD_COURSE;
    /**
     * 查询学生信息列表
     */
    public String USER_QUERY_COURSE;
    /**
     * 更新学生信息详情
     */
    public String USER_EDIT_COURSE;
    /**
     * 删除学生信息
     */
    public String USER_DEL_COURSE;
    /**
     * 查询学生信息详情
     */
    public String USER_COURSE_DATAILS;
    /**
     * Face-pay sync goes through the same controller path prefix as the recommendation and ticket
     * endpoints further down.
     */
    public String facePaySync;
    public String APPLICATION_CENTER;
    public String APPLYASPECT;
    public String APPLYGETSHOP;
    /**
     * Group red-packet endpoints use the "redPacket/" path. The private-chat red packets below use
     * a separate "lk-red-packet/" path.
     */
    public String REDPACKET_SEND;
    public String REDPACKET_OPEN;
    public String RENDPACKET_GET;
    public String CONSUMERECORD_GET;
    public String RECHARGE_ADD;
    public String RECHARGE_GET;
    public String OPEN_MEET;
    //获取七牛token
    public String GET_QITOKEN;

    /**
     * Upload endpoint built in initOthersUrls from uploadUrl. Its servlet path differs from
     * UPLOAD_URL.
     */
    public String UPLOAD_DYNAMIC_URL;
    public String GET_RECORD_LIST;

    public String APP_TYPE;

    /**
     * These fields each get their own path in initApiUrls. GIFT_LIST shares the live-room gift
     * list path with GET_LIVE_GIFT_LIST.
     */
    public String MODULESWITCHLIST;
    public String PUSH_COUNT;
    public String INVITE_URL;

    public String GET_FEE;
    public String GIFT_LIST;
    public String GIFT_GIT;
    public String SUGGEST;
    public String ISCHAT;
    public String VipSettings;
    public String SYS_REMOVEW;

    /**
     * Endpoint the client can call to learn whether registration needs an invite code. The field
     * holds only the URL, not the flag itself.
     */
    public String INVITECODE_STATUS; // 是否需要邀请码字段

    // 上传copy文件或者面对面文件到自己的服务器
    public String UPLOAD_COPY_FILE;
    public String GETROOMONLINENUM;
    public String isComplateTask;
    public String CHANGE_PHONE;
    /**
     * 修改密码
     */
    public String RESET_PASSWORD;

    /**
     * Announcement endpoints; the detail path ends in '/', so that an identifier can be added as
     * its own path segment.
     */
    public String SYS_MSG_ALL_READ;
    public String SYS_MSG_DETAIL;
    public String HOME_BANNER;
    public String LIVE_LABEL;
    public String FOCUS_LIVE_LIST;
    public String LIVE_GIFT_RANK;
    public String SEARCH_USER;
    public String GETMEALCOIN;
    public String SYSTEM_MSG;
    public String HELP_PAGER;
    public String RECHARGE_LIST;
    public String USER_RECHARGE_LIST;
    public String CNY_WALLET_LIST;
    public String VIDEO_FOCUS_LIST;
    public String WALLET_INFO;

    /**
     * OTC_SETTING ends in '/', while the list and entry-order paths do not.
     */
    public String OTC_LIST;
    public String OTC_SETTING;
    public String OTC_ENTRYORDER;
    public String COIN_LIST;
    //私聊红包
    public String CHAT_SEND_RED_PACKET;
    public String CHAT_OPEN_READ_PACKET;
    public String CHAT_RED_PACKET_DETAIL;
    public String REDPACKET_COIN_LIST;
    public String REDPACKET_RECORD;
    //私聊转账
    public String CHAT_YRANSFER;
    public String CHAT_TRANSFER_DETAIL;
    public String CHAT_TRANSFER_GET;

    /**
     * Withdrawal endpoints use the withdraw-record path. The deposit history in
     * WALLET_CHARGE_RECORD uses a separate deposit-record path.
     */
    public String WALLET_WITHDRAW;
    public String WALLET_WITHDRAW_RECORE;

    /**
     * Meeting-room endpoints, all under the meet-record path.
     */
    public String CREATE_MEETING;
    public String DESTROY_MEETING_ROOM;
    public String SEARCH_MEET_ROOM;
    public String NEAR_GROUP;

    public String CHANNELMANAGEGET;

    /**
     * Bill list and bill types come from the "bill/" path. The charge record comes from the
     * deposit-record path.
     */
    public String WALLET_BILL;
    public String WALLET_BILL_TYPE;
    public String WALLET_CHARGE_RECORD;

    public String TRANSFERRECORD;

    /**
     * Ad endpoints mostly live under the circle ad path. AD_FOCUS and AD_FOCUS_CANCEL reuse the
     * friend-attention paths instead.
     */
    public String AD_COMMENT;
    public String AD_PRAISE;
    public String AD_PRAISE_CANCEL;
    public String AD_FOCUS_CANCEL;
    public String AD_COMMENT_LIST;
    public String AD_INFO;
    public String RELEASEAD;
    public String RELEASEAD_SETTING;
    public String AD_FOCUS;

    public String GET_AWARD;
    public String PUBLIC_NUMBER_SEARCH;
    public String APPLY_PAGE;
    public String ALL_FEE;
    public String RECIVE_REDPACKET_LIST_GET;

    public String SEND_REDPACKET_LIST_GET;

    /**
     * CREATEADDRESS ends in '/' and lives under the wallet path. CREATE_ADDRESS, declared earlier,
     * points to the member-address save path.
     */
    public String HANGQING;
    public String CREATEADDRESS;
    public String LEVEL_LIST;
    public String SDK_OPEN_AUTH_INTERFACE;
    public String GETService;

    /**
     * USER_UPDATELOc and UPDATE_LOC are assigned the same location update path.
     */
    public String USER_UPDATELOc;
    public String WriteOffStatus;//注销前置判断
    public String CANLE_LOGOUT;//撤销注销

    public String UPDATE_LOC;

    /**
     * Builds a fresh AppConfig each call and does not cache it. Scalar settings are copied first,
     * then the two fill methods run, because both read apiUrl, uploadUrl and downloadAvatarUrl
     * from the new instance. If the bean returns a null base, Java string concatenation puts the
     * text "null" in front of every path built from it.
     */
    public static AppConfig initConfig(ConfigBean config) {
        // Logs the device manufacturer string under a fixed tag. It has no effect on the returned
        // config.
        Log.d("--------------", DeviceInfoUtil.getManufacturers());
        AppConfig appConfig = new AppConfig();
        appConfig.apiUrl = config.getApiUrl();
        appConfig.uploadUrl = config.getUploadUrl();
        appConfig.downloadAvatarUrl = config.getDownloadAvatarUrl();
        // Side effect outside the instance: this sets a static flag on the application class, so
        // building any AppConfig changes global state even if the result is thrown away.
        MyApplication.IS_OPEN_RECEIPT = (config.getIsOpenReceipt() == 1);
        // Example: a bean value of "0" gives false, while "1" or null gives true. Only the exact
        // string "0" turns registration off.
        appConfig.isOpenRegister = !"0".equals(config.getIsOpenRegister());
        // Example: "1" gives true, while "0", null or "true" all give false.
        appConfig.isOpenSMSCode = "1".equals(config.getIsOpenSMSCode());
        appConfig.companyName = config.getCompanyName();
        appConfig.copyright = config.getCopyright();
        // The comparison is with 0, so a bean value of 0 sets the hide flag to true and 1 sets it
        // to false.
        appConfig.isHideSearchFriend = config.getHideSearchByFriends() == 0;
        appConfig.XMPPHost = config.getXMPPHost();
        appConfig.XMPPDomain = config.getXMPPDomain();
        appConfig.xmppPingTime = config.getXmppPingTime();
        appConfig.XMPPTimeOut = config.getXMPPTimeout();
        appConfig.JitsiServer = config.getJitsiServer();

        // These two calls must come after the base URL assignments above. Moving them earlier
        // would build every endpoint from a null base.
        initApiUrls(appConfig);
        initOthersUrls(appConfig);
        return appConfig;
    }

    // 读取本地配置
    public static String readConfigUrl(Context ctx) {
        // The saved value is under the fixed preference key that saveConfigUrl writes. Because
        // saveConfigUrl adds "/config" before storing, a saved value is already a full
        // configuration URL.
        String str = PreferenceUtils.getString(ctx, "APP_SERVICE_CONFIG");
        // TextUtils.isEmpty treats both null and "" as missing, so a device that never saved an
        // address, or that saved an empty one, gets CONFIG_URL.
        if (TextUtils.isEmpty(str)) {
            str = CONFIG_URL;
        }
        // replaceAll takes a regular expression. The single-space pattern strips only space
        // characters, so tabs or newlines in a stored value are kept.
        str = str.replaceAll(" ", "");
        return str;
    }

    // 保存本地配置
    public static void saveConfigUrl(Context ctx, String url) {
        // The caller passes a base address and the stored value gets "/config" added. Example:
        // saving "X" stores "X/config", which readConfigUrl then returns as is.
        url += "/config";
        PreferenceUtils.putString(ctx, "APP_SERVICE_CONFIG", url);
    }

    /**
     * Reads only apiUrl and writes fields; it never reads them back. Each assignment is
     * independent, so reordering lines has no effect. Where two assignments target the same field,
     * the last one wins.
     */
    private static void initApiUrls(AppConfig appConfig) {
        // Paths are appended with no separator added. Example: a base ending in "/" plus
        // "user/login" yields the base followed by user/login as one path.
        String api = appConfig.apiUrl;
        appConfig.VOICEJOINTOKEN = api + "voice/joinToken";
        appConfig.USER_LOGIN = api + "user/login";
        appConfig.USERALIYUNLOGIN = api + "user/aliyunLogin";
        appConfig.USERTHIRDLOGIN = api + "user/thirdLogin";
        appConfig.GETTHIRDUSERLIST = api + "user/getThirdUserList";
        appConfig.BINDORUNBINDFORTHIRD = api + "user/bindOrUnbindForThird";
        appConfig.USER_REGISTER = api + "user/register";
        appConfig.USER_PASSWORD_RESET = api + "user/password/reset";
        appConfig.USER_LOGIN_AUTO = api + "user/login/auto";
        appConfig.USER_GETCODE_IMAGE = api + "getImgCode";// 获取图形验证码的接口
        appConfig.SEND_AUTH_CODE = api + "basic/randcode/sendSms";// 获取短信验证码接口
        appConfig.SENDSMSFORTHIRD = api + "basic/randcode/sendSmsForThird";
        // USER_AUTH_CODE and VERIFY_TELEPHONE (set a few lines below) get identical URLs from the
        // same relative path.
        appConfig.USER_AUTH_CODE = api + "verify/telephone";
        appConfig.USER_GET_TOKEN = api + "user/getVerifyToken";// 获取验证token接口
        appConfig.USER_GET_NEW_TOKEN = api + "user/getNewVerifyToken";// 获取最新的token接口
        appConfig.VERRTIFYCODE = api + "public/verifyPhoneCodeAndInviteCode";// 验证短信验证码和邀请码的接口
        appConfig.NEWFRIEND_RECO = api + "user/newFriends/recoFriends";
        appConfig.THIRDTOKENISREGISTER = api + "user/thirdTokenIsRegister";
        appConfig.VERIFY_TELEPHONE = api + "verify/telephone";
        appConfig.USER_UPDATE = api + "user/update";
        appConfig.USER_GET_URL = api + "user/get";
        appConfig.USER_PHOTO_LIST = api + "user/photo/list";
        appConfig.USER_QUERY = api + "user/query";
        appConfig.USER_NEAR = api + "nearby/user";
        appConfig.USER_SET_PRIVACY_SETTING = api + "/user/settings/update";
        appConfig.USER_GET_PRIVACY_SETTING = api + "/user/settings";
        appConfig.USER_GET_PUBLIC_MENU = api + "public/menu/list";// 获取公众号菜单列表的接口
        appConfig.USER_DEL_CHATMESSAGE = api + "tigase/deleteMsg";
        // The once-a-minute task field points to the user task settle path. isComplateTask and
        // LEVEL_LIST below share the same path prefix.
        appConfig.ONEMINUTE = api + "lk-user-task/settle";
        //---------------学生信息-------------------
        appConfig.USER_ADD_COURSE = api + "user/course/add";
        appConfig.USER_QUERY_COURSE = api + "user/course/list";
        appConfig.USER_EDIT_COURSE = api + "user/course/update";
        appConfig.USER_DEL_COURSE = api + "user/course/delete";
        appConfig.USER_COURSE_DATAILS = api + "user/course/get";
        appConfig.facePaySync = api + "RecommendController/facePaySync";
        // Same path as USER_NEAR above, so the two fields always hold equal strings after this
        // method runs.
        appConfig.NEARBY_USER = api + "nearby/user";
        appConfig.MEWFRIENDS = api + "user/newFriends/newFriends";
        // 朋友圈
        appConfig.USER_CIRCLE_MESSAGE = api + "b/circle/msg/user/ids";
        // 下载朋友圈消息地址
        appConfig.DOWNLOAD_CIRCLE_MESSAGE = api + "b/circle/msg/ids";
        // 获取关注人员列表
        appConfig.FRIENDS_ATTENTION_LIST = api + "friends/list";
        //---备注好友
        appConfig.FRIENDS_REMARK = api + "friends/remark";
        // 黑名单
        appConfig.FRIENDS_BLACKLIST_ADD = api + "friends/blacklist/add";
        // 关注人员
        appConfig.FRIENDS_ATTENTION_DELETE = api + "friends/attention/delete";
        // 好友
        appConfig.FRIENDS_DELETE = api + "friends/delete";
        // 关注人员
        appConfig.FRIENDS_ATTENTION_ADD = api + "friends/attention/add";
        //---添加新的好友关系
        appConfig.Add_friends = api + "friends/add";
        // 黑名单
        appConfig.FRIENDS_BLACKLIST_DELETE = api + "friends/blacklist/delete";
        appConfig.FRIENDS_UPDATE = api + "friends/update";
        // 好友(离线不推送给对方)
        appConfig.FRIENDS_NOPULL_MSG = api + "friends/update/OfflineNoPushMsg";
        appConfig.MINE_BLACK = api + "friends/blacklist";
        // 收藏添加
        appConfig.SAVEORUPDATE = api + "my-collect/saveOrUpdate";
        // 收藏列表
        appConfig.COLLECTLIST = api + "my-collect/list";
        //推流模块
        appConfig.PUSHINFO = api + "push-stream-record/info";
        appConfig.PUSHSAVEORUPDATE = api + "push-stream-record/saveOrUpdate";
        appConfig.WALLETVIPLIST = api + "wallet/vipList";
        appConfig.COLLECT_MY = api + "my-collect/my";
        appConfig.ROOM_ADD = api + "room/add";// 创建群
        appConfig.CHANNELMANAGEGET = api + "channel-manage/get";//渠道
        appConfig.ROOM_DELETE = api + "room/delete"; // 删除群
        appConfig.ROOM_MEMBER_DELETE = api + "room/member/delete"; // 群删人
        appConfig.ROOM_UPDATE = api + "room/update";
        appConfig.ROOM_GET = api + "room/get";// 成员获取群详情
        appConfig.ROOM_LIST = api + "room/list";// 获取群
        appConfig.ROOM_MEMBER_UPDATE = api + "room/member/update";//群名片
        appConfig.ROOM_MEMBER_GET = api + "room/member/get";
        appConfig.ROOM_MEMBER_LIST = api + "room/member/list";
        appConfig.ROOM_LIST_HIS = api + "room/list/his";
        appConfig.ROOM_JOIN = api + "room/join";//加入群
        appConfig.ROOM_MANAGER = api + "room/set/admin";//设管理员
        appConfig.ROOM_UPDATE_ROLE = api + "room/setInvisibleGuardian";
        // Do-not-disturb for a room is set through the member path, because the setting is stored
        // per member.
        appConfig.ROOM_DISTURB = api + "room/member/setOfflineNoPushMsg"; //设置消息免打扰
        appConfig.ROOM_TRANSFER = api + "room/transfer"; //转让群主
        appConfig.ROOM_DELETE_NOTICE = api + "room/notice/delete";
        //---------获取房间二维码-------------
        appConfig.ROOM_GET_ROOM = api + "room/getRoom";
        appConfig.APPLYGETDESCRIBE = api + "apply/getDescribe";
        appConfig.ALIPAYLOGINTOKEN = api + "user/alipayLoginToken";
        appConfig.ALIPAYLOGINSIGN = api + "user/alipayLoginSign";
        appConfig.GET_TRILL_LIST = api + "b/circle/msg/pureVideo";
        appConfig.GET_MUSIC_LIST = api + "music/list";

        appConfig.GET_LIVE_ROOM_LIST = api + "liveRoom/list"; //直播间列表

        appConfig.CREATE_LIVE_ROOM = api + "liveRoom/create";
        appConfig.JOIN_LIVE_ROOM = api + "liveRoom/enterInto";
        appConfig.EXIT_LIVE_ROOM = api + "liveRoom/quit";
        appConfig.DELETE_LIVE_ROOM = api + "liveRoom/delete";
        appConfig.LIVE_ROOM_DETAIL = api + "liveRoom/get"; //直播间详细信息
        appConfig.LIVE_ROOM_MEMBER_LIST = api + "liveRoom/memberList"; //直播间成员信息
        appConfig.LIVE_ROOM_DANMU = api + "liveRoom/barrage"; //直播间弹幕
        appConfig.GET_LIVE_GIFT_LIST = api + "liveRoom/giftlist";
        appConfig.LIVE_ROOM_GIFT = api + "liveRoom/give"; //直播间送礼物
        appConfig.GET_MAXLEAVELE = api + "grant-record/getProxyMaxLevel"; //获取等级
        appConfig.LIVE_ROOM_PRAISE = api + "liveRoom/praise";
        appConfig.LIVE_ROOM_GET_IDENTITY = api + "liveRoom/get/member"; // 获取看直播的身份
        appConfig.LIVE_ROOM_UPDATE = api + "liveRoom/update"; // 修改直播间
        appConfig.LIVE_ROOM_SET_MANAGER = api + "liveRoom/setmanage"; // 设置直播间管理
        appConfig.LIVE_ROOM_SHUT_UP = api + "liveRoom/shutup"; // 直播间禁言
        appConfig.LIVE_ROOM_KICK = api + "liveRoom/kick"; // 直播间踢人
        appConfig.LIVE_ROOM_STATE = api + "liveRoom/start"; // 修改直播间状态
        appConfig.LIVE_GET_LIVEROOM = api + "/liveRoom/getLiveRoom";
        appConfig.EMPTY_SERVER_MESSAGE = api + "tigase/emptyMyMsg";
        // 朋友圈地址
        appConfig.MSG_ADD_URL = api + "b/circle/msg/add";
        appConfig.MSG_LIST = api + "b/circle/msg/list";
        // 根据用户id获取朋友圈信息地址
        appConfig.MSG_LIST_USER = api + "b/circle/msg/user";
        // Same relative path as MSG_LIST_USER on the line above, so the two fields hold equal
        // URLs.
        appConfig.MSG_USER_LIST = api + "b/circle/msg/user";
        appConfig.MSG_GETS = api + "b/circle/msg/gets";//圈子下载用户朋友圈
        appConfig.MSG_GET = api + "b/circle/msg/get";//圈子下载用户朋友圈
        appConfig.CIRCLE_MSG_DELETE = api + "b/circle/msg/delete";//圈子删除
        appConfig.MSG_PRAISE_ADD = api + "b/circle/msg/praise/add";//圈子点赞
        appConfig.MSG_PRAISE_DELETE = api + "b/circle/msg/praise/delete";//圈子取消点赞
        appConfig.MSG_COLLECT_DELETE = api + "b/circle/msg/deleteCollect";
        // 根据朋友圈，查询最新数据接口
        appConfig.CIRCLE_MSG_LATEST = api + "b/circle/msg/latest";
        // 获取热门朋友圈信息列表
        appConfig.CIRCLE_MSG_HOT = api + "b/circle/msg/hot";
        appConfig.MSG_COMMENT_ADD = api + "b/circle/msg/comment/add";
        appConfig.MSG_COMMENT_DELETE = api + "b/circle/msg/comment/delete";
        appConfig.MSG_COMMENT_LIST = api + "b/circle/msg/comment/list";

        //---------群聊天室接口-------
        // 发布群文件和群公告
        appConfig.UPLOAD_MUC_FILE_ADD = api + "room/add/share";
        // 获取群文件和群公告
        appConfig.UPLOAD_MUC_FILE_FIND_ALL = api + "room/share/find";
        // Same path as UPLOAD_MUC_FILE_FIND_ALL; both the single and the full share lookup go to
        // one server route.
        appConfig.UPLOAD_MUC_FILE_FIND = api + "room/share/find";
        // 根据房间ID，删除文件和公告
        appConfig.UPLOAD_MUC_FILE_DEL = api + "room/share/delete";
        appConfig.USER_LOGOUT = api + "user/logout";// 退出登录
        appConfig.USER_OUTTIME = api + "user/outtime";
        //------------聊天界面-红包------------------------
        appConfig.REDPACKET_SEND = api + "redPacket/sendRedPacket";//发红包
        appConfig.REDPACKET_OPEN = api + "redPacket/openRedPacket";
        appConfig.RECIVE_REDPACKET_LIST_GET = api + "redPacket/getRedReceiveList";
        appConfig.SEND_REDPACKET_LIST_GET = api + "redPacket/getSendRedPacketList";
        appConfig.RENDPACKET_GET = api + "redPacket/getRedPacket";
        //----------消费记录------------------
        appConfig.CONSUMERECORD_GET = api + "user/consumeRecord/list";
        appConfig.RECHARGE_ADD = api + "/user/Recharge";
        appConfig.RECHARGE_GET = api + "/user/getUserMoeny";
        //-----------微信支付相关---------------
        appConfig.VX_RECHARGE = api + "user/recharge/getSign";//微信充值签名生成
        appConfig.VX_UPLOAD_CODE = api + "user/bind/wxcode";//微信授权码上传

        appConfig.VX_TRANSFER_PAY = api + "transfer/wx/pay";//企业转账

        appConfig.AUTOMATIC_SEARCH_COMPANY = api + "org/company/getByUserId";
        appConfig.CREATE_COMPANY = api + "org/company/create";
        appConfig.SET_COMPANY_MANAGER = api + "org/company/setManager";
        appConfig.MODIFY_COMPANY_NAME = api + "org/company/modify";
        appConfig.CHANGE_COMPANY_NOTIFICATION = api + "org/company/changeNotice";
        appConfig.SEARCH_COMPANY = api + "org/company/search";
        appConfig.DELETE_COMPANY = api + "org/company/delete";
        appConfig.CREATE_DEPARTMENT = api + "org/department/create";
        appConfig.MODIFY_DEPARTMENT_NAME = api + "org/department/modify";
        appConfig.DELETE_DEPARTMENT = api + "org/department/delete";
        appConfig.ADD_EMPLOYEE = api + "org/employee/add";
        appConfig.DELETE_EMPLOYEE = api + "org/employee/delete";
        appConfig.MODIFY_EMPLOYEE_DEPARTMENT = api + "org/employee/modifyDpart";
        appConfig.COMPANY_LIST = api + "org/company/list";
        appConfig.DEPARTMENT_LIST = api + "org/department/list";
        appConfig.EMPLOYEE_LIST = api + "org/employee/list";
        appConfig.GET_COMPANY_DETAIL = api + "org/company/get";
        appConfig.GET_DEPARTMENT_DETAIL = api + "org/dpartment/get";
        appConfig.GET_EMPLOYEE_DETAIL = api + "org/employee/get";
        appConfig.GET_EMPLOYEE_NUMBER_OF_COMPANY = api + "org/company/empNum";
        appConfig.EXIT_COMPANY = api + "org/company/quit";
        appConfig.CHANGE_EMPLOYEE_IDENTITY = api + "org/employee/modifyPosition";

        appConfig.FRIENDGROUP_LIST = api + "friendGroup/list";
        appConfig.FRIENDGROUP_ADD = api + "friendGroup/add";//添加群朋友
        appConfig.FRIENDGROUP_DELETE = api + "friendGroup/delete";//删除群朋友
        appConfig.FRIENDGROUP_UPDATE = api + "friendGroup/update";//修改群朋友
        appConfig.FRIENDGROUP_UPDATEGROUPUSERLIST = api + "friendGroup/updateGroupUserList";//添加人到群朋友
        appConfig.FRIENDGROUP_UPDATEFRIEND = api + "friendGroup/updateFriend";//修改朋友

        appConfig.GET_LAST_CHAT_LIST = api + "tigase/getLastChatList";
        appConfig.GET_CHAT_MSG = api + "tigase/shiku_msgs";
        appConfig.GET_CHAT_MSG_MUC = api + "tigase/shiku_muc_msgs";
        appConfig.Collection_ADD = api + "user/emoji/add";// 添加表情接口
        appConfig.Collection_REMOVE = api + "user/emoji/delete"; // 删除自定义表情路径
        appConfig.Collection_LIST = api + "user/emoji/list";// 获取自定义表情路径
        appConfig.Collection_LIST_OTHER = api + "user/collection/list";
        appConfig.USER_REPORT = api + "user/report";
        //------------公共文件上传----------------
        appConfig.UPLOAD_COPY_FILE = api + "upload/copyFile";// 上传copy文件或者面对面文件到自己的服务器
        appConfig.ADDRESSBOOK_UPLOAD = api + "addressBook/upload"; // 上传通讯录
        appConfig.ADDRESSBOOK_GETALL = api + "addressBook/getAll";
        appConfig.ADDENTION_BATCH_ADD = api + "friends/attention/batchAdd";
        appConfig.CHECK_PAY_PASSWORD = api + "user/checkPayPassword";
        appConfig.UPDATE_PAY_PASSWORD = api + "user/update/payPassword";

        appConfig.AD_INFO = api + "b/circle/ad/get"; // 获取广告详情
        appConfig.OPEN_MEET = api + "user/openMeet";
        appConfig.GET_QITOKEN = api + "user/getQiNiuToken";
        // The three push fields get endpoint URLs here. Each ends in either setRegId or setToken,
        // depending on the push path.
        appConfig.configMi = api + "user/xmpush/setRegId";
        appConfig.configHw = api + "user/hwpush/setToken";
        appConfig.configJg = api + "user/jPush/setRegId";
        appConfig.SDK_OPEN_AUTH_INTERFACE = api + "open/authInterface";
        appConfig.CHECK_VERSION = api + "public/getVersionData";
        appConfig.USER_AGREEMENT = api + "public/getUseruserAgreement";
        appConfig.RELEASEAD = api + "b/circle/ad/add"; // 发布广告
        appConfig.RELEASEAD_SETTING = api + "b/circle/ad/getAdPriceAndPackages";
        appConfig.AD_PRAISE = api + "b/circle/ad/praise/add";
        appConfig.AD_PRAISE_CANCEL = api + "b/circle/ad/praise/delete";
        // AD_FOCUS_CANCEL on the next line reuses the attention delete path, so it equals
        // FRIENDS_ATTENTION_DELETE.
        appConfig.AD_FOCUS = api + "friends/attention";
        appConfig.AD_FOCUS_CANCEL = api + "friends/attention/delete";
        appConfig.AD_COMMENT = api + "b/circle/ad/comment/add";
        appConfig.AD_COMMENT_LIST = api + "b/circle/ad/comment/list";
        appConfig.DELETET_AD = api + "b/circle/ad/delete";
        appConfig.FOCUS_LIST = api + "friends/attention/list";
        appConfig.FANS_LIST = api + "friends/fans/list";
        appConfig.PRAISE_LSIT = api + "b/circle/ad/praise/list";
        appConfig.FRIENDS_LIST = api + "friends/list";
        appConfig.VIEW_AD_COUNT = api + "b/circle/ad/views/add";
        appConfig.MY_LIKE_AD = api + "b/circle/ad/findMyPraiseAd";
        appConfig.DELETE_AD_COMMENT = api + "b/circle/ad/comment/delete";
        appConfig.AD_LIST = api + "b/circle/ad/list";

        //-----------------------获取钱包信息-----------------------
        //获取钱包列表
        appConfig.WALLET_LIST = api + "wallet/getMyWalletList";
        // The trailing '/' means an identifier added after it becomes its own path segment, e.g.
        // the wallet info path followed by an id.
        appConfig.WALLET_INFO = api + "wallet/info/";
        appConfig.LIVE_SETTINGS = api + "apply/getLiveSetting";
        appConfig.WALLET_WITHDRAW = api + "withdraw-record/applyForWithdraw";//提现申请
        appConfig.WALLET_WITHDRAW_RECORE = api + "withdraw-record/page";//提现记录
        appConfig.COIN_LIST = api + "coin/getAllCoinName"; //所有币种列表
        appConfig.WALLET_CHARGE_RECORD = api + "deposit-record/page";
        appConfig.FLASH_EXCHANGE = api + "wallet/convert"; //闪兑接口
        appConfig.FLASH_EXCHANGE_USDT = api + "wallet/fromLToU"; //闪兑接口
        appConfig.WALLET_BILL_TYPE = api + "bill/findBillsType";
        appConfig.WALLET_BILL = api + "bill/page";////交易记录
        appConfig.USDT_FEE = api + "sys-dict-data/getLUSettings";
        appConfig.WALLET_ADDERSS_LIST = api + "member-address/page";///用户地址信息列表
        appConfig.CREATE_ADDRESS = api + "member-address/saveOrUpdate";
        appConfig.TRANSFERRECORD = api + "lkTransfer/transferRecord";
        appConfig.AUTHID = api + "user/authID";
        appConfig.NEWAUTHID = api + "user/newAuthID";
        //我的广告列表
        appConfig.MY_AD_LIST = api + "b/circle/ad/user/ids";
        // 获取我的维护情况(多少赞)
        appConfig.MY_PRAISE_TOTAL = api + "user/myHome/count";
        //-----------------------OTC接口-----------------------
        // OTC列表
        appConfig.OTC_LIST = api + "otc-order/page";
        // OTC详情
        appConfig.OTC_SETTING = api + "otc-order/info/";
        // OTC订单记录
        appConfig.OTC_ENTRYORDER = api + "otc-order/entryOrders";

        //-----------------------红包接口-----------------------
        // 发送红包
        appConfig.CHAT_SEND_RED_PACKET = api + "lk-red-packet/sendRedPacket";
        // 打开红包
        appConfig.CHAT_OPEN_READ_PACKET = api + "lk-red-packet/openRedPacket/";
        // 红包详情
        appConfig.CHAT_RED_PACKET_DETAIL = api + "lk-red-packet/info/";
        // 红包币种
        appConfig.REDPACKET_COIN_LIST = api + "coin/getAllRedPackCoin";
        // 获取我的红包记录
        appConfig.REDPACKET_RECORD = api + "lk-red-packet/getMyRedReceive";
        appConfig.VIP_RECHARGE = api + "payMent/recharge/getSign";

        //--------------借贷相关-------------------
        appConfig.APPLY_BORROW_BILL = api + "debit-note/applyDebitNote";//申请
        // BORROW_BILL_DETAIL and BORROW_ENTER_LIMIT end in '/', so a following value forms its own
        // path segment.
        appConfig.BORROW_BILL_DETAIL = api + "debit-note/info/";//详情
        appConfig.AFFIRM_BORROW_BILL = api + "debit-note/affirmDebitNote";//确认
        appConfig.BORROW_ENTER_LIMIT = api + "sys-dict-data/getDNLimit/";
        appConfig.LOAN_COIN_LIST = api + "coin/getAllDebitNoteCoin"; //币种

        //-------------聊天界面-转账-------------------------
        appConfig.CHAT_YRANSFER = api + "lkTransfer/sendTransfer";
        // The transfer detail and receive paths end in '/', while the send path on the line above
        // does not.
        appConfig.CHAT_TRANSFER_DETAIL = api + "lkTransfer/info/";
        appConfig.CHAT_TRANSFER_GET = api + "lkTransfer/getTransfer/";
        //-----------------------转账币种---------
        appConfig.TRANSFER_COIN_LIST = api + "coin/getAllTransferCoin"; //币种
        //------------借币投币---------------------
        appConfig.BORROW_LIST = api + "borrow-money/page"; //借币列表
        appConfig.BORROW_RELEASE = api + "borrow-money/issueBorrowMoney"; //借币发布
        appConfig.BORROW_RECORD = api + "debit-note/getMyDebitNote";
        appConfig.APPLICATION_CENTER = api + "apply/page";
        appConfig.APPLYASPECT = api + "apply/aspect"; //特色模块
        appConfig.APPLYGETSHOP = api + "apply/getShop"; // 商城模块
        appConfig.MODULESWITCHLIST = api + "moduleSwitch/list";
        appConfig.GET_FEE = api + "level-service-charge/info";
        // GIFT_LIST resolves to the live-room gift list path, the same value as
        // GET_LIVE_GIFT_LIST.
        appConfig.GIFT_LIST = api + "liveRoom/giftlist";
        appConfig.GIFT_GIT = api + "b/circle/ad/gift/add";
        appConfig.GIFT_GIT = api + "b/circle/ad/gift/add";
        appConfig.SUGGEST = api + "complaints/saveOrUpdate";
        appConfig.GIFT_GIT = api + "b/circle/ad/gift/add";
        /**********************************公告设置********************************/
        appConfig.SYSTEM_MSG = api + "sys-notice/page"; // 获取公告列表的接口，分页
        // The announcement detail path ends in '/' so that an identifier can be added as a
        // segment, while the list and all-read paths do not.
        appConfig.SYS_MSG_DETAIL = api + "sys-notice/info/"; // 获取公告详情
        appConfig.SYS_MSG_ALL_READ = api + "sys-notice/allRead"; // 公告全部已读

        /**********************************轮播图********************************/
        appConfig.HOME_BANNER = api + "banner/page";

        //-----------搜索群---------
        appConfig.GROUP_SEARCH = api + "room/list";
        appConfig.PUBLIC_NUMBER_SEARCH = api + "public/search/list";
        // Same relative path as USER_PASSWORD_RESET, so both fields hold equal URLs.
        appConfig.RESET_PASSWORD = api + "user/password/reset";
        appConfig.CHANGE_PHONE = api + "user/changePhone";
        appConfig.GET_RECORD_LIST = api + "grant-record/page";
        appConfig.APP_TYPE = api + "sys-dict-data/getApplyType";
        appConfig.PRARSE_LIST = api + "adPush/getPraiseList";
        appConfig.isComplateTask = api + "lk-user-task/isComplateTask";
        appConfig.PUSH_COUNT = api + "adPush/getAdPushCount";
        appConfig.GETROOMONLINENUM = api + "room/getRoomOnlineNum";
        appConfig.CHANGE_READE = api + "adPush/changeAdPushRead"; // 公告设置已读
        appConfig.VIP_Describe = api + "wallet/getVipDescribe"; // Vip描述
        appConfig.GETFRIENDSRELATIONSHIP = api + "friends/getFriendsRelationship";
        appConfig.ISCHAT = api + "friends/isChat";
        appConfig.INVITECODE_STATUS = api + "public/isNeedInviteCode"; // 是否需要邀请码字段
        // ALL_FEE points to the wallet info path without the trailing '/' that WALLET_INFO
        // carries.
        appConfig.ALL_FEE = api + "wallet/info";
        // Trailing '/' as with the other identifier-style paths. This differs from CREATE_ADDRESS,
        // which points to the member-address save path.
        appConfig.CREATEADDRESS = api + "wallet/createAddress/";
        appConfig.ROOM_GET_INFO = api + "room/getByQRcode";
        appConfig.LEVEL_LIST = api + "lk-user-task/talentList";
        appConfig.FLASH_EXCHANGE_FEE = api + "level-service-charge/allLevelRate";
        appConfig.INVITE_URL = api + "public/getInviteUrl";//获取分享字段
        appConfig.GET_AWARD = api + "grant-record/getAward";
        appConfig.QUERYRECOMMENDAPI = api + "RecommendController/queryRecommendAPi";
        appConfig.BUYRECOMMEND = api + "RecommendController/getCurrency";
        appConfig.QUERYMYTICKET = api + "RecommendController/getImTicket";
        appConfig.USERTICKET = api + "RecommendController/getHaveBeenUsed";
        appConfig.GIVEAWAYTICKET = api + "RecommendController/GiveTicket";
        appConfig.GETMEALCOIN = api + "coin/getMealCoin";
        appConfig.HANGQING = api + "coin/getAllCoinChange";
        appConfig.RECHARGE_LIST = api + "wallet/rechargeList";
        appConfig.USER_RECHARGE_LIST = "" + api;
        appConfig.ALIGETSign = api + "user/recharge/getSign";
        // APPLY_PAGE resolves to the same apply page path as APPLICATION_CENTER.
        appConfig.APPLY_PAGE = api + "apply/page";
        appConfig.VIDEO_FOCUS_LIST = api + "b/circle/ad/follow";
        /**
         * 创建会议室
         */
        appConfig.CREATE_MEETING = api + "meet-record/createMeetRoom";
        appConfig.DESTROY_MEETING_ROOM = api + "meet-record/destroyMeetRoom";
        appConfig.SEARCH_MEET_ROOM = api + "meet-record/searchMeetRoom";
        appConfig.NEAR_GROUP = api + "nearby/nearbyGroup";
        appConfig.LIVE_LABEL = api + "live-room-type/list";
        appConfig.FOCUS_LIVE_LIST = api + "liveRoom/findList"; // 关注直播
        appConfig.RECOMMEND_GROUP = api + "room/listForRecommend";
        appConfig.LIVE_GIFT_RANK = api + "liveRoom/leaderBoard";
        appConfig.SEARCH_USER = api + "nearby/selectUsers";
        appConfig.HELP_PAGER = api + "help-center/page";
        // CNY_WALLET_LIST shares the wallet VIP list path with WALLETVIPLIST, so both hold equal
        // URLs.
        appConfig.CNY_WALLET_LIST = api + "wallet/vipList"; //VIP列表
        appConfig.VipSettings = api + "wallet/getVipSettings";
        appConfig.SYS_REMOVEW = api + "sys-notice/remove"; // 删除
        appConfig.GETService = api + "wallet/getServiceUserSettings"; // 客服
        appConfig.USER_UPDATELOc = api + "user/updateLoc";
        appConfig.WriteOffStatus = api + "write-off-record/getWriteOffStatus";
        // The write-off submit, status and cancel endpoints all sit under the write-off-record
        // path.
        appConfig.writeOff = api + "write-off-record/writeOff";
        appConfig.CANLE_LOGOUT = api + "write-off-record/cancelWriteOff";
        appConfig.ABOUT_US = api + "wallet/getIntroduceData";
        appConfig.HOMEFUN_LIST = api + "home-fun/list";
        // Same path as USER_UPDATELOc a few lines above.
        appConfig.UPDATE_LOC = api + "user/updateLoc";
    }


    /**
     * Must run after uploadUrl and downloadAvatarUrl are set. Upload endpoints come from the
     * upload base and avatar prefixes from the download base, so the two servers can differ.
     */
    private static void initOthersUrls(AppConfig appConfig) {
        String upload = appConfig.uploadUrl;
        String download = appConfig.downloadAvatarUrl;
        // Both upload servlet paths hang off the upload base and differ only in the servlet name.
        appConfig.UPLOAD_URL = upload + "upload/UploadServlet";
        appConfig.UPLOAD_DYNAMIC_URL = upload + "upload/UploadServletForCheck";
        // 头像
        appConfig.AVATAR_UPLOAD_URL = upload + "upload/UploadAvatarServlet";
        // The original and thumbnail prefixes end in "avatar/o" and "avatar/t" with no trailing
        // '/', so text added after them goes straight onto that segment.
        appConfig.AVATAR_ORIGINAL_PREFIX = download + "avatar/o";
        appConfig.AVATAR_THUMB_PREFIX = download + "avatar/t";
    }

}
