/*
 * Routes each login entry point. The caller's result callback is kept in a static field, and the
 * "autoLogin" flag in the "data" preferences decides between the auto-login screen and the
 * login-choice screen. The same class drives Facebook sign-in or account binding. Facebook sign-in
 * either reuses a cached Facebook uid pair for a server login, or runs the Facebook SDK and turns
 * its JSON result into a sorted parameter map for a login or bind request, chosen by ProxyConfig's
 * bind mode. The static facebookLogging flag blocks overlapping Facebook attempts.
 */
package com.fennerix.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.global.FBOpenApi;
import com.fennerix.proxy.framework.global.FacebookInterface;
import com.fennerix.proxy.framework.listener.AkListener;
import com.fennerix.proxy.framework.util.AKHttpUtil;
import com.fennerix.proxy.framework.util.CommonUtils;
import com.fennerix.proxy.framework.util.ProgressBarUtil;
import com.fennerix.proxy.framework.util.SharedPreferencesHelper;
import com.fennerix.proxy.framework.util.StringUtil;
import com.fennerix.proxy.framework.util.ToastUtil;
import com.fennerix.proxy.framework.util.UserData;
import com.fennerix.proxy.framework.util.UserDateCacheUtil;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.sdk.DKMConfigManager;
import com.fennerix.sdk.listener.DkmCallBack;
import com.fennerix.sdk.result.DkmLoginResult;
import com.fennerix.util.base.ResourcesUtil;
import com.fennerix.util.base.WDLogUtil;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

//每次登录都必须调用这里
public class AutoLoginLogic {

    private static String TAG = AutoLoginLogic.class.getSimpleName();

    /**
     * Set true when facebookLogin starts, and while it is true further calls return at once. It is
     * cleared before the cached-uid request, before ThirdLogin, on SDK failure, and inside the
     * bind result listener.
     */
    public static boolean facebookLogging = false;  // 解决 Facebook 未返回数据时，点击会多次

    /**
     * One slot shared by all entry points, so the most recent caller's callback wins.
     * GotoLoginActivity and AutoLogin(Context) pass whatever it holds at that moment to
     * DKMConfigManager.
     */
    private static DkmCallBack<DkmLoginResult> mCallBack;
    /**
     * Only assigned in showToast, which replaces it on every call.
     */
    private static Toast mToast=null;
    /**
     * 切换账号
     */
    public static void SwitchAccount(Context context, DkmCallBack<DkmLoginResult> callBack){
        Log.d("wd","切换账号");
        // Storing "NO" makes the CheckAndLogin call below take the login-choice branch instead of
        // auto-login.
        SharedPreferencesHelper.getInstance().setCommonPreferences(context, Context.MODE_PRIVATE, "data", "autoLogin","NO");
        CheckAndLogin(context,callBack);
    }

    /**
     * 每次登录都必须调用这里
     *
     * @param context
     */
    public static void CheckAndLogin(Context context, DkmCallBack<DkmLoginResult> callBack) {
        Log.d("wd","开始登录");
        //这一行，必须加！！！！！！！
        mCallBack = callBack;
        // The default is "YES", so a device with no stored flag goes to the auto-login screen.
        // Only an exact "YES" counts; any other stored value opens FirstLoginActivity.
        if (SharedPreferencesHelper.getInstance().getCommonPreferences(context, Context.MODE_PRIVATE, "data", "autoLogin","YES").equals("YES"))
            // 已登录,跳入自动登录界面
            AutoLogin(context);
        else {
            //未登录进入选择登录界面
            GotoLoginActivity(context);
        }
    }

    /**
     * FB游戏账号登录
     *
     * @param context
     * @param callBack
     */
    public static void FBGameLogin(Context context, DkmCallBack<DkmLoginResult> callBack) {
        mCallBack = callBack;
        // Unlike FBGameBind, this also registers the callback with DKMConfigManager before
        // starting. The cast requires an Activity context and throws ClassCastException otherwise.
        DKMConfigManager.setCallBack(mCallBack);
        facebookLogin((Activity) context);
    }

    /**
     * FB游戏账号绑定
     *
     * @param context
     * @param callBack
     */
    public static void FBGameBind(Context context, DkmCallBack<DkmLoginResult> callBack) {
        // Whether a login or a bind request follows is decided inside facebookLogin by
        // ProxyConfig.isBindMode(), not by which entry point was used.
        mCallBack = callBack;
        facebookLogin((Activity) context);
    }

