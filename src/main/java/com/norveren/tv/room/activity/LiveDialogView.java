/*
 * Popup channel list for a live room. On construction it requests the rooms for a type id and
 * type, and on success fills a ListView whose rows show each room's name and nickname, with an
 * arrow on the current room. The hosting Context must implement ILiveChannel, because it is cast
 * and stored to receive freshChannel calls when a row is clicked. Results arrive through
 * CustomHttpResponseHandler; list setup is then posted to a Handler, and the selection is applied
 * after a one-second delay. The adapter reads channellist and curChannelId from the enclosing
 * instance, so both must be set before the list lays out its rows.
 */
package com.norveren.tv.room.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norveren.sdk.model.Device;
import com.norveren.sdk.model.LiveRoom;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.R;
import com.norveren.tv.room.net.InfoAPIGetliveroombytypeid;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.util.HttpUtil;

import java.util.List;

class LiveDialogView extends PopupWindow{
	
	// UI变量
	private LayoutInflater mInflater;
	private View mView;
	private Context mContext;

	private ListView ratiolistview;

	private LiveListAdapter mChannelAdapter;
	
	/**
	 * Selected row index: starts at 0, is replaced by getChannelPos after a load, and is replaced
	 * by the position of a clicked row.
	 */
	private int mChannelIndex = 0;//频道选中index
	private List<LiveRoom> channellist;//频道列表
	private String curChannelId;//当前频道

	/**
	 * Static, so it holds the Context of the most recently constructed dialog across instances.
	 */
	public static ILiveChannel mLiveChannel;//切换频道
	private boolean isfirst;
	private String firstChannelId;

	private String typeid;
	private String ctype;

	int ipos = 0;
	
	/**
	 * The cast below throws ClassCastException if the context does not implement ILiveChannel.
	 * Width is 1050 scaled by SDKConstants.rateWidth, so a rate of 1.5 gives 1575 px, and height
	 * fills the parent. The data request starts before the constructor returns.
	 */
	public LiveDialogView(Context context, int theme,
			String firstChannelId, String type, String tid) {
		this.mContext = context;
		this.mLiveChannel = (ILiveChannel) mContext;
		isfirst = true;
		this.firstChannelId = firstChannelId;
		Log.d("TEA", "firstChannelId: " + this.firstChannelId);
		this.ctype = type;
		this.typeid = tid;

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = mInflater.inflate(R.layout.live_dialog_view, null);
		setContentView(mView);

		setWidth((int) (1050 * SDKConstants.rateWidth));
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);

