/*
 * Exposes the lobby's configuration record, an id and a channel id, to other apps as a content
 * provider backed by TeaSDK.localDB. insert and update behave the same way: both build a TEAConfig
 * from the two string columns and pass it to saveConfig. query returns localDB's config cursor or
 * null if it fails. delete and getType are no-ops.
 */
package com.norveren.tv.room.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.model.TEAConfig;

public class TEAConfigProvider extends ContentProvider{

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
		if(contentvalues==null){
			return null;
		}
		try{
			Log.d("TEA","配置表添加数据开始");
			// Both values come from ContentValues by key; a missing key gives null, which is
			// passed into TEAConfig as is.
			TEAConfig config=new TEAConfig(contentvalues.getAsString(ProviderUtils.TEAConfig.COLUMN_ID),contentvalues.getAsString(ProviderUtils.TEAConfig.COLUMN_CHANNELID));
			TeaSDK.localDB.saveConfig(config);
			Log.d("TEA","配置表添加数据完毕");
		}catch(Exception e){
			Log.e("TEA", "TEAConfigProvider:插入账户数据异常");
			e.printStackTrace();
			return null;
		}
		// The caller's URI is returned unchanged to signal success.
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
		try{
			// An exception here, such as the database not existing yet, leaves the cursor null.
			cursor=TeaSDK.localDB.getConfig();
		}catch(Exception e){
			Log.e("TEA","TEAConfigProvider:游戏大厅数据库未创建");
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues contentvalues, String selection,
			String[] selectionArgs) {
		// 1 means the config was saved, 0 means null values or a failed save; the selection
		// arguments play no part.
		int optResult=0;
		if(contentvalues==null){
			return optResult;
		}
		try {
			TEAConfig config=new TEAConfig(contentvalues.getAsString(ProviderUtils.TEAConfig.COLUMN_ID),contentvalues.getAsString(ProviderUtils.TEAConfig.COLUMN_CHANNELID));
			TeaSDK.localDB.saveConfig(config);
			optResult=1;
		} catch (Exception e) {
			Log.e("TEA", "TEAConfigProvider:更新账户数据异常");
			e.printStackTrace();
		}
		return optResult;
	}

}
