/*
 * Shared key strings for orientation, game identity, advert switches, order and goods fields, plus
 * the preferences file name that ZGSDKBase uses for stored user credentials.
 */
package com.lannoria.www.zgsdk;

public class ZGSDKConstant {

    public static final String ORIENTATION = "orientation";
    public static final String FROM_GAMECENTER = "fromGameCenter";
    public static final String GAME_ID = "gameId";
    public static final String GAME_VERSION = "gameVersion";
    public static final String LOGIN_ORIENTATION = "login_orientation";
    public static final String CHARGE_GAME_ID = "chargeGameId";
    public final static String IS_ClOSE_ALLADVERT = "is_close_alladvert";
    public final static String SP_IS_ClOSE_ALLADVERT = "sp_is_close_alladvert";

    public static final String ZGINIT = "ZGINIT";

    public final static String ORDERID = "orderId";
    public final static String ITEM_NAME = "itemName";
    public final static String ITEM_ID = "itemId";
    public final static String ITEM_NUM = "itemNum";
    public final static String PRICE = "price";


    public final static String GOODS_COUNT = "goodscount";
    public final static String GOODS_DESC = "goodsdesc";
    public final static String GOODS_NAME = "goodsname";
    public final static String GOODS_ID = "goodsid";

    public final static String PERSONALIZED = "personalized";

    /**
     * Name of the preferences file opened through BaseSpNormal for the c_KU, c_KY and c_TE user
     * keys; changing it leaves values already stored under the old name unread.
     */
    public static final String SAVE_USERINFO_SPNAME = "ZGSaveUserInfo";


}
