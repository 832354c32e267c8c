/*
 * Connects Google Sign-In to the game's channel login layer. init builds the sign-in client, and
 * login and bind either reuse a cached unexpired account or launch Google's sign-in screen. The
 * screen's result comes back through onActivityResult, which the host Activity must forward. The
 * paths that obtain an account end in realLogin, which gets an ID token (asking silentSignIn when
 * the account has none) and sends it to the server through LoginManager.loginReq. Callbacks
 * receive 1 for success and 6 for failure.
 */
package com.lannoria.gmail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lannoria.channelcore.LoginManager;
import com.lannoria.channelcore.ibase.IChannelAdapter;
import com.lannoria.channelcore.ibase.ILoginBase;
import com.lannoria.channelcore.ibase.ISDKBase;
import com.lannoria.channelcore.login.LoginRet;
import com.lannoria.www.ibase.IActivityBase;
import com.lannoria.www.ibase.IApplicationBase;
import com.lannoria.www.ibase.ICommonCallback;
import com.melrevo.log.ZGLog;

import java.util.HashMap;

import org.json.JSONObject;

public class GMailSdk extends IChannelAdapter implements ISDKBase, ILoginBase, IApplicationBase, IActivityBase {
    private static final String TAG = "GMAIL";
    private String GMAIL_LOGIN_URL = "p/gmail/loginX";
    private ICommonCallback<LoginRet> mLoginCallback;
    /**
     * Request code that tags the sign-in Intent so onActivityResult can tell its result from other
     * activities' results.
     */
    private final int RC_SIGN_IN = 16385;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Set by login or bind and read only when the server request is built, so it reflects
     * whichever of the two ran last.
     */
    private boolean mIsBind = false;

    //向ZGSDK注册GameSdk的个性化名称
    static {
        // Runs once when the class is loaded, so the name is registered before any instance is
        // used.
        LoginManager.getInstance().registerGameSdkName("GMAIL_LOGIN", "gmail_88");
    }



