// Stand-in for the JinKe channel login and pay SDK (not available here): the login listener.
package com.jkjoy;

public interface LoginListener {
    void onLoginSuccess(String userId, String token, int accountType, String openId, String extra);

    void onLogoutSuccess();

    void onError(int code, String message);
}
