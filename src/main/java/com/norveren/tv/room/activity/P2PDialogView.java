/*
 * Shows a channel browser as a focusable popup with a channel list on the left and a program list
 * on the right. The constructor requests the channel list. Its response builds or refreshes the
 * channel list, picks the row matching firstChannelId and requests that channel's programs. The
 * program response builds or refreshes the program list and scrolls to the program now playing.
 * Moving the selection in the channel list loads that channel's programs, clicking a channel also
 * reports it to the host, and RIGHT opens the program list. Both lists read the shared fields
 * channellist, programlist, curChannelId, programPlayId and mChannelIndex rather than their own
 * data.
 */
package com.norveren.tv.room.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.norveren.sdk.model.Device;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.R;
import com.norveren.tv.room.model.CarouselChannel;
import com.norveren.tv.room.model.CarouselProgram;
import com.norveren.tv.room.net.InfoGetallcibnchannellist;
import com.norveren.tv.room.net.InfoGetallcibnchannellist.InfoGetallcibnchannellistResponse;
import com.norveren.tv.room.net.InfoGetcibnprogramalltimebychannelid;
import com.norveren.tv.room.net.InfoGetcibnprogramalltimebychannelid.InfoGetcibnprogramalltimebychannelidResponse;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.BasicResponse.APIFinishCallback;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.util.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class P2PDialogView extends PopupWindow {
	/**
	 * Assigned in the constructor by casting the context, so the context must implement
	 * IP2PChannel or construction throws ClassCastException; being static, it holds the host of
	 * the most recently built dialog.
	 */
	public static IP2PChannel mP2PChannel;

	private LayoutInflater mInflater;
	private ListView ratiolistview;
	private P2PListAdapter mChannelAdapter;
	private ListView dramalistview;
	private P2PDramaListAdapter dramadapter;
	private ViewGroup llTurnleft, llTurnright;
	private Context mContext;
	private View mView;
	/**
	 * Row of the channel that is current: set from getChannelPos after each channel load and by a
	 * click, but not by moving the selection.
	 */
	private int mChannelIndex = 0;

	private List<CarouselProgram> programlist;
	private List<CarouselChannel> channellist;

	/**
	 * Gates the RIGHT key: cleared when either list loses focus and set again 500 ms after the
	 * channel list regains focus.
	 */
	private boolean channelListFocused;
	/**
	 * Stays true until the first program response builds the program list, so the channel response
	 * also uses it to choose between building the channel list and only replacing its adapter.
	 */
	private boolean isfirst;
	/**
	 * Channel to select when the list first loads; getChannelPos matches it against each channel
	 * id.
	 */
	private String firstChannelId = "";
	// 正在播放的programId
	private String programPlayId = "";
	/**
	 * Id of the selected channel: the program response drops data for any other id, and the
	 * channel adapter draws this channel's row in white.
	 */
	private String curChannelId;
	private ImageView ivTurnright;

	/**
	 * Builds the popup view, sizes it and starts the channel request; the lists themselves appear
	 * only after the network responses arrive.
	 */
	public P2PDialogView(Context context, int theme, String firstChannelId) {
		mContext = context;
		mP2PChannel = (IP2PChannel) context;

		channelListFocused = true;
		isfirst = true;
		this.firstChannelId = firstChannelId;
		// Used by the program rows to show start times as hours and minutes.
		formatter = new SimpleDateFormat("HH:mm");

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = mInflater.inflate(R.layout.p2p_dialog_view, null);

		llTurnright = (ViewGroup) DensityUtil.setView(mView, R.id.ll_turnright, llTurnright);
		llTurnleft = (ViewGroup) DensityUtil.setView(mView, R.id.ll_turnleft, llTurnleft);
		ivTurnright = (ImageView) DensityUtil.setView(mView, R.id.iv_turnright, ivTurnright);

		setContentView(mView);
		// Fixed width scaled by SDKConstants.rateWidth, e.g. a rate of 1.5 gives 1575 px; the
		// height fills the parent.
		setWidth((int) (1050 * SDKConstants.rateWidth));
		setHeight(LayoutParams.MATCH_PARENT);

		// Focusable so the popup's lists receive DPAD and BACK key events.
		setFocusable(true);
		// Color value 0 is fully transparent, so only the inflated layout is visible.
		ColorDrawable dw = new ColorDrawable(0000000000);
		setBackgroundDrawable(dw);

		// Asynchronous; everything after this happens in the response callback.
		requestChannelData();
	}

	/**
	 * 添加频道
	 * 
	 * @param lst
	 */
	public void addRatioList(List<CarouselChannel> lst) {
		Log.d("TEA", "addRatioList");

		ratiolistview = (ListView) DensityUtil.setView(mView, R.id.lv_channel, ratiolistview);
		ratiolistview.setFocusable(true);
		// The channel list takes focus first, so the first RIGHT press comes from it.
		ratiolistview.requestFocus();

		// The adapter ignores lst and reads the channellist field, so that field must already be
		// set.
		mChannelAdapter = new P2PListAdapter(mContext);
		mChannelAdapter.notifyDataSetChanged();
		ratiolistview.setAdapter(mChannelAdapter);

		ratiolistview.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.d("TEA", "ratiolistview onFocusChange: " + hasFocus);
				if (hasFocus) {
					if (dramalistview != null) {
						// Restores the normal arrow icon, which turns black while the program list
						// has focus.
						ivTurnright.setImageResource(R.drawable.p2p_turnright_normal);
					}

					// channelListFocused turns true only 500 ms after the channel list gains focus, so
					// a RIGHT key pressed in that window does not open the program list.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							channelListFocused = true;
						}
					}, 500);
				} else {
					// Cleared immediately on losing focus, so only a fresh focus gain plus the
					// delay re-arms RIGHT.
					channelListFocused = false;
				}
			}
		});

		ratiolistview.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					dismiss();
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					Log.d("TEA", "KEYCODE_DPAD_RIGHT: " + keyCode + ";" + channelListFocused);

					// The program list can open only once addDramaList has created it, and only
					// after the 500 ms delay has set the flag.
					if (channelListFocused && dramalistview != null) {
						if (dramalistview.getVisibility() != View.VISIBLE) {
							dramalistview.setVisibility(View.VISIBLE);
							llTurnleft.setVisibility(View.VISIBLE);
							dramalistview.requestFocus();
						}
					}
					break;
				}
				// Returning false leaves the list's own handling in place, so DPAD movement still
				// changes the selection.
				return false;
			}
		});

		addListView(ratiolistview, ratioItemLinstener, onratioselectListener, 50);
	}

	// 设置频道
	public void setChannel(int ipos) {
		// Indexes at or past the row count are ignored, e.g. with 10 rows setChannel(10) does
		// nothing.
		if (ipos < ratiolistview.getCount()) {
			ratiolistview.setSelection(ipos);
		}
	}

	/**
	 * A click records the row as current and turns to it with refresh, which also notifies the
	 * host.
	 */
	private OnItemClickListener ratioItemLinstener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
			mChannelIndex = pos;
			if (mP2PChannel != null) {
				channellist.size();
			}
			TurnChannel(pos, true);
		}
	};

	private OnItemSelectedListener onratioselectListener = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			// Moving the selection loads that channel's programs without notifying the host.
			TurnChannel(pos, false);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private void TurnChannel(int pos, boolean isRefresh) {
		try {
			// Returns quietly if the channel list has not loaded yet.
			if (mChannelAdapter == null || channellist == null) {
				return;
			}

			// Redraws the rows; which row is white depends on curChannelId.
			mChannelAdapter.notifyDataSetChanged();

			if (channellist != null && channellist.size() > pos) {
				curChannelId = channellist.get(pos).getChannelId();
				// The channel's programId is later matched by getProgramCurrentPos to mark the
				// playing row.
				programPlayId=channellist.get(pos).getProgramId();
				if (isRefresh) {
					// The name comes from mChannelIndex, which the click handler has just set to pos,
					// so both refer to the same row.
					mP2PChannel.freshChannel(curChannelId, channellist.get(mChannelIndex).getChannelName());
				}

				// Each selection change starts a request; responses for channels no longer
				// selected are dropped by the id check in the program callback.
				requestProgramData(channellist.get(pos).getChannelId());
			}
		} catch (Exception ex) {
			// Any exception is printed and swallowed, leaving the lists as they were.
			ex.printStackTrace();
		}
	}

	/**
	 * 节目列表
	 * 
	 * @param lst
	 */
	public void addDramaList(List<CarouselProgram> lst) {
		// As with the channel list, lst is not read; the adapter uses the programlist field.
		dramalistview = (ListView) DensityUtil.setView(mView, R.id.lv_program, dramalistview);
		dramalistview.setFocusable(true);
		dramadapter = new P2PDramaListAdapter(mContext);
		dramadapter.notifyDataSetChanged();
		dramalistview.setAdapter(dramadapter);

		addListView(dramalistview, dramaItemLinstener, ondramaselectListener, 50);
		// Hidden until RIGHT is pressed on the channel list.
		dramalistview.setVisibility(View.INVISIBLE);
		// LEFT from the program list moves focus back to the channel list.
		dramalistview.setNextFocusLeftId(ratiolistview.getId());

		dramalistview.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.d("TEA", "dramalistview onFocusChange: " + hasFocus);
				// Losing focus hides the program list and left arrow and clears the RIGHT gate, so
				// reopening needs the channel list to hold focus for 500 ms.
				if (!hasFocus) {
					channelListFocused = false;
					dramalistview.setVisibility(View.INVISIBLE);
					llTurnleft.setVisibility(View.INVISIBLE);
				} else {
					ivTurnright.setImageResource(R.drawable.p2p_turnright_black);
					new Handler().postDelayed(
							new Runnable() {
								@Override
								public void run() {
								}
							}, 1000);
				}
			}
		});
	}

	private OnItemClickListener dramaItemLinstener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		}
	};

	private OnItemSelectedListener ondramaselectListener = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int ipos, long id) {
			// Redraws the rows on each selection change.
			dramadapter.notifyDataSetChanged();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * 为列表设置点击和选中监听
	 * 
	 * @param listview
	 * @param onitemclicklistener
	 */
	private void addListView(ListView listview, OnItemClickListener onitemclicklistener,
			OnItemSelectedListener onselectorlinstener, int top) {
		listview.setOnItemClickListener(onitemclicklistener);
		listview.setOnItemSelectedListener(onselectorlinstener);
	}

	/**
	 * Skipped while the list view is still null, i.e. before addRatioList has run.
	 */
	private void freshListView(ListView listview, P2PListAdapter adapter) {
		if (listview != null) {
			listview.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 刷新界面
	 * 
	 * @param listview
	 * @param adapter
	 */
	private void freshDramaListView(ListView listview, P2PDramaListAdapter adapter) {
		if (listview != null) {
			listview.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	// 频道列表获取完成之后调用该方法，获取 firstChannelId 对应的频道位置
	private int getChannelPos() {
		// Starts from the current index, so it is kept when no id matches; e.g. ids [a, b, c] with
		// firstChannelId "b" gives 1, while "z" leaves mChannelIndex unchanged.
		int pos = mChannelIndex;

		if (channellist != null && channellist.size() > 0) {
			for (int i = 0; i < channellist.size(); i++) {
				if (channellist.get(i).getChannelId().equals(firstChannelId)) {
					pos = i;
					break;
				}
			}
		}
		return pos;
	}

	// 请求所有频道
	private void requestChannelData() {
		InfoGetallcibnchannellist i = new InfoGetallcibnchannellist(new Device(mContext).getDeviceid());
		new CustomHttpResponseHandler(i, new APIFinishCallback() {
			@Override
			public void OnRemoteApiFinish(BasicResponse r) {
				// Status 0 is success; 90, 91 and 93 show fixed messages and any other status
				// shows the server's msg.
				switch (r.status) {
				case 90:
					HttpUtil.showHttpError(mContext, 90,
							"当前网络不稳定，请稍后重试。客服电话：400-000-0000", Toast.LENGTH_LONG);
					break;
				case 91:
					HttpUtil.showHttpError(mContext, 91, "服务器数据解析错误",
							Toast.LENGTH_LONG);
					break;
				case 93:
					HttpUtil.showHttpError(mContext, 93, "服务器连接超时",
							Toast.LENGTH_LONG);
					break;
				case 0:
					InfoGetallcibnchannellistResponse response = (InfoGetallcibnchannellistResponse) r;
					try {
						// Each response replaces the whole channel list.
						channellist = response.mList;
						Log.d("TEA", "channellist: " + channellist.size());

						// 一个频道都没有
						if (channellist.size() == 0) {
							dismiss();
							return;
						}

						mChannelIndex = getChannelPos();

						// The UI work is posted through a Handler bound to the current thread's
						// Looper and runs after this callback returns.
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								// The first load builds the list view and its listeners; later
								// loads only swap in a new adapter.
								if (isfirst) {
									addRatioList(channellist);
								} else {
									mChannelAdapter = new P2PListAdapter(mContext);
									freshListView(ratiolistview, mChannelAdapter);
								}

								// Loads programs for the chosen channel and records its ids for
								// highlighting and the playing-row lookup.
								if (channellist != null && channellist.size() > mChannelIndex) {
									programPlayId = channellist.get(mChannelIndex).getProgramId();
									curChannelId = channellist.get(mChannelIndex).getChannelId();
									requestProgramData(channellist.get(mChannelIndex).getChannelId());
								}

								// After 1 s the list is shown and the chosen row selected, which
								// can fire the selection listener and request that channel's
								// programs again.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										ratiolistview.setVisibility(View.VISIBLE);
										llTurnright.setVisibility(View.VISIBLE);

										ratiolistview.setSelection(mChannelIndex);
									}
								}, 1000);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					HttpUtil.showHttpError(mContext, r.status, r.msg, Toast.LENGTH_LONG);
					break;
				}
			}
		});
		CustomRestClient.execute(i);
	}

	/**
	 * Index of the playing program, computed on each program response before the rows are drawn.
	 */
	private int programpos;
	private SimpleDateFormat formatter;
	int ipos = 0;

	// 请求频道下面的节目
	private void requestProgramData(final String channelid) {
		InfoGetcibnprogramalltimebychannelid r = new InfoGetcibnprogramalltimebychannelid(new Device(mContext)
				.getDeviceid(), channelid);
		new CustomHttpResponseHandler(r, new APIFinishCallback() {
			@Override
			public void OnRemoteApiFinish(BasicResponse r) {
				switch (r.status) {
				// Status 149 is ignored with no message.
				case 149:
					break;
				case 90:
					HttpUtil.showHttpError(mContext, 90,
							"当前网络不稳定，请稍后重试。客服电话：400-000-0000", Toast.LENGTH_LONG);
					break;
				case 91:
					HttpUtil.showHttpError(mContext, 91, "服务器数据解析错误",
							Toast.LENGTH_LONG);
					break;
				case 93:
					HttpUtil.showHttpError(mContext, 93, "服务器连接超时",
							Toast.LENGTH_LONG);
					break;
				case 0:
					// Only the response for the channel currently selected is shown.
					if (!channelid.equals(curChannelId)) {
						break;
					}
					InfoGetcibnprogramalltimebychannelidResponse response = (InfoGetcibnprogramalltimebychannelidResponse) r;
					try {
						programlist = response.mList;
						Log.d("TEA", "programlist size: " + programlist.size());

						new Handler().post(new Runnable() {
							@Override
							public void run() {
								// Computed before the adapter is built so the playing row gets its
								// marker.
								programpos = getProgramCurrentPos();
								// The first program response builds the program list and clears
								// isfirst, which is not set true again.
								if (isfirst) {
									addDramaList(programlist);
									dramadapter = new P2PDramaListAdapter(mContext);
									freshDramaListView(dramalistview, dramadapter);
									isfirst = false;
								} else {
									dramadapter = new P2PDramaListAdapter(mContext);
									freshDramaListView(dramalistview, dramadapter);
								}

								// With one program or none, nothing is scrolled.
								if (programlist != null
										&& (programlist.size() > 1 && (channellist == null || channellist.size() > 0))) {
									// Clamps a stale index after the channel list shrinks, e.g.
									// index 5 with 3 channels becomes 0.
									if (mChannelIndex >= channellist.size()) {
										mChannelIndex = 0;
									}
									// Resets curChannelId to the channel at mChannelIndex, the
									// last clicked or initially chosen row, not necessarily the
									// row just browsed.
									curChannelId = channellist.get(mChannelIndex).getChannelId();

									// After 1 s the program list scrolls so the playing row is at
									// the top and selects it.
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											dramalistview.smoothScrollToPositionFromTop(programpos, 0);
											dramalistview.setSelection(programpos);
										}
									}, 1000);
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					HttpUtil.showHttpError(mContext, r.status, r.msg, Toast.LENGTH_LONG);
					break;
				}
			}
		});
		CustomRestClient.execute(r);
	}

	// 获得program播放的位置
	private int getProgramCurrentPos() {
		// Defaults to the first row when no program matches programPlayId or the list is null.
		int ipos = 0;
		if (programlist != null) {
			for (int i = 0; i < programlist.size(); i++) {
				if (programlist.get(i).getProgramId().equals(programPlayId)) {
					ipos = i;
					break;
				}
			}
		}
		return ipos;
	}

	/**
	 * Reads channellist directly and inflates a fresh row on every call instead of reusing
	 * convertView.
	 */
	private class P2PListAdapter extends BaseAdapter {
		public P2PListAdapter(Context c) {
		}

		@Override
		public int getCount() {
			return channellist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View pv = null;
			ViewWrapper viewwrapper = null;

			pv = mInflater.inflate(R.layout.p2p_channel_list_row, parent, false);
			viewwrapper = new ViewWrapper(pv);

			CarouselChannel channel = channellist.get(position);
			viewwrapper.getName().setText(channel.getChannelName());

			// Only the current channel's row is set to white; other rows keep the layout's color.
			if (curChannelId.equals(channel.getChannelId())) {
				viewwrapper.getName().setTextColor(Color.parseColor("#ffffff"));
			}
			return pv;
		}
	}

	/**
	 * Wraps one row view and finds each TextView lazily, caching it after the first lookup.
	 */
	class ViewWrapper {
		View base;
		TextView name;
		TextView startime;

		ViewWrapper(View base) {
			this.base = base;
		}

		TextView getName() {
			if (name == null) {
				name = (TextView) base.findViewById(R.id.tv_name);
			}
			return (name);
		}

		TextView getStartime() {
			if (startime == null) {
				startime = (TextView) base.findViewById(R.id.tv_startime);
			}
			return (startime);
		}
	}

	/**
	 * Reads programlist directly; like the channel adapter, it inflates a new row on every call.
	 */
	private class P2PDramaListAdapter extends BaseAdapter {
		public P2PDramaListAdapter(Context c) {
		}

		@Override
		public int getCount() {
			return programlist.size();
		}

		@Override
		public Object getItem(int pos) {
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewWrapper viewwrapper = null;

			view = mInflater.inflate(R.layout.p2p_program_list_row, parent, false);
			viewwrapper = new ViewWrapper(view);

			CarouselProgram program = programlist.get(position);
			// The playing row gets the suffix " - 正在播放" (now playing) after its name.
			if (programpos == position) {
				viewwrapper.getName().setText(
						new StringBuilder(String.valueOf(program.getProgramName())).append(" - 正在播放").toString());
			} else {
				viewwrapper.getName().setText(program.getProgramName());
			}

			// Start time is parsed as epoch milliseconds, so a non-numeric string throws
			// NumberFormatException; e.g. "3600000" shows "01:00" in a UTC time zone.
			viewwrapper.getStartime().setText(
					formatter.format(new Date(Long.parseLong(program.getStartTime()))));

			return view;
		}
	}

	/**
	 * Implemented by the host context; a channel click calls freshChannel with the channel's id
	 * and name.
	 */
	public interface IP2PChannel {
		public void freshChannel(String channelId, String channelName);
	}
}