    /**
     * 这里调用google的初始化接口
     */
    @Override
    public void init(Context context,
                     JSONObject jsonObject,
                     ICommonCallback<String> callback) {
        // Expects an Activity as the context and builds a client that asks for an ID token for the
        // server client ID from resources, plus the email. The callback then always receives 1.
        ZGLog.e(TAG, "start init");

        // 配置你的登录参数
        Activity activity = (Activity) context;
        // 构建登录参数
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.server_client_id))
                .requestEmail().build();

        // 获取登录客户端
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
        // 上报SDK初始化成功
        callback.onFinished(1, "执行完初始化");
    }

    /**
     * google登录
     */
    @Override
    public void login(Context context, JSONObject jsonObject, ICommonCallback<LoginRet> callback) {
        ZGLog.i(TAG, "start login");
        // login clears this flag and bind sets it, so only bind sends action=bind to the server.
        mIsBind = false;
        mLoginCallback = callback;
        // 获取前一次登录的结果
        Activity activity = (Activity) context;
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        // A stored, unexpired account skips the sign-in screen; otherwise the result arrives later
        // in onActivityResult under RC_SIGN_IN.
        if (account != null && !account.isExpired()) {
            realLogin(context, callback, account);
        } else {
            Log.e(TAG, "last login don't exist or login has expired");
            // 跳转到第三方google登录页面
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            activity.startActivityForResult(signInIntent, RC_SIGN_IN);
        }
    }

    /**
     * google账号绑定
     */
    @Override
    public void bind(Context context, JSONObject jsonObject, ICommonCallback<LoginRet> callback) {
        ZGLog.i(TAG, "start bind");
        // Apart from this flag and the log text, bind follows the same steps as login.
        mIsBind = true;
        mLoginCallback = callback;
        // 获取前一次登录的结果
        Activity activity = (Activity) context;
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account != null && !account.isExpired()) {
            realLogin(context, callback, account);
        } else {
            Log.i(TAG, "bind: last login don't exist or login has expired");
            // 跳转到第三方google登录页面
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            activity.startActivityForResult(signInIntent, RC_SIGN_IN);
        }
    }

    /**
     * 第三方登录成功后，会携带结果来到这个接口中
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        // Other request codes are ignored, so results meant for other components pass through
        // untouched.
        if (requestCode == RC_SIGN_IN) {
            Log.e(TAG, "mStartForResult onActivity");
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
            try {
                // getResult throws ApiException when the sign-in task failed; that case and a null
                // account both report 6.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                // Signed in successfully, show authenticated UI.
                if (account == null) {
                    if (mLoginCallback != null)
                        mLoginCallback.onFinished(6, new LoginRet("获取谷歌账号数据异常"));
                } else {
                    realLogin(activity, mLoginCallback, account);
                }
            } catch (ApiException e) {
                // The ApiException status code indicates the detailed failure reason.
                Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
                if (mLoginCallback != null)
                    mLoginCallback.onFinished(6, new LoginRet("获取谷歌账号数据异常"));
                e.printStackTrace();
            }
        }
    }

    /**
     * An account from a cached sign-in may carry no ID token; silentSignIn then fetches a fresh
     * account, and its token is passed on. Failures there report 6 through mLoginCallback, which
     * on every path shown is the same object as callback.
     */
    private void realLogin(Context context, ICommonCallback<LoginRet> callback, GoogleSignInAccount account) {
        String idToken = account.getIdToken();
        if (idToken == null) {
            mGoogleSignInClient.silentSignIn().addOnCompleteListener((Activity) context, new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(Task<GoogleSignInAccount> task) {
                    try {
                        Log.e(TAG, "silentSignIn onComplete");
                        GoogleSignInAccount account = task.getResult(ApiException.class);
                        String idToken = account.getIdToken();
                        realLogin(context,callback,idToken);
                    } catch (ApiException e) {
                        Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
                        mLoginCallback.onFinished(6, new LoginRet("获取谷歌账号数据异常 msg:"+e.getMessage()));
                        e.printStackTrace();
                    }catch (Exception s) {
                        mLoginCallback.onFinished(6, new LoginRet("获取谷歌账号数据异常 msg:"+s.getMessage()));
                        s.printStackTrace();
                    }
                }
            });
            return;
        }
        realLogin(context,callback,idToken);
    }

    /**
     * Sends the token as thirdToken, plus action=bind when binding, to the gmail login endpoint.
     * Server code 1 maps to result 1; any other code or a transport error maps to 6, with the
     * server's object or message in the text.
     */
    private void realLogin(Context context, ICommonCallback<LoginRet> callback, String idToken) {
            if (idToken == null) {
                mLoginCallback.onFinished(6, new LoginRet("获取谷歌账号数据异常 "));
                return;
            }
            ZGLog.e(TAG, "gmail idToken received");
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("thirdToken", idToken);
            if (mIsBind) {
                hashMap.put("action", "bind");
            }
            LoginManager.getInstance().loginReq(GMAIL_LOGIN_URL, hashMap, new LoginManager.ILoginReqCallback() {
                @Override
                public void onSuccess(int code, JSONObject object) {
                    if (code == 1) {
                        ZGLog.i(TAG, "gmail login success");
                        callback.onFinished(1, new LoginRet("web登录成功"));
                    } else {
                        ZGLog.i(TAG, "gmail login failed: " + object);
                        callback.onFinished(6, new LoginRet("web登录失败：" + object));
                    }
                }

                @Override
                public void onError(String msg) {
                    ZGLog.e(TAG, "loginAuth  failed" + msg);
                    callback.onFinished(6, new LoginRet("登录失败:" + msg));
                }

            });
    }

    /**
     * google注销
     */
    @Override
    public void logout(Context context, ICommonCallback<String> callback) {
        // onComplete runs whether or not sign-out succeeded, and the callback receives 1 in both
        // cases.
        mGoogleSignInClient.signOut().addOnCompleteListener((Activity) context, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                Log.e(TAG, "注销成功");
                callback.onFinished(1, "注销成功");
            }
        });
    }

    /**
     * 返回继承该SDKBase的渠道实例
     */
    @Override
    public IActivityBase getActivityBase() {
        // This one object serves as the activity, login and SDK interfaces, so each of the three
        // getters returns it.
        return this;
    }

    @Override
    public ILoginBase getLoginBase() {
        return this;
    }

    @Override
    public ISDKBase getSDKBase() {
        return this;
    }
}
