/*
 * Builds the main tabbed screen, with one page per category read from the SDK's local database,
 * shown in a ViewPager driven by a tab indicator. onCreate finds the views first, then installs a
 * fixed-duration scroller, builds the pages, initializes the video player and finally asks the
 * server whether to open the lottery screen. MRefreshService calls back into onRefreshCategory,
 * which reloads the categories and tells the matching page fragment to refresh itself. Back
 * presses either show an exit popup or need a second press within three seconds, depending on a
 * shared SDK flag.
 */
package com.norveren.tv.room;

import android.content.Intent;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.model.Category;
import com.norveren.sdk.model.Device;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.activity.BaseActivity;
import com.norveren.tv.room.activity.LotteryActivity;
import com.norveren.tv.room.fragment.TRoomFragmentItem;
import com.norveren.tv.room.net.InfoAPIQuerylotteryactivity;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.popupwindow.XboxExitPopUpWindow;
import com.norveren.tv.room.util.HttpUtil;
import com.norveren.tv.room.view.DialogExit;
import com.norveren.tv.room.view.FixedSpeedScroller;
import com.norveren.tv.room.view.TopBar;
import com.norveren.tv.room.viewpagerindicator.TabPageIndicator;
import com.youku.player.YoukuVideoPlayer;
import com.youku.player.manager.PlayDataParams;
import com.youku.player.manager.Site;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TRoomActivity extends BaseActivity implements View.OnClickListener, MRefreshService.OnRefreshLister, Runnable {
    /**
     * Page position to select at start. initFragmentsData sets it from the focused category, and
     * initUiData applies it once the adapter is attached.
     */
    public int index = 0;
    /**
     * Page fragments in page order. The adapter keeps a reference to this same list rather than
     * its own copy.
     */
    private List<Fragment> datas;
    private TopBar mTopBar;
    private ViewPager mViewPager;
    private RelativeLayout mViewPagerLayout;
    public TabPageIndicator mTabIndicator;
    private FixedSpeedScroller mScroller;
    private DialogExit dialogExit;

    private List<Category> categorysList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            MyApplication.getInstance().addActivity(this);
            // The pool plays at most one stream at a time. Stream type 3 is
            // AudioManager.STREAM_MUSIC, and the quality argument is 0.
            sp = new SoundPool(1, 3, 0);
            // Loads the click sound with priority 1. SoundPool loads asynchronously, so the sound
            // may not be playable right after this call.
            sp.load(this, R.raw.shengyin7, 1);
            // A zero screen width means the SDK constants were never filled in, so the loading
            // screen is started and every activity is closed instead of building this screen; the
            // start comes first because exit() ends the process.
            if (SDKConstants.SCREEN_WIDTH == 0) {
                Intent mainIntent = new Intent(this, AppLoadActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                this.startActivity(mainIntent);
                MyApplication.getInstance().exit();
            } else {
                // Registers this activity as the refresh listener, which is how onRefreshCategory
                // gets called later.
                MRefreshService.initOnRefresh(this);
                setContentView(R.layout.activity_troom);
                // The indicator must exist before initUiData calls setViewPager on it.
                mTabIndicator = (TabPageIndicator) DensityUtil.setView(this,
                        R.id.activity_lanucher_tabIndicator, mTabIndicator);
                datas = new ArrayList<Fragment>();
                mViewPager = (ViewPager) findViewById(R.id.viewpager);

                // Swap in a scroller with a fixed duration for page changes
                Field mField = ViewPager.class.getDeclaredField("mScroller");
                mField.setAccessible(true);
                mScroller = new FixedSpeedScroller(mViewPager.getContext(), new AccelerateInterpolator());
                mField.set(mViewPager, mScroller);
                mScroller.setmDuration(500);
                mViewPagerLayout = (RelativeLayout) findViewById(R.id.view_pager_layout);
                // Needs mViewPagerLayout, mViewPager and mTabIndicator to be set already, because
                // initData builds the adapter and binds the indicator.
                initData();
                // Keeps up to 10 pages on each side of the current one alive. On page 0, for
                // example, pages 1 to 10 keep their fragments' views while the user swipes.
                mViewPager.setOffscreenPageLimit(10);
                // A random UUID has 36 characters. Removing the four dashes leaves 32 hex
                // characters, and a new value is stored in the shared constant each time this
                // screen is created.
                SDKConstants.UUID = UUID.randomUUID().toString().replace("-", "");

                //初始化优酷播放器
                try {
                    PlayDataParams playdataparam= new PlayDataParams(this,Site.YOUKU,"30","tv_player");
                    playdataparam.appName = "tv_play";
                    playdataparam.pid = "YOUR_YOUKU_PID";
                    playdataparam.vendor = "CIBN";
                    YoukuVideoPlayer.initialization(this, playdataparam, false, false, false, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                queryLottery();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The local mTopBar shadows the field of the same name, so the field is not set here. Only the
     * bar itself is shown, and its inner layouts and title stay invisible.
     */
    private void initTopBar() {
        TopBar mTopBar = (TopBar) findViewById(R.id.topBar);
        mTopBar.mParentView = findViewById(R.id.main);
        mTopBar.mShow = true;
        DensityUtil.setLocalPxMargin(mTopBar);
        mTopBar.setVisibility(View.VISIBLE);
        mTopBar.mOneLayout.setVisibility(View.INVISIBLE);
        mTopBar.mTwoLayout.setVisibility(View.INVISIBLE);
        mTopBar.mTitle.setVisibility(View.INVISIBLE);
    }


    /**
     * Order matters here: categorysList must be loaded before initUiData builds one fragment per
     * category.
     */
    public void initData() {
        initTopBar();
        categorysList = TeaSDK.localDB.getCategorys();
        initUiParams();
        initUiData();
    }

    /**
     * Reloads the categories and finds the last one whose cid matches. With categories A, B, C and
     * cid "B", position becomes 1. If nothing matches, position stays 0. Each fragment whose
     * current category has that cid then gets the fresh category object and refreshes. Categories
     * with actiontype 1 have no fragment, so nothing is refreshed for them.
     */
    public void initDataRefresh(String cid) {
        categorysList = TeaSDK.localDB.getCategorys();
        int i = 0;
        int position = 0;
        for (i = 0; i < categorysList.size(); i++) {
            if (categorysList.get(i).getCid().equals(cid)) {
                position = i;
            }
        }
        for (i = 0; i < datas.size(); i++) {
            TRoomFragmentItem mTRoomFragmentItem = (TRoomFragmentItem) datas.get(i);
            if (mTRoomFragmentItem.category.getCid().equals(cid)) {
                mTRoomFragmentItem.category = categorysList.get(position);
                mTRoomFragmentItem.cid = categorysList.get(position).getCid();
                mTRoomFragmentItem.reFresh();
            }
        }
    }


    private void initUiParams() {
        DensityUtil.setLocalPxMargin(mViewPagerLayout);
        mViewPagerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The indicator is first bound at tab 0. setCurrentItem then moves it to the focused page.
     */
    private void initUiData() {
        initFragmentsData();
        TabPageIndicatorAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager(), datas);
        mViewPager.setAdapter(adapter);
        mTabIndicator.setViewPager(mViewPager, 0);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                //更新标题颜色
                if (datas != null) {
                    for (int i = 0; i < datas.size(); i++) {
                        TabPageIndicator.TabView mTabView = mTabIndicator.getTabView(i);
                        mTabView.setTextColor(Color.parseColor("#666666"));
                        if (i == (datas.size() - 1)) {
                            mTabView.setNextFocusRightId(mTabView.getId());
                        }
                    }
                    // Here index is the listener's parameter, the newly selected page, and not the
                    // field.
                    mTabIndicator.getTabView(index).setTextColor(Color.parseColor("#f0f0f0"));
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        //设置当前Item
        mTabIndicator.setCurrentItem(index);
    }

    /**
     * Categories with actiontype 1 get no page, so a page position can differ from the category's
     * list position. With categories [actiontype 1, X focused, Y], X becomes page 0, index becomes
     * 0, and Y becomes page 1.
     */
    private void initFragmentsData() {
        for (int i = 0; i < categorysList.size(); i++) {
            if (categorysList.get(i).getActiontype() == 1) {


            } else {//其他
                TRoomFragmentItem myplayFragmentItem = new TRoomFragmentItem();
                if (categorysList.get(i).getIsfocus().equals("1")) {
                    // If several categories are focused, the last one wins. index is a page
                    // position.
                    index = datas.size();
                }
                myplayFragmentItem.positionindex = datas.size();
                myplayFragmentItem.cid = categorysList.get(i).getCid();
                myplayFragmentItem.category = categorysList.get(i);
                datas.add(myplayFragmentItem);
            }
        }

    }


    /**
     * Pages come straight from the shared list. getPageTitle casts each entry, so the list must
     * hold only TRoomFragmentItem instances.
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        List<Fragment> datas;

        public TabPageIndicatorAdapter(FragmentManager fm, List<Fragment> datas) {
            super(fm);
            this.datas = datas;
        }

        @Override
        public Fragment getItem(int position) {
            return datas.get(position);
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ((TRoomFragmentItem) datas.get(position)).category.getName();
        }

        /**
         * The inherited result is POSITION_UNCHANGED, so existing pages stay where they are when
         * the adapter is notified of changes.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }

    @Override
    public void run() {

    }

    /**
     * With TEA_CLICK_FLAG at 0, an exit popup is shown centred on the main view. Otherwise two
     * presses are needed. A press at t=10000 with exitTime 0 shows the toast and stores 10000. A
     * second press at 12000 gives a difference of 2000, which is within 3000, so the app exits. A
     * second press at 14000 instead gives 4000 and shows the toast again.
     */
    @Override
    public void onBackPressed() {
        if (SDKConstants.TEA_CLICK_FLAG == 0) {
            XboxExitPopUpWindow xboxLoginPopUpWindow = new XboxExitPopUpWindow(this);
            xboxLoginPopUpWindow.showAtLocation((View) findViewById(R.id.main),
                    Gravity.CENTER, 0, 0);
        } else {
            // 退出
            if ((System.currentTimeMillis() - exitTime) > 3000) {
                Toast.makeText(getApplicationContext(), "再点一次退出应用",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                MyApplication.getInstance().exit();
            }
        }
    }

    /**
     * Starts at 0, so the first press always shows the toast, because the current time is far past
     * 3000.
     */
    private long exitTime = 0;

    /**
     * Handles the exit dialog's confirm and cancel buttons. Confirm dismisses the dialog and then
     * exits, and cancel only dismisses it.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.exit_sure_layout) {//确定退出
            dialogExit.dismiss();
            MyApplication.getInstance().exit();
        } else if (id == R.id.exit_no_layout) {//取消
            dialogExit.dismiss();
        }
    }


    @Override
    public void onRefreshCategory(String cid) {
        Log.e("ceshi", "TRoomActivity:onRefreshCategory");
        initDataRefresh(cid);
    }


    /**
     * The query is skipped only when ISOPENLOTTERY is exactly "0". A null value also queries,
     * because "0".equals(null) is false. The device id is sent to the server.
     */
    private void queryLottery() {
        if ("0".equals(SDKConstants.ISOPENLOTTERY)) {
            Log.d("TEA", "no lottery");
        } else {
            Device device = new Device(TRoomActivity.this);
            InfoAPIQuerylotteryactivity api = new InfoAPIQuerylotteryactivity(device.getDeviceid());
            new CustomHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {
                @Override
                public void OnRemoteApiFinish(BasicResponse resp) {
                    int status = resp.status;
                    // Status 0 is success, and only then is the response cast to the lottery
                    // response type. The lottery screen opens only when isjoin is "1". Statuses
                    // 90, 91 and 93 show fixed messages, and any other status shows the server's
                    // own msg.
                    switch (status) {
                        case 0:
                            InfoAPIQuerylotteryactivity.InfoAPIQuerylotteryactivityResponse lotteryResp = (InfoAPIQuerylotteryactivity.InfoAPIQuerylotteryactivityResponse) resp;
                            String isjoin = lotteryResp.isjoin;
                            if ("1".equals(isjoin)) {
                                TRoomActivity.this.startActivity(new Intent(TRoomActivity.this, LotteryActivity.class));
                            }
                            break;
                        case 90:
                            HttpUtil.showHttpError(TRoomActivity.this, 90,
                                    "当前网络不稳定，请稍后重试。客服电话：400-0000-000", 1);
                            break;
                        case 91:
                            HttpUtil.showHttpError(TRoomActivity.this, 91, "服务器数据解析错误", 1);
                            break;
                        case 93:
                            HttpUtil.showHttpError(TRoomActivity.this, 93, "服务器连接超时", 1);
                            break;
                        default:
                            HttpUtil.showHttpError(TRoomActivity.this, status, resp.msg, 1);
                            break;


                    }
                }
            });
            // The handler is built around the api object first, so the callback is in place before
            // the request is sent.
            CustomRestClient.execute(api);
        }
    }
}
