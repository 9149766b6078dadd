/*
 * Checks what the app exposes to other apps. The account provider returns the single stored
 * login's userid and token. After the start screen runs, the config provider holds channel 1001
 * and MService answers a checkLogin request. Cursors are opened in try-with-resources, so each
 * query is closed even when an assertion fails.
 */
package com.norveren.tv.room.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.norveren.tv.room.AppDriver;
import com.norveren.tv.room.AppLoadActivity;
import com.norveren.tv.room.MService;
import com.norveren.tv.room.provider.ProviderUtils;

import org.json.JSONObject;
import org.junit.Test;

/** What other apps on the device read: the providers, and MService's answer on the local link. */
public class SharedWithOtherAppsTest extends AccountTestBase {

    @Test
    public void accountProviderGivesTheLoggedInAccount() throws Exception {
        String token = storedLogin("13800000001").getTokenid();
        // Null projection, selection and sort order ask for the whole table, which must hold
        // exactly the one stored login.
        try (Cursor c = AppDriver.app().getContentResolver().query(ProviderUtils.TEAAccount.URL_TEAACCOUNT,
                null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("13800000001", c.getString(c.getColumnIndex(ProviderUtils.TEAAccount.COLUMN_USERID)));
            assertEquals(token, c.getString(c.getColumnIndex(ProviderUtils.TEAAccount.COLUMN_TOKENID)));
        }
    }

    @Test
    public void startSharesTheChannelAndMServiceAnswersCheckLogin() throws Exception {
        open(AppLoadActivity.class);
        try (Cursor c = AppDriver.app().getContentResolver().query(ProviderUtils.TEAConfig.URL_TEACONFIG,
                null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("1001", c.getString(c.getColumnIndex(ProviderUtils.TEAConfig.COLUMN_CHANNELID)));
        }
        // The checkLogin request is sent only once MService is among the services the driver has
        // started.
        assertTrue(until(() -> driver.services.stream().anyMatch(s -> s instanceof MService)));
        JSONObject reply = new JSONObject(stub("/stub/checklogin"));
        // The whole reply is the failure message, so a nonzero status shows what came back.
        assertEquals(reply.toString(), 0, reply.getInt("status"));
        JSONObject answer = reply.getJSONObject("answer");
        assertEquals("checkLogin", answer.getString("method"));
        // Code 1 and a nonempty action are all the test fixes of MService's answer body.
        assertEquals(1, answer.getJSONObject("body").getInt("code"));
        assertFalse(answer.getJSONObject("body").getString("action").isEmpty());
    }
}
