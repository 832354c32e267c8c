/*
 * Saves login accounts in a per-game SharedPreferences file named after the game type, with
 * "365you" as the fallback. The file holds a comma-terminated list of accounts under "*accounts"
 * and the latest account under "*recent_account". Each password is stored under "*" plus the
 * account name, AES-encrypted with the account name as key. The single instance is created and
 * initialised on first use.
 */
package com.lannoria.sdk.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.zgsdk.platform.model.ZGUserInfo;
import com.melrevo.security.AESUtils;
import com.melrevo.utils.ZGSharedPreferences;

/**
 * description : 关于本地账号保存的一些封装
 */
public class AccountHelper {

    private static AccountHelper sInstance;
    private Context mContext;
    private String mGameType;

    private final String SYMBOL = "*";
    private final String ACCOUNTS = SYMBOL + "accounts";//accounts
    private final String RECENT_ACCOUNT = SYMBOL + "recent_account";//recent_account
    private String mSpPath;


    private AccountHelper() {
    }

    /**
     * Only the first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static synchronized AccountHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AccountHelper();
            sInstance.init(context);
        }
        return sInstance;
    }

    /**
     * 读取游戏类型，并以此确定保存账号的sp文件名
     */
    public void init(Context context) {
        // If reading the game type throws, mContext is also left null, because its assignment
        // comes after that call.
        try {
            mGameType = ZGBaseConfig.getBaseInfo().getGameType();
            mContext = context;
        } catch (Exception e) {

        }

        if (TextUtils.isEmpty(mGameType)) {
            mGameType = "365you";
        }
        // Example: game type "abc" gives the file "abc_sdk.xml".
        mSpPath = mGameType + "_sdk.xml";
    }

    /**
     * 保存到sp中，处理账号密码的组装；账号或密码为空时取用户信息中的
     *
     * @param user 用户的信息
     */
    public void toSaveAccountSp(ZGUserInfo user, String account, String pwd) {
        // If either value is empty, both are replaced by the user's, so a guest login that sent
        // empty credentials saves the ones the server assigned.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            account = user.getUsername();
            pwd = user.getPassword();
        }
        saveAccountSp(account, pwd);
    }

    public void saveAccountSp(String account, String pwd) {
        // An empty account writes nothing at all.
        if (!TextUtils.isEmpty(account)) {
            savePasswordSp(account, pwd);
            SharedPreferences sp = getAccountsSp();
            String login_accounts = sp.getString(ACCOUNTS, "");
            // Prefixing a comma makes every entry look like ",name,". Example: the list "a,bob,"
            // becomes ",a,bob,", which contains ",bob," but not ",ob,". So duplicates are never
            // appended, and an empty list always gets its first entry.
            if (TextUtils.isEmpty(login_accounts) || !("," + login_accounts).contains("," + account + ",")) {
                login_accounts = login_accounts + account + ",";
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(ACCOUNTS, login_accounts);
                editor.commit();
            }

            // The recent account is committed only when it changes, so a repeat login with the
            // same account writes nothing here.
            String recent_account = sp.getString(RECENT_ACCOUNT, "");
            if (!recent_account.equals(account)) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(RECENT_ACCOUNT, account);
                editor.commit();
            }
        }
    }

    public SharedPreferences getAccountsSp() {
        SharedPreferences sp = ZGSharedPreferences.getSP(mContext, mSpPath, Context.MODE_PRIVATE);
        return sp;
    }

    /**
     * 获取最近登录的账号及其密码
     *
     * @return 账号和密码，没有最近账号时返回null
     */
    public String[] getRecentAccountSp() {
        SharedPreferences sp = getAccountsSp();
        String recent_account = sp.getString(RECENT_ACCOUNT, "");
        // Returns null only when there is no recent account; the password element is null if none
        // was stored.
        if (!TextUtils.isEmpty(recent_account)) {
            String password = getPasswordSp(recent_account);
            return new String[]{recent_account, password};
        }
        return null;
    }

    /***************************************************************************************
     * <p/>
     * 保存用户的账号信息
     *
     * @param account 账号
     * @param pwd     密码
     ***************************************************************************************
     */
    public void savePasswordSp(String account, String pwd) {
        //账号保持原样，没有进行md5
        // *为前缀 （保证账号在这些key中的唯一性）
        if (TextUtils.isEmpty(pwd)) {
            // An empty password leaves any earlier stored password untouched, while saveAccountSp
            // still records the account itself.
            return;
        }
        SharedPreferences sp = getAccountsSp();
        SharedPreferences.Editor editor = sp.edit();
        // Decryption in getPasswordSp must use the same account string as key, or it will not
        // recover the password.
        editor.putString(SYMBOL + account, AESUtils.encryptByKey(pwd, account));
        editor.commit();
    }

    /**
     * 获取指定游戏（SP）指定账号（key）下的密码
     *
     * @param account 账号
     * @return 返回null，最好不处理，以免覆盖之前的密码
     */
    public String getPasswordSp(String account) {
        if (!TextUtils.isEmpty(account)) {
            SharedPreferences sp = getAccountsSp();
            String encryptValue = sp.getString(SYMBOL + account, "");
            if (!TextUtils.isEmpty(encryptValue)) {
                String decryptValue = AESUtils.decryptByKey(encryptValue, account);
                return decryptValue;
            }
        }
        return null;
    }


}
