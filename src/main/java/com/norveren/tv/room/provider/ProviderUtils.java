/*
 * Shared contract between the content providers and their clients: the authority string each
 * provider answers to, the URI built from it and the column keys for the values passed in and out.
 * TEAAccountProvider and TEAConfigProvider read their ContentValues by exactly these keys, so
 * renaming a column constant changes the key those providers look up.
 */
package com.norveren.tv.room.provider;

import android.net.Uri;

public class ProviderUtils {
	public static final String AUTHORITY_ACCOUNT="com.norveren.tv.room.provider.TEAAccountProvider";
	public static final String AUTHORITY_CONFIG="com.norveren.tv.room.provider.TEAConfigProvider";
	public static final String AUTHORITY_LOCALGAME="com.norveren.tv.room.provider.TEALocalGameProvider";
	
	public static final class TEAAccount{
		public static final Uri URL_TEAACCOUNT=Uri.parse("content://"+AUTHORITY_ACCOUNT+"/");
		
		public static final String COLUMN_USERID="userid";
		public static final String COLUMN_EMAIL="email";
		public static final String COLUMN_TOKENID="tokenid";
		public static final String COLUMN_TEAMONEY="teamoney";
		public static final String COLUMN_USERNAME="username";
		public static final String COLUMN_ISLOGIN="islogin";
	}
	public static final class TEAConfig{
		public static final Uri URL_TEACONFIG=Uri.parse("content://"+AUTHORITY_CONFIG+"/");
		
		public static final String COLUMN_ID="id";
		public static final String COLUMN_CHANNELID="channelid";
	}
	
	public static final class LocalGame {
		public static final Uri URL_LOCALGAME = Uri.parse("content://" + AUTHORITY_LOCALGAME + "/");

		/**
		 * These keys are not read by any provider code shown here.
		 */
		public static final String COLUMN_NAME = "name";
		public static final String COLUMN_ICON = "icon";
		public static final String COLUMN_PACKAGENAME = "packagename";
		
	}

}
