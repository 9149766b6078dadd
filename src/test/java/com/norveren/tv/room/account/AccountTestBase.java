/*
 * Base for the account and wallet tests, with lookups across every open window, newest first, so a
 * dialog over an activity is found before the activity beneath it. It sets the screen scale before
 * each test and opens the screen that carries the TopBar. Tests can then read, click and type into
 * views by id or text and send stub controls that must arrive. They can also store a login as an
 * earlier session would have left it and read stored account rows back.
 */
package com.norveren.tv.room.account;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.model.TEAAccount;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.stub.Accounts;
import com.norveren.stub.StubServer;
import com.norveren.tv.room.AppDriver;
import com.norveren.tv.room.AppTest;
import com.norveren.tv.room.Main;
import com.norveren.tv.room.activity.CommodityActivity;
import com.norveren.tv.room.view.TopBar;

import org.json.JSONObject;
import org.junit.Before;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Helpers for the account and wallet tests: windows by view id or text, stub controls, a stored login. */
abstract class AccountTestBase extends AppTest {

    @Before
    public void screenSize() {
        // the start (AppLoadActivity) sets the screen size that every screen scales its views by
        DensityUtil.setRate(AppDriver.app());
    }

    /** The screen a home tile opens that carries the TopBar with its wallet and account entries. */
    protected TopBar openTopBarScreen() {
        // The wait below returns whatever its result, so the TopBar is looked up even when the
        // text never appears.
        CommodityActivity a = open(CommodityActivity.class, "mrid", "sp1", "ctype", "SP");
        until(() -> AppDriver.screenText().contains("无线游戏手柄"));
        return (TopBar) a.findViewById(com.norveren.tv.room.R.id.topBar);
    }

    /** The newest shown view with this id in any window, or null. */
    protected static View view(int id) {
        List<View> ws = AppDriver.windows();
        // Windows are walked last to first so the newest wins; hidden views are passed over, so a
        // hidden match in a newer window never hides a shown one in an older window.
        for (int i = ws.size() - 1; i >= 0; i--) {
            View v = ws.get(i).findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    /** The newest shown TextView with exactly this text. */
    protected static View textView(String text) {
        List<View> ws = AppDriver.windows();
        for (int i = ws.size() - 1; i >= 0; i--) {
            for (View t : AppDriver.findAll(ws.get(i), TextView.class)) {
                // Whole-text, exact match; within one window the first match in findAll's order is
                // returned.
                if (t.isShown() && ((TextView) t).getText().toString().equals(text)) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Clicks the newest shown view with this id, as OK on it would. */
    protected void click(int id) {
        View v = view(id);
        // On failure the message carries the dump of everything on screen.
        assertNotNull("no view " + id + " on screen:\n" + AppDriver.dump(), v);
        // performClick runs the click listener directly, without focus or key events.
        v.performClick();
        // 50 ms of main-looper time lets work posted by the click run.
        driver.pump(50);
    }

    /** Every shown view of this type in any window, oldest window first. */
    protected static List<View> shown(Class<?> type) {
        List<View> out = new ArrayList<>();
        for (View w : AppDriver.windows()) {
            for (View v : AppDriver.findAll(w, type)) {
                if (v.isShown()) {
                    out.add(v);
                }
            }
        }
        return out;
    }

    /** The text of the newest shown TextView with this id. */
    protected static String text(int id) {
        // Throws NullPointerException when no shown view has this id, ClassCastException when it
        // is not a TextView.
        return ((TextView) view(id)).getText().toString();
    }

    /** The children of the newest shown group with this id. */
    protected static int children(int id) {
        return ((ViewGroup) view(id)).getChildCount();
    }

    /**
     * Sets the text directly without focus or key events; TextView still notifies its
     * TextWatchers.
     */
    protected void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    protected boolean shows(String text) {
        return AppDriver.screenText().contains(text);
    }

    protected void waitFor(String text) {
        // Up to 15 s; the failure message quotes the missing text and the current screen dump.
        assertTrue("\"" + text + "\" not shown:\n" + AppDriver.dump(), until(() -> shows(text)));
    }

    /** A stub control that hands the app something (the phone's confirmation, an order paid): it must arrive. */
    protected static JSONObject deliver(String pathAndQuery) throws Exception {
        // The stub answers with JSON holding a delivered flag; when it is false, the whole reply
        // becomes the failure message.
        JSONObject reply = new JSONObject(stub(pathAndQuery));
        assertTrue(reply.toString(), reply.getBoolean("delivered"));
        return reply;
    }

    /**
     * A login kept from an earlier session, as AppLoadActivity restores it: the stub's account signed in
     * (a token issued), its row in SDKDB with islogin 1, and Main.userAccount.
     */
    protected TEAAccount storedLogin(String userid) throws Exception {
        JSONObject acc = Accounts.by("userid", userid);
        TEAAccount a = new TEAAccount();
        // Accounts.login signs the account in on the stub, so the stored tokenid is one the stub
        // issued.
        a.setTokenid(Accounts.login(acc));
        a.setUserid(userid);
        a.setUsername(acc.getString("username"));
        a.setEmail(acc.getString("email"));
        a.setUserhead(acc.getString("userhead"));
        a.setUid(acc.getString("uid"));
        a.setTeamoney(acc.getInt("teamoney"));
        a.setCouponnum(acc.getInt("couponnum"));
        a.setIsthirdlogin(acc.getString("isthirdlogin"));
        // islogin 1 marks this row as the signed-in one, which stored(userid, 1) then finds.
        a.setIslogin(1);
        a.setDate(acc.getLong("logintime"));
        // Saved both to the local database and to Main.userAccount; AppTest clears the latter
        // after each test.
        TeaSDK.localDB.saveTEAAccount(a);
        Main.userAccount = a;
        return a;
    }

    /** The stored account row of userid, or null. */
    protected static TEAAccount stored(String userid, int islogin) {
        // Linear scan of the rows with this islogin, returning the first whose userid matches.
        for (TEAAccount a : TeaSDK.localDB.queryTeaAccountByStatus(islogin)) {
            if (a.getUserid().equals(userid)) {
                return a;
            }
        }
        return null;
    }
}
