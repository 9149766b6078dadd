/*
 * Tests UserCenterActivity's Account and Pay tabs. tab opens a new user centre, focuses one tab
 * row and pumps the driver for 100 ms before the tab's views are searched. codeForm builds on tab
 * and clicks the content of the first login tile. The Account tests go through the phone and code
 * checks to a registered or logged-in account, then its record list and logout. The Pay test picks
 * a deposit, waits for its two payment codes and has the stub mark the order paid.
 */
package com.norveren.tv.room.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.norveren.stub.Accounts;
import com.norveren.stub.StubServer;
import com.norveren.tv.room.AppDriver;
import com.norveren.tv.room.Main;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.DepositRecordListActivity;
import com.norveren.tv.room.activity.PayRecordListActivity;
import com.norveren.tv.room.activity.UserCenterActivity;
import com.norveren.tv.room.view.DepositBlock;
import com.norveren.tv.room.view.PayCodeBlock;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The user centre's legacy tabs: Account (code login/register, facts, records, logout) and Pay (amounts, codes, records). */
public class UserCenterTest extends AccountTestBase {

    /**
     * Always the latest user centre tab opened, against which the return from BACK is checked.
     */
    private UserCenterActivity center;

    private void tab(int row) {
        center = open(UserCenterActivity.class);
        // A tab is selected by focus, not by a click.
        center.findViewById(row).requestFocus();
        driver.pump(100);
    }

    /** The Account tab's entry to the code login and register form, opened. */
    private void codeForm() {
        tab(R.id.account_layout);
        assertTrue(until(() -> view(R.id.login_account_layout) != null));
        ((ViewGroup) view(R.id.login_account_layout)).getChildAt(0).findViewById(R.id.content_layout).performClick();
    }

    @Test
    public void accountTabRegistersByCodeShowsTheAccountAndLogsOut() throws Exception {
        codeForm();
        waitFor("获取验证码");
        click(R.id.confirmation_layout);
        // The checks run in order: empty phone, then ten digits, then a valid number; an empty
        // code is caught only on register.
        waitFor("手机号不能为空");
        type(R.id.phone, "1370000000");
        click(R.id.confirmation_layout);
        waitFor("请输入有效手机号码");
        type(R.id.phone, "13700000007");
        click(R.id.register_layout);
        waitFor("验证码不能为空");
        click(R.id.confirmation_layout);
        waitFor("验证码已发送到您手机，请您输入验证码");
        JSONObject sms = StubServer.records("sms").get(0);
        // The wrong code is chosen to differ from the one sent: 111111 when the stub sent 000000,
        // otherwise 000000.
        type(R.id.confirmation_input, "000000".equals(sms.getString("code")) ? "111111" : "000000");
        click(R.id.register_layout);
        waitFor("验证码错误");
        type(R.id.confirmation_input, sms.getString("code"));
        click(R.id.register_layout);

        assertTrue(until(() -> Main.userAccount != null));
        // The success message sits in a custom toast view, so that view's TextViews are searched
        // instead of reading the toast text.
        assertTrue(AppDriver.findAll(ShadowToast.getLatestToast().getView(), android.widget.TextView.class).stream()
                .anyMatch(t -> ((android.widget.TextView) t).getText().toString().equals("登陆已经成功")));
        waitFor("13700000007");
        // A newly registered account starts with 0 T coins.
        waitFor("0T币");
        assertNotNull(Accounts.by("userid", "13700000007"));
        assertNotNull(stored("13700000007", 1));

        // the button is labelled as the screen it opens
        String label = text(R.id.payrecord);
        // The label was read before the click, so it can be compared with the title of the screen
        // the click opens.
        click(R.id.query_payrecord_layout);
        assertTrue(until(() -> driver.top() instanceof PayRecordListActivity && view(R.id.empty_layout) != null));
        assertEquals(label, text(R.id.title));
        driver.key("BACK");
        boolean back = until(() -> driver.top() == center);
        // On failure the message carries the top activity and AppDriver.dump() to show where BACK
        // left the app.
        assertTrue(driver.top() + "\n" + AppDriver.dump(), back);

        click(R.id.exit_layout);
        assertNull(Main.userAccount);
        // exit_layout logs out but keeps the stored account with flag 0, and the tab falls back to
        // its register and login entry.
        assertNotNull(stored("13700000007", 0));
        waitFor("注册/登录");
    }

    @Test
    public void accountTabLogsInByCode() throws Exception {
        codeForm();
        type(R.id.phone, "13800000001");
        click(R.id.confirmation_layout);
        // The wait is on the SMS record, not on a tip, and the code typed is the one the stub
        // recorded.
        assertTrue(until(() -> StubServer.records("sms").size() == 1));
        type(R.id.confirmation_input, StubServer.records("sms").get(0).getString("code"));
        click(R.id.login_layout);
        assertTrue(until(() -> Main.userAccount != null));
        // The existing account shows its stub data, including the username tvuser and 100 T coins.
        waitFor("tvuser");
        waitFor("100T币");
        waitFor("10001");
    }

    @Test
    public void payTabShowsAmountsAndTheOrdersCodesAndItsPayment() throws Exception {
        storedLogin("13800000001");
        tab(R.id.pay_layout);
        assertTrue(until(() -> view(R.id.online_pay_layout) != null));
        click(R.id.card_pay_layout);
        // Card payment only answers with a toast.
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());

        click(R.id.online_pay_layout);
        assertTrue(until(() -> shown(DepositBlock.class).size() == 3));
        waitFor("50元;50T币;赠送5T币;热销");
        for (View b : shown(DepositBlock.class)) {
            // The deposit is picked by psid, not by position; the payment below expects ps10 to
            // add 10 T coins.
            if (((DepositBlock) b).depositBlockModel.getPsid().equals("ps10")) {
                b.performClick();
            }
        }
        assertTrue(until(() -> shown(PayCodeBlock.class).size() == 2));
        waitFor("支付宝");
        String orderid = StubServer.records("order").get(0).getString("orderid");
        // An unpaid order keeps both codes shown after a further 1000 ms.
        driver.pump(1000);
        assertEquals(2, shown(PayCodeBlock.class).size());

        deliver("/stub/pay?orderid=" + orderid);
        waitFor("充值成功");
        waitFor("充值金额:10T币");
        // 100 before plus the 10 T coins of ps10 gives 110.
        assertTrue(until(() -> Main.userAccount.getTeamoney() == 110));
        click(R.id.sure_layout);

        click(R.id.pay_record_layout);
        assertTrue(until(() -> driver.top() instanceof DepositRecordListActivity));
        // The records list shows the order just paid.
        waitFor(orderid);
    }
}
