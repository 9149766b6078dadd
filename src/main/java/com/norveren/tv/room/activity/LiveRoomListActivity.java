/*
 * Lists live rooms eight to a page in a ViewPager. onCreate reads the "mrid" extra as a type id,
 * along with label and ctype, then fetches either the rooms of that type or all rooms. The success
 * callback stores the list and header text and calls initData, which slices the list into
 * ListLiveRoomFragmentItem pages served by MyAdapter and adds an "n/total" page indicator.
 * onDestroy clears each page fragment and drops the pager.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.model.Device;
import com.norveren.sdk.model.LiveRoom;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.MyApplication;
import com.norveren.tv.room.R;
import com.norveren.tv.room.fragment.ListLiveRoomFragmentItem;
import com.norveren.tv.room.net.InfoAPIGetallliveroom;
import com.norveren.tv.room.net.InfoAPIGetliveroombytypeid;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.util.HttpUtil;
import com.norveren.tv.room.view.MainBlock;
import com.norveren.tv.room.view.TopBar;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomListActivity extends BaseActivity implements MainBlock.ScrollMoveLinstener {
    private TextView mOneText;
    /**
     * Page count computed in initData and reported by MyAdapter.getCount, so it has to agree with
     * the number of fragments in mDatas.
     */
    private int totalPage = 1;
    /**
     * Full room list from the server. Pages hold subList views of it rather than copies.
     */
    private List<LiveRoom> mAllList;

    private MyAdapter adapter;
    private List<ListLiveRoomFragmentItem> mDatas;
    private int currentPage = 1;
    private String typeid;
    private String label;
    private ViewPager mViewPager;
    private ViewGroup group;
    /**
     * Page total shown in the indicator, taken from mDatas.size() after paging.
     */
    private int totalCount;
    private TextView textView;
    private int lastIndex;// 最后一个index
    private boolean btnInit;
    private RelativeLayout mViewPagerLayout;
    private String mrid;
    private String ctype;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Allows up to ten streams on the system audio stream; the raw sound is loaded into sp.
        sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        sp.load(this, R.raw.shengyin7, 1);
        initScreen();
        // Registers this activity in the application's activity list.
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_commonlayoutlist);
        mDatas = new ArrayList<ListLiveRoomFragmentItem>();
        typeid = getIntent().getStringExtra("mrid");
        label = getIntent().getStringExtra("label");
        ctype = getIntent().getStringExtra("ctype");
        mViewPager = (ViewPager) DensityUtil.setView(this, R.id.viewpager, mViewPager);
        group = (ViewGroup) DensityUtil.setView(this, R.id.view_group, group);
        mViewPagerLayout = (RelativeLayout) DensityUtil.setView(this, R.id.view_pager_layout, mViewPagerLayout);

        mAllList = new ArrayList<LiveRoom>();
        mOneText = (TextView) findViewById(R.id.text_one);
        initTopBar();
        initUiParams();
        // A non-empty type id selects the per-type query; a null or empty one falls back to all
        // rooms. Both queries pass ctype.
        if (typeid != null && !typeid.equals("")) {
            queryLiveRoomByTypeid();
        } else {
            queryAllLiveRoom();
        }
    }

    /**
     * Factory for page fragments; it is protected so a subclass can return its own page type.
     */
    protected ListLiveRoomFragmentItem iniListLiveRoomFragmentItem() {
        return new ListLiveRoomFragmentItem();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearMemory();
    }

    /**
     * Clears each page fragment and then sets ctype on it again, empties the pager and nulls it,
     * so a second call skips this block. It ends by requesting a garbage collection.
     */
    public void clearMemory() {
        if (mViewPager != null) {
            if (mDatas != null) {
                for (int i = 0; i < mDatas.size(); i++) {
                    ListLiveRoomFragmentItem listFragmentItem = mDatas.get(i);
                    listFragmentItem.clearMemory();
                    listFragmentItem.setParam(ctype);
                }
            }
            mViewPager.removeAllViews();
            mViewPager = null;
        }
        System.gc();
    }

    private void initTopBar() {
        TopBar topBar = (TopBar) findViewById(R.id.topBar);
        topBar.mParentView = findViewById(R.id.main);
        topBar.mShow = true;
        DensityUtil.setLocalPxMargin(topBar);
        topBar.setVisibility(View.VISIBLE);
    }

    private void initUiParams() {
        DensityUtil.setLocalPxMargin(mOneText);
        DensityUtil.setTextSize(mOneText, SDKConstants.TEXT_SIZE_48);
        // label replaces the header only when non-empty. A successful query later overwrites it
        // with the name from the server.
        if (label != null && !label.equals("")) {
            mOneText.setText(label);
        }
    }

    protected void queryLiveRoomByTypeid() {
        final Device device = new Device(LiveRoomListActivity.this);
        showProgressDialog();
        InfoAPIGetliveroombytypeid infoAPICommonLayoutList = new InfoAPIGetliveroombytypeid(device.getDeviceid(), typeid,ctype);
        new CustomHttpResponseHandler(infoAPICommonLayoutList,
                new BasicResponse.APIFinishCallback() {

                    @Override
                    public void OnRemoteApiFinish(BasicResponse response) {
                        dismissProgressDialog();
                        switch (response.status) {
                            case 0:
                                InfoAPIGetliveroombytypeid.InfoAPIGetliveroombytypeidResponse r = (InfoAPIGetliveroombytypeid.InfoAPIGetliveroombytypeidResponse) response;
                                mAllList = r.mList;
                                // Concatenating with "" turns a null typename into the text "null"
                                // instead of throwing.
                                mOneText.setText(r.typename + "");
                                initData();
                                break;
                            case 90:
                                HttpUtil.showHttpError(LiveRoomListActivity.this, 90,
                                        "当前网络不稳定，请稍后重试。客服电话：400-0000-000", 1);
                                break;
                            case 91:
                                HttpUtil.showHttpError(LiveRoomListActivity.this, 91,
                                        "服务器数据解析错误", 1);
                                break;
                            case 93:
                                HttpUtil.showHttpError(LiveRoomListActivity.this, 93,
                                        "服务器连接超时", 1);
                                break;

                            default:
                                HttpUtil.showHttpError(LiveRoomListActivity.this, response.status, response.msg, 1);
                                break;
                        }
                    }

                });
        CustomRestClient.execute(infoAPICommonLayoutList);
    }
    protected void queryAllLiveRoom() {
        final Device device = new Device(LiveRoomListActivity.this);
        showProgressDialog();
        InfoAPIGetallliveroom infoAPICommonLayoutList = new InfoAPIGetallliveroom(device.getDeviceid(), ctype);
        new CustomHttpResponseHandler(infoAPICommonLayoutList,
                new BasicResponse.APIFinishCallback() {

                    @Override
                    public void OnRemoteApiFinish(BasicResponse response) {
                        dismissProgressDialog();
                        switch (response.status) {
                            case 0:
                                InfoAPIGetallliveroom.InfoAPIGetallliveroomResponse r = (InfoAPIGetallliveroom.InfoAPIGetallliveroomResponse) response;
                                mAllList = r.mList;
                                // Here the header comes from the response's name field, with the
                                // same null-to-"null" behaviour.
                                mOneText.setText(r.name + "");
                                initData();
                                break;
                            case 90:
                                HttpUtil.showHttpError(LiveRoomListActivity.this, 90,
                                        "当前网络不稳定，请稍后重试。客服电话：400-0000-000", 1);
                                break;
                            case 91:
                                HttpUtil.showHttpError(LiveRoomListActivity.this, 91,
                                        "服务器数据解析错误", 1);
                                break;
                            case 93:
                                HttpUtil.showHttpError(LiveRoomListActivity.this, 93,
                                        "服务器连接超时", 1);
                                break;

                            default:
                                HttpUtil.showHttpError(LiveRoomListActivity.this, response.status, response.msg, 1);
                                break;
                        }
                    }

                });
        CustomRestClient.execute(infoAPICommonLayoutList);
    }

    public void initData() {
        try {
            // A null or empty list builds no pages, no adapter and no indicator.
            if (mAllList != null && mAllList.size() != 0) {
                List<LiveRoom> mList = new ArrayList<LiveRoom>();
                // Ceiling of size/8 in integer math. For example, 17 rooms give (17-1)/8+1 = 3
                // pages, 16 give 2 and 1 gives 1.
                totalPage = (mAllList.size() - 1) / 8 + 1;
                for (int i = 0; i < totalPage; i++) {
                    ListLiveRoomFragmentItem fragmentItem = iniListLiveRoomFragmentItem();
                    fragmentItem.setParam(ctype);
                    // Full pages take eight items and the last page takes the rest. With 17 rooms,
                    // page 3 is subList(16, 17).
                    if (mAllList.size() >= (i + 1) * 8) {
                        mList = mAllList.subList((i * 8), ((i + 1) * 8));
                    } else {
                        mList = mAllList.subList((i * 8), mAllList.size());
                    }
                    // position is 1-based, one more than the pager index.
                    fragmentItem.position = i + 1;
                    fragmentItem.datas = mList;
                    mDatas.add(fragmentItem);
                }
                adapter = new MyAdapter(getSupportFragmentManager());
                mViewPager.setAdapter(adapter);
                // Keeps one page on each side of the current page alive.
                mViewPager.setOffscreenPageLimit(1);
                mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        // Shows the pager index plus one over the total. textView is created
                        // further down in this method, after the listener is set.
                        textView.setText((position + 1) + "/" + totalCount);
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }
                });
                // mDatas starts empty and each query callback calls initData once, so this matches
                // totalPage.
                totalCount = mDatas.size();
                textView = new TextView(this);
                textView.setText("1/" + totalCount);
                DensityUtil.setTextSize(textView, SDKConstants.TEXT_SIZE_36);
                group.addView(textView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class MyAdapter extends FragmentStatePagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int arg0) {
            // Returns the prebuilt fragment for the index. It is null only when mDatas is empty,
            // and initData creates no adapter in that case.
            return mDatas != null && mDatas.size() != 0 ? mDatas.get(arg0) : null;
        }

        @Override
        public int getCount() {
            // Page count comes from totalPage, not from mDatas.size().
            return totalPage;
        }

    }

    /**
     * Scroll callbacks from MainBlock are accepted and ignored.
     */
    @Override
    public void moveRight(int index) {
    }

    @Override
    public void moveLeft(int index) {
    }
}
