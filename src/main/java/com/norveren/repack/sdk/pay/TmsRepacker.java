/*
 * Shows advert dialogs, caches segmented video playlists, and reads login and channel state for a
 * pay and login flow, as a base for subclasses that supply the listeners and the SQLite handle db.
 * iniAdvert picks a display mode from the first item's mtype, builds a full-screen or strip
 * Dialog, and drives it with a Handler fed by worker threads or by VideoView callbacks, while
 * AdvancedCountdownTimer shows the seconds left. Playback progress flows through upPlayDuration,
 * which reports watched seconds and then runs clearCache. The teaadvert table counts how often
 * each position has been shown, and the teavideo table records cached playlists keyed by the MD5
 * of the URL without its query string. generateNativeM3u downloads each fragment through download
 * and createFile and writes a local playlist that points at the copies.
 */
package com.norveren.repack.sdk.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.norveren.repack.sdk.Constants;
import com.norveren.repack.sdk.M3u8Server;
import com.norveren.repack.sdk.Repacker;
import com.norveren.sdk.util.ImageLoaderUtil;
import com.norveren.tv.room.provider.ProviderUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state of one advert session in instance fields, which the worker threads, the Handler
 * and the media callbacks all read and write, so one iniAdvert session per instance at a time.
 */
public abstract class TmsRepacker {

	/**
	 * Table names in db: teavideo holds one row per cached playlist, teaadvert one shown count per
	 * advert position.
	 */
	protected static final String TEAVIDEO_TABLE = "teavideo";
	protected static final String TEAADVERT_TABLE = "teaadvert";
	/**
	 * Read buffer size in bytes for the copy loop in download.
	 */
	private static final int BUFFER_SIZE = 4096;
	protected Repacker.IniListener iniListener;
	/**
	 * Receives onAdvertFinish when an advert ends or is skipped as not eligible, and onAdvertPause
	 * when the viewer leaves early through BACK; it must be set before iniAdvert runs.
	 */
	protected Repacker.AdvertListener advertListener;
	
	protected AdvancedCountdownTimer advancedCountdownTimer;
	protected Dialog mDialog;
	protected VideoView mVideoView;
	protected Handler mAdvertHandler;
	/**
	 * Position in the advert array of the video now playing; iniVideo advances it.
	 */
	protected int mIndex;
	/**
	 * Item now shown; worker threads overwrite it and the Handler reads whatever it holds at the
	 * moment a message is handled.
	 */
	protected JSONObject mObject;
	/**
	 * Countdown values in seconds: mBegin is the value at the last report, mCurrent the latest
	 * tick, mDuration their difference sent by upPlayDuration.
	 */
	protected long mBegin;
	protected long mDuration;
	protected long mCurrent;
	/**
	 * mFinish marks a completed advert; mPress marks that the exit prompt is open, so BACK does
	 * not open another.
	 */
	protected boolean mFinish;
	protected boolean mPress;
	/**
	 * Keeps the type 7 image loop running; cleared by any key.
	 */
	private boolean mCircle;
	/**
	 * mtype of the first item, which fixes the mode for the whole session.
	 */
	private int mType;
	/**
	 * Number of finished sessions for this position before this one, read from teaadvert.
	 */
	protected int mNo;
	/**
	 * Cache limits passed to clearCache: a size that is scaled by 1000 twice, and an age in hours.
	 */
	protected int mLength;
	protected int mInterval;
	/**
	 * Not assigned in this class, so it must be open before any query or save method runs.
	 */
	protected SQLiteDatabase db;
	
