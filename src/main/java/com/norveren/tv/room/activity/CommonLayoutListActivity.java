/*
 * Fetches a list of BlockIconCms items for the mrid and ctype passed in the launching Intent, then
 * shows it in a ViewPager at twelve items per page, with one dot indicator per page. onCreate
 * binds the views and starts queryCommonLayoutList. Its callback stores the list and title in
 * mAllList and mName and calls initData, which slices the list into ListFragmentItem pages in
 * mDatas, installs MyAdapter and builds the dots inside group. MyAdapter reads mDatas and
 * totalPage, so both are filled before setAdapter is called. clearMemory, run from onDestroy,
 * releases each page and drops the pager.
 */
package com.norveren.tv.room.activity;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.model.BlockIconCms;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.MyApplication;
import com.norveren.tv.room.R;
import com.norveren.tv.room.fragment.ListFragmentItem;
import com.norveren.tv.room.net.InfoAPICommonLayoutList;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.util.HttpUtil;
import com.norveren.tv.room.view.MainBlock;
import com.norveren.tv.room.view.TopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表页面，按每页12项分页显示
 */
public class CommonLayoutListActivity extends BaseActivity implements
		MainBlock.ScrollMoveLinstener
{
	/**
	 * Whole server list; replaced by the response list, and only sliced into pages afterwards.
	 */
	private List<BlockIconCms> mAllList;
	private ViewPager mViewPager;
	private ViewGroup group;
	private RelativeLayout mViewPagerLayout;
	private List<ListFragmentItem> mDatas;
	/**
	 * Page count reported by MyAdapter; recomputed from the list size in initData.
	 */
	private int totalPage = 1;
	private int currentPage = 1;
	private MyAdapter adapter;
	/**
	 * Request parameters read from the Intent extras; getStringExtra gives null when an extra is
	 * absent.
	 */
	private String mrid;
	private String ctype;
	/**
	 * ImageView数组
	 */
	private ImageView[] imageViews;
	/**
	 * ImageView
	 */
	private ImageView imageView;
	/**
	 * 图片的数量
	 */
	private int imageCount;
	/**
	 * 当前选中的图片索引值
	 */
	private int lastIndex;
	/**
	 * TextView 标题
	 */
	private TextView mOneText;

	/**
	 * Title from the response; when null, initData leaves the title text untouched.
	 */
	private String mName;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 设置播放音频
		sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		sp.load(this, R.raw.shengyin7, 1);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_commonlayoutlist);
		mDatas = new ArrayList<ListFragmentItem>();
		mrid = getIntent().getStringExtra("mrid");
		ctype = getIntent().getStringExtra("ctype");
		mViewPager = (ViewPager) DensityUtil.setView(this, R.id.viewpager,
				mViewPager);
		group = (ViewGroup) DensityUtil.setView(this, R.id.view_group, group);
		mViewPagerLayout = (RelativeLayout) DensityUtil.setView(this,
				R.id.view_pager_layout, mViewPagerLayout);
		mAllList = new ArrayList<BlockIconCms>();
		mOneText = (TextView) findViewById(R.id.text_one);
		initTopBar();
		// Runs last because its callback uses mViewPager, group and mOneText, which are bound
		// above.
		queryCommonLayoutList();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		clearMemory();
	}

	/**
	 * Releases every page fragment before clearing the pager; setting mViewPager to null makes a
	 * repeated call skip the page loop.
	 */
	public void clearMemory()
	{
		if (mViewPager != null)
		{
			if (mDatas != null)
			{
				for (int i = 0; i < mDatas.size(); i++)
				{
					ListFragmentItem listFragmentItem = mDatas.get(i);
					listFragmentItem.clearMemory();
				}
			}
			mViewPager.removeAllViews();
			mViewPager = null;
		}
		System.gc();
	}

	/**
	 * 设置顶部Top布局
	 */
	private void initTopBar()
	{
		TopBar topBar = (TopBar) findViewById(R.id.topBar);
		topBar.mParentView = findViewById(R.id.main);
		topBar.mShow = true;
		DensityUtil.setLocalPxMargin(topBar);
		topBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化ui
	 */
	private void initUiParams()
	{
		// 设置标题的边距以及大小
		DensityUtil.setLocalPxMargin(mOneText);
		DensityUtil.setTextSize(mOneText, SDKConstants.TEXT_SIZE_48);
		mOneText.setText(mName);
	}

	/**
	 * 查询通用列表
	 */
	protected void queryCommonLayoutList()
	{
		// The callback dismisses this dialog first, whatever status arrives.
		showProgressDialog();
		InfoAPICommonLayoutList infoAPICommonLayoutList = new InfoAPICommonLayoutList(
				mrid, ctype);
		new CustomHttpResponseHandler(infoAPICommonLayoutList,
				new BasicResponse.APIFinishCallback()
				{
					@Override
					public void OnRemoteApiFinish(BasicResponse response)
					{
						dismissProgressDialog();
						int status = response.status;
						switch (status)
						{
							case 0:
								// Only status 0 casts the response to the list response; every
								// other status goes to HttpUtil.showHttpError with error type 1.
								InfoAPICommonLayoutList.InfoAPICommonLayoutListResponse resp = (InfoAPICommonLayoutList.InfoAPICommonLayoutListResponse) response;
								mAllList = resp.mList;
								mName = resp.mName;
								initData();
								break;
							case 91:// 解析错误
								HttpUtil.showHttpError(
										CommonLayoutListActivity.this,
										91,
										"服务器数据解析错误", 1);
								break;
							case 93:// 连接超时
								HttpUtil.showHttpError(
										CommonLayoutListActivity.this,
										93,
										"服务器连接超时", 1);
								break;
							case 90:// 网络不正常
								HttpUtil.showHttpError(
										CommonLayoutListActivity.this,
										90,
										"当前网络不稳定，请稍后重试。客服电话：400-000-0000", 1);
								break;
							default:
								// Unlisted statuses pass the server's own status and msg through
								// unchanged.
								HttpUtil.showHttpError(
										CommonLayoutListActivity.this, status,
										response.msg, 1);
						}
					}
				});
		// Sends the request; the result arrives in OnRemoteApiFinish above.
		CustomRestClient.execute(infoAPICommonLayoutList);
	}

	public void initData()
	{
		try
		{
			if (mName != null)
			{
				// 初始化ui
				initUiParams();
			}
			// A null or empty list returns after setting the title, so no pages, adapter or dots
			// are created.
			if (mAllList == null || mAllList.size() == 0)
			{
				return;
			}
			List<BlockIconCms> mList = new ArrayList<BlockIconCms>();
			// 总共页数
			if (mAllList.size() % 12 == 0)
			{
				// Ceiling of size/12. For example, 24 items give 2 pages, while 25 items fall to
				// the else branch and give 25/12+1 = 3.
				totalPage = mAllList.size() / 12;
			} else
			{
				totalPage = mAllList.size() / 12 + 1;
			}
			for (int i = 0; i < totalPage; i++)
			{
				ListFragmentItem fragmentItem = new ListFragmentItem();
				// Page i covers indexes [i*12, (i+1)*12), clipped at the list end. With 25 items,
				// page i=2 gets subList(24, 25), which holds one item; subList views are backed by
				// mAllList.
				if (mAllList.size() >= (i + 1) * 12)
				{
					mList = mAllList.subList(i * 12, (i + 1) * 12);
				} else
				{
					mList = mAllList.subList(i * 12, mAllList.size());
				}
				// Page positions are 1-based, while pager indexes are 0-based.
				fragmentItem.position = (i + 1);
				fragmentItem.datas = mList;
				mDatas.add(fragmentItem);
			}
			adapter = new MyAdapter(getSupportFragmentManager());
			mViewPager.setAdapter(adapter);
			// Keeps one neighbouring page on each side alive.
			mViewPager.setOffscreenPageLimit(1);
			/**
			 * 监听的事件
			 */
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
			{
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2)
				{
				}

				@Override
				public void onPageSelected(int index)
				{
					for (int i = 0; i < mDatas.size(); i++)
					{
					}
					// 选中页的圆点为白色，其余为黑色
					for (int i = 0; i < imageViews.length; i++)
					{
						// The selected dot is set white on every pass and all others black, so
						// exactly one dot ends up white; index stays within imageViews because
						// both sizes come from mDatas.
						imageViews[index]
								.setBackgroundResource(R.drawable.guide_dot_white);

						if (index != i)
						{
							imageViews[i]
									.setBackgroundResource(R.drawable.guide_dot_black);
						}
					}
				}

				@Override
				public void onPageScrollStateChanged(int arg0)
				{
				}
			});
			// 将小圆点放到数组中去
			imageCount = mDatas.size();
			imageViews = new ImageView[imageCount];
			for (int i = 0; i < imageCount; i++)
			{
				imageView = new ImageView(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Margins are raw pixels and are not passed through DensityUtil.
				lp.leftMargin = 10;
				lp.rightMargin = 10;
				imageView.setLayoutParams(lp);
				imageViews[i] = imageView;
				// 默认选中第一张
				if (i == 0)
				{
					imageViews[i]
							.setBackgroundResource(R.drawable.guide_dot_white);
				} else
				{
					imageViews[i]
							.setBackgroundResource(R.drawable.guide_dot_black);
				}
				group.addView(imageViews[i]);
			}
		} catch (Exception e)
		{
			// An exception stops page or dot building partway and is only printed.
			e.printStackTrace();
		}
	}

	/**
	 * Hands back the fragments already built in mDatas instead of creating new ones per position.
	 */
	class MyAdapter extends FragmentStatePagerAdapter
	{

		public MyAdapter(FragmentManager fm)
		{
			super(fm);
		}

		/**
		 * 实例化一条Item
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{

			return super.instantiateItem(container, position);
		}

		/**
		 * 获取Item
		 */
		@Override
		public Fragment getItem(int position)
		{
			if (mDatas == null || mDatas.size() == 0)
			{
				return null;
			} else
			{
				return mDatas.get(position);
			}
		}

		/**
		 * 获取数量
		 */
		@Override
		public int getCount()
		{
			// Matches mDatas.size() once initData has run; the adapter is not attached before
			// then.
			return totalPage;
		}
	}

	/**
	 * MainBlock scroll callbacks need no handling on this screen.
	 */
	@Override
	public void moveRight(int move_x)
	{
	}

	@Override
	public void moveLeft(int move_x)
	{
	}
}
