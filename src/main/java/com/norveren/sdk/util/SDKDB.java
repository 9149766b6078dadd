/*
 * Stores the SDK's local data in one private SQLite database, which the constructor opens and the
 * db field shares with every method. Most save methods follow the same upsert: they update the
 * rows that match a key column, insert only when the update touched no rows, and report success as
 * a boolean. Read methods either copy cursor rows into model objects and close the cursor
 * themselves, or return an open Cursor that the caller must close. Category rows keep their
 * modules and labels as JSON text, which is parsed into Module and Label lists on read. The
 * account and history tables are ordered or filtered by numeric time columns.
 */
package com.norveren.sdk.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norveren.sdk.model.BlockIconCms;
import com.norveren.sdk.model.Category;
import com.norveren.sdk.model.ConcernAnchor;
import com.norveren.sdk.model.HistoryVideo;
import com.norveren.sdk.model.Label;
import com.norveren.sdk.model.Module;
import com.norveren.sdk.model.TEAAccount;
import com.norveren.sdk.model.TEAConfig;
import com.norveren.sdk.model.TEAPK;
import com.norveren.sdk.model.Video;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKDB {
	/**
	 * Compared with the version stored in the database file. When the stored value is lower, the
	 * constructor drops the tables in its list and recreates them empty, so raising this number
	 * discards their rows on the next open.
	 */
	protected int DATABASE_VERSION = 35;
	private String DATABASE_NAME = "mokai.db";
	/**
	 * The single handle opened in the constructor and used by every method; nothing in this class
	 * closes it.
	 */
	private SQLiteDatabase db;
	private static final String CATEGORY_TABLE = "category";
	/**
	 * The modules and labels columns hold JSON array text that getCategorysBySql parses into
	 * lists.
	 */
	private static final String CREATE_TABLE_CATEGORY = "create table if not exists category (cid text, ctype text, name text, vieworder integer, template text, action text, actiontype integer, modules text,labels text,isfocus text);";
	private static final String LOCALGAME_TABLE = "localgame";
	private static final String CREATE_TABLE_LOCALGAME = "create table if not exists localgame (gid text, name text, packagename text, serverversion text,localversion text,servercode integer,localcode integer,url text,icon text,poster text,controltype text,performance text,newupdate text,newversion text,newsize text,squareposter text);";
	private static final String TEAACCOUNT_TABLE="teaaccount";
	/**
	 * logintime is declared as date, but it is written from getDate and read back with getLong,
	 * and queryTeaAccountByStatus orders by it.
	 */
	private static final String CREATE_TABLE_TEAACCOUNT="create table if not exists teaaccount (userid text, username text,email text,teamoney integer,islogin integer,tokenid text,uid text,userhead text,logintype integer,couponnum integer,logintime date,isthirdlogin text);";
	private static final String TEADEVICE_TABLE="teadevice";
	private static final String CREATE_TABLE_TEADEVICE="create table if not exists teadevice (deviceid text);";
	private static final String TEAPK_TABLE="teapk";
	/**
	 * gid is the primary key, so there is at most one row per gid; dat holds JSON text from which
	 * getTeapk reads the "apk" field.
	 */
	private static final String CREATE_TABLE_TEAPK="create table if not exists teapk (gid text primary key, dat text, state integer);";
	private static final String TEAPK_TEAVIDEO="teavideo";
	private static final String CREATE_TABLE_TEAVIDEO="create table if not exists teavideo (id text primary key, duration integer);";
	private static final String CREATE_TABLE_TEACONFIG="create table if not exists teaconfig (id text primary key, channelid text);";
	private static final String TEA_TEACONFIG="teaconfig";
	private static final String CREATE_TABLE_TEAHISTORYVIDEO="create table if not exists teahistoryvideo (id text primary key, name text, imageurl text, createtime integer,ctype text,gtypeid text);";
	private static final String TEA_HISTORYVIDEO="teahistoryvideo";
	/**
	 * queryAllConceryAchor reads these columns by position, so this order (cid, uid, roomsource,
	 * nickname, identity, roomid, bgimage) must stay in step with its indices.
	 */
	private static final String CREATE_TABLE_TEACONCERNANCHOR="create table if not exists teaconceranchor (cid text primary key ,uid text, roomsource text, nickname text, identity text, roomid text, bgimage)";
	private static final String TEA_CONCERNANCHOR="teaconceranchor";
	/**
	 * saveDanmukey empties this table before each insert.
	 */
	private static final String CREATE_TABLE_TEADANMUKEY = "create table if not exists teadanmukey (version text primary key ,content text)";
	private static final String TEA_DANMUKEY="teadanmukey";

	public SDKDB(Context ctx) {
		this.db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE,
				null);
		
		// On a fresh install getVersion returns 0, so 0 < 35 runs the drops, which do nothing
		// because no tables exist yet. With a stored version of 34, every listed table is dropped
		// and then rebuilt empty below.
		if (db.getVersion() < DATABASE_VERSION) {
			Log.e("SDKDB", "数据库升级DATABASE_VERSION="+DATABASE_VERSION);
			db.execSQL("drop table if exists " + CATEGORY_TABLE);
			db.execSQL("drop table if exists " + LOCALGAME_TABLE);
			db.execSQL("drop table if exists " + TEAACCOUNT_TABLE);
			db.execSQL("drop table if exists " + TEADEVICE_TABLE);
			db.execSQL("drop table if exists " + TEAPK_TEAVIDEO);
			db.execSQL("drop table if exists " + TEA_TEACONFIG);
			db.execSQL("drop table if exists " + TEA_HISTORYVIDEO);
			db.execSQL("drop table if exists " + TEA_CONCERNANCHOR);
			db.execSQL("drop table if exists " + TEA_DANMUKEY);

		}
		// The create statements use "if not exists", so when no drop ran they leave existing
		// tables and rows alone. They must run after the drops so that dropped tables come back.
		db.execSQL(CREATE_TABLE_CATEGORY);
		db.execSQL(CREATE_TABLE_LOCALGAME);
		db.execSQL(CREATE_TABLE_TEAACCOUNT);
		db.execSQL(CREATE_TABLE_TEADEVICE);
		db.execSQL(CREATE_TABLE_TEAPK);
		db.execSQL(CREATE_TABLE_TEAVIDEO);
		db.execSQL(CREATE_TABLE_TEACONFIG);
		db.execSQL(CREATE_TABLE_TEAHISTORYVIDEO);
		db.execSQL(CREATE_TABLE_TEACONCERNANCHOR);
		db.execSQL(CREATE_TABLE_TEADANMUKEY);

		// The new version is stored only after all tables exist, so a later open with the same
		// version skips the drops.
		db.setVersion(DATABASE_VERSION);
	}

	/**
	 * Passes a raw where clause to the shared reader; the results are sorted by vieworder
	 * ascending.
	 */
	public List<Category> getCategorys() {
		return getCategorysBySql("ctype=0", false);

	}

	public List<Category> getRoomCategorys() {
		return getCategorysBySql("ctype=1", false);

	}

	public Category getCategoryById(String cid) {
		// sqlEscapeString quotes the id as an SQL string literal, and String.valueOf turns a null
		// id into the text "null" rather than failing.
		List<Category> cates = getCategorysBySql("cid=" + DatabaseUtils.sqlEscapeString(String.valueOf(cid)), true);
		// Returns null when no category has this cid.
		if (cates.size() > 0)
			return cates.get(0);
		else
			return null;

	}

	/**
	 * Returns an open cursor over five columns only, ordered by gid descending; the caller must
	 * close it.
	 */
	public Cursor getAllLocalGames() {
		String desc = "gid" + " DESC";
		Cursor c = db.query(
				LOCALGAME_TABLE,
				new String[] { "gid",
						"name",
						"packagename",
						"icon",
						"poster", }, null, null, null,
				null, desc);
		return c;
	}

	/**
	 * The where clause is used as given. With single set to true, no ordering is requested and the
	 * loop stops after the first row, so callers get at most one element.
	 */
	private List<Category> getCategorysBySql(String sql, boolean single) {
		String desc = "vieworder" + " ASC";
		if (single)
			desc = null;
		Cursor c = db.query(
				CATEGORY_TABLE,
				new String[] { "cid", "ctype",
						"name", "vieworder",
						"template", "action",
						"actiontype", "modules","labels","isfocus" }, sql,
				null, null, null, desc);
		// The loop runs for the row count rather than testing moveToNext, so with zero rows its
		// body never runs and an empty list is returned.
		int numRows = c.getCount();
		c.moveToFirst();
		List<Category> cates = new ArrayList<Category>();
		for (int i = 0; i < numRows; ++i) {
			Category cate = new Category();
			cate.setCid(c.getString(0));
			cate.setCtype(c.getString(1));
			cate.setName(c.getString(2));
			cate.setVieworder(c.getInt(3));
			cate.setTemplate(c.getString(4));
			cate.setAction(c.getString(5));
			cate.setActiontype(c.getInt(6));
			cate.setModules(c.getString(7));
			cate.setLabels(c.getString(8));
			cate.setIsfocus(c.getString(9));
			List<Module> moduleList=new ArrayList<Module>();
			List<Label> labelList=new ArrayList<Label>();
			// Both arrays are parsed in one try block. A JSONException, for example from a missing
			// key in one module, stops parsing for this category and skips the labels as well. The
			// category is still added, carrying only the lists that were set before the error.
			try {
				JSONArray comArray = new JSONArray(cate.getModules());
				for(int j=0;j<comArray.length();j++){
					Module module= new Module();
					JSONObject tmpObj = comArray.getJSONObject(j);
					module.setMid(tmpObj.getString("mid"));
					module.setMrid(tmpObj.getString("mrid")+"");
					module.setCid(tmpObj.getString("cid"));
					module.setViewindex(tmpObj.getInt("viewindex"));
					module.setBgcolor(tmpObj.getString("bgcolor"));
					module.setBgimage(tmpObj.getString("bgimage"));
					module.setCtimage(tmpObj.getString("ctimages"));
					module.setAnimage(tmpObj.getString("animage"));
					module.setVisitnum(tmpObj.getInt("visitnum"));
					module.setSdimage(tmpObj.getString("sdimage"));
					module.setDescription(tmpObj.getString("description"));
					module.setAction(tmpObj.getString("action"));
					module.setIstop(tmpObj.getInt("istop"));
					module.setIsdescshow(tmpObj.getString("isdescshow"));
					module.setActiontype(tmpObj.getInt("actiontype"));
					module.setIsdescbackshow(tmpObj.getString("isdescbackshow"));
					module.setCtype(tmpObj.getString("ctype"));
					moduleList.add(module);
				}
				cate.setModuleList(moduleList);
				
				JSONArray labelArray = new JSONArray(cate.getLabels());
				for(int j=0;j<labelArray.length();j++){
					Label label= new Label();
					JSONObject tmpObj = labelArray.getJSONObject(j);
					label.setFontsize(tmpObj.getString("fontsize"));
					label.setName(tmpObj.getString("name"));
					label.setViewindex(tmpObj.getString("viewindex"));
					labelList.add(label);
				}
				cate.setLabelList(labelList);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			cates.add(cate);
			// Stops after the first category when a single result was requested.
			if (single)
				break;
			c.moveToNext();
		}
		c.close();
		return cates;
	}

	/**
	 * Upserts each category by cid. The returned flag reflects only the last category processed,
	 * and an empty list returns false.
	 */
	public boolean saveCategorys(List<Category> cates) {
		boolean returnValue = false;
		for (Category cate : cates) {
			ContentValues values = new ContentValues();
			values.put("cid", cate.getCid());
			values.put("ctype", cate.getCtype());
			values.put("name", cate.getName());
			values.put("vieworder", cate.getVieworder());
			values.put("template", cate.getTemplate());
			values.put("action", cate.getAction());
			values.put("actiontype", cate.getActiontype());
			values.put("modules", cate.getModules());
			values.put("labels",cate.getLabels());
			values.put("isfocus",cate.getIsfocus());
			// update returns the number of rows with this cid. Zero means no row exists, so an
			// insert follows; insert returns the new row id, or -1 on failure.
			int result = db.update(CATEGORY_TABLE, values, "cid"
					+ "=" + DatabaseUtils.sqlEscapeString(String.valueOf(cate.getCid())), null);
			if (result == 0) {
				if (db.insert(CATEGORY_TABLE, null, values) > 0)
					returnValue = true;
				else
					returnValue = false;

			} else {
				returnValue = true;
			}
		}
		return returnValue;
	}
	
	/**
	 * Applies the same update-then-insert by cid for one category and returns true when either
	 * step succeeded.
	 */
	public boolean saveCategory(Category cate) {
		boolean returnValue = false;
			ContentValues values = new ContentValues();
			values.put("cid", cate.getCid());
			values.put("ctype", cate.getCtype());
			values.put("name", cate.getName());
			values.put("vieworder", cate.getVieworder());
			values.put("template", cate.getTemplate());
			values.put("action", cate.getAction());
			values.put("actiontype", cate.getActiontype());
			values.put("modules", cate.getModules());
			values.put("isfocus",cate.getIsfocus());
			int result = db.update(CATEGORY_TABLE, values, "cid"
					+ "=" + DatabaseUtils.sqlEscapeString(String.valueOf(cate.getCid())), null);
			if (result == 0) {
				if (db.insert(CATEGORY_TABLE, null, values) > 0)
					returnValue = true;
				else
					returnValue = false;

			} else {
				returnValue = true;
			}
		return returnValue;
	}
	

	public void deleteOldCategorys() {
		db.delete(CATEGORY_TABLE, "cid" + ">0", null);
	}

	public void deleteOldCategory(String cid) {
		db.delete(CATEGORY_TABLE, "cid" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(cid)), null);
	}

	public List<BlockIconCms> getLocalGames() {
		return getLocalGamesBySql(null, false);

	}

	/**
	 * Looks up by package name rather than gid; returns null when no row matches.
	 */
	public BlockIconCms getLocalGame(String packagename) {
		List<BlockIconCms> games = getLocalGamesBySql(
				"packagename" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(packagename)),
				true);
		if (games.size() > 0)
			return games.get(0);
		else
			return null;

	}

	/**
	 * Follows the same pattern as the category reader: ordered by gid descending, unless single is
	 * set, in which case there is no order and at most one row.
	 */
	private List<BlockIconCms> getLocalGamesBySql(String sql, boolean single) {
		String desc = "gid" + " DESC";
		if (single)
			desc = null;
		Cursor c = db.query(
				LOCALGAME_TABLE,
				new String[] { "gid",
						"name",
						"packagename",
						"serverversion",
						"localversion",
						"servercode",
						"localcode", "url",
						"icon",
						"poster",
						"controltype",
						"performance",
						"newupdate",
						"newversion",
						"newsize",
						"squareposter"
						}, sql, null, null, null, desc);
		int numRows = c.getCount();
		c.moveToFirst();
		List<BlockIconCms> games = new ArrayList<BlockIconCms>();
		for (int i = 0; i < numRows; ++i) {
			BlockIconCms game = new BlockIconCms();
			game.setBid(c.getString(0));
			game.setName(c.getString(1));
			game.setPackageName(c.getString(2));
			game.setServerversion(c.getString(3));
			game.setLocalversion(c.getString(4));
			game.setServercode(c.getInt(5));
			game.setLocalcode(c.getInt(6));
			game.setDownloadurl(c.getString(7));
			game.setIcon(c.getString(8));
			game.setPoster(c.getString(9));
			game.setControltype(c.getString(10));
			game.setPerformance(c.getString(11));
			// The flags come from substrings. For example, "joystick,mouse" sets isjoystick true,
			// isremotecontrol false and issensor true. A null controltype leaves all three at
			// whatever BlockIconCms starts with.
			String controltype = c.getString(10);
			if (controltype != null) {
				game.setIsjoystick(controltype
						.contains("joystick"));
				game.setIsremotecontrol(controltype
						.contains("remote_control"));
				game.setIssensor(controltype.contains("mouse"));
			}
			game.setNewdate(c.getString(12));
			game.setNewversion(c.getString(13));
			game.setNewsize(c.getString(14));
			game.setSquareposter(c.getString(15));
			games.add(game);
			if (single)
				break;
			c.moveToNext();
		}
		c.close();
		return games;
	}

	/**
	 * Upserts keyed by gid, taken from getBid; returns true when the update changed a row or the
	 * insert succeeded.
	 */
	public boolean saveLocalGame(BlockIconCms game) {
		ContentValues values = new ContentValues();
		values.put("gid", game.getBid());
		values.put("name", game.getName());
		values.put("packagename", game.getPackageName());
		values.put("serverversion", game.getServerversion());
		values.put("localversion", game.getLocalversion());
		values.put("servercode", game.getServercode());
		values.put("localcode", game.getLocalcode());
		values.put("url", game.getDownloadurl());
		values.put("icon", game.getIcon());
		values.put("poster", game.getPoster());
		values.put("controltype", game.getControltype());
		values.put("performance", game.getPerformance());
		values.put("newupdate", game.getNewdate());
		values.put("newversion", game.getNewversion());
		values.put("newsize", game.getNewsize());
		values.put("squareposter", game.getSquareposter());

		
		// Every column, including gid, is rewritten on update, so the values object serves both
		// the update and the fallback insert.
		int result = db.update(LOCALGAME_TABLE, values, "gid"
				+ "=" + DatabaseUtils.sqlEscapeString(String.valueOf(game.getBid())), null);
		if (result == 0) {
			if (db.insert(LOCALGAME_TABLE, null, values) > 0)
				return true;
			else
				return false;

		} else {
			return true;
		}
	}

	/**
	 * Removes every row with this package name, not just one.
	 */
	public void deleteLocalGame(String packagename) {
		db.delete(LOCALGAME_TABLE, "packagename" + "="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(packagename)), null);
	}

	/**
	 * The update sets deviceid to the value it already matches, so it only acts as an existence
	 * check. The insert runs only when no row holds this id, which keeps one row per distinct id.
	 */
	public boolean saveTEADevice(String deviceid) {
		ContentValues values = new ContentValues();
		values.put("deviceid", deviceid);
		int result = db.update(SDKDB.TEADEVICE_TABLE, values,"deviceid=" + DatabaseUtils.sqlEscapeString(String.valueOf(deviceid)),
				null);
		boolean returnValue=true;
		if (result == 0) {
			if (db.insert(SDKDB.TEADEVICE_TABLE, null, values) > 0)
				returnValue=true;
			else
				returnValue=false;

		} 
		return returnValue;
	}

	/**
	 * Returns the deviceid of the first row in the table's unspecified order, or null when the
	 * table is empty.
	 */
	public String queryTeaDevice() {
		String deviceid = null;
		Cursor c = db.query(SDKDB.TEADEVICE_TABLE,
				new String[] { "deviceid"}, null, null, null, null,
				null);
		int numRows = c.getCount();
		c.moveToFirst();
		if(numRows>0){
			deviceid = c.getString(0);
		}
		c.close();
		return deviceid;
	}
	
	/**
	 * Upserts keyed by userid, rewriting every column of an existing row.
	 */
	public boolean saveTEAAccount(TEAAccount teaAccount) {
		ContentValues values = new ContentValues();
		values.put("userid", teaAccount.getUserid());
		values.put("username", teaAccount.getUsername());
		values.put("email", teaAccount.getEmail());
		values.put("teamoney", teaAccount.getTeamoney());
		values.put("islogin", teaAccount.getIslogin());
		values.put("tokenid", teaAccount.getTokenid());
		values.put("uid", teaAccount.getUid());
		values.put("userhead", teaAccount.getUserhead());
		values.put("logintype", teaAccount.getLogintype());
		values.put("couponnum", teaAccount.getCouponnum());
		values.put("logintime", teaAccount.getDate());
		values.put("isthirdlogin", teaAccount.getIsthirdlogin());
		
		// Unlike saveCategorys, returnValue starts true, so only a failed insert yields false.
		int result = db.update(SDKDB.TEAACCOUNT_TABLE, values, "userid"
				+ "=" + DatabaseUtils.sqlEscapeString(String.valueOf(teaAccount.getUserid())), null);
		boolean returnValue=true;
		if (result == 0) {
			if (db.insert(SDKDB.TEAACCOUNT_TABLE, null, values) > 0)
				returnValue=true;
			else
				returnValue=false;

		}		
		return returnValue;
	}

	/**
	 * The status integer is concatenated into the where clause. The returned cursor is open, and
	 * the caller must close it.
	 */
	public Cursor queryLoginTeaAccount(int status){
		Cursor c=db.query(SDKDB.TEAACCOUNT_TABLE,
				new String[] { "userid",
				"username","email",
				"teamoney","islogin",
				"tokenid","uid","userhead",
				"logintype","couponnum","logintime",
				"isthirdlogin"}, " islogin="+status, null, null, null,
				null);
		
		return c;
	}
	
	/**
	 * The order-by text also carries " limit 5", so at most five accounts with this status are
	 * returned, the latest logintime first.
	 */
	public List<TEAAccount> queryTeaAccountByStatus(int status) {
		List<TEAAccount> accounts=new ArrayList<TEAAccount>();
		Cursor c = db.query(SDKDB.TEAACCOUNT_TABLE,
				new String[] { "userid",
				"username","email",
				"teamoney","islogin",
				"tokenid","uid","userhead",
				"logintype","couponnum","logintime",
				"isthirdlogin"}, " islogin="+status, null, null, null,
				" logintime"+" DESC"+" limit 5");
		int numRows = c.getCount();
		c.moveToFirst();
		for (int i = 0; i < numRows; ++i) {
			TEAAccount teaAccount=new TEAAccount();
			teaAccount.setUserid(c.getString(0));
			teaAccount.setUsername(c.getString(1));
			teaAccount.setEmail(c.getString(2));
			teaAccount.setTeamoney(c.getInt(3));
			teaAccount.setIslogin(c.getInt(4));
			teaAccount.setTokenid(c.getString(5));
			teaAccount.setUid(c.getString(6));
			teaAccount.setUserhead(c.getString(7));
			teaAccount.setLogintype(c.getInt(8));
			teaAccount.setCouponnum(c.getInt(9));
			teaAccount.setDate(c.getLong(10));
			teaAccount.setIsthirdlogin(c.getString(11));
			accounts.add(teaAccount);
			c.moveToNext();
		}
		c.close();
		return accounts;
	}

	/**
	 * Upserts keyed by gid, which is also the table's primary key.
	 */
	public boolean saveTeapk(TEAPK teapk) {
		ContentValues values = new ContentValues();
		values.put("gid", teapk.getGid());
		values.put("dat", teapk.getDat());
		values.put("state", teapk.getState());
		int result = db.update(SDKDB.TEAPK_TABLE, values, "gid"
				+ "=" + DatabaseUtils.sqlEscapeString(String.valueOf(teapk.getGid())), null);
		boolean returnValue=true;
		if (result == 0) {
			if (db.insert(SDKDB.TEAPK_TABLE, null, values) > 0)
				returnValue=true;
			else
				returnValue=false;

		}		
		return returnValue;

	}
	
	public void deleteTeapk(String gid){
		db.delete(TEAPK_TABLE, "gid" + "="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(gid)), null);
	}

	/**
	 * Returns null when no row has this gid. If dat is not JSON with an "apk" string, the TEAPK is
	 * still returned, just without apk set.
	 */
	public TEAPK getTeapk(String gid) {
		Cursor c = db.query(SDKDB.TEAPK_TABLE,
				new String[] { "gid","dat","state" }, "gid" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(gid)), null, null, null,
				null);
		int numRows = c.getCount();
		c.moveToFirst();
		TEAPK teapk=null;
		if(numRows>0){
			String dat=c.getString(1);
			teapk=new TEAPK(c.getString(0), dat, c.getInt(2));
			try {
				JSONObject dataObject=new JSONObject(dat);
				teapk.setApk(dataObject.getString("apk"));
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		}	
		c.close();
		return teapk;
	}

	/**
	 * Returns null when no row has this id; otherwise a Video built from the id and the integer
	 * duration.
	 */
	public Video getVideoById(String id) {
		Cursor c = db.query(SDKDB.TEAPK_TEAVIDEO,
				new String[] { "id","duration" }, "id" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(id)), null, null, null,
				null);
		int numRows = c.getCount();
		c.moveToFirst();
		Video video=null;
		if(numRows>0){
			video=new Video(c.getString(0), c.getInt(1));
		}	
		c.close();
		return video;
	}
	
	/**
	 * Upserts by id; true unless the fallback insert fails.
	 */
	public boolean saveVideo(Video video) {
		ContentValues values = new ContentValues();
		values.put("id", video.getId());
		values.put("duration", video.getDuration());
		int result = db.update(SDKDB.TEAPK_TEAVIDEO, values, "id"
				+ "=" + DatabaseUtils.sqlEscapeString(String.valueOf(video.getId())), null);
		boolean returnValue=true;
		if (result == 0) {
			if (db.insert(SDKDB.TEAPK_TEAVIDEO, null, values) > 0)
				returnValue=true;
			else
				returnValue=false;

		}		
		return returnValue;

	}
	
	public void deleteVideoById(String id){
		db.delete(TEAPK_TEAVIDEO, "id" + "="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(id)), null);
	}
	
	/**
	 * Returns an open cursor over every config row; the caller must close it.
	 */
	public Cursor getConfig(){
		Cursor c=db.query(SDKDB.TEA_TEACONFIG,
				new String[] { "id",
						"channelid"}, null, null, null, null,
				null);
		
		return c;
	}
	
	/**
	 * Upserts by id; true unless the fallback insert fails.
	 */
	public boolean saveConfig(TEAConfig config){
		ContentValues values = new ContentValues();
		values.put("id", config.getId());
		values.put("channelid", config.getChannelid());
		int result = db.update(SDKDB.TEA_TEACONFIG, values, "id"
				+ "=" + DatabaseUtils.sqlEscapeString(String.valueOf(config.getId())), null);
		boolean returnValue=true;
		if (result == 0) {
			if (db.insert(SDKDB.TEA_TEACONFIG, null, values) > 0)
				returnValue=true;
			else
				returnValue=false;

		}	
		return returnValue;
	}
	
	/**
	 * Upserts by id. The readers below compare createtime with System.currentTimeMillis, so it is
	 * matched as milliseconds since the epoch.
	 */
	public boolean saveHistoryVideo(HistoryVideo historyVideo){
		ContentValues values = new ContentValues();
		values.put("id", historyVideo.getId());
		values.put("name", historyVideo.getName());
		values.put("imageurl", historyVideo.getImageurl());
		values.put("createtime", historyVideo.getCreatetime());
		values.put("ctype", historyVideo.getCtype());
		values.put("gtypeid", historyVideo.getGtypeid());
		int result = db.update(SDKDB.TEA_HISTORYVIDEO, values, "id"
				+ "=" + DatabaseUtils.sqlEscapeString(String.valueOf(historyVideo.getId())), null);
		boolean returnValue=true;
		if (result == 0) {
			if (db.insert(SDKDB.TEA_HISTORYVIDEO, null, values) > 0)
				returnValue=true;
			else
				returnValue=false;
		}	
		return returnValue;
	}
	
	// Entries created within the last 7 days.
	public List<HistoryVideo> getHistoryVideoByWeek(){
		// The cutoff is 1000L*60*60*24*7 = 604,800,000 ms. If now is T, rows with createtime >= T
		// - 604,800,000 are returned, newest first.
		Cursor c = db.query(SDKDB.TEA_HISTORYVIDEO,
				new String[] {"id","name",
				"imageurl","createtime",
				"ctype","gtypeid"}, 
				"createtime"+">="+(System.currentTimeMillis()-1000L*60*60*24*7), null, null, null,
				"createtime"+" DESC");
		int numRows = c.getCount();
		c.moveToFirst();
		List<HistoryVideo>historyVideos=new ArrayList<HistoryVideo>();
		HistoryVideo historyVideovideo=null;
		for (int i = 0; i < numRows; ++i) {
			historyVideovideo=new HistoryVideo(c.getString(0), c.getString(1), 
					c.getString(2), c.getLong(3), c.getString(4), c.getString(5));
			historyVideos.add(historyVideovideo);
			c.moveToNext();
		}
		c.close();
		return historyVideos;
	}
	
	// Entries older than 7 days but within the last 30 days.
	public List<HistoryVideo> getHistoryVideoByMonth(){
		// Thirty days is 1000L*60*60*24*30 = 2,592,000,000 ms, which is above Integer.MAX_VALUE
		// (2,147,483,647), so the long literal keeps this product from overflowing. A row exactly
		// seven days old goes to the week list, which uses >=, and not here, where the bound is <.
		Cursor c = db.query(SDKDB.TEA_HISTORYVIDEO,
				new String[] {"id","name",
				"imageurl","createtime",
				"ctype","gtypeid"}, 
				"createtime"+"<"+(System.currentTimeMillis()-1000L*60*60*24*7)
				+" AND "+"createtime"+">="+(System.currentTimeMillis()-1000L*60*60*24*30), null,
				null, null, "createtime"+" DESC");
		int numRows = c.getCount();
		c.moveToFirst();
		List<HistoryVideo>historyVideos=new ArrayList<HistoryVideo>();
		HistoryVideo historyVideovideo=null;
		for (int i = 0; i < numRows; ++i) {
			historyVideovideo=new HistoryVideo(c.getString(0), c.getString(1), 
					c.getString(2), c.getLong(3), c.getString(4), c.getString(5));
			historyVideos.add(historyVideovideo);
			c.moveToNext();
		}
		c.close();
		return historyVideos;
		
	}

	/**
	 * Matches existing rows by nickname rather than by the cid primary key. An insert for a cid
	 * already stored under another nickname returns -1 and is reported as false.
	 */
	public boolean saveConcernAnchor(ConcernAnchor concern){
		boolean result=false;
		ContentValues values = new ContentValues();
		values.put("cid", concern.getCid());
		values.put("uid", concern.getUid());
		values.put("roomsource", concern.getRoomesource());
		values.put("nickname", concern.getNickname());
		values.put("roomid", concern.getRoomid());
		values.put("bgimage", concern.getBgimage());
		int changeRow=db.update(TEA_CONCERNANCHOR, values, "nickname = ?", new String[]{concern.getNickname()});
		if(changeRow==0){
			if (db.insert(TEA_CONCERNANCHOR, null, values) > 0){
				result=true;
			}else{
				result=false;
			}
		}else{
			result=true;
		}
		return result;
	}
	
	/**
	 * Returns true only when at least one row with this nickname was removed.
	 */
	public boolean deleteConcernAchor(String nickname){
		boolean result=false;
		int changeRow=db.delete(TEA_CONCERNANCHOR, "nickname = ?", new String[]{nickname});
		if(changeRow>0){
			result=true;
		}
		return result;
	}
	
	/**
	 * Returns true when any row has this nickname.
	 */
	public boolean queryConcerAchorByUser(String nickname){
		boolean result=false;
		Cursor cursor=db.query(TEA_CONCERNANCHOR, null, "nickname = ?", new String[]{nickname}, null, null, null);
		if(cursor!=null&&cursor.getCount()>0){
			result=true;
		}
		cursor.close();
		return result;
	}
	
	/**
	 * A null projection returns the table's columns in declared order, which the index reads below
	 * depend on.
	 */
	public List<ConcernAnchor> queryAllConceryAchor(){
		List<ConcernAnchor> concernAnchors=new ArrayList<ConcernAnchor>();
		Cursor cursor=db.query(TEA_CONCERNANCHOR, null, null, null, null, null, null);
		// On a fresh cursor, moveToNext moves to the first row, and it returns false past the
		// last, so an empty table gives an empty list.
		while(cursor.moveToNext()){
			ConcernAnchor concern=new ConcernAnchor();
			concern.setCid(cursor.getString(0));
			concern.setUid(cursor.getString(1));
			concern.setRoomesource(cursor.getString(2));
			concern.setNickname(cursor.getString(3));
			concern.setIdentity(cursor.getString(4));
			concern.setRoomid(cursor.getString(5));
			concern.setBgimage(cursor.getString(6));
			concernAnchors.add(concern);
		}
		cursor.close();
		return concernAnchors;
	}
	/**
	 * Returns {version, content} from the first row, or null when no key is stored.
	 */
	public String[] getDanmukey() {
		Cursor c = db.query(SDKDB.TEA_DANMUKEY,
				new String[] { "version","content"}, null, null, null, null,
				null);
		int numRows = c.getCount();
		c.moveToFirst();
		String[] key=null;
		if(numRows>0){
			key=new String[2];
			key[0]=c.getString(0);
			key[1]=c.getString(1);
		}
		c.close();
		return key;
	}
	
	/**
	 * Clearing the table before inserting keeps at most one row; the insert's result is not
	 * reported to the caller.
	 */
	public void saveDanmukey(String version,String content){

		ContentValues values = new ContentValues();
		values.put("version", version);
		values.put("content", content);
		deleteDanmukey();
		db.insert(SDKDB.TEA_DANMUKEY, null, values);
	}
	
	/**
	 * A null where clause deletes every row in the table.
	 */
	public void deleteDanmukey(){
		db.delete(SDKDB.TEA_DANMUKEY, null, null);
		
	}
}
