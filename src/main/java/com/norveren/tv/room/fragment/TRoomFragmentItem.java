/*
 * Builds one tab page of TRoomActivity from a Category: tiles and text labels placed inside a
 * horizontal scroller. The category's template XML is parsed into a LayoutConfigXml, and its
 * module and label entries are indexed by number. Each Label and Module then looks up its entry by
 * view index to get margins scaled by SDKConstants.rateWidth and rateHeight. A tile click reloads
 * the category by cid from TeaSDK.localDB and opens either a package or an activity class, then
 * sends a page-view log. category, cid and positionindex must be set before onCreateView;
 * MainBlock calls moveLeft and moveRight to scroll.
 */
package com.norveren.tv.room.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.model.Category;
import com.norveren.sdk.model.Device;
import com.norveren.sdk.model.Label;
import com.norveren.sdk.model.Module;
import com.norveren.sdk.model.xml.LabelXml;
import com.norveren.sdk.model.xml.LayoutConfigXml;
import com.norveren.sdk.model.xml.LayoutMainXml;
import com.norveren.sdk.model.xml.ModuleXml;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.R;
import com.norveren.tv.room.TRoomActivity;
import com.norveren.tv.room.net.InfoLogsavepageview;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.util.HttpUtil;
import com.norveren.tv.room.view.MainBlock;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TRoomFragmentItem extends com.norveren.tv.room.fragment.BaseFragment implements MainBlock.ScrollMoveLinstener{ 

	/**
	 * Used at click time to reload the category from the local database instead of using the
	 * category field.
	 */
	public String cid;
	/**
	 * Index of this page's tab; it selects the tab view used for tile tag names and up-focus
	 * targets, and it is compared with mActivity.index to decide initial focus.
	 */
	public int positionindex;
	public TRoomActivity mActivity;

	private View mContextView;
	private FrameLayout mRootLayout;
	private FrameLayout mLabelLayout;
	public HorizontalScrollView mScroll;

	public Category category;
	public List<Module> mCmsDatas;

	/**
	 * Template entries keyed by index; initData sets this back to null after building, so it is
	 * only valid during init.
	 */
	private Map<Integer,ModuleXml> moduleXmlMaps;
	private Map<Integer,LabelXml> labelXmlMaps;
	private LayoutConfigXml layoutConfigXml;
	private Map<Integer,FrameLayout> maps;
	/**
	 * Makes sure the first tile requests focus only once per fragment instance, even when reFresh
	 * rebuilds the views.
	 */
	private boolean bInit = false;
	/**
	 * Scroll X recorded after the last moveLeft or moveRight call; it is compared with the current
	 * position to tell whether the scroller actually moved.
	 */
	private int lastX;
	private int currentX;
	private int lastCurrentX;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = (TRoomActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_room_item, container,
				false);
		mRootLayout = (FrameLayout) view.findViewById(R.id.root_framelayout);
		mLabelLayout = (FrameLayout) view.findViewById(R.id.label_framelayout);
		mScroll = (HorizontalScrollView) view.findViewById(R.id.scroll);
		DensityUtil.setLocalPxMargin(mScroll);
		mScroll.setSmoothScrollingEnabled(true);
		initData();
		// Kept so reFresh can look the layouts up again on the same view.
		mContextView=view;
		return view;
	}

	/**
	 * Rebuilds on the view kept from onCreateView, so it must not run before onCreateView; the old
	 * tiles and labels are removed first.
	 */
	public void reFresh(){
		mRootLayout = (FrameLayout) mContextView.findViewById(R.id.root_framelayout);
		mLabelLayout = (FrameLayout) mContextView.findViewById(R.id.label_framelayout);
		mRootLayout.removeAllViews();
		mLabelLayout.removeAllViews();
		mScroll = (HorizontalScrollView) mContextView.findViewById(R.id.scroll);
		DensityUtil.setLocalPxMargin(mScroll);
		mScroll.setSmoothScrollingEnabled(true);
		initData();
	}
	/**
	 * After a build, the parsed template and module references are dropped; tile clicks do not
	 * need them because they reload from the database. Any exception during the build, such as a
	 * bad view index, shows a server-data error with code 92. Views added before the failure stay
	 * in place.
	 */
	public void initData() {
		try {
			init(category);
			mCmsDatas = null;
			moduleXmlMaps = null;
			layoutConfigXml = null;
		} catch (Exception e) {
			HttpUtil.showHttpError(this.mActivity.getApplicationContext(),
					92, "服务器端数据异常", Toast.LENGTH_LONG);
		}
	}

	/**
	 * Builds a page-view record with this device's id and the tile's page and view fields, then
	 * sends it with CustomRestClient. The callback logs status 0 as success and otherwise logs the
	 * status and message.
	 */
	private void log(String pageid,String ctype,String viewid,String pagename,String viewname,String mrid,int viewindex) {
		
		InfoLogsavepageview infoTopics = new InfoLogsavepageview(new Device(mActivity).getDeviceid(), pageid,ctype,viewid,pagename,viewname,mrid,viewindex);
		 BasicResponse.APIFinishCallback callback = new BasicResponse.APIFinishCallback() {

			@Override
			public void OnRemoteApiFinish(BasicResponse result) {
				switch (result.status) {
				case 0: {
					Log.d("TEA", "InfoLogsavepageview OK");
					break;
				}
				default: {
					Log.d("TEA", "InfoLogsavepageview NO :" + result.status
							+ "," + result.msg);
					break;
				}
			}
			}
		};
		CustomHttpResponseHandler handler = new CustomHttpResponseHandler(infoTopics, callback);
		CustomRestClient.execute(infoTopics);
	}
	
	/**
	 * Creates fresh maps on each call, so a rebuild never reads entries from an earlier template.
	 * The template maps must be filled before labels and tiles look up their positions. A null
	 * category leaves the page empty.
	 */
	public void init(Category mCategory) {
		maps = new HashMap<Integer, FrameLayout>();
		moduleXmlMaps = new HashMap<Integer, ModuleXml>();
		labelXmlMaps = new HashMap<Integer, LabelXml>();
		if (null != mCategory) {
			String layout_data_str = mCategory.getTemplate();
			layoutConfigXml = new LayoutConfigXml();
			// getObjectByXml returns the filled object, and that result replaces the empty
			// instance passed in.
			layoutConfigXml = (LayoutConfigXml) SDKHelper.getObjectByXml(layoutConfigXml,
					layout_data_str, LayoutConfigXml.class);
			initUiLayout(layoutConfigXml);

			List<Module> modules = mCategory.getModuleList();
			List<Label> labels = mCategory.getLabelList();
			initLabels(labels);
			initUiData(modules);
		}
	}

	/**
	 * If two entries share an index, the later one overwrites the earlier one in the map.
	 */
	public void initUiLayout(LayoutConfigXml layoutConfigXml) {
		DensityUtil.setLocalPxMargin(mLabelLayout);
		DensityUtil.setLocalPxMargin(mRootLayout);
		LayoutMainXml layoutMainXml = layoutConfigXml.getLayoutMainXml();
		List<ModuleXml> datas = layoutMainXml.getModuleList();
		for (ModuleXml moduleXml : datas) {
			int index = moduleXml.getIndex();
			moduleXmlMaps.put(index, moduleXml);
		}

		List<LabelXml> labelDatas = layoutMainXml.getLabelList();
		for (LabelXml labelXml : labelDatas) {
			int index = labelXml.getIndex();
			labelXmlMaps.put(index, labelXml);
		}
	}

	public void initLabels(List<Label> datas) {
		if (datas != null) {
			// With no labels, a text is still added but kept invisible. It takes the same space as
			// one real label of size 24 without being seen.
			if (datas.size() == 0) {
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				TextView textView = new TextView(mActivity);
				textView.setIncludeFontPadding(false);
				textView.setTextColor(getResources().getColor(
						R.color.text_white_f0f0f0));
				textView.setText("占位");
				textView.setVisibility(View.INVISIBLE);
				DensityUtil.setTextSize(textView, 24);
				mLabelLayout.addView(textView, layoutParams);
			}
			for (int i = 0; i < datas.size(); i++) {
				Label label = datas.get(i);
				// Label view indexes are strings parsed to int here. A non-numeric value throws,
				// and an index missing from the template gives a null entry that fails at the
				// margin calculation; initData catches both.
				LabelXml labelXml = labelXmlMaps.get(Integer.parseInt(label
						.getViewindex()));

				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// Template spacing is scaled and truncated to pixels; for example, a left space of
				// 101 with rateWidth 1.5 gives 151.5, stored as 151.
				layoutParams.setMargins(
						(int) (SDKConstants.rateWidth * labelXml.getLeftspace()),
						(int) (SDKConstants.rateHeight * labelXml.getTopspace()),
						0, 0);
				TextView textView = new TextView(mActivity);
				textView.setIncludeFontPadding(false);
				textView.setTextColor(getResources().getColor(
						R.color.text_white_f0f0f0));
				textView.setText(label.getName());
				DensityUtil.setTextSize(textView, 24);
				mLabelLayout.addView(textView, layoutParams);
			}
		}
	}

	public void initUiData(List<Module> datas) {
		for (int i = 0; i < datas.size(); i++) {
			// The handler keeps the tile's position rather than the module object, so a click uses
			// the module at that same position in the freshly loaded list.
			final int index = i;
			final Module module = datas.get(i);
			ModuleXml moduleXml = moduleXmlMaps.get(module.getViewindex());
			MainBlock moduleView = new MainBlock(mActivity);
			moduleView.moduleXml =moduleXml;
			moduleView.mBaseFragment = this;
			moduleView.mParentActivity = mActivity;
			moduleView.mTagName = mActivity.mTabIndicator.getTabView(positionindex).getText()+"";
			// Tiles marked as top send up presses to this page's tab in the tab indicator.
			if(module.getIstop() == 1){
				moduleView.bgLayout.setNextFocusUpId(mActivity.mTabIndicator.getTabView(positionindex).getId());
			}
			moduleView.bgLayout.setOnClickListener(null);
			
			moduleView.initOnClick(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					try{
					Log.e("ceshi","##########################");
					// The category is reread from the database on every click, so a missing
					// category or a shorter module list throws. The outer catch turns that into
					// the same toast.
					Category category = TeaSDK.localDB.getCategoryById(cid); 
					List<Module> datasTemp = category.getModuleList();
					final Module module = datasTemp.get(index);
					PackageManager pm = mActivity.getPackageManager();
		
					// A non-empty package name takes precedence: PackageManager supplies its
					// launch intent, which is null when the package has no launcher entry.
					if(module.getPacketname() != null && !"".equals(module.getPacketname())){
						
						Intent intent = pm
						.getLaunchIntentForPackage(module.getPacketname());
				mActivity.startActivity(intent);
					}else{
						// Action type 1 treats the action as a fully qualified activity class
						// name. The mrid, ctype and description go into the extras. An unknown
						// class only prints a stack trace.
						if (1 == module.getActiontype()
						&& !"".equals(module.getAction())) {
					String className = module.getAction();
					Intent intent = new Intent();
					try {
						intent.setClass(mActivity,
								Class.forName(className));
						Bundle bundle = new Bundle();
						bundle.putString("mrid", module.getMrid());
						bundle.putString("ctype", module.getCtype());
						bundle.putString("label", module.getDescription());
						intent.putExtras(bundle);
						Thread.sleep(200);
						mActivity.startActivity(intent);
						mActivity.overridePendingTransition(
								R.anim.zoom_enter, R.anim.zoom_exit);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
					}
					if ("".equals(module.getAction())) {
						Toast.makeText(mActivity,"此页面正在改版，敬请期待!", 1000)
						.show();
					}
						
						// The page-view log is sent only for tiles without a package name,
						// whichever action branch ran.
						log(module.getCid(),module.getCtype(),module.getMid(),mActivity.mTabIndicator.getTabView(positionindex).getText()+"",module.getDescription(),module.getMrid(),module.getViewindex());
						}
					}catch (Exception e) {
						Toast.makeText(mActivity,"此页面正在改版，敬请期待!", 1000)
						.show();
						e.printStackTrace();
					}
				}
			});
			moduleView.initScrollMoveLinstener(this);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// The left and right margins scale by rateWidth and the top margin by rateHeight; the
			// bottom margin is always zero.
			layoutParams
					.setMargins(
							(int) (SDKConstants.rateWidth * moduleXml
									.getLeftspace()),
							(int) (SDKConstants.rateHeight * moduleXml
									.getTopspace()),
							(int) (SDKConstants.rateWidth * moduleXml
									.getRightspace()), 0);
			moduleView.initData(module);
			mRootLayout.addView(moduleView.mView, layoutParams);
		}
		Log.e("ceshi", "position="+positionindex);
		
		// Only the page whose position equals the activity's current index focuses its first tile,
		// and only on the first build. If there are no modules, getChildAt(0) is null and the
		// resulting exception is caught in initData.
		if (positionindex == mActivity.index  &&  !bInit) {			
			bInit = true; 
			mRootLayout.getChildAt(0).requestFocus();
			
		}
	}

	@Override
	protected void lazyLoad() { 

	}

	/**
	 * Scrolls right by step only when the scroll position grew since the last recorded value. For
	 * example, with lastX 0 and a current position of 40 it scrolls; if the position is still 0 it
	 * does not. The new position is then recorded.
	 */
	@Override
	public void moveRight(int step) {
		currentX = mScroll.getScrollX();
		if ((currentX - lastX) > 0) {
			mScroll.smoothScrollBy(step, 0);
		}
		lastX = mScroll.getScrollX();
	}

	/**
	 * Mirror of moveRight: scrolls left by step only when the position has dropped since lastX,
	 * then records the new position.
	 */
	@Override
	public void moveLeft(int step) {
		currentX = mScroll.getScrollX();
		if ((currentX - lastX) < 0) { 
			mScroll.smoothScrollBy(-step, 0);
		}
		lastX = mScroll.getScrollX();
	}


}
