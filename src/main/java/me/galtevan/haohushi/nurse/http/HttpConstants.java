/*
 * Central table of server endpoint URLs, request field names and identity-verification status
 * codes used by the HTTP callers. Most endpoints are built by prefixing IP to a path, so the whole
 * API host changes with that one value. The agreement, about, help and activity pages are fixed
 * web URLs that do not use IP.
 */
package me.galtevan.haohushi.nurse.http;

public interface HttpConstants {


	/**
	 * Read from the nurse.api system property once, when the interface is first initialised, with
	 * the https host as fallback. Every IP-based constant below is concatenated at that moment, so
	 * the property must be set before any of these fields is first touched.
	 */
	public static final String IP = System.getProperty("nurse.api", "https://api.care-app.example:8443");
    public static final String IDENTIFICATION="idntification";


	/***********************************general*****************************/



	/** 获取token */

	public  static final String GETTOKEN=IP+"/oauth/token";

	/** 获取验证码 */
	public static final String GETMESSAGE = IP + "/quhu/accompany/public/N/messageCode";

	/*************************************************  login   ************************************************/
	/**注册*/
	public static final String GREGISTER=IP+"/quhu/accompany/public/registerOrRefresh";

	/** 获取用户信息 */
	public static final String GETINFORMATION= IP + "/quhu/accompany/public/getUserInfo";

    public static final String UPDATE = IP + "/quhu/accompany/common/versionInfo";


    /**
     * Same path as GETMY further down, so both constants resolve to the same URL.
     */
    public static final String MYSPACE= IP + "/quhu/accompany/nurse/queryPersonalInfo";

	public static final String URL="http://web.care-app.example/web/#/commonpage/agreement/android/2";

	public static final String SENDINFORMATION= IP + "/quhu/accompany/nurse/savePersonalInfo";

    /**
     * The following keys name the form fields of the personal-info and verification requests
     * rather than URLs.
     */
    public static final String IDNUM="identityNumber";

	public static final String NURSETYPE="nurseType";

	public static final String PHOTOTYPE="photoExt";

	public static final String STUDENTCARD="studentCard";

	public static final String SEX="sex";

	public static final String ISSTUDENT="isStudent";

	public static final String NAME="name";

    public static final String LICENCEMESSAGE="licenceMessage";

    public static final String LICENCEDATE="licenceRegistDate";

    public static final String LICENCEAUTHRITY="licenceAuthority";

    /**护士身份认证*/

    public static final String HTTPIDENTIFYCATION=IP+"/quhu/accompany/nurse_temp/authSaveInfo";
    /**
     * Form keys for the front and back identity-card images, sent with the verification endpoint
     * above.
     */
    public static final String ID_FRONT="idNoImageFront";
    public static final String ID_BACK="idNoImageBack";
	public static final String BCHANELID=IP+"/quhu/accompany/nurse/saveChannelId";
    /**
     * IndexFragment posts the JSON body {"FLAG":"1"} to go on duty and {"FLAG":"0"} to go off.
     */
    public static final String ISWORK=IP+"/quhu/accompany/nurse/order/changeWorkFlag";

    public static final String URLABOUT="http://web.care-app.example/web/#/commonpage/about/android/2";

	public static final String ADVICE=IP+"/quhu/accompany/nurse/saveSuggest";

	/**认证状态*/

    public static final int IS_IDENTIFICTING=1;

	/**
	 * Verification states run 0 not identified, 1 in progress, 2 failed, 3 succeeded;
	 * NOT_IDENTIFICATION is declared last but holds the lowest value.
	 */
	public static final int FAIL_IDENTIFICATION=2;

	public static final int SUCCESS_IDENTIFICATION=3;

	public static final int NOT_IDENTIFICATION=0;

	public static final String HELP="http://web.care-app.example/web/#/userCenter/help/android/2";

	public static final String BANK=IP+"/quhu/accompany/nurse/getBankcardList";//获取银行卡列表

	public static final String BANKLIST=IP+"/quhu/accompany/public/queryBankList";//获取所有银行列表

	public static final String CREATEBANK=IP+"/quhu/accompany/nurse/createBankcard";//添加银行卡
    public static final String DELETEBANK=IP+"/quhu/accompany/nurse/deleteBankcardById";//删除银行卡

	public static final String GETMONEY=IP+"/quhu/accompany/nurse/accounts/applyAppUserOutcomeAmount";//提现
    public static final String UPDATABANK=IP+"/quhu/accompany/nurse/updateBankcardById";//更新银行卡

	public static final String MESSAGE = "http://web.care-app.example/web/#/activity/activities/1";


	/*************************************************  order   ************************************************/

	public static final String GETINDEXORDER= IP + "/quhu/accompany/nurse/queryMayGrabOrders";


	/**
	 *  抢单
	 */
	public static final String GETORDER= IP + "/quhu/accompany/nurse/grabOrder";

	/** 接收派单 */
	public static final String RECEIVEORDER= IP + "/quhu/accompany/nurse/receiveOrder";


	/*************************************************  my   ************************************************/

	/** 交易明细 */
	public static final String MONEYDETAIL=IP+"/quhu/accompany/nurse/accounts/getAppUserIncomeDetail";

	/*************************************************  MyPager   ************************************************/


	/** 未完成的 order */
	public static final String ORDERLIST=IP+"/quhu/accompany/nurse/order/queryUnfinishedList";

	/** 完成的 order */
	public static final String HISTORY=IP+"/quhu/accompany/nurse/order/queryHistoryList";

	/** 订单完成确认 */
	public static final String END=IP+"/quhu/accompany/nurse/serveEnd";

	/** 服务开始 */
	public static final String BEGIN=IP+"/quhu/accompany/nurse/serveStart";
	/** 获取个人信息 */
	public static final String GETMY=IP+"/quhu/accompany/nurse/queryPersonalInfo";

	/** 订单详情 */
	public static final String ORDERDETAIL=IP+"/quhu/accompany/nurse/queryOrderInfo";

	/**
	 * Distinct from ORDERDETAIL above: it points to queryOrderDetails rather than queryOrderInfo,
	 * and the two constant names differ only in letter case.
	 */
	public static final String OrderDetail= IP + "/quhu/accompany/nurse/queryOrderDetails";
}
