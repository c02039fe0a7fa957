/*
 * Keeps the last login as string entries in the "data" preferences file. AKHttpUtil writes an
 * entry after each successful login or bind, and the getters read them back with defaults for the
 * case where nothing was stored. Booleans are stored as text and parsed again on read.
 */
package com.fennerix.proxy.framework.util;

import android.content.Context;

/**
 * The last login kept in the "data" preferences: login type ("0" guest, "1" account, "2" Facebook,
 * "6" Google), uid, user name, bind flag and the password of each user name.
 */
public class UserDateCacheUtil {
    /**
     * Every read and write goes to the private "data" file, the same file where WDSdk keeps its
     * loginCount.
     */
    private static String get(Context context, String key, String defValue) {
        return SharedPreferencesHelper.getInstance().getCommonPreferences(context, Context.MODE_PRIVATE, "data", key, defValue);
    }

    /** Stores a string in the "data" preferences. */
    static void set(Context context, String key, String value) {
        SharedPreferencesHelper.getInstance().setCommonPreferences(context, Context.MODE_PRIVATE, "data", key, value);
    }

    /**
     * The password is stored under a key built from the passport, so every user name that has
     * logged in keeps its own password entry.
     */
    public static void saveLoginUser(Context context, String loginType, UserData user) {
        set(context, "login_type", loginType);
        set(context, "login_uid", user.getUid());
        set(context, "login_user", user.getPassport());
        set(context, "login_bind", String.valueOf(user.isBind()));
        set(context, "password_" + user.getPassport(), user.getPassword());
    }

    public static String getLoginTypeStr(Context context) {
        return get(context, "login_type", "");
    }

    public static String getLoginType(Context context) {
        return getLoginTypeStr(context);
    }

    /**
     * Before the first login the type is "", so both isGuestLogin and isThirdLogin return false.
     */
    public static boolean isGuestLogin(Context context) {
        return getLoginType(context).equals("0");
    }

    public static boolean isThirdLogin(Context context) {
        return getLoginType(context).equals("2") || getLoginType(context).equals("6");
    }

    public static String getLastLoginUser(Context context) {
        return get(context, "login_user", "");
    }

    public static String getLastLoginUserId(Context context) {
        return get(context, "login_uid", "");
    }

    public static String getPasswordByUsername(Context context, String username) {
        return get(context, "password_" + username, "");
    }

    public static boolean isBind(Context context) {
        // Boolean.parseBoolean accepts only "true", ignoring case; any other stored text reads as
        // false.
        return Boolean.parseBoolean(get(context, "login_bind", "false"));
    }

    public static boolean isNeedBindTips(Context context) {
        // Defaults to true, so the bind tip counts as needed until setIsNeedBindTips(false) stores
        // false.
        return Boolean.parseBoolean(get(context, "need_bind_tips", "true"));
    }

    public static void setIsNeedBindTips(Context context, boolean need) {
        set(context, "need_bind_tips", String.valueOf(need));
    }
}