	/**
	 * Resets the shared login flag, scans the account provider for the first row with islogin
	 * equal to 1 and copies its userid and tokenid into AccSverApi, then loads the channel id;
	 * returns false when no such row exists or the query returns null.
	 */
	protected boolean isLoginAlready(Context context) {
		AccSverApi.msAccLoginOk = false;
		Uri myUri = ProviderUtils.TEAAccount.URL_TEAACCOUNT;
		String[] columns = new String[]{"islogin","userid","tokenid"};
		Cursor cur = context.getContentResolver().query(myUri, columns, null, null, null);
		if (cur != null && cur.moveToFirst()) {
			do {
				try {
					int isLogin = cur.getInt(cur.getColumnIndex("islogin"));
					Log.d("TEA", "PurchaseRootActivity isLogin="+isLogin);
					String userId = cur.getString(cur.getColumnIndex("userid"));
					String tokenid = cur.getString(cur.getColumnIndex("tokenid"));
					if (isLogin == 1) {
						AccSverApi.msAccLoginOk = true;
						AccSverApi.msAccUserId = userId;
						AccSverApi.mTokenid = tokenid;
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("TEA", e.getLocalizedMessage());
				}
			} while (cur.moveToNext());
		}
		
		// Runs whether or not a login row was found, so the channel id is refreshed on every call.
		setChannelId(context);
		
		return AccSverApi.msAccLoginOk;
	}
	
	/**
	 * Reads channelid from every config row; the loop overwrites, so the last row wins, and an
	 * empty or missing value becomes "tea". The returned value is the login flag, not a result of
	 * this lookup.
	 */
	private boolean setChannelId(Context context) {
		String channelId = null;
		Uri myUri = ProviderUtils.TEAConfig.URL_TEACONFIG;
		Cursor cur = context.getContentResolver().query(myUri, null, null, null, null);
		if (cur != null && cur.moveToFirst()) {
			do {
				try {
					channelId = cur.getString(cur.getColumnIndex("channelid"));
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("TEA", e.getLocalizedMessage());
				}
			} while (cur.moveToNext());
		}
		
		if (TextUtils.isEmpty(channelId)) {
			channelId = "tea";
		}
		
		AccSverApi.mChannelId = channelId;
		
		Log.d("TEA", "channelId: " + channelId);
		
		return AccSverApi.msAccLoginOk;
	}
	
	/**
	 * Records whether the fixed package has a launcher entry; a null launch intent is taken to
	 * mean it is not installed.
	 */
	protected void handleTEAmateService(Context context){
		Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.norveren.tv.room");
		if (intent == null) {
			AccSverApi.mIsInstall = false;
			Log.e("TEA", "[Pay]TEAmateService not install");
		} else {
			AccSverApi.mIsInstall = true;
		}
	}
	
	/**
	 * Both builders target PayProductActivity and differ only in the extra key, payinfo here and
	 * unifylogin below, each with the request code; they return the intent without starting it.
	 */
	protected Intent buildPayIntent(Context context, TEAPayInfo payInfo, int code) {
		Intent intent = new Intent(context, PayProductActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("payinfo", payInfo);
		bundle.putInt("code", code);
		intent.putExtras(bundle);
		return intent;
	}
	
	protected Intent buildLoginIntent(Context context, TEALogin unifylogin, int code) {
		Intent intent = new Intent(context, PayProductActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("unifylogin", unifylogin);
		bundle.putInt("code", code);
		intent.putExtras(bundle);
		return intent;
	}
	
	/**
	 * Starts PayProductActivity at once with only the code, title and msg extras, so the activity
	 * receives neither payinfo nor unifylogin.
	 */
	protected void initTipUI(Context context, int code, String title, String message) {
		Intent intent = new Intent(context, PayProductActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("code", code);
		bundle.putString("title", title);
		bundle.putString("msg", message);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	/**
	 * Shows a long toast near the top with the renwu.png asset as icon and the tip text on a grey
	 * strip; sizes are raw pixels except the top margin, which scales with Constants.rateHeight.
	 */
	protected void initTipUI(Context context, String tip) {
		Toast toast = new Toast(context);
		toast.setGravity (Gravity.TOP, 0, 50);
		toast.setDuration(Toast.LENGTH_LONG);
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( 800,60);
		layout.setPadding(30, 30, 30, 30);
		params.topMargin =(int)(50 * Constants.rateHeight);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		layout.setLayoutParams(params);
		layout.setBackgroundColor(Color.rgb(201, 201, 201));
		
		Bitmap bitmap = Constants.getImageFromAssetsFile(context, "renwu.png");
		ImageView mLogo = new ImageView(context);
		mLogo.setImageBitmap(bitmap);
		layout.addView(mLogo);
		
		TextView tvTip = new TextView(context);
		tvTip.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		tvTip.setPadding(30, 0, 0, 0);
		tvTip.setText(tip);
		tvTip.setGravity(Gravity.CENTER);
		tvTip.setTextSize(39);
		tvTip.setTextColor(Color.parseColor("#343434"));
		layout.addView(tvTip);
		
		toast.setView(layout);
		toast.show();
	}
	
	/**
	 * Opens a popup of scaled 1450 by 820 over the activity's decor view, with a left menu of two
	 * focusable entries and the bitmap filling the right panel; a null bitmap leaves that panel
	 * with its background image only.
	 */
	protected void initGlobalMenu(final Activity context, Bitmap bitmap) {
		LinearLayout mRootLayout = new LinearLayout(context);
		mRootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mRootLayout.setBackgroundColor(Color.parseColor("#343434"));
		// 左侧设置
		LinearLayout mMenuLayout = new LinearLayout(context);
		mMenuLayout.setOrientation(LinearLayout.VERTICAL);
		// Sizes are design pixels multiplied by the Constants rate factors, so 320 wide becomes
		// 240 with a rateWidth of 0.75.
		mMenuLayout.setLayoutParams(new ViewGroup.LayoutParams((int)(320 * Constants.rateWidth), (int)(820 * Constants.rateHeight)));
		mMenuLayout.setBackgroundDrawable(new BitmapDrawable(Constants.getImageFromAssetsFile(context, "menu_bg.png")));
		// 返回游戏
		final LinearLayout mReturnLayout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(320 * Constants.rateWidth), 
				(int)(122 * Constants.rateHeight));
		layoutParams.topMargin = (int)(96 * Constants.rateWidth);
		mReturnLayout.setLayoutParams(layoutParams);
		mReturnLayout.setClickable(true); 
		mReturnLayout.setFocusable(true);  
		mReturnLayout.setFocusableInTouchMode(true); 
		mReturnLayout.setGravity(Gravity.CENTER);
		mReturnLayout.setWeightSum(1);
		
		final TextView tvReturn = new TextView(context);
		tvReturn.setText("返回游戏");
		tvReturn.setGravity(Gravity.CENTER);
		tvReturn.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50);
		tvReturn.setTextColor(Color.parseColor("#9a9a9a"));
		mReturnLayout.addView(tvReturn);
		// 结束游戏
		final LinearLayout mStopLayout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutStopParams = new LinearLayout.LayoutParams((int)(320 * Constants.rateWidth), 
				(int)(122 * Constants.rateHeight));
		layoutStopParams.topMargin = (int)(131 * Constants.rateWidth);
		mStopLayout.setLayoutParams(layoutStopParams);
		mStopLayout.setClickable(true); 
		mStopLayout.setFocusable(true);  
		mStopLayout.setFocusableInTouchMode(true); 
		mStopLayout.setGravity(Gravity.CENTER);
		mStopLayout.setWeightSum(1);
		
		final TextView tvStop = new TextView(context);
		tvStop.setText("结束游戏");
		tvStop.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50);
		tvStop.setTextColor(Color.parseColor("#9a9a9a"));
		mStopLayout.addView(tvStop);
		
		mMenuLayout.addView(mReturnLayout);
		mMenuLayout.addView(mStopLayout);
		
		mRootLayout.addView(mMenuLayout);
		// 右侧内容
		LinearLayout mContentLayout = new LinearLayout(context);
		mContentLayout.setLayoutParams(new ViewGroup.LayoutParams((int)(1130 * Constants.rateWidth), (int)(820 * Constants.rateHeight)));
		mContentLayout.setBackgroundDrawable(new BitmapDrawable(Constants.getImageFromAssetsFile(context, "content_bg.png")));
				
		if(bitmap != null) {
			ImageView image = new ImageView(context);
			image.setImageBitmap(bitmap);
			image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mContentLayout.addView(image);
		}
		
		mRootLayout.addView(mContentLayout);
		
		// Created with focusable false, then set focusable, so the popup takes key events and its
		// entries can gain focus.
		final PopupWindow popupWindow = new PopupWindow(mRootLayout, (int)(1450 * Constants.rateWidth), (int)(820 * Constants.rateHeight), false);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		
		popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		// Shared highlight image drawn behind whichever entry has focus.
		final Bitmap leftmenu = Constants.getImageFromAssetsFile(context, "leftmenu_bg.png");
		
		mReturnLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});
		
		// The two focus listeners swap the highlight: the entry gaining focus gets light text and
		// the image, the other is reset, so only one entry looks selected.
		mReturnLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean focus) {
				if(focus) {
					tvReturn.setTextColor(Color.parseColor("#f1f1f1"));
					tvStop.setTextColor(Color.parseColor("#9a9a9a"));
					mReturnLayout.setBackgroundDrawable(new BitmapDrawable(leftmenu));
					mStopLayout.setBackgroundColor(0);
				}
			}
		});
		
		// Dismisses the popup, brings the home screen forward, then kills the app's own process.
		mStopLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		
		mStopLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean focus) {
				if(focus) {
					tvStop.setTextColor(Color.parseColor("#f1f1f1"));
					tvReturn.setTextColor(Color.parseColor("#9a9a9a"));
					mStopLayout.setBackgroundDrawable(new BitmapDrawable(leftmenu));
					mReturnLayout.setBackgroundColor(0);
				}
			}
		});
	}
	
	/**
	 * Shows one advert session for postionid when array has items and the stored count mNo is at
	 * most max; otherwise reports onAdvertFinish at once. Each finished session stores mNo + 1, so
	 * with max 2 the dialog appears at counts 0, 1 and 2 and is skipped at 3. totalduration is in
	 * seconds, focus equal to 1 asks before leaving on BACK, tip is that prompt's message, and
	 * length and interval become the cache limits.
	 */
	protected void iniAdvert(final Context context, final JSONArray array, long totalduration, final String postionid, final int focus, final int max, final String tip, final int length, final int interval) {
		mNo = queryTeaAdvert(postionid);
		Log.d("TEA", "now: " + mNo + ", max:" + max + ", length:" + length + ", interval:" + interval);
		if(array.length() > 0 && mNo <= max) {
			final RelativeLayout mRootLayout = new RelativeLayout(context);
			final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mRootLayout.setLayoutParams(layoutParams);
			mRootLayout.setBackgroundColor(Color.parseColor("#000000"));
			
			// height and top choose the dialog window: 1080 with CENTER is full screen, while
			// types 3 and 4 change them to a 160 strip at the top or bottom.
			int height = 1080;
			int top = Gravity.CENTER;
			// Resets session state, since these fields keep their values from any earlier advert
			// on this instance.
			mFinish = false;
			mPress = false;
			mBegin = totalduration;
			mCurrent = totalduration;
			mCircle = false;
			
			final ImageView image = new ImageView(context);
			// The tag lets the Handler and iniVideo find this view again with findViewWithTag.
			image.setTag("image");
			image.setLayoutParams(layoutParams);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mRootLayout.addView(image);
			
			// Countdown badge and label sit near the top right, at scaled offsets of 1500 from the
			// left and 60 from the top.
			RelativeLayout.LayoutParams mLayoutCountParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);  
			mLayoutCountParams.topMargin = (int)(60 * Constants.rateHeight);
			mLayoutCountParams.leftMargin = (int)(1500 * Constants.rateWidth);
			
			final LinearLayout layoutCount = new LinearLayout(context);
			layoutCount.setOrientation(LinearLayout.HORIZONTAL);
			layoutCount.setLayoutParams(mLayoutCountParams);
			
			RelativeLayout.LayoutParams mCountLayoutParams = new RelativeLayout.LayoutParams((int)(80 * Constants.rateWidth), (int)(80 * Constants.rateHeight)); 
			final TextView tvCount = new TextView(context);
			tvCount.setGravity(Gravity.CENTER);
			tvCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36);
			tvCount.setTextColor(Color.parseColor("#9a9a9a"));
			tvCount.setLayoutParams(mCountLayoutParams);
			// Shows the full seconds before the first tick; the first tick, one second later,
			// shows one less.
			tvCount.setText(totalduration + "");
			tvCount.setBackgroundDrawable(new BitmapDrawable(Constants.getImageFromAssetsFile(context, "count.png")));
			layoutCount.addView(tvCount);
			
			TextView tvTip = new TextView(context);
			tvTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36);
			tvTip.setText("广告倒计时   ");
			tvTip.setTextColor(Color.parseColor("#9a9a9a"));
			RelativeLayout.LayoutParams mTipLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);  
			mTipLayoutParams.topMargin = (int)(0 * Constants.rateHeight);
			mTipLayoutParams.leftMargin = (int)(0 * Constants.rateWidth);
			tvTip.setLayoutParams(mTipLayoutParams);
			layoutCount.addView(tvTip);
			
			mRootLayout.addView(layoutCount);
			
			mLength = length;
			mInterval = interval;
			
			// Handler() binds to the Looper of the thread calling iniAdvert, so worker threads
			// post codes here and view changes happen on that thread. Code 1 plays the next video,
			// 2 and 3 load an image and lift the countdown above it, 5 loads an image with no
			// countdown for the looping type.
			mAdvertHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					try {
						// Reads mtype and url before the switch, so an item missing either key
						// goes to errorinfo and its image is not loaded.
						Log.d("TEA", mObject.getString("mtype") + ", URL: " + mObject.getString("url"));
						switch (msg.what) {
						case 1:
							Log.d("TEA", "mVideoView");
							iniVideo(context, mRootLayout, layoutParams, tvCount, layoutCount, array, postionid);
							break;
						case 2:
							ImageView image = (ImageView)mRootLayout.findViewWithTag("image");
							layoutCount.bringToFront();
							tvCount.bringToFront();
							
							ImageLoaderUtil.getInstance().downLoadImage(context, image, mObject.getString("url"), false, false, null, null);
							break;
						case 5:
							ImageView image1 = (ImageView)mRootLayout.findViewWithTag("image");
							ImageLoaderUtil.getInstance().downLoadImage(context, image1, mObject.getString("url"), false, false, null, null);
							break;
						case 3:
							ImageView image3 = (ImageView)mRootLayout.findViewWithTag("image");
							layoutCount.bringToFront();
							tvCount.bringToFront();
							
							ImageLoaderUtil.getInstance().downLoadImage(context, image3, mObject.getString("url"), false, false, null, null);
							break;
						}
					} catch (JSONException e) {
						errorinfo(context, e.getMessage());
						e.printStackTrace();
					}
				};
			};
			
			
			// Counts totalduration seconds in one second steps; with 5, ticks show 4, 3, 2 and 1,
			// and onFinish comes after 5 seconds.
			advancedCountdownTimer = new AdvancedCountdownTimer(totalduration * 1000, 1000) {

				@Override
				public void onTick(long millisUntilFinished, int percent) {
					tvCount.setText((millisUntilFinished/1000) + "");
					mCurrent = millisUntilFinished/1000;
				}

				@Override
				public void onFinish() {
					try {
						// Image types end here when the countdown runs out; for video (mtype 1)
						// the session ends in iniVideo after the last clip instead. mObject is
						// whichever item was set last.
						if(mObject.getInt("mtype") != 1) {
							advertListener.onAdvertFinish();
							tvCount.setText("");
							saveTEAAdvert(postionid, mNo + 1);
							mFinish = true;
							mDialog.dismiss();
						}
					} catch (JSONException e) {
						errorinfo(context, e.getMessage());
						e.printStackTrace();
					}
				}

			};
			
			try {
				// Only the first item's mtype chooses the mode; later items are shown the same way
				// whatever their own mtype.
				mObject = array.getJSONObject(0);
				mType = mObject.getInt("mtype");
				mIndex = 0;
				switch (mType) {
				case 1:
					// Null tells iniVideo to create the VideoView and play item 0 instead of
					// advancing.
					mVideoView = null;
					iniVideo(context, mRootLayout, layoutParams, tvCount, layoutCount, array, postionid);
					break;
				case 3:
					// Falls through into case 4 with top already set, so type 3 is a top strip
					// while type 4 is set to BOTTOM below.
					top = Gravity.TOP;
				case 4:
					// Shows each item for its duration in seconds on a worker thread and reports
					// watched time after each; the thread ends after one pass while the countdown
					// runs separately.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							for(int index = 0; index < array.length(); index++) {
								try {
									mObject = array.getJSONObject(index);
									mAdvertHandler.sendEmptyMessage(3);
									// Sleeping on the worker thread keeps the item on screen for
									// its duration; an error in one item is reported and the loop
									// moves on to the next.
									Thread.sleep(mObject.getLong("duration") * 1000);
									upPlayDuration(postionid);
								} catch (Exception e) {
									errorinfo(context, e.getMessage());
									e.printStackTrace();
								}
							}
						}
					}).start();
					
					// Marks strip mode; the window sizing below tests for exactly 160.
					height = 160;
					if(mType != 3) {
						top = Gravity.BOTTOM;
					}
					advancedCountdownTimer.start();
					break;
				case 2:
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							for(int index = 0; index < array.length(); index++) {
								try {
									mObject = array.getJSONObject(index);
									mAdvertHandler.sendEmptyMessage(2);
									Thread.sleep(mObject.getLong("duration") * 1000);
									upPlayDuration(postionid);
								} catch (Exception e) {
									errorinfo(context, e.getMessage());
									e.printStackTrace();
								}
							}
						}
					}).start();
					advancedCountdownTimer.start();
					break;
				case 7:
					// Loops over the items until a key clears mCircle; the badge and label are
					// blanked and no countdown starts, so only a key press ends this type.
					mCircle = true;
					tvTip.setText("");
					tvCount.setText("");
					tvCount.setBackgroundDrawable(null);
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							while(mCircle) {
								Log.d("TEA", "mCircle: " + mCircle);
								// Holds the context's monitor for a whole pass; the break leaves
								// only the pass, and the outer while then sees mCircle false and
								// stops.
								synchronized (context) {
									for(int index = 0; index < array.length(); index++) {
										if(!mCircle) {
											break;
										}
										try {
											
											mObject = array.getJSONObject(index);
											mAdvertHandler.sendEmptyMessage(5);
											Thread.sleep(mObject.getLong("duration") * 1000);
										} catch (Exception e) {
											errorinfo(context, e.getMessage());
											e.printStackTrace();
										}
									}
								}
							}
						}
					}).start();
					break;
				}
			} catch (Exception e) {
				errorinfo(context, e.getMessage());
				e.printStackTrace();
			}
			
			// Translucent full-screen theme; in strip mode the window is resized below to scaled
			// 1920 by 160 and placed by top together with LEFT.
			mDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			mDialog.setContentView(mRootLayout);
			Window dialogWindow = mDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(top|Gravity.LEFT);
			if(height == 160) {
				lp.width = (int)(1920 * Constants.rateWidth);//宽度 
				lp.height = (int)(height * Constants.rateHeight);//高度
			}
			
			// Not cancelable, and the key listener returns true for every key, so keys end the
			// advert only through the branches below.
			mDialog.setCancelable(false);
			mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int key, KeyEvent event) {
					// In looping mode any key closes the dialog, stops the loop thread and ends the
					// advert as a shown one.
					if(mType == 7) {
						Log.d("TEA", "key: " + key);
						mCircle = false;
						saveTEAAdvert(postionid, mNo + 1);
						advertListener.onAdvertFinish();
						mDialog.dismiss();
					} else {
						// For the other types only BACK acts; every other key is swallowed.
						if(key == KeyEvent.KEYCODE_BACK) {
							Log.d("TEA", "key: KEYCODE_BACK, mFinish: " + mFinish + ", mPress: " + mPress +  ", focus: " + focus);
							// With focus equal to 1 a prompt is shown first; when mFinish is set
							// or the prompt is already open (mPress), BACK does nothing.
							if(focus == 1) {
								if(!mFinish && !mPress) {
									AlertDialog.Builder builder = new AlertDialog.Builder(context);
						            builder.setMessage(tip);
						            builder.setTitle("是否确认退出?");
						            
						            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// Leaving early reports the watched seconds, stops
												// the countdown and M3u8Server, and signals pause
												// rather than finish, so the shown count is not
												// raised.
												upPlayDuration(postionid);
												advancedCountdownTimer.cancel();
								            	advertListener.onAdvertPause();
								            	M3u8Server.finish();
								            	dialog.dismiss();
								            	mDialog.dismiss();
											}
										});
						            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// Clears the flag so a later BACK can open the
												// prompt again.
												mPress = false;
												dialog.dismiss();
											}
										});
						            
						            builder.setCancelable(false);
						            builder.create().show();
						            // Blocks further prompts until the cancel button resets it.
						            mPress = true;
						            Log.d("TEA", "mPress is pressed");
								}
							} else {
								// With focus not equal to 1, BACK leaves at once with the same
								// steps as the confirm button.
								upPlayDuration(postionid);
								advancedCountdownTimer.cancel();
				            	advertListener.onAdvertPause();
				            	M3u8Server.finish();
				            	mDialog.dismiss();
							}
						}
					}
					return true;
				}
			});

			mDialog.show();
			Log.d("TEA", "mDialog.show()");
		} else {
			// No items, or the count is past max: finishes right away without showing anything or
			// raising the count.
			advertListener.onAdvertFinish();
		}
	}
	
	/**
	 * Plays the item at mIndex in the shared VideoView. The first call (mVideoView null) creates
	 * and adds the view; each later call comes from the Handler after a clip completes, clears the
	 * old listeners, moves to the next item, and after the last one saves mNo + 1, calls
	 * onAdvertFinish and dismisses the dialog.
	 */
	protected void iniVideo(final Context context, final RelativeLayout mRootLayout, final ViewGroup.LayoutParams layoutParams, final TextView tvCount, final LinearLayout layoutCount, final JSONArray array,
			final String postionid) {
		try {
			if(mVideoView != null) {
				mVideoView.setOnPreparedListener(null);
				mVideoView.setOnCompletionListener(null);
				mIndex ++;
				if(mIndex >= array.length()) {
					tvCount.setText("");
					saveTEAAdvert(postionid, mNo + 1);
					advertListener.onAdvertFinish();
					mFinish = true;
					mDialog.dismiss();
					return;
				}
				// Logs the URL of the clip that just finished, since mObject is replaced only on
				// the next lines.
				Log.d("TEA", "iniVideo: " + mIndex + "," + mObject.getString("url"));
				// A bad item leaves mObject on the finished clip, so that clip plays again.
				try {
					mObject = array.getJSONObject(mIndex);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				mVideoView = new VideoView(context);
				mVideoView.setTag("video");
				mRootLayout.addView(mVideoView);
			}
			
			// Looked up by tag so both branches go on with the view that sits in mRootLayout.
			mVideoView = (VideoView)mRootLayout.findViewWithTag("video");
			mVideoView.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			String url = mObject.getString("url");
			Map<String, String> map = queryTeaVideo(url);
			if(map != null && "1".equals(map.get("status"))) {
				File file = new File(map.get("cache"));
				if(file.exists()) {
				}
			}
			// The cached copy is never used; videos are always streamed online
			boolean local = false;
			if(local) {
				String cache = map.get("cache");
				M3u8Server.execute(context);
				cache = String.format("http://127.0.0.1:%d/%s", 8066, cache);
				Log.d("TEA", "local video: " + cache);
				mVideoView.setVideoPath(cache);
			} else {
				Log.d("TEA", "online video");
				mVideoView.setVideoURI(Uri.parse(url));
			}
			
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mplayer) {
					// The first clip starts the countdown and later clips resume it, since
					// onCompletion paused it between clips. resume handles a step at once, so the
					// remaining time drops by one interval on each resume.
					if(mIndex == 0) {
						advancedCountdownTimer.start();
					} else {
						advancedCountdownTimer.resume();
					}
					mVideoView.start();
					
					mplayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
						
						@Override
						public boolean onInfo(MediaPlayer mp, int w, int h) {
							Log.d("TEA", "w:" + w);
							// Buffering pauses both the video and the countdown, so waiting time
							// is not counted as watched.
							if (w == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
								Log.d("TEA", "MEDIA_INFO_BUFFERING_START");
								advancedCountdownTimer.pause();
								mVideoView.pause();
				            } else if (w == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
				            	Log.d("TEA", "MEDIA_INFO_BUFFERING_END");
				            	advancedCountdownTimer.resume();
				            	mVideoView.start();
				            }
							return true;
						}
					});
				}
			});
			
			mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mplayer) {
					Log.d("TEA", "onCompletion: " + mIndex);
					
					// Pauses the countdown, reports this clip's seconds, then posts code 1 so the
					// Handler calls iniVideo for the next clip.
					advancedCountdownTimer.pause();
					upPlayDuration(postionid);
					mAdvertHandler.sendEmptyMessage(1);
					M3u8Server.finish();
				}
			});
			
			// Keeps the countdown badge above the newly added or reused VideoView.
			layoutCount.bringToFront();
			tvCount.bringToFront();
		} catch (JSONException e) {
			errorinfo(context, e.getMessage());
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Reports the current item's watched seconds on a new thread, then checks the cache limits on
	 * the calling thread.
	 */
	protected void upPlayDuration(final String postionid) {
		final JSONObject object = mObject;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Reports seconds watched since the last report and moves mBegin forward. With
					// mBegin 30 and mCurrent 18, it sends 12 and sets mBegin to 18. The item is
					// taken when this method is called, not when the thread runs.
					mDuration = mBegin - mCurrent;
					Log.d("TEA", mBegin + " " + mCurrent + " " + mDuration);
					mBegin = mCurrent;
					AccSverApi accSverApi = new AccSverApi();
					accSverApi.upPlayDuration(postionid, object.getString("logid"), object.getString("adid"), mDuration, object.getString("logdate"));

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
		// clearCache runs on the caller's thread after the report thread is started, with the
		// limits stored by iniAdvert, and does file and database work there.
		clearCache(mLength, mInterval);
	}
	
	/**
	 * Stops the local stream server, then sends the error text from a new thread so the caller
	 * does not block on the report.
	 */
	protected void errorinfo(final Context context,final String error) {
		M3u8Server.finish();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				AccSverApi accSverApi = new AccSverApi();
				accSverApi.errorinfo(context, error);
			}
		}).start();
	}
	
	/**
	 * Returns the stored count for this position, or 0 when it has no row; column 1 of the
	 * projection is num.
	 */
	protected int queryTeaAdvert(String advertid) {
		Cursor c = db.query(TEAADVERT_TABLE, new String[]{"advertid","num"}, 
				"advertid=?"
				,new String[]{String.valueOf(advertid)},null,null, null);
		final int numRows = c.getCount();
		c.moveToFirst();
		int num = 0;
		if(numRows > 0) {
			num = c.getInt(1);
		} 
		c.close();
		return num;
	}
	
	/**
	 * Writes the count as an upsert: updates the row for this position and inserts only when no
	 * row was updated; returns true on update or on an insert with a positive row id, since insert
	 * gives -1 on error.
	 */
	protected boolean saveTEAAdvert(String advertid, int num) {
		Log.d("TEA", "saveTEAAdvert: " + advertid + ", " + num);
		ContentValues values = new ContentValues();
		values.put("advertid", advertid);
		values.put("num", num);
        int result = db.update(TEAADVERT_TABLE, 
        		values, "advertid=?", new String[]{String.valueOf(advertid)});
        boolean returnValue;
        if (result == 0) {
            returnValue = db.insert(TEAADVERT_TABLE, null, values) > 0;
        } else {
        	returnValue = true;
        }
        return returnValue;
	}
	
	/**
	 * Returns every cached video row as string maps, oldest timestamp first, so index 0 is the
	 * entry clearCache removes.
	 */
	protected List<Map<String,String>> queryAllTEAVideo() {
		List<Map<String,String>> all = new ArrayList<Map<String,String>>();
		Cursor c = db.query(TEAVIDEO_TABLE, new String[]{"videoid","cache", "status", "timestamp", "length"}, 
				null,null,null,null, "timestamp ASC");
		final int numRows = c.getCount();
		c.moveToFirst();
		for (int i = 0; i < numRows; ++i) {
			Map<String,String> ret = new HashMap<String, String>();
			ret.put("videoid", c.getString(0));
			ret.put("cache", c.getString(1));
			ret.put("status", c.getString(2));
			ret.put("timestamp", c.getString(3));
			ret.put("length", c.getString(4));
			all.add(ret);
			c.moveToNext();
		}
		c.close();
		return all;
	}
	
	/**
	 * Removes only the row; clearCache deletes the files before calling this.
	 */
	protected void deleteTEAVideo(String videoid) {
		db.delete(TEAVIDEO_TABLE, "videoid = ?", new String[]{String.valueOf(videoid)});
	}
	
	/**
	 * The key is the MD5 of the URL up to its first '?', so URLs differing only in their query
	 * share one row. Returns null when no row matches, else the cache path, status and timestamp.
	 */
	protected Map<String, String> queryTeaVideo(String videourl) {
		String videoid = AccSverApi.MD5(videourl.split("\\?")[0], "UTF-8");
		Cursor c = db.query(TEAVIDEO_TABLE, new String[]{"cache", "status", "timestamp"}, 
				"videoid='" + videoid + "'"
				,null,null,null, null);
		final int numRows = c.getCount();
		c.moveToFirst();
		Map<String,String> ret = null;
		if(numRows > 0) {
			ret = new HashMap<String, String>();
			ret.put("cache", c.getString(0));
			ret.put("status", c.getString(1));
			ret.put("timestamp", c.getString(2));
		} 
		c.close();
		return ret;
	}
	
	/**
	 * Upsert under the same key as queryTeaVideo; generateNativeM3u passes status 1 only after
	 * every fragment downloaded, timestamp is epoch milliseconds used for age checks, and length
	 * is the summed fragment size.
	 */
	protected boolean saveTEAVideo(String videourl, String cache, int status, long timestamp, int length) {
		String videoid = AccSverApi.MD5(videourl.split("\\?")[0], "UTF-8");
		Log.d("TEA", "saveTEAVideo: " + videoid + ", " + cache);
		ContentValues values = new ContentValues();
		values.put("videoid", videoid);
		values.put("cache", cache);
		values.put("status", status);
		values.put("timestamp", timestamp);
		values.put("length", length);
        int result = db.update(TEAVIDEO_TABLE, 
        		values, "videoid='" + videoid + "'", null);
        boolean returnValue;
        if (result == 0) {
            returnValue = db.insert(TEAVIDEO_TABLE, null, values) > 0;
        } else {
        	returnValue = true;
        }
        return returnValue;
	}
	
	/**
	 * Runs generateNativeM3u on a new thread; failures there are logged and leave no row.
	 */
	protected void downloadCache(final Context context, final String videourl) {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					generateNativeM3u(context, videourl);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	protected void generateNativeM3u(Context context, String videourl) throws IOException {
		URL url = new URL(videourl);
		String folder = AccSverApi.MD5(videourl.split("\\?")[0], "UTF-8");
		HttpURLConnection res = (HttpURLConnection)url.openConnection();
		String range = "";
		StringBuffer buf = new StringBuffer();
		int num = 0;
		try{
			if(res!=null){
				boolean success = true;
				InputStream in = res.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				int total = 0;
				while (true) {
					String temp = reader.readLine();
					if(temp==null)break;
					if(!(temp.length() <= 0) && temp.startsWith("http://")) {
						Log.d("TEA", "online fragment: " + temp);
						String[] detail = download(context, temp, folder, num);
						if(detail == null) {
							success = false;
							break;
						}
						range = detail[0];
						// detail[1] is the HEAD Content-Length, which is -1 when the server sends
						// none, and it is added as it is.
						total += Integer.parseInt(detail[1]);
						Log.d("TEA", "get local file: " + detail[0]);
						buf.append(detail[0] + "\r\n");
						num ++;
					} else {
						buf.append(temp + "\r\n");
					}
				}
				in.close();
				if(success) {
					// Turns the last fragment path into the playlist path: with three fragments,
					// .../TEA/<folder>/2.ts becomes .../TEA/<folder>/<folder>.m3u8 beside them.
					range = range.replace((num -1) + ".ts", folder + ".m3u8");
					Log.d("TEA", "write local file: " + range);
					write(range, buf.toString());
					// The row stores the playlist path as cache and the byte total as length,
					// which clearCache sums.
					saveTEAVideo(videourl, range, 1, System.currentTimeMillis(), total);
				} else {
					Log.d("TEA", "download noo");
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies one fragment into external storage at /TEA/<folder>/<num>.ts, replacing any old file;
	 * returns the path once it has been built, even when the copy then fails.
	 */
	protected String downloadFragment(final Context context, final String videodetailurl, String folder, int num) {
		OutputStream output = null;
		String pathName = null;
		try {
            URL url = new URL(videodetailurl);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            
            String sdCard = Environment.getExternalStorageDirectory() + "";
			pathName = sdCard + "/TEA/" + folder + "/"+ num+".ts";
			String folderName = "/TEA/" + folder;
            
            File file = new File(pathName);
            InputStream input = conn.getInputStream();
            if(file.exists()){
            	Log.d("TEA", videodetailurl + " exits");
                file.delete();
            }
            
            // mkdir makes one level only, so the TEA folder is created before its subfolder.
            File teaFolder = new File(sdCard + "/TEA/");
			if(!teaFolder.exists()){
				Log.d("TEA", "create folder: " + "/TEA/" + ":" + pathName);
				teaFolder.mkdir();
			}
			
            File teaFolder1 = new File(sdCard + folderName);
			if(!teaFolder1.exists()){
				Log.d("TEA", "create folder: " + folderName + ":" + pathName);
				teaFolder1.mkdir();
			}
			
            file.createNewFile();
            output = new FileOutputStream(file);
            byte[]buffer = new byte[1024];
            int count;
            while((count = input.read(buffer)) != -1){
               output.write(buffer, 0, count);
            }
            
            output.flush();
            
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
        	try {
        		if(output != null){
        			output.close();
        			Log.d("TEA", videodetailurl + "success");
        		}
            } catch (IOException e) {
            	Log.d("TEA", videodetailurl + "fail");
                e.printStackTrace();
            }
        }
		return pathName;
	}
	
	protected void write(String filePath, String content) {
		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new FileWriter(filePath));
			bw.write(content); 
		} catch (Exception e) {
	         e.printStackTrace();
	     } finally {
	    	 if (bw != null) {
	    		 try {
					bw.close();
				} catch (IOException e) {
				}
	    	 }
	     }
	}
	
	/**
	 * Prepares the file through createFile, then sends a GET and writes the body from offset 0.
	 * Returns createFile's path and size, or null on any error; a null path from createFile makes
	 * the RandomAccessFile open throw, which also gives null.
	 */
	protected String[] download(Context context, String url, String folder, int num) {
		// 下面开始实际的下载任务
		HttpURLConnection conn = null;
		RandomAccessFile accessFile = null;
		InputStream is = null;
		String[] ret = createFile(context, url, folder, num);
		try {
			URL urlObj = new URL(url);
			conn = (HttpURLConnection) urlObj.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestProperty("Accept-Encoding", "musixmatch");
			conn.setRequestMethod("GET");
			conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");

			// In rwd mode each write of file content reaches storage before the call returns.
			accessFile = new RandomAccessFile(ret[0], "rwd");
			
			is = conn.getInputStream();
			Log.d("TEA", "start writing data to file.");
			byte[] buffer = new byte[BUFFER_SIZE];
			int start = 0;
			while ((start = is.read(buffer)) != -1) {
				// RandomAccessFile写入数据到文件
				accessFile.write(buffer, 0, start);
			}
			Log.d("TEA", "ooo writing data to file.");
			conn.disconnect();
			
		} catch (Exception e) {
			Log.e("TEA", "download exception : " + e.getMessage());
			ret = null;
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (accessFile != null) {
					accessFile.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return ret;
	}
	
	/**
	 * Sends HEAD to learn the size, then prepares <cache dir>/TEA/<folder>/<num>.ts, pre-sized
	 * when the size is positive. Errors are logged and the pair is still returned, with a null
	 * path when it was never built and size 0 when HEAD failed.
	 */
	private String[] createFile(Context context, String url, String folder, int num) {
		HttpURLConnection conn = null;
		RandomAccessFile accessFile = null;
		String pathName = null;
		int fileSize = 0;
		try {
			URL urlObj = new URL(url);
			conn = (HttpURLConnection) urlObj.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestProperty("Accept-Encoding", "musixmatch");
			conn.setRequestMethod("HEAD");
			fileSize = conn.getContentLength();
			Log.d("TEA" , "total size[" + fileSize + "]");
			conn.disconnect();
			String sdCard = context.getCacheDir().getAbsolutePath();
			pathName = sdCard + "/TEA/" + folder + "/"+ num+".ts";
			String folderName = "/TEA/" + folder;
            File teaFolder = new File(sdCard + "/TEA/");
			if(!teaFolder.exists()){
				Log.d("TEA", "create folder: " + "/TEA/" + ":" + pathName);
				teaFolder.mkdir();
			}
			
            File teaFolder1 = new File(sdCard + folderName);
			if(!teaFolder1.exists()){
				Log.d("TEA", "create folder: " + folderName + ":" + pathName);
				teaFolder1.mkdir();
			}
            File file = new File(pathName);
			// An existing file is deleted instead of created; opening the RandomAccessFile below
			// creates it again, empty.
			if (!file.exists()) {
				file.createNewFile();
			} else {
				Log.d("TEA", pathName + " exits");
				file.delete();
			}
			// 本地访问文件
			accessFile = new RandomAccessFile(file, "rwd");
			if (fileSize > 0) {
				accessFile.setLength(fileSize);
			}
			accessFile.close();

		} catch (MalformedURLException e) {
			Log.e("TEA", "createFile MalformedURLException", e);
		} catch (FileNotFoundException e) {
			Log.e("TEA", "createFile FileNotFoundException", e);
		} catch (IOException e) {
			Log.e("TEA", "createFile IOException", e);
		} 
		
		return new String[]{pathName, String.valueOf(fileSize)};
	}
	
	/**
	 * Deletes the oldest cached video when the summed sizes reach the size limit or any entry is
	 * older than the age limit; a limit of 0 turns that check off, and at most one entry is
	 * removed per call.
	 */
	protected void clearCache(int length, int interval) {
		if(length > 0 || interval > 0) {
			boolean del = false;
			List<Map<String, String>> all = queryAllTEAVideo();
			int total = 0;
			try {
				// The limit is multiplied by 1000 twice, so length 50 becomes 50,000,000 and is
				// compared with the byte total.
				length = length * 1000;
				length = length * 1000;
				for(Map<String, String> map : all) {
					total += Integer.parseInt(map.get("length"));
				}
				Log.d("TEA", "local total: " + total + ", length:" + length);
				if(length > 0 && total >= length) {
					del = true;
				}
				
				// Hours to milliseconds: interval 24 becomes 86,400,000, so an entry saved a day
				// or more ago triggers deletion.
				interval = interval * 60 * 60 * 1000;
				for(Map<String, String> map : all) {
					long timestamp = Long.parseLong(map.get("timestamp"));
					if(interval > 0 && System.currentTimeMillis() - timestamp - interval >= 0) {
						Log.d("TEA", "local timestamp: " + timestamp + ", interval:" + interval);
						del = true;
						break;
					}
				}
				
				if(del) {
					// Strips the last path segment from the oldest entry's playlist path, so
					// /x/TEA/abc/abc.m3u8 gives /x/TEA/abc/, then deletes the files in it and the
					// folder.
					String local = all.get(0).get("cache");
					String[] folderArr = local.split("/");
					local = local.replace(folderArr[folderArr.length - 1], "");
					Log.d("TEA", "del local folder: " + local);
					File file = new File(local);
					File[] fileall = file.listFiles();
					// An empty or missing folder is removed but its row stays, so the same entry
					// is picked again on the next call.
					if(fileall == null || fileall.length == 0) {
						file.delete();
					} else {
						for(File one : fileall) {
							one.delete();
						}
						file.delete();
						
						deleteTEAVideo(all.get(0).get("videoid"));
					}
				}
			} catch (Exception e) {
				// A missing or non-numeric length or timestamp ends the check here before any
				// deletion.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Countdown driven by a Handler on the creating thread's Looper; each MSG_RUN message
	 * subtracts one interval, and pause and resume remove or add that message. cancel leaves
	 * mRemainTime as it is, so a later start or resume continues from there.
	 */
	protected abstract class AdvancedCountdownTimer {

        /**
         * mTotalTime is the time length.（毫秒）
         */
        private long mTotalTime;

        /**
         * mCountdownInterval is the time interval.
         *（毫秒）
         */
        private final long mCountdownInterval;

        /**
         * mRemainTime is the time remain to end.（毫秒）
         */
        private long mRemainTime;

        private static final int MSG_RUN = 1;
        private static final int MSG_PAUSE = 2;
        /**
         * Runs on the Looper of the thread that created the timer, so onTick and onFinish are
         * called on that thread.
         */
        private Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                synchronized (AdvancedCountdownTimer.this) {
                    switch (msg.what) {
                        case MSG_RUN: {
                            // Subtracts first, then decides: at 0 or below calls onFinish; with
                            // less than one interval left, schedules a last short step without a
                            // tick; otherwise ticks with percent done, so total 10000 and interval
                            // 1000 give 9000 and 10 on the first step.
                            mRemainTime -= mCountdownInterval;
                            if (mRemainTime <= 0) {
                                onFinish();
                            } else if (mRemainTime < mCountdownInterval) {
                                // With total 2500: 1500 ticks after one second, 500 then waits
                                // half a second without a tick, and the next step reaches -500 and
                                // finishes.
                                sendMessageDelayed(obtainMessage(MSG_RUN), mRemainTime);
                            } else {
                                onTick(mRemainTime, new Long(100 * (mTotalTime - mRemainTime)
                                        / mTotalTime).intValue());
                                sendMessageDelayed(obtainMessage(MSG_RUN), mCountdownInterval);
                            }
                            break;
                        }

                        // Marker only; removing MSG_RUN in pause is what stops the count.
                        case MSG_PAUSE: {
                            break;
                        }
                    }
                }
            }
        };

        /**
         * @param totalTime 时间总长度（毫秒）
         * @param countDownInterval 间隔时间（毫秒）
         */
        public AdvancedCountdownTimer(long totalTime, long countDownInterval) {
            mTotalTime = totalTime;
            mCountdownInterval = countDownInterval;
            mRemainTime = totalTime;
        }

        /**
         * seek to some percent
         * 
         * @param percent 偏移的百分比(0-100)
         */
        public final void seek(int percent) {
            synchronized (this) {
                // Sets the remaining time from a percent done: percent 25 of 8000 leaves 6000.
                mRemainTime = (100 - percent) * mTotalTime / 100;
            }
        }

        /**
         * cancel count down
         */
        public final void cancel() {
            mHandler.removeMessages(MSG_RUN);
            mHandler.removeMessages(MSG_PAUSE);
        }

        /**
         * resume count down
         */
        public final void resume() {
            // Posted at the front for immediate handling, so the count moves one interval at once
            // rather than after a delay.
            mHandler.removeMessages(MSG_PAUSE);
            mHandler.sendMessageAtFrontOfQueue(mHandler.obtainMessage(MSG_RUN));
        }

        /**
         * pause count down
         */
        public final void pause() {
            mHandler.removeMessages(MSG_RUN);
            mHandler.sendMessageAtFrontOfQueue(mHandler.obtainMessage(MSG_PAUSE));
        }

        /**
         * start count down
         */
        public final synchronized AdvancedCountdownTimer start() {
            if (mRemainTime <= 0) {
                onFinish();
            } else {
                // The first step comes one interval after start; with nothing left, start calls
                // onFinish at once.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_RUN), mCountdownInterval);
            }
            return this;
        }

        /**
         * 回调 (onTick)
         * 
         * @param millisUntilFinished 剩余的ms
         * @param percent 完成百分比
         */
        public abstract void onTick(long millisUntilFinished, int percent);

        /**
         * 回调 (onFinish)
         */
        public abstract void onFinish();
    }

}
