/*
 * Tests the lottery screen in two outcomes: a winning draw whose prize needs an eleven-digit phone
 * number, confirmed in a dialog and stored as a winner, and a miss that closes the screen with no
 * winner added. openLottery opens the activity and waits, by reflection, until its private lottery
 * field is set, so the clicks that follow come after it. Winners are checked both in the stub
 * server's records and in the list that award_on shows on a second opening.
 */
package com.norveren.tv.room.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.norveren.stub.StubServer;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.LotteryActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The lottery TRoomActivity opens when the device may join: draw, the prize's phone number, the winners. */
public class LotteryTest extends AccountTestBase {

    /**
     * Replaced each time openLottery runs, so waits after a reopen refer to the new instance.
     */
    private LotteryActivity lottery;

    private void openLottery() throws Exception {
        lottery = open(LotteryActivity.class);
        // The field is private, so setAccessible must come before get; IllegalAccessException is
        // rethrown unchecked because the lambda given to until cannot throw a checked exception.
        java.lang.reflect.Field f = LotteryActivity.class.getDeclaredField("lottery");
        f.setAccessible(true);
        assertTrue(until(() -> {
            try {
                return f.get(lottery) != null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }));
    }

    @Test
    public void aPrizeTakesAPhoneNumberAndJoinsTheWinners() throws Exception {
        openLottery();
        click(R.id.award_on);
        // Before any draw there are no winners to list, so award_on answers with a toast instead
        // of a dialog.
        assertTrue(until(() -> "暂未有中奖信息".equals(ShadowToast.getTextOfLatestToast())));

        click(R.id.lottery_layout);
        waitFor("恭喜获得了游戏手柄一个");
        assertEquals(View.VISIBLE, lottery.findViewById(R.id.phone_layout).getVisibility());
        // Ten digits: the confirm is refused with a toast and nothing reaches the server's winner
        // records.
        type(R.id.phone, "1380013800");
        click(R.id.phone_confirm);
        assertEquals("手机号输入有误", ShadowToast.getTextOfLatestToast());
        assertEquals(0, StubServer.records("winner").size());

        // Eleven digits pass the check and bring up a confirm dialog; only its positive button
        // submits the number.
        type(R.id.phone, "13800138000");
        click(R.id.phone_confirm);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Either condition is accepted as the screen closing, since a finishing activity can still
        // be the driver's top.
        assertTrue(until(() -> lottery.isFinishing() || driver.top() != lottery));
        assertEquals("领奖信息已提交，工作人员将尽快与您联系", ShadowToast.getTextOfLatestToast());
        assertEquals("13800138000", StubServer.records("winner").get(0).getString("phonenum"));

        openLottery();
        click(R.id.award_on);
        // The earlier confirm dialog may still be the latest one, so the wait requires a different
        // dialog that is showing.
        assertTrue(until(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // The entry masks the middle four digits of the submitted 13800138000 as 138****8000,
        // followed by the prize.
        assertEquals("138****8000 游戏手柄一个", list.getAdapter().getItem(0));
    }

    @Test
    public void aMissClosesTheLottery() throws Exception {
        // The next draw is set to award aw0, which this test expects to be a miss: award_off
        // appears and the phone form stays hidden.
        stub("/stub/lottery-next?awardid=aw0");
        openLottery();
        click(R.id.lottery_layout);
        assertTrue(until(() -> lottery.findViewById(R.id.award_off).getVisibility() == View.VISIBLE));
        assertEquals(View.INVISIBLE, lottery.findViewById(R.id.phone_layout).getVisibility());
        click(R.id.award_off);
        assertTrue(until(() -> driver.top() != lottery));
        // The stub's account data is read directly to show that the miss left the winners array
        // empty.
        JSONArray winners = StubServer.data("account").getJSONObject("lottery").getJSONArray("winners");
        assertEquals(0, winners.length());
    }
}
