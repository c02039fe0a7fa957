/*
 * Builds the request fields for guest, password, third-party and bind calls, then sends them
 * through post, whose single Answer hook lets each caller decide what a reply means. A login
 * answer with code 1 is cached in UserDateCacheUtil, then passed to the ProxyConfig login listener
 * and to the DKMConfigManager callback, in that order. Any other login answer shows its msg as a
 * toast and reports -1 to whichever of the two is set. Bind answers reach only the ProxyConfig
 * bind listener. Listeners are read when the answer arrives, so one set after the request went out
 * is the one that gets called.
 */
package com.fennerix.proxy.framework.util;

import android.app.Activity;
import android.util.Log;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.listener.AkListener;
import com.fennerix.sdk.DKMConfigManager;
import com.fennerix.sdk.activity.AutoLoginLogic;
import com.fennerix.sdk.listener.DkmCallBack;
import com.fennerix.sdk.result.DkmLoginResult;
import com.fennerix.util.base.ResourcesUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * Requests to the account server (string setting wd_server_url): each POSTs its fields form-encoded
 * on a background thread, and the answer {"code":1|-1,"msg":..,"data":{..}} is handled on the UI
 * thread.
 */
public class AKHttpUtil {
    /**
     * The per-request continuation; post always calls it on the UI thread, with either the parsed
     * reply or a stand-alone error object.
     */
    private interface Answer {
        void onAnswer(JSONObject answer);
    }

    public static void GuestLogin(Activity activity) {
        TreeMap<String, Object> pMap = new TreeMap<>();
        // Login type "0" is the guest type that UserDateCacheUtil.isGuestLogin checks for later.
        pMap.put("login_type", "0");
        pMap.put("device_id", DeviceUtil.getGoogleAdId(activity));
        loginByServer(activity, pMap);
    }

    public static void login(Activity activity, String account, String password, boolean showProgress) {
        // Only the password login can show the progress dialog; every login answer hides it,
        // whether one was shown or not.
        if (showProgress)
            ProgressBarUtil.showProgressBar(activity);
        TreeMap<String, Object> pMap = new TreeMap<>();
        pMap.put("login_type", "1");
        pMap.put("username", account);
        pMap.put("password", password);
        loginByServer(activity, pMap);
    }

    /**
     * The caller's map is sent as given, so it must already hold login_type and the provider
     * fields; type "2" also needs partner_uid.
     */
    public static void ThirdLogin(Activity activity, TreeMap<String, Object> pMap) {
        loginByServer(activity, pMap);
    }

    public static void FBLoginByServer(Activity activity, TreeMap<String, Object> pMap) {
        ThirdLogin(activity, pMap);
    }

    private static void loginByServer(final Activity activity, final TreeMap<String, Object> pMap) {
        post(activity, "login", pMap, answer -> {
            // Hiding comes first, so the dialog is already closed when toasts appear or listeners
            // open other screens.
            ProgressBarUtil.hideProgressBar(activity);
            AkListener.onLoginListener listener = ProxyConfig.getLoginListener();
            DkmCallBack<DkmLoginResult> callBack = DKMConfigManager.getCallBack();
            if (answer.optInt("code") == 1) {
                UserData user = new UserData(answer.optJSONObject("data"));
                String loginType = String.valueOf(pMap.get("login_type"));
                // The cache is written before any listener is called, so a listener that reads
                // UserDateCacheUtil already sees this login. Setting autoLogin to "YES" marks the
                // account for the next automatic login.
                UserDateCacheUtil.saveLoginUser(activity, loginType, user);
                UserDateCacheUtil.set(activity, "autoLogin", "YES");
                // Only Facebook logins (type "2") also keep the partner uid that was sent and the
                // uid the server assigned.
                if (loginType.equals("2")) {
                    UserDateCacheUtil.set(activity, "fb_partner_uid", String.valueOf(pMap.get("partner_uid")));
                    UserDateCacheUtil.set(activity, "fb_uid", user.getUid());
                }
                AutoLoginLogic.IsNeedBindTipsActivity(activity);
                if (listener != null)
                    listener.onFinished(1, user);
                // The game's callback gets the uid, the passport as account, and the sessionid as
                // token.
                if (callBack != null)
                    callBack.onSuccess(new DkmLoginResult(user));
            } else {
                // A reply that never came, because of a network or parse error, has only msg and
                // no code, so it lands here and its error text is shown.
                String msg = answer.optString("msg");
                ToastUtil.showToast(activity, msg);
                if (listener != null)
                    listener.onFinished(-1, null);
                if (callBack != null)
                    callBack.onFailure(-1, msg);
            }
        });
    }

