/*
 * Wraps a login and analytics SDK, reached through Initialization, in one shared object tied to
 * the last Activity passed in. Callers use getInstance(activity) and then initSdk, which shows the
 * login screen and registers a listener. On login the listener stores the openId, passes it and
 * the notch height to a reflectively loaded JinkeInterface, saves it, and hands it to LimitUtils;
 * logout and errors clear it. Other methods forward payment events and lifecycle calls to the SDK.
 */
package com.ixtenix.talkingfriends.china;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.jinke.demand.JinkeInterface;
import com.jkjoy.Initialization;
import com.jkjoy.LoginListener;
import com.ixtenix.talkingfriends.GetUserConfig;
import com.ixtenix.talkingfriends.jinke.LimitUtils;

public class JinKeUserCenter {
    public static final String TAG = "CHEN_XI_XI";
    /**
     * Static and overwritten by every getInstance call, so all methods act on the last Activity
     * passed; it is null until then.
     */
    private static Activity mActivity;
    private static String mOpenId;
    private JinkeInterface mJinInterface = null;

    /**
     * The SDK is created and the login shown before UserLogin registers the listener, and
     * mActivity must already be set via getInstance.
     */
    public void initSdk() {
        GetUserConfig.getInstance().init(mActivity);
        Initialization.onActivityCreate(mActivity);
        Initialization.showLogin(mActivity);
        UserLogin();
    }

    private static class SingletonInstance {
        private static final JinKeUserCenter INSTANCE = new JinKeUserCenter();
    }

    public static JinKeUserCenter getInstance(Activity activity) {
        mActivity = activity;
        return SingletonInstance.INSTANCE;
    }

    private void UserLogin() {
        try {
            // If loading fails, mJinInterface stays null and login success skips the forwarding
            // and the SharedPreferences write.
            mJinInterface = (JinkeInterface) Class.forName("com.jinke.demand.JinkeRealize").newInstance();
        } catch (Exception e) {
            Log.e(TAG, "反射类出现异常 com.jinke.demand.JinkeRealize");
        }
        Initialization.setLoginListener(new LoginListener() {
            @Override
            public void onLoginSuccess(String userId, String token, int accountType, String openId, String extra) {
                // A null openId keeps the previous mOpenId, but null is still passed on below.
                if (openId != null) {
                    mOpenId = openId;
                }
                if (mJinInterface != null) {
                    mJinInterface.OpenId(openId);
                    mJinInterface.PhoneBang(getBangScreen());
                    //把OpenId写入SP保存
                    mActivity.getSharedPreferences("Jinke", Context.MODE_PRIVATE).edit().putString("OpenId", openId).apply();
                }
                //OPPO渠道延迟5秒再核查
                String packageName = mActivity.getPackageName();
                if (packageName.contains("nearme.gamecenter")) {
                    // Handler() binds to the looper of the thread running this callback; the 5000
                    // ms delay applies only when the package name contains that substring.
                    new Handler().postDelayed(() -> {
                        LimitUtils.getInstance().checkIsVerify(openId);
                        LimitUtils.getInstance().accountType(accountType);
                    }, 5000);
                } else {
                    //其余所有渠道都会走这里
                    LimitUtils.getInstance().checkIsVerify(openId);
                    LimitUtils.getInstance().accountType(accountType);
                }
            }

            @Override
            public void onLogoutSuccess() {
                mOpenId = "";
                LimitUtils.getInstance().onLogout();
            }

            @Override
            public void onError(int code, String message) {
                // An error is handled like a logout.
                mOpenId = "";
                LimitUtils.getInstance().onLogout();
            }
        });

    }

    public void PayState(String PayStatus, String number, String price,
                         String ProductIDs, String ProductName) {
        Log.e(TAG, String.format("PayState Amount: %s , PayState：%s", price, PayStatus));
        // Price is in yuan and becomes whole fen by rounding, so "6.99" gives 699; a null or
        // non-numeric price throws before any SDK call.
        int Amount = (int) Math.round(Double.parseDouble(price) * 100);
        // Status strings match exactly and case-sensitively; anything else is only logged.
        if ("Reques".equals(PayStatus)) {
            Initialization.payRequest(1, "", 0, 0, 0, number, Amount, "CNY", ProductIDs, ProductName, 0);
        } else if ("Success".equals(PayStatus)) {
            Initialization.paySuccess(1, "", 0, 0, 0, number, Amount, "CNY", ProductIDs, ProductName, 0);
        } else if ("Fail".equals(PayStatus)) {
            Initialization.payFail(1, "", 0, 0, 0, number, Amount, "CNY", ProductIDs, ProductName, 0);
        } else if ("Cancel".equals(PayStatus)) {
            Initialization.payCancel(1, "", 0, 0, 0, number, Amount, "CNY", ProductIDs, ProductName, 0);
        } else {
            Log.e(TAG, "金科支付统计传参错误");
        }
    }

    public void onResume() {
        Initialization.onActivityResume();
    }

    public void onRestart() {
        Initialization.onActivityRestart();
    }

    public void onPause() {
        Initialization.onActivityPause();
    }

    public void onStop() {
        Initialization.onActivityStop();
    }

    public void onDestroy() {
        Initialization.onActivityDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Initialization.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 让Java用户中心自己拿到到SDK接口实现类
     ***/
    public JinkeInterface getInterface() {
        // Null if reflective loading failed or initSdk has not run.
        return mJinInterface;
    }

    /**
     * 获取刘海屏高度
     * 调用状态:需登陆成功后调用,然后赋值给SDK
     */
    public String getBangScreen() {
        // The notch info is queried twice, once for the log and once for the result.
        Log.d(TAG, "刘海屏高度=" + Initialization.getPhoneNotchInfo());
        return Initialization.getPhoneNotchInfo();
    }
}
