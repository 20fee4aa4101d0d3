/* Stand-in for the Tencent YSDK (sign-in and billing), which no registry serves: only the members this app calls. */
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int ret = 1;
    public int flag = -1;
    public String open_id = "";
    public int platform = 0;
    public String pf = "";
    public String pf_key = "";
    public String accessToken = "";
    public String payToken = "";

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }
}