    /**
     * The account is cached again under the login type already stored, so binding does not change
     * the recorded type. The game's DkmCallBack is not called for a bind.
     */
    public static void BindV2(final Activity activity, TreeMap<String, Object> pMap) {
        post(activity, "bind", pMap, answer -> {
            ProgressBarUtil.hideProgressBar(activity);
            AkListener.onAccountBindListener listener = ProxyConfig.getAccountBind();
            if (answer.optInt("code") == 1) {
                UserData user = new UserData(answer.optJSONObject("data"));
                UserDateCacheUtil.saveLoginUser(activity, UserDateCacheUtil.getLoginTypeStr(activity), user);
                if (listener != null)
                    listener.onFinished(1, user);
            } else {
                ToastUtil.showToast(activity, answer.optString("msg"));
                if (listener != null)
                    listener.onFinished(-1, null);
            }
        });
    }

    public static void SendFBLoginInfo(String type, String status) {
        TreeMap<String, Object> pMap = new TreeMap<>();
        pMap.put("type", type);
        pMap.put("status", status);
        // The reply is ignored; the request uses the activity given to WDSdk.init, both for the
        // server URL and for the UI thread.
        post(ResourcesUtil.getMainActivity(), "fb_login_info", pMap, answer -> { });
    }

    /** Toast of the tip string for an error code, e.g. wd_tips_1008 for -1008. */
    public static void showTips(int code) {
        Activity activity = ResourcesUtil.getMainActivity();
        // Math.abs makes -1008 and 1008 look up the same tip string.
        ToastUtil.showToast(activity, ResourcesUtil.getStringFormResouse(activity, "wd_tips_" + Math.abs(code)));
    }

    private static void post(final Activity activity, String path, final Map<String, Object> fields, final Answer answer) {
        // The setting is joined to the path as it is, so it has to end where a path can follow,
        // for example with a trailing slash.
        final String url = ResourcesUtil.getStringFormResouse(activity, "wd_server_url") + path;
        // The request runs on its own thread, because Android does not allow network access on the
        // UI thread.
        new Thread(() -> {
            JSONObject result;
            try {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, Object> field : fields.entrySet()) {
                    if (body.length() > 0)
                        body.append('&');
                    // A TreeMap orders its keys, so a guest login is sent as
                    // device_id=…&login_type=0. URLEncoder turns a space into + and escapes & and
                    // =, so values cannot break the pairs.
                    body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes("UTF-8"));
                }
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                // For an HTTP error status, HttpURLConnection throws from getInputStream, so the
                // error reaches the catch block below.
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; )
                        text.write(buffer, 0, n);
                }
                result = new JSONObject(text.toString("UTF-8"));
            } catch (Exception e) {
                Log.e("wd", "request " + url + " failed", e);
                // The fallback object holds only msg, and an exception without a message gives the
                // text "null". Having no code, it is read as a failure by every caller.
                result = new JSONObject(Collections.singletonMap("msg", String.valueOf(e.getMessage())));
            }
            final JSONObject finalResult = result;
            // The reply is handed to the UI thread, since the callers show toasts, dismiss dialogs
            // and finish activities.
            activity.runOnUiThread(() -> answer.onAnswer(finalResult));
        }).start();
    }
}