    /**
     * 进入登陆界面
     *
     * @param mContext
     */
    public static void GotoLoginActivity(Context mContext) {
        // 进入登陆界面
        DKMConfigManager.setCallBack(mCallBack);
        Intent intent = new Intent(mContext, FirstLoginActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 是否需要展示绑定提示界面
     * @param mContext
     * @return true 游客可以进入关联账号界面
     * false 不用关联账号
     */
    public static boolean IsNeedBindTipsActivity(Context mContext) {
        boolean overLogin;
        // True only when the cached user is an unbound guest, reportLoginSuc() is at least 3, and
        // the one-shot tip flag is still set. The flag is cleared before BindOtherActivity starts,
        // so the prompt shows once until something sets it again. Example: a guest at count 2 gets
        // false; at count 3 with the flag set, the screen opens and true is returned.
        if (UserDateCacheUtil.isGuestLogin(mContext) && !UserDateCacheUtil.isBind(mContext)){
            //账号类型是游客才可以弹出
            //第3次直接弹框
            if (WDSdk.getInstance().reportLoginSuc() >=3){
                //游客需要展示
                if (UserDateCacheUtil.isNeedBindTips(mContext)) {

                    // 用完后，赋值成false,下次就不用展示
                    UserDateCacheUtil.setIsNeedBindTips(mContext,false);
                    // 进入绑定界面
                    Intent intent = new Intent(mContext, BindOtherActivity.class);
                    mContext.startActivity(intent);
                    // True means BindOtherActivity has been started from here.
                    overLogin = true;
                }else {
                    overLogin = false;
                }
            }else {
                overLogin = false;
            }

        }else {
            //不是游客账号不需要展示
            overLogin = false;
        }

        return overLogin;
    }


    /**
     * 进入facebook登陆界面
     *
     * @param mContext
     */
    public static void facebookLogin(final Activity mContext) {
        if (!facebookLogging) {// 优化(来回点击继续登录)
            facebookLogging = true;
            // Within this method, only the SDK-failure branch hides this progress bar.
            ProgressBarUtil.showProgressBar(mContext);
            String fb_partner_uid = SharedPreferencesHelper.getInstance().getCommonPreferences(mContext, Context.MODE_PRIVATE, "data", "fb_partner_uid", "");
            String fb_uid = SharedPreferencesHelper.getInstance().getCommonPreferences(mContext, Context.MODE_PRIVATE, "data", "fb_uid", "");
            //手机已经存在uid了，直接登录
            if (!ProxyConfig.isBindMode()&& !TextUtils.isEmpty(fb_partner_uid) && !TextUtils.isEmpty(fb_uid)){
                // TreeMap keeps the request keys in sorted order.
                TreeMap<String, Object> pMap = new TreeMap<>();
                pMap.put("login_type", "2");
                pMap.put("partner_uid", fb_partner_uid);
                pMap.put("partner_name", "");
                // 禁止传入business_uid
                pMap.put("business_uid", "");
                // The cached path sends the stored uid and no partner_token, whereas the SDK login
                // path sends the fresh token and no uid.
                pMap.put("uid", fb_uid);
                pMap.put("fb_private", "");
                // Cleared before the request is sent, so a new tap is accepted as soon as this
                // call returns, whatever the server answers.
                facebookLogging = false;
                // 用获取的Facebookid登入
                AKHttpUtil.FBLoginByServer(mContext, pMap);
            }else {
                AKHttpUtil.SendFBLoginInfo("1", "1");
                FBOpenApi.getInstance().initSdk(mContext);
                // Requests the public_profile, user_friends and email permissions; the listener
                // runs when the Facebook flow ends.
                FBOpenApi.getInstance().FBlogin("public_profile,user_friends,email", new FacebookInterface.OnFacebookLoginListener() {
                    @Override
                    public void onFacebookLoginFinished(int resultCode, String info) {
                        // Only resultCode 1 is treated as success; any other value falls to the
                        // failure toast below.
                        if (resultCode == 1) {
                            // FB登录成功
                            // 先初始化
                            FBOpenApi.getInstance().initSdk(WDSdk.getInstance().getActivity());
                            try {
                                // Each field is read only if present and otherwise stays "", so a
                                // partial result still builds a map with empty values. A malformed
                                // info string lands in the JSONException catch below.
                                JSONObject js = new JSONObject(info);
                                String appid = "";
                                if (js.has("appID"))
                                    appid = js.getString("appID");
                                String userid = "";
                                if (js.has("userID"))
                                    userid = js.getString("userID");
                                String tokenString = "";
                                if (js.has("tokenString"))
                                    tokenString = js.getString("tokenString");
                                String ErrorCode = "";
                                if (js.has("ErrorCode"))
                                    ErrorCode = js.getString("ErrorCode");
                                String fb_private = "";
                                if (js.has("fb_private"))
                                    fb_private = js.getString("fb_private");
                                // This map is filled later by the business-id listener in bind
                                // mode, so it is created before the branch.
                                TreeMap<String, Object> pMap = new TreeMap<String, Object>();
                                //登录模式
                                if (!ProxyConfig.isBindMode()) {
                                    pMap.put("login_type", "2");
                                    pMap.put("partner_uid", userid);
                                    pMap.put("partner_name", "");
                                    // 禁止传入business_uid
                                    pMap.put("business_uid", "");
                                    pMap.put("partner_token", tokenString);
                                    pMap.put("fb_private", fb_private);
                                    facebookLogging = false;
                                    // 用获取的Facebookid登入
                                    AKHttpUtil.ThirdLogin(mContext, pMap);
                                } else {
                                    //绑定模式
                                    final String finalUserid = userid;
                                    final String finalTokenString = tokenString;
                                    final String finalFb_private = fb_private;
                                    // The bind request is built only after the business id
                                    // arrives, and businessUid is put into the map whatever
                                    // resultCode is.
                                    FBOpenApi.getInstance().FBAccountBusinessId(new FacebookInterface.OnFacebookBusinessIdListener() {
                                        @Override
                                        public void onFacebookBusinessFinished(int resultCode, String businessUid) {
                                            // The account being bound is taken from the last-login
                                            // cache, not from the Facebook result.
                                            String UserId = UserDateCacheUtil.getLastLoginUserId(mContext);
                                            String User = UserDateCacheUtil.getLastLoginUser(mContext);
                                            String account_type = UserDateCacheUtil.getLoginTypeStr(mContext);
                                            pMap.put("uid", UserId);
                                            pMap.put("username", User);
                                            pMap.put("binding_type", "2");
                                            pMap.put("account_type", account_type);
                                            pMap.put("partner_uid", finalUserid);
                                            pMap.put("partner_name", "");
                                            pMap.put("business_uid", businessUid);
                                            pMap.put("partner_token", finalTokenString);
                                            pMap.put("fb_private", finalFb_private);
                                            // The listener is registered before BindV2 is sent, so
                                            // it is in place whenever the bind response is
                                            // delivered.
                                            ProxyConfig.setAccountBind(new AkListener.onAccountBindListener() {

                                                @Override
                                                public void onFinished(int resultCode, UserData jsobj) {
                                                    // 返回绑定请求的状态和信息
                                                    facebookLogging = false;
                                                    WDLogUtil.d("wd", "绑定Facebook账号成功!");
                                                    // Bind mode is switched off for every bind result,
                                                    // so the next facebookLogin runs as a login.
                                                    ProxyConfig.setBindMode(false);
                                                    // Code 1 reports result 16 with uid, account, token,
                                                    // review and fb_info. Code -1 reports 17 with a
                                                    // failure message. Any other code sends no result.
                                                    switch (resultCode) {
                                                        case 1:
                                                            JSONObject js = new JSONObject();
                                                            try {
                                                                js.put("uid",jsobj.getUid());
                                                                js.put("account",jsobj.getPassport());
                                                                js.put("token",jsobj.getSessionid());
                                                                js.put("review",jsobj.getReview());
                                                                js.put("fb_info", jsobj.getFb_private());
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }

                                                            WDLogUtil.d("wd", "绑定Facebook账号成功后赋值 == uid:" + js.opt("uid"));
                                                            WDSdk.getInstance().getResultCallback().onResult(16,js);
                                                            break;

                                                        case -1:
                                                            WDSdk.getInstance().getResultCallback().onResult(17,StringUtil.toJSON("{msg:'绑定失败'}"));
                                                            break;
                                                    }
                                                }
                                            });
                                            AKHttpUtil.BindV2(mContext, pMap);
                                        }
                                    });
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                }
                        } else {
                            // The failure path undoes the start-up state by hiding the progress
                            // bar and clearing the guard, then shows the localized
                            // "wd_fbloginfail" text.
                            ProgressBarUtil.hideProgressBar(mContext);
                            facebookLogging = false;
                            String hintfb = ResourcesUtil.getStringFormResouse(mContext, "wd_fbloginfail");
                            ToastUtil.showToast(mContext, hintfb);
                        }
                    }
                });
            }
        }
    }

    /**
     * 自动登录
     *
     * @param mContext
     */
    public static  void AutoLogin(Context mContext) {

        // Uses the callback stored by the last CheckAndLogin or FB call; AutoLoginActivity then
        // takes over the flow.
        DKMConfigManager.setCallBack(mCallBack);
        Intent intent = new Intent(mContext, AutoLoginActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 自动登录-接口应用
     * @param mContext
     */
    public static void AutoLogin(Context mContext,AkListener.onLoginListener listener) {

        // Each branch below casts to Activity, so a non-Activity context only logs an error and
        // the listener is never called.
        if(isActivity(mContext)){
            // The new listener always replaces any earlier one.
            ProxyConfig.setLoginListener(listener);
            // Checks run in order: guest, then third-party, then stored account and password.
            if (UserDateCacheUtil.isGuestLogin(mContext)) {
                // 游客登陆
                AKHttpUtil.GuestLogin((Activity) mContext);
            } else if (UserDateCacheUtil.isThirdLogin(mContext)) {
                // Facebook登陆
                if (UserDateCacheUtil.getLoginType(mContext).equals("2"))
                    facebookLogin((Activity) mContext);
                // The two type checks are independent. A third-party type other than "2" or "6"
                // starts nothing here.
                if (UserDateCacheUtil.getLoginType(mContext).equals("6"))
                    //跳转到选择登录界面
                    GotoLoginActivity(mContext);
            } else {
                // 用上次登录的账号和缓存的密码登录
                String mAccount = UserDateCacheUtil.getLastLoginUser(mContext);
                // The password is looked up by the last-login username from the same cache.
                String mPassword = UserDateCacheUtil.getPasswordByUsername(mContext, mAccount);

                // With no remembered account, this falls back to a guest login rather than showing
                // a login screen.
                if (mAccount.equals("")) {
                    //没有账号时游客登陆
                    AKHttpUtil.GuestLogin((Activity) mContext);
                } else
                    AKHttpUtil.login((Activity) mContext, mAccount, mPassword, false);
            }
        }
    }

    /**
     * 判断是否是Activity
     * @param mContext
     */
    private static boolean isActivity(Context mContext) {
        // Reports false for any non-Activity context, including an application context.
        if (!(mContext instanceof Activity)) {
            Log.e(TAG, "AutoLoginLogic_AutoLogin_error: mContext is not a Activity Context!!!");
            return false;
        }
        return true;
    }

    /**
     * 检查是否可以继续登录 一小时内不能继续点击超过10次
     *
     * @param context
     * @return true 可以登录 false 否
     */
    private static boolean isCanFBLonginContinue(final Context context) {
        long nowTime = System.currentTimeMillis();// 获取当前时间
        // "FBLoginTime" holds the start of the current one-hour window, and "FBLogin_time" holds
        // the attempt count. Both default to "0" and are parsed as numbers.
        long FBLoginTime = Long.valueOf(SharedPreferencesHelper.getInstance().getCommonPreferences(context, Context.MODE_PRIVATE, "data", "FBLoginTime", "0"));
        int FBLoginCount = Integer.valueOf(SharedPreferencesHelper.getInstance().getCommonPreferences(context, Context.MODE_PRIVATE, "data", "FBLogin_time", "0"));
        // Refuses only when data exists, less than an hour has passed, and the count is at least
        // 10. Example: window start T, count 10, now T+30 min gives 0.5 h elapsed, so it returns
        // false. At T+2 h the elapsed time is over 1 h, so the else branch runs.
        if (FBLoginCount + FBLoginTime != 0L && !(((nowTime - FBLoginTime) / (60 * 60 * 1000.0)) > 1.0) && FBLoginCount >= 10) {
            return false;
        } else {
            // 一小时外重新计算点击时间
            if (((nowTime - FBLoginTime) / (60 * 60 * 1000.0)) > 1.0)
                FBLoginCount = 0;
            // After a reset, or on first use when both stored values are 0, the window restarts at
            // now and the count is stored as 1. Example: T+2 h resets count 10 to 0 and writes
            // count 1.
            if (FBLoginCount == 0)
                SharedPreferencesHelper.getInstance().setCommonPreferences(context, Context.MODE_PRIVATE, "data", "FBLoginTime", String.valueOf(nowTime));
            // Every allowed attempt increments the stored count, so the eleventh attempt within an
            // hour is refused.
            SharedPreferencesHelper.getInstance().setCommonPreferences(context, Context.MODE_PRIVATE, "data", "FBLogin_time", String.valueOf(FBLoginCount + 1));
        }
        return true;
    }

    /**
     * 显示Toast
     *
     * @param mContext
     * @param text
     * @param Position
     * @param showTime
     */
    private static void showToast(Context mContext, String text, int Position, int showTime) {
        // Builds a custom toast view: 15sp white text with 10dp padding on every side, inside a
        // layout with the given ARGB background.
        RelativeLayout rl = new RelativeLayout(mContext);
        TextView tv_toast = new TextView(mContext);
        tv_toast.setText(text);
        tv_toast.setTextColor(Color.WHITE);
        tv_toast.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv_toast.setPadding(CommonUtils.dip2px(mContext, 10), CommonUtils.dip2px(mContext, 10), CommonUtils.dip2px(mContext, 10), CommonUtils.dip2px(mContext, 10));
        rl.addView(tv_toast);
        rl.setBackgroundColor(Color.parseColor("#b0000000"));
        mToast = new Toast(mContext);
        // Position is used as the toast's gravity with zero offsets, and showTime goes straight to
        // setDuration.
        mToast.setGravity(Position, 0, 0);
        mToast.setDuration(showTime);
        mToast.setView(rl);
        if (mToast != null) {
            mToast.show();
        }
    }
}
