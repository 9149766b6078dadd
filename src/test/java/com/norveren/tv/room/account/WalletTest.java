/*
 * Tests the wallet reached through a TopBar's first layout. Without a login the wallet is refused
 * with a prompt whose button opens the account window. A stored login as u1002 gets a not-open
 * message. wallet stores a login and returns once money_layout exists; the tests then pay for a
 * deposit through the stub, read records and coupons, including the empty texts of a new account,
 * and check that coupon tabs passed quickly show only the last tab's answer.
 */
package com.norveren.tv.room.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.norveren.stub.Accounts;
import com.norveren.stub.StubServer;
import com.norveren.tv.room.Main;
import com.norveren.tv.room.R;
import com.norveren.tv.room.view.PayCodeBlock;
import com.norveren.tv.room.view.TopBar;
import com.norveren.tv.room.view.XboxDepositBlock;

import org.json.JSONObject;
import org.junit.Test;

/** The wallet from the TopBar: its login gate, amounts, an order's QR codes and payment, records and coupons. */
public class WalletTest extends AccountTestBase {

    @Test
    public void walletIsRefusedWithoutAPhoneAccount() throws Exception {
        TopBar bar = openTopBarScreen();
        bar.mOneLayout.performClick();
        waitFor("需要先进行用户登陆，才能查看钱包。");
        // The prompt's button leads to the account window, not to the wallet.
        click(R.id.one_layout);
        waitFor("账号");
        assertNull(view(R.id.money_layout));
        // BACK leaves the account window before the bar is clicked again.
        driver.key("BACK");

        // u1002 is not a phone number, and the wallet stays closed for it too.
        storedLogin("u1002");
        bar.mOneLayout.performClick();
        waitFor("此功能暂未开放。");
        assertNull(view(R.id.money_layout));
    }

    /** The wallet of a stored login, opened from the TopBar of a home tile's screen; the TopBar. */
    private TopBar wallet(String userid) throws Exception {
        storedLogin(userid);
        TopBar bar = openTopBarScreen();
        bar.mOneLayout.performClick();
        assertTrue(until(() -> view(R.id.money_layout) != null));
        return bar;
    }

    @Test
    public void orderWaitsUnpaidUntilItIsPaid() throws Exception {
        wallet("13800000001");
        // The stored login starts at 100 T coins.
        assertEquals("100", text(R.id.money));
        click(R.id.one_layout);
        assertTrue(until(() -> shown(XboxDepositBlock.class).size() == 3));
        waitFor("赠送5T币");
        for (View b : shown(XboxDepositBlock.class)) {
            // ps100 is picked by psid, not by position.
            if (((XboxDepositBlock) b).depositBlockModel.getPsid().equals("ps100")) {
                b.performClick();
            }
        }
        assertTrue(until(() -> shown(PayCodeBlock.class).size() == 2));
        waitFor("支付宝");
        waitFor("微信支付");
        // The first code's icon must be a loaded bitmap.
        assertTrue(((PayCodeBlock) shown(PayCodeBlock.class).get(0)).mIcon.getDrawable() instanceof BitmapDrawable);
        String orderid = StubServer.records("order").get(0).getString("orderid");

        // unpaid: the codes stay and nothing changes
        driver.pump(1500);
        assertEquals(2, shown(PayCodeBlock.class).size());
        assertFalse(shows("充值成功"));
        assertEquals(100, Main.userAccount.getTeamoney());
        // Neither the device copy nor the server's account changes while the order is unpaid.
        assertEquals(100, Accounts.by("userid", "13800000001").getInt("teamoney"));

        deliver("/stub/pay?orderid=" + orderid);
        waitFor("充值成功");
        waitFor("115T币");
        waitFor("10元代金券");
        // 100 before plus the 115 T coins shown gives 215, and the 10-yuan voucher raises the
        // coupon count to 3.
        assertEquals(215, Main.userAccount.getTeamoney());
        assertEquals(3, Main.userAccount.getCouponnum());
        assertEquals(215, stored("13800000001", 1).getTeamoney());
        click(R.id.cancel_layout);
        // The wallet's money text updates once cancel_layout closes the result.
        assertTrue(until(() -> "215".equals(text(R.id.money))));
    }

    @Test
    public void recordsAndCouponsWithTheirEmptyTexts() throws Exception {
        TopBar bar = wallet("13800000001");

        click(R.id.three_layout);
        // three_layout is the deposit record list, with two orders for this account.
        assertTrue(until(() -> view(R.id.gridlayout) != null && children(R.id.gridlayout) == 2));
        waitFor("订单号：TO20160301001");
        waitFor("金额：50元");
        driver.key("BACK");

        // five_layout lists spending, split between wallet and WeChat payments.
        click(R.id.five_layout);
        assertTrue(until(() -> view(R.id.gridlayout) != null && children(R.id.gridlayout) == 2));
        waitFor("极速赛车");
        waitFor("钱包支付：6");
        waitFor("微信支付：12");
        driver.key("BACK");

        click(R.id.four_layout);
        waitFor("新手礼券");
        waitFor("周末礼券");
        // DPAD_DOWN steps through the coupon tabs; the last one has none.
        driver.key("DPAD_DOWN");
        waitFor("春节礼券");
        assertFalse(shows("新手礼券"));
        driver.key("DPAD_DOWN");
        waitFor("暂无代金券");
        driver.key("BACK");
        // Two BACKs leave the coupons and then the wallet.
        driver.key("BACK");

        // a new account has none
        Accounts.add(new JSONObject().put("userid", "13900000002").put("phone", "13900000002").put("username", "新用户"));
        storedLogin("13900000002");
        bar.mOneLayout.performClick();
        assertTrue(until(() -> view(R.id.money_layout) != null));
        click(R.id.three_layout);
        waitFor("暂无记录");
        driver.key("BACK");
        click(R.id.five_layout);
        waitFor("您还没有消费记录");
        driver.key("BACK");
        click(R.id.four_layout);
        waitFor("暂无代金券");
    }

    @Test
    public void couponTabsPassedQuicklyShowOnlyTheLastTab() throws Exception {
        wallet("13800000001");
        click(R.id.four_layout);
        waitFor("新手礼券");
        // the 已使用 tab's answer comes only after the 已过期 tab has been asked for
        StubServer.Handler coupons = StubServer.handler("querycoupons");
        StubServer.handle("querycoupons", r -> {
            Thread.sleep("I".equals(r.param("status")) ? 500 : 0);
            return coupons.handle(r);
        });
        driver.key("DPAD_DOWN");
        driver.key("DPAD_DOWN");
        waitFor("暂无代金券");
        // 1500 ms is more than the delay, so the delayed answer has arrived and must not have
        // replaced the empty last tab.
        driver.pump(1500);
        assertFalse(shows("春节礼券"));
        assertEquals(0, children(R.id.gridlayout));
    }
}