		// 透明背景
		ColorDrawable dw = new ColorDrawable(0);
		this.setBackgroundDrawable(dw);
		requestChannelData();
	}

	/**
	 * Binds the ListView, gives it focus, attaches a new adapter over channellist and wires the
	 * click listeners. Each time the list regains focus, the stored mChannelIndex is reselected
	 * one second later.
	 */
	public void addRatioList(List<LiveRoom> channellist) {
		Log.d("TEA", "addRatioList");
		ratiolistview = (ListView) DensityUtil.setView(mView, R.id.lv_channel,ratiolistview);
		ratiolistview.setFocusable(true);
		ratiolistview.requestFocus();
		mChannelAdapter = new LiveListAdapter(mContext);
		mChannelAdapter.notifyDataSetChanged();
		
		ratiolistview.setAdapter(mChannelAdapter);

		ratiolistview.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				Log.d("TEA", "ratiolistview onFocusChange: " + arg1);
				if (arg1) {
					
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							ratiolistview.setVisibility(View.VISIBLE);
							Log.d("TEA", "iraiaindex: " + mChannelIndex);
							ratiolistview.setSelection(mChannelIndex);
						}
					}, 1000);
				}
			}
		});
		addListView(ratiolistview, ratioItemLinstener, onratioselectListener,50);
	}

	/**
	 * Clicking a row records its position and tells the host to switch to that room.
	 */
	private AdapterView.OnItemClickListener ratioItemLinstener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mChannelIndex = position;
			TurnChannel(mChannelIndex, true);
		}
	};
	
	private AdapterView.OnItemSelectedListener onratioselectListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
						}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
						
		}
	};

	/**
	 * Does nothing until both the adapter and channellist exist. It asks the adapter to redraw and
	 * takes curChannelId from the row at position, and it notifies the host only when altogether
	 * is true. A position at or past the list size is ignored, and any exception is printed
	 * instead of being thrown.
	 */
	private void TurnChannel(int position, boolean altogether) {
		try {
			if (mChannelAdapter != null && channellist != null) {
				mChannelAdapter.notifyDataSetChanged();

				if (channellist != null && channellist.size() > position) {
					LiveRoom tmpchannel = channellist.get(position);
					curChannelId = tmpchannel.getRoomid();

					if (altogether) {
						mLiveChannel.freshChannel(curChannelId);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only attaches the two listeners to the given list.
	 */
	private void addListView(ListView listview, AdapterView.OnItemClickListener itemlinstner,
			AdapterView.OnItemSelectedListener selectlinstner, int top) {
		listview.setOnItemClickListener(itemlinstner);
		listview.setOnItemSelectedListener(selectlinstner);
	}

	/**
	 * Does nothing if the ListView has not been bound yet.
	 */
	private void freshListView(ListView listview, LiveListAdapter adapter) {
		if (listview != null) {
			listview.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns the index of firstChannelId in the list. If the id is not found, it keeps the
	 * current mChannelIndex. Room ids must be non-null, or equals throws.
	 */
	private int getChannelPos() {
		int pos = mChannelIndex;
		
		if (channellist != null && channellist.size() > 0) {
			for (int i = 0; i < channellist.size(); i++) {
				if (channellist.get(i).getRoomid().equals(firstChannelId)) {
					pos = i;
					break;
				}
			}
		}
		
		return pos;
	}

	/**
	 * Builds the request from the device id, typeid and ctype, wraps it in a
	 * CustomHttpResponseHandler that carries the completion callback, then executes it.
	 */
	private void requestChannelData() {
		Log.d("TEA", typeid + ";" + ctype);
	    InfoAPIGetliveroombytypeid request= new InfoAPIGetliveroombytypeid( new Device(mContext).getDeviceid(),typeid, ctype);

		 new CustomHttpResponseHandler(request, new BasicResponse.APIFinishCallback() {
 			@Override
 			public void OnRemoteApiFinish(BasicResponse apiResponse) {
 				
 				// Status 0 is success; 90, 91 and 93 show fixed messages through HttpUtil, and any
 				// other status shows the server's msg.
 				int status = apiResponse.status;
 				switch (status) {
 					case 0:
 						InfoAPIGetliveroombytypeid.InfoAPIGetliveroombytypeidResponse result = (InfoAPIGetliveroombytypeid.InfoAPIGetliveroombytypeidResponse) apiResponse;
 						try {
 							channellist = result.mList;
 							Log.d("TEA", "channellist: " + channellist.size());
 							// An empty list closes the popup without building the ListView. A null
 							// list throws inside the try and is only printed.
 							if (channellist.size() == 0) {
 								dismiss();
 							} else {
 								// Starts on the row of firstChannelId if that row exists,
 								// otherwise keeps the current index.
 								mChannelIndex = getChannelPos();
 								
 								// List building is posted to a Handler created here, so it runs
 								// later on the Looper of the thread that runs this callback.
 								new Handler().post(new Runnable() {
									
									@Override
									public void run() {
										if (isfirst) {
 											addRatioList(channellist);
 								    	} else {
 											mChannelAdapter = new LiveListAdapter(mContext);

 											freshListView(ratiolistview, mChannelAdapter);
 								    	}
 										
 						        		// curChannelId is set in the same posted run as the
 						        		// adapter, before the list draws rows, which read it in
 						        		// getView.
 						        		if (channellist != null && channellist.size() > mChannelIndex) {
 						        			curChannelId = channellist.get(mChannelIndex).getRoomid();
 						        		}
 						        		
 						        		// The selection is applied one second later; for example,
 						        		// with firstChannelId at index 4, row 4 is selected.
 						        		new Handler().postDelayed(new Runnable() {
 						    				
 						    				@Override
 						    				public void run() {
 						    					Log.d("TEA", "iraiaindex: " + mChannelIndex);
 						    					ratiolistview.setVisibility(View.VISIBLE);
 						    					ratiolistview.setSelection(mChannelIndex);
 						    				}
 						    			}, 1000);
									}
								});

							}
							 		
 						} catch (Exception e) {
 							e.printStackTrace();
 						}
 						break;
 					case 90:
 						HttpUtil.showHttpError(mContext, 90, "当前网络不稳定，请稍后重试。客服电话：400-0123-456", 1);
 						break;
 					case 91:
 						HttpUtil.showHttpError(mContext, 91, "服务器数据解析错误", 1);
 						break;
 					case 93:
 						HttpUtil.showHttpError(mContext, 93, "服务器连接超时", 1);
 						break;
 					default:
 						HttpUtil.showHttpError(mContext, status, apiResponse.msg, 1);
 						break;
 				}
 			}
 		});
	  CustomRestClient.execute(request);
	}
	/**
	 * Selects a row only if the index is below the list's count. It needs addRatioList to have
	 * bound ratiolistview first.
	 */
	public void setChannel(int tmpindex) {
		if (tmpindex < ratiolistview.getCount()) {
			ratiolistview.setSelection(tmpindex);
		}
	}
	
	/**
	 * Reads the enclosing channellist and curChannelId directly; getItem and getItemId both return
	 * the position itself.
	 */
	private class LiveListAdapter extends BaseAdapter {
		
		public LiveListAdapter(Context context) {		
		}
		
		public int getCount() {
			return channellist.size();
		}

		public Object getItem(int i) {
			return i;
		}

		public long getItemId(int i) {
			return i;
		}

		/**
		 * Inflates a new row on each call, so no state carries over from recycled rows. The arrow
		 * is made visible only for the room whose id equals curChannelId.
		 */
		public View getView(int i, View v, ViewGroup vg) {
			View row = mInflater.inflate(R.layout.live_channel_list_row, vg, false);
			ViewWrapper wrapper = new ViewWrapper(row);
			LiveRoom channel = channellist.get(i);
			wrapper.getName().setText(channel.getRoomname());
			wrapper.getZhubo().setText(channel.getNickname());
			
			if (curChannelId.equals(channel.getRoomid())) {
				wrapper.getArrow().setVisibility(View.VISIBLE);
			}
			return row;
		}
	}

	/**
	 * Looks up each child view on first access and caches it, applying its text size once.
	 */
	class ViewWrapper {
		View base;
		TextView name;
		TextView zhubo;
		TextView num;
		ImageView arrow;

		ViewWrapper(View base) {
			this.base = base;
		}

		TextView getName() {
			if (name == null) {
				name = (TextView) DensityUtil.setView(base, R.id.tv_name,name);
				DensityUtil.setTextSize(name, 30);
			}
			return name;
		}

		TextView getZhubo() {
			if (zhubo == null) {
				zhubo = (TextView) DensityUtil.setView(base, R.id.tv_zhubo,zhubo);
				DensityUtil.setTextSize(zhubo, 20);
			}
			return zhubo;
		}
		
		TextView getNum() {
			if (num == null) {
				num = (TextView) DensityUtil.setView(base, R.id.tv_num,num);
				DensityUtil.setTextSize(num, 20);
			}
			return num;
		}
		
		ImageView getArrow() {
			if (arrow == null) {
				arrow = (ImageView) DensityUtil.setView(base,R.id.iv_arrow,arrow);
			}
			return arrow;
		}
	}
	
	/**
	 * Implemented by the hosting Context; freshChannel receives the room id of a clicked row.
	 */
	public interface ILiveChannel {
		public void freshChannel(String channelid);
	}
}
