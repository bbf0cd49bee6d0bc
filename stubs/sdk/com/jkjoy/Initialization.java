// Stand-in for the JinKe channel login and pay SDK (not available here). showLogin answers later
// on the main thread with a login of a local account (an id kept in this stand-in's own
// preferences, account type ACCOUNT_TYPE_LOCAL); logout() ends it. Pay reports and activity
// callbacks are recorded in memory instead of being sent to the channel.
package com.jkjoy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class Initialization {

    public static final int ACCOUNT_TYPE_LOCAL = 1;

    private static final List<String> RECORDED = new ArrayList<>();
    private static LoginListener loginListener;
    private static Activity activity;

    private Initialization() {
    }

    private static void record(String entry) {
        synchronized (RECORDED) {
            RECORDED.add(entry);
        }
    }

    public static List<String> recorded() {
        synchronized (RECORDED) {
            return new ArrayList<>(RECORDED);
        }
    }

    public static void onActivityCreate(Activity created) {
        activity = created;
        record("create");
    }

    public static void setLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    public static void showLogin(Activity from) {
        SharedPreferences prefs = from.getSharedPreferences("jkjoy_account", Context.MODE_PRIVATE);
        String openId = prefs.getString("openId", null);
        if (openId == null) {
            openId = UUID.randomUUID().toString();
            prefs.edit().putString("openId", openId).apply();
        }
        String account = openId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (loginListener != null) {
                loginListener.onLoginSuccess("local-" + account.substring(0, 8), "token-" + account, ACCOUNT_TYPE_LOCAL, account, "");
            }
        });
    }

    public static void logout() {
        if (loginListener != null) {
            loginListener.onLogoutSuccess();
        }
    }

    /** The notch height in pixels as text, "0" without a cutout. */
    public static String getPhoneNotchInfo() {
        if (activity == null) {
            return "0";
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return String.valueOf(cutout == null ? 0 : cutout.getSafeInsetTop());
    }

    private static void pay(String what, String orderNo, int amount, String currency, String productIds, String productName) {
        record(what + ":" + orderNo + ":" + amount + ":" + currency + ":" + productIds + ":" + productName);
    }

    /**
     * payType, payChannel, a, b, c and d are dropped by every pay call here; only the order,
     * amount, currency and products reach the record.
     */
    public static void payRequest(int payType, String payChannel, int a, int b, int c, String orderNo, int amount,
            String currency, String productIds, String productName, int d) {
        pay("request", orderNo, amount, currency, productIds, productName);
    }

    public static void paySuccess(int payType, String payChannel, int a, int b, int c, String orderNo, int amount,
            String currency, String productIds, String productName, int d) {
        pay("success", orderNo, amount, currency, productIds, productName);
    }

    public static void payFail(int payType, String payChannel, int a, int b, int c, String orderNo, int amount,
            String currency, String productIds, String productName, int d) {
        pay("fail", orderNo, amount, currency, productIds, productName);
    }

    public static void payCancel(int payType, String payChannel, int a, int b, int c, String orderNo, int amount,
            String currency, String productIds, String productName, int d) {
        pay("cancel", orderNo, amount, currency, productIds, productName);
    }

    public static void onActivityResume() {
        record("resume");
    }

    public static void onActivityRestart() {
        record("restart");
    }

    public static void onActivityPause() {
        record("pause");
    }

    public static void onActivityStop() {
        record("stop");
    }

    public static void onActivityDestroy() {
        record("destroy");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        record("result:" + requestCode + ":" + resultCode);
    }
}
