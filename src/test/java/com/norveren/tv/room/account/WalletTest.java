package com.norveren.tv.room.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.norveren.stub.Accounts;
import com.norveren.stub.StubServer;
import com.norveren.tv.room.AppDriver;
import com.norveren.tv.room.Main;
import com.norveren.tv.room.R;
import com.norveren.tv.room.view.PayCodeBlock;
import com.norveren.tv.room.view.TopBar;
import com.norveren.tv.room.view.XboxDepositBlock;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

/** The wallet from the TopBar: its login gate, amounts, an order's QR codes and payment, records and coupons. */
public class WalletTest extends AccountTestBase {

    @Test
    public void walletIsRefusedWithoutAPhoneAccount() throws Exception {
        TopBar bar = openTopBarScreen();
        bar.mOneLayout.performClick();
        waitFor("需要先进行用户登陆，才能查看钱包。");
        click(R.id.one_layout);
        waitFor("账号");
        assertFalse(shows("钱包"));
        key("BACK");

        storedLogin("u1002");
        bar.mOneLayout.performClick();
        waitFor("此功能暂未开放。");
        assertFalse(shows("钱包"));
    }

    @Test
    public void orderWaitsUnpaidUntilItIsPaid() throws Exception {
        storedLogin("13800000001");
        TopBar bar = openTopBarScreen();
        bar.mOneLayout.performClick();
        waitFor("钱包");
        assertEquals("100", text(R.id.money));
        click(R.id.one_layout);
        assertTrue(until(() -> all(XboxDepositBlock.class).size() == 3));
        waitFor("赠送5T币");
        for (View b : all(XboxDepositBlock.class)) {
            if (((XboxDepositBlock) b).depositBlockModel.getPsid().equals("ps100")) {
                b.performClick();
            }
        }
        assertTrue(until(() -> all(PayCodeBlock.class).size() == 2));
        waitFor("支付宝");
        waitFor("微信支付");
        assertTrue(((PayCodeBlock) all(PayCodeBlock.class).get(0)).mIcon.getDrawable() instanceof BitmapDrawable);
        String orderid = StubServer.records("order").get(0).getString("orderid");

        // unpaid: the codes stay and nothing changes
        driver.pump(1500);
        assertEquals(2, all(PayCodeBlock.class).size());
        assertFalse(shows("充值成功"));
        assertEquals(100, Main.userAccount.getTeamoney());
        assertEquals(100, Accounts.by("userid", "13800000001").getInt("teamoney"));

        JSONObject paid = stub("/stub/pay?orderid=" + orderid);
        assertTrue(paid.toString(), paid.getBoolean("delivered"));
        waitFor("充值成功");
        waitFor("115T币");
        waitFor("10元代金券");
        assertEquals(215, Main.userAccount.getTeamoney());
        assertEquals(3, Main.userAccount.getCouponnum());
        assertEquals(215, stored("13800000001", 1).getTeamoney());
        click(R.id.cancel_layout);
        assertTrue(until(() -> "215".equals(text(R.id.money))));
    }

    @Test
    public void recordsAndCouponsWithTheirEmptyTexts() throws Exception {
        storedLogin("13800000001");
        TopBar bar = openTopBarScreen();
        bar.mOneLayout.performClick();
        waitFor("钱包");

        click(R.id.three_layout);
        assertTrue(until(() -> view(R.id.gridlayout) != null && children(R.id.gridlayout) == 2));
        waitFor("订单号：TO20160301001");
        waitFor("金额：50元");
        key("BACK");

        click(R.id.five_layout);
        assertTrue(until(() -> view(R.id.gridlayout) != null && children(R.id.gridlayout) == 2));
        waitFor("极速赛车");
        waitFor("钱包支付：6");
        waitFor("微信支付：12");
        key("BACK");

        click(R.id.four_layout);
        waitFor("新手礼券");
        waitFor("周末礼券");
        key("DPAD_DOWN");
        waitFor("春节礼券");
        assertFalse(shows("新手礼券"));
        key("DPAD_DOWN");
        waitFor("暂无代金券");
        key("BACK");
        key("BACK");

        // a new account has none
        Accounts.add(new JSONObject().put("userid", "13900000002").put("phone", "13900000002").put("username", "新用户"));
        storedLogin("13900000002");
        bar.mOneLayout.performClick();
        waitFor("钱包");
        click(R.id.three_layout);
        waitFor("暂无记录");
        key("BACK");
        click(R.id.five_layout);
        waitFor("您还没有消费记录");
        key("BACK");
        click(R.id.four_layout);
        waitFor("暂无代金券");
    }

    private static String text(int id) {
        return ((android.widget.TextView) view(id)).getText().toString();
    }

    private static List<View> all(Class<?> type) {
        List<View> out = new java.util.ArrayList<>();
        for (View w : AppDriver.windows()) {
            for (View v : AppDriver.findAll(w, type)) {
                if (v.isShown()) {
                    out.add(v);
                }
            }
        }
        return out;
    }

    private static int children(int id) {
        return ((ViewGroup) view(id)).getChildCount();
    }
}
