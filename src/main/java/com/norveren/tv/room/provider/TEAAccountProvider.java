/*
 * Exposes the game lobby's user account to other apps through the Android content provider
 * interface, backed by TeaSDK.localDB. insert and update both copy the incoming ContentValues into
 * a new TEAAccount and save it, but only insert also copies the login flag and publishes the
 * account into the shared Main.userAccount field. query returns whatever cursor localDB gives for
 * the logged-in account, and delete and getType do nothing. Failures are logged and reported as a
 * null URI, a zero count or a null cursor rather than thrown to the caller.
 */
package com.norveren.tv.room.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.model.TEAAccount;
import com.norveren.tv.room.Main;

public class TEAAccountProvider extends ContentProvider{
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentvalues) {
		// Null values mean nothing was inserted, signalled by a null URI.
		if(contentvalues==null){
			return null;
		}
		try{
			Log.e("TEA","账户表添加数据开始");
			TEAAccount account=new TEAAccount();
			account.setUserid(contentvalues.getAsString(ProviderUtils.TEAAccount.COLUMN_USERID));
			account.setEmail(contentvalues.getAsString(ProviderUtils.TEAAccount.COLUMN_EMAIL));
			account.setTokenid(contentvalues.getAsString(ProviderUtils.TEAAccount.COLUMN_TOKENID));
			account.setTeamoney(contentvalues.getAsInteger(ProviderUtils.TEAAccount.COLUMN_TEAMONEY));
			account.setUsername(contentvalues.getAsString(ProviderUtils.TEAAccount.COLUMN_USERNAME));
			// Any key missing from the values comes back as null from ContentValues.
			account.setIslogin(contentvalues.getAsInteger(ProviderUtils.TEAAccount.COLUMN_ISLOGIN));
			TeaSDK.localDB.saveTEAAccount(account);
			// Only insert refreshes the in-process copy of the account, so an update leaves
			// Main.userAccount holding the older values.
			Main.userAccount=account;
			Log.e("TEA","账户表添加数据完毕");
		}catch(Exception e){
			Log.e("TEAAccountProvider:", "插入账户数据异常");
			e.printStackTrace();
			return null;
		}
		// On success the caller's own URI is handed back unchanged, not a row-specific URI.
		return uri;
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor=null;
		try {
			// If localDB is not ready the exception is swallowed and the caller gets a null
			// cursor.
			cursor=TeaSDK.localDB.queryLoginTeaAccount(1);
		} catch (Exception e) {
			Log.e("TEAAccountProvider:", "游戏大厅数据库未创建");
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues contentvalues, String selection,
			String[] selectionArgs) {
		// Returns 1 after a successful save and 0 for null values or any exception; selection and
		// selectionArgs are ignored.
		int optResult=0;
		if(contentvalues==null){
			return optResult;
		}
		try {
			// Unlike insert, the islogin column is not copied here, so the saved account carries
			// no login flag from these values.
			TEAAccount account=new TEAAccount();
			account.setUserid(contentvalues.getAsString(ProviderUtils.TEAAccount.COLUMN_USERID));
			account.setEmail(contentvalues.getAsString(ProviderUtils.TEAAccount.COLUMN_EMAIL));
			account.setTokenid(contentvalues.getAsString(ProviderUtils.TEAAccount.COLUMN_TOKENID));
			account.setTeamoney(contentvalues.getAsInteger(ProviderUtils.TEAAccount.COLUMN_TEAMONEY));
			account.setUsername(contentvalues.getAsString(ProviderUtils.TEAAccount.COLUMN_USERNAME));
			TeaSDK.localDB.saveTEAAccount(account);
			optResult=1;
		} catch (Exception e) {
			Log.e("TEAAccountProvider:", "更新账户数据异常");
			e.printStackTrace();
		}
		return optResult;
	}
	
}
