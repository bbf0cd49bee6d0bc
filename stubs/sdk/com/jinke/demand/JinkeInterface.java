// Stand-in for the JinKe demand SDK (not available here): what the user center hands it.
package com.jinke.demand;

public interface JinkeInterface {
    void OpenId(String openId);

    void PhoneBang(String notchHeight);
}
