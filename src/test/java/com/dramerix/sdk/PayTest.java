/*
 * Checks payments started from the game page. A plain pay is reported as a purchase to the baidu
 * action SDK. ysdk_pay first asks the platform whether to hand the order to h5 pay or whether it
 * is already paid; otherwise it recharges through YSDK and commits the paid order to the server.
 * Each case sets YSDKApi's next pay answer or the server's flags before calling the page.
 */
package com.dramerix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.ysdk.api.YSDKApi;

import org.junit.Test;

public class PayTest extends AppTestBase {
    private static final String BAIDU = "{\"appKey\":\"dmx2026channelkey\",\"channelAdId\":\"1001\",\"sdk\":\"baidu\",\"baidu_app_id\":\"12\",\"baidu_app_key\":\"k\"}";
    private static final String ORDER = "{\"amount\":\"6\",\"extra_info\":\"x\",\"role_name\":\"hero\",\"server_id\":\"s1\"}";

    @Test
    public void pagePayIsReportedAsPurchase() throws Exception {
        restartWithPackageConfig(BAIDU);
        launchWeb();
        page("pay", "{\"pay_amount\":\"6.99\",\"account\":\"100000\"}");
        // A pay_amount of 6.99 is reported as purchase_money 6, so the fraction is dropped.
        assertTrue(logs("BaiduAction").contains("logAction PURCHASE {\"purchase_money\":6}"));
    }

    @Test
    public void ysdkPayPaidIsCommittedToCallbackUrl() throws Exception {
        login();
        YSDKApi.setNextPayAnswer(0, 0, 0);
        page("ysdk_pay", ORDER);
        waitFor(() -> server.orders.containsValue(true));
        waitFor(() -> logs("fqSdk").contains("服务器返回：{\"result\":\"ok\"}"));
        // An order amount of 6 is logged as recharge value 60.
        assertTrue(logs("YSDKApi").contains("recharge zone 1 value 60 order "));
    }

    @Test
    public void ysdkPayFailuresAreLogged() throws Exception {
        login();
        // Each row gives the answer to set (null sets none), the order, and the log line to wait
        // for. The "six" row fails on its amount before any payment.
        String[][] cases = {
                {null, ORDER, "payError : 支付异常"},
                {"cancel", ORDER, "payError : 用户取消支付："},
                {null, "{\"amount\":\"six\",\"server_id\":\"s1\"}", "payError : 数量不正确或者为0，请重试"},
                {"expired", ORDER, "payError : 登录态过期，请重新登录："},
        };
        for (String[] c : cases) {
            if ("cancel".equals(c[0])) {
                YSDKApi.setNextPayAnswer(0, 0, 1);
            } else if ("expired".equals(c[0])) {
                YSDKApi.setNextPayAnswer(1, 3100, 0);
            }
            page("ysdk_pay", c[1]);
            waitFor(() -> logs("fqSdk").contains(c[2]));
        }
        // No order was ever marked paid on the server.
        assertEquals(0, server.orders.values().stream().filter(paid -> paid).count());
        // The expired-login answer leads to switchAccount.
        assertTrue(logs("fqSdk").contains("switchAccount --> "));
    }

    @Test
    public void payInitSwitchOrAlreadyPaidOrRefused() throws Exception {
        restartWithPackageConfig(BAIDU);
        launchWeb();
        page("ysdk_pay", ORDER);
        // Without a login there is no token, so the platform refuses the pay with "unknown token".
        waitFor(() -> logs("fqSdk").contains("pay failunknown token"));

        login();
        // When the server allows switching, the order JSON is passed back unchanged to the page's
        // h5pay.
        server.canSwitch = "1";
        page("ysdk_pay", ORDER);
        waitFor(() -> lastJs().equals("javascript:h5pay('" + ORDER + "')"));

        server.canSwitch = "0";
        // For an order the server reports as paid, the purchase is reported and YSDK recharge is
        // never called.
        server.paySuccess = true;
        page("ysdk_pay", ORDER);
        waitFor(() -> logs("BaiduAction").contains("logAction PURCHASE {\"purchase_money\":6}"));
        assertTrue(!logs("YSDKApi").contains("recharge"));
    }

    private void login() throws Exception {
        // Tests that have already opened the page log in on it instead of opening a second one.
        if (web == null) {
            launchWeb();
        }
        page("ysdk_login", "{}");
        click(latestDialog(), "login_qq");
        waitFor(() -> lastJs().contains("getUnionUserData"));
    }
}
