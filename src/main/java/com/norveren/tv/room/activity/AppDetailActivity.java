/*
 * Shows the detail page for one game on a D-pad driven layout and runs that game's download,
 * install and launch from a single button. The game is identified by the "mrid" string extra.
 * onCreate binds the views and calls initGame. When the server replies, the game field is filled
 * and initData wires focus and clicks, scales the layout and fills in the content. The button's
 * label and its click behaviour both follow mCurrentDownloadTask: setDownloadText looks it up in
 * DownloadTaskManager, and each MyDownloadListener replaces it with the task it watches. Package
 * events reach onAppChanged, which refreshes the label, and the score dialog posts a rating and
 * redraws the stars from the reply.
 */
package com.norveren.tv.room.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.model.BlockIconCms;
import com.norveren.sdk.model.Device;
import com.norveren.sdk.model.Game;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.ImageLoaderUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.sdk.util.StorageUtil;
import com.norveren.sdk.widget.TScrollView;
import com.norveren.sdk.widget.TScrollView.TScrollListener;
import com.norveren.tv.room.AppLoadActivity;
import com.norveren.tv.room.Main;
import com.norveren.tv.room.MyApplication;
import com.norveren.tv.room.R;
import com.norveren.tv.room.download.DownloadListener;
import com.norveren.tv.room.download.DownloadState;
import com.norveren.tv.room.download.DownloadTask;
import com.norveren.tv.room.download.DownloadTaskManager;
import com.norveren.tv.room.download.XboxInstallPopupWindow;
import com.norveren.tv.room.net.InfoAPIDownloadGames;
import com.norveren.tv.room.net.InfoAPIGameOne;
import com.norveren.tv.room.net.InfoAPIGameOne.InfoAPIGameOneResponse;
import com.norveren.tv.room.net.InfoAPIScore;
import com.norveren.tv.room.net.InfoAPIScore.InfoAPIScoreResponse;
import com.norveren.tv.room.net.InfoAPIStartGame;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.BasicResponse.APIFinishCallback;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.popupwindow.XboxTipPopUpWindow;
import com.norveren.tv.room.util.HttpUtil;
import com.norveren.tv.room.view.DialogScore;
import com.norveren.tv.room.view.RecommondGameBlock;
import com.norveren.tv.room.view.TopBar;

import java.util.List;

import org.apache.http.Header;

/**
 * Acts as the click and focus listener for every action tile and as the AppChangeLister registered
 * in onCreate, so every tile goes through onClick and onFocusChange, which tell the tiles apart by
 * view id.
 */
public class AppDetailActivity extends BaseActivity implements OnClickListener, OnFocusChangeListener,
                                                       BaseActivity.AppChangeLister
{
    /**
     * Bound once in onCreate and filled in initUiData. mFactoryOne and mFactoryThree keep their
     * layout text as a prefix, and the supplier or factory name is appended after it.
     */
    private TextView          mTitle, mType, mVersion, mSize, mModeTitle, mPosterTitle, mRecommendTitle,
                          mVideoTitle, mSenceTitle, mFactoryOne, mFactoryThree, mTitle3, mDownLoadTitle,
                          mUpdateTitle, mPointTitle, mDesc, mRecommend, mDescTitle, mCommentNum;
    private ImageView         mModelImage, mSanJiaoDown, mSanJiaoUp, mMoreImage, mPosterImage, mVideo, mSenceOne,
            mSenceTwo, mSenceThree;
    /**
     * Stays null until the game-detail request answers with status 0. initListener, initUiData,
     * onClick and callStartGameApi check it; setDownloadText, getDownloadTask, the download paths
     * and onAppChanged read it as already set.
     */
    private Game              game;
    private LinearLayout      mGameContent, mGameMessageLayout;
    private RelativeLayout    mDownLoadLayout, mUpdateLayout, mPointLayout, mStartLayout, mPosterLayout,
            mRecommendRelayout, mVideoLayout, mSenceOneLayout, mSenceTwoLayout, mSenceThreeLayout, mMoreLayout,
            mTitleLayout, mContentLayout, mFactoryLayout, mSanjiaoLayout;
    private TScrollView       mDescScroll;
    private RatingBar         mRatingBar;
    private PackageManager    pm;
    private ProgressBar       mProgressBar;
    /**
     * A single popup instance shared by every download warning; its message fields and click
     * action are set just before each show.
     */
    XboxTipPopUpWindow        tipPopUpWindow;
    private DialogScore       dialogScore;
    private HorizontalScrollView mScroll;
    /**
     * Window of the score dialog, used in onCreate to position the dialog.
     */
    Window                    win;
    /**
     * Task whose state drives the download button. setDownloadText sets it from the manager's
     * list, or to null when no task matches the game's URL. Every MyDownloadListener constructed
     * replaces it, so after a new download starts it points at that task.
     */
    private DownloadTask      mCurrentDownloadTask;

    private static final String TAG = "AppDetailActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // While SDKConstants.SCREEN_WIDTH is still 0, the screen is not built. The activity starts
        // AppLoadActivity without a history entry and calls exit on the application, so none of
        // the fields below are set.
        if (SDKConstants.SCREEN_WIDTH == 0)
        {
            Intent intent = new Intent(this, AppLoadActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
            MyApplication.getInstance().exit();
        }
        else
        {
            // The popup and the score dialog are created before the layout so that onClick can
            // show them. The dialog's window is anchored to the left and shifted right by 90
            // scaled units, e.g. 135 px when rateWidth is 1.5.
            tipPopUpWindow = new XboxTipPopUpWindow(this);
            dialogScore = new DialogScore(this);
            win = dialogScore.getWindow();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.gravity = Gravity.LEFT;
            params.x = (int) (SDKConstants.rateWidth * 90);
            win.setAttributes(params);
            initBroadcastReciver();
            // Registering this activity makes onAppChanged receive package change actions; it
            // refreshes the download label from them.
            registerAppChangeListener(this);

            // Kept for onClick, which asks it for the launch intent of an installed game.
            pm = getPackageManager();
            setContentView(R.layout.activity_game_detail_t);
            mScroll = (HorizontalScrollView) findViewById(R.id.scroll);
            mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
            mContentLayout = (RelativeLayout) findViewById(R.id.content_layout);
            mTitle = (TextView) findViewById(R.id.title);
            mDownLoadLayout = (RelativeLayout) findViewById(R.id.download_layout);
            mDownLoadTitle = (TextView) findViewById(R.id.download_title);
            mUpdateLayout = (RelativeLayout) findViewById(R.id.update_layout);
            mUpdateTitle = (TextView) findViewById(R.id.update_title);
            mPointLayout = (RelativeLayout) findViewById(R.id.point_layout);
            mPointTitle = (TextView) findViewById(R.id.point_title);
            mStartLayout = (RelativeLayout) findViewById(R.id.start_layout);
            mRatingBar = (RatingBar) findViewById(R.id.start);
            // The more icon, title3 and the game content row are obtained through
            // DensityUtil.setView rather than findViewById; the returned view is cast and stored.
            mMoreImage = (ImageView) DensityUtil.setView(this, R.id.more, mMoreImage);
            mGameMessageLayout = (LinearLayout) findViewById(R.id.game_message_layout);
            mType = (TextView) findViewById(R.id.type);
            mVersion = (TextView) findViewById(R.id.version);
            mSize = (TextView) findViewById(R.id.size);
            mModeTitle = (TextView) findViewById(R.id.model_title);
            mModelImage = (ImageView) findViewById(R.id.model_image);
            mPosterLayout = (RelativeLayout) findViewById(R.id.poster_layout);
            mPosterImage = (ImageView) findViewById(R.id.poster);
            mPosterTitle = (TextView) findViewById(R.id.poster_title);
            mRecommendTitle = (TextView) findViewById(R.id.recommend_title);
            mRecommendRelayout = (RelativeLayout) findViewById(R.id.recommend_relayout);
            mRecommend = (TextView) findViewById(R.id.recommend);
            mDescTitle = (TextView) findViewById(R.id.desc_title);
            mDescScroll = (TScrollView) findViewById(R.id.desc_scroll);
            mDesc = (TextView) findViewById(R.id.desc);
            mVideoTitle = (TextView) findViewById(R.id.video_title);
            mVideo = (ImageView) findViewById(R.id.video);
            mVideoLayout = (RelativeLayout) findViewById(R.id.video_layout);
            mSenceTitle = (TextView) findViewById(R.id.sence_title);
            mSenceOne = (ImageView) findViewById(R.id.sence_one);
            mSenceTwo = (ImageView) findViewById(R.id.sence_two);
            mSenceThree = (ImageView) findViewById(R.id.sence_three);
            mSenceOneLayout = (RelativeLayout) findViewById(R.id.sence_one_layout);
            mSenceTwoLayout = (RelativeLayout) findViewById(R.id.sence_two_layout);
            mSenceThreeLayout = (RelativeLayout) findViewById(R.id.sence_three_layout);
            mFactoryLayout = (RelativeLayout) findViewById(R.id.factory_layout);
            mFactoryOne = (TextView) findViewById(R.id.factory_one);
            mFactoryThree = (TextView) findViewById(R.id.factory_three);
            mSanJiaoDown = (ImageView) findViewById(R.id.sanjiao_down);
            mSanJiaoUp = (ImageView) findViewById(R.id.sanjiao_up);
            mSanjiaoLayout = (RelativeLayout) findViewById(R.id.sanjiao_layout);
            mProgressBar = (ProgressBar) findViewById(R.id.download_progress);
            mMoreLayout = (RelativeLayout) findViewById(R.id.more_layout);
            mCommentNum = (TextView) findViewById(R.id.commentnum);

            mTitle3 = (TextView) DensityUtil.setView(this, R.id.title3, mTitle3);
            mGameContent = (LinearLayout) DensityUtil.setView(this, R.id.game_content, mGameContent);
            // Only the top bar is set up here. Everything that depends on game data waits for
            // initGame's callback, and the content layout is made visible only at the end of
            // initUiData.
            initTopBar();
            initGame();
        }
    }

    /**
     * Runs once the game has arrived: focus and clicks first, then scaling, then content. An
     * exception in any step is printed and skips the steps after it. For example, a non-numeric
     * size in initUiData leaves setDownloadText unrun and the content layout not made visible.
     */
    private void initData()
    {
        try
        {
            initListener();
            initUiParams();
            initUiData();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the D-pad navigation map. A view whose next-focus id is its own id keeps focus when
     * that direction is pressed. That is how the description scroll, the video tile, the rating
     * tile and the more tile stop the cursor at the page's edges.
     */
    private void initListener()
    {
        if (game != null)
        {
            if (game != null)
            {
                // An empty video URL routes right from the description straight to the first
                // screenshot, and each screenshot back left to the description. A non-empty URL
                // makes the video tile and its title visible. getVideourl() must not be null,
                // since equals is called on it.
                if (game.getVideourl().equals(""))
                {
                    mDescScroll.setNextFocusRightId(mSenceOneLayout.getId());
                    mSenceOneLayout.setNextFocusLeftId(mDescScroll.getId());
                    mSenceTwoLayout.setNextFocusLeftId(mDescScroll.getId());
                    mSenceThreeLayout.setNextFocusLeftId(mDescScroll.getId());
                }
                else
                {
                    // The later setNextFocusRightId call below sets the video tile's right target
                    // again, to the first screenshot, and that later value is the one that stays.
                    mVideoLayout.setNextFocusRightId(mStartLayout.getId());
                    mVideoTitle.setVisibility(View.VISIBLE);
                    mVideoLayout.setVisibility(View.VISIBLE);
                }
            }
            // Clicks from these tiles go to onClick and focus changes go to onFocusChange, where
            // each tile is matched by its view id.
            mStartLayout.setOnClickListener(this);
            mVideoLayout.setOnClickListener(this);
            mDownLoadLayout.setOnClickListener(this);
            mSenceOneLayout.setOnFocusChangeListener(this);
            mSenceTwoLayout.setOnFocusChangeListener(this);
            mSenceOneLayout.setOnClickListener(this);
            mSenceTwoLayout.setOnClickListener(this);
            mSenceThreeLayout.setOnClickListener(this);
            mMoreLayout.setOnClickListener(this);
            mPointLayout.setOnClickListener(this);

            mDownLoadLayout.setOnFocusChangeListener(this);
            mUpdateLayout.setOnFocusChangeListener(this);
            mPointLayout.setOnFocusChangeListener(this);
            mVideoLayout.setOnFocusChangeListener(this);
            mSenceOneLayout.setOnFocusChangeListener(this);
            mSenceTwoLayout.setOnFocusChangeListener(this);
            mSenceThreeLayout.setOnFocusChangeListener(this);

            // From the left column, pressing right goes to the description; from the description,
            // pressing left returns to the download tile.
            mDownLoadLayout.setNextFocusRightId(mDescScroll.getId());
            mUpdateLayout.setNextFocusRightId(mDescScroll.getId());
            mPointLayout.setNextFocusDownId(mPointLayout.getId());

            mDescScroll.setNextFocusUpId(mDescScroll.getId());
            mDescScroll.setNextFocusDownId(mDescScroll.getId());
            mDescScroll.setNextFocusLeftId(mDownLoadLayout.getId());

            mVideoLayout.setNextFocusDownId(mVideoLayout.getId());
            mVideoLayout.setNextFocusRightId(mSenceOneLayout.getId());

            mMoreLayout.setNextFocusLeftId(mMoreLayout.getId());
            mMoreLayout.setNextFocusDownId(mMoreLayout.getId());

        }
    }

    /**
     * Rescales the margins, sizes, padding and text of each view through DensityUtil, using the
     * SDKConstants text sizes. It reads no game data. initUiData runs after it and widens the
     * model image for the combined joystick-and-remote icon, which overrides the size set here.
     */
    private void initUiParams()
    {
        DensityUtil.setLocalPxMargin(mScroll);
        // The horizontal scroll bar is enabled and set not to fade, so the page position stays
        // shown while the row scrolls.
        mScroll.setHorizontalScrollBarEnabled(true);
        mScroll.setScrollbarFadingEnabled(false);
        DensityUtil.setLocalPxMargin(mTitleLayout);
        DensityUtil.setTextSize(mTitle, SDKConstants.TEXT_SIZE_48);
        DensityUtil.setLocalPxMargin(mDownLoadLayout);
        DensityUtil.setLocalPxSize(mDownLoadTitle);
        DensityUtil.setTextSize(mDownLoadTitle, SDKConstants.TEXT_SIZE_24);
        DensityUtil.setLocalPxPaddingMargin(mDownLoadTitle);
        DensityUtil.setLocalPxMargin(mUpdateLayout);
        DensityUtil.setLocalPxSize(mUpdateTitle);
        DensityUtil.setTextSize(mUpdateTitle, SDKConstants.TEXT_SIZE_24);
        DensityUtil.setLocalPxPaddingMargin(mUpdateTitle);
        DensityUtil.setLocalPxMargin(mPointLayout);
        DensityUtil.setLocalPxSize(mPointTitle);
        DensityUtil.setTextSize(mPointTitle, SDKConstants.TEXT_SIZE_24);
        DensityUtil.setLocalPxPaddingMargin(mPointTitle);
        DensityUtil.setLocalPxMargin(mStartLayout);
        DensityUtil.setLocalPxPaddingMargin(mRatingBar);
        DensityUtil.setLocalPxMargin(mGameMessageLayout);
        DensityUtil.setLocalPxPaddingMargin(mGameMessageLayout);
        DensityUtil.setTextSize(mType, SDKConstants.TEXT_SIZE_24);
        DensityUtil.setTextSize(mVersion, SDKConstants.TEXT_SIZE_24);
        DensityUtil.setTextSize(mSize, SDKConstants.TEXT_SIZE_24);
        DensityUtil.setTextSize(mModeTitle, SDKConstants.TEXT_SIZE_24);
        DensityUtil.setTextSize(mPosterTitle, SDKConstants.TEXT_SIZE_24);
        DensityUtil.setLocalPxMargin(mModeTitle);
        DensityUtil.setLocalPxMargin(mModelImage);
        DensityUtil.setLocalPxSize(mModelImage);
        DensityUtil.setLocalPxMargin(mPosterLayout);
        DensityUtil.setLocalPxSize(mPosterLayout);
        DensityUtil.setLocalPxSize(mPosterImage);
        DensityUtil.setLocalPxMargin(mRecommendTitle);
        DensityUtil.setTextSize(mRecommendTitle, SDKConstants.TEXT_SIZE_24);
        DensityUtil.setLocalPxMargin(mRecommendRelayout);
        DensityUtil.setLocalPxSize(mRecommend);
        DensityUtil.setTextSize(mRecommend, SDKConstants.TEXT_SIZE_24);
        DensityUtil.setTextSize(mDescTitle, SDKConstants.TEXT_SIZE_24);
        DensityUtil.setLocalPxMargin(mDescTitle);
        DensityUtil.setLocalPxMargin(mDescScroll);
        DensityUtil.setLocalPxSize(mDescScroll);
        DensityUtil.setLocalPxSize(mDesc);
        DensityUtil.setTextSize(mDesc, SDKConstants.TEXT_SIZE_24);
        DensityUtil.setLocalPxMargin(mVideoTitle);
        DensityUtil.setTextSize(mVideoTitle, SDKConstants.TEXT_SIZE_24);
        DensityUtil.setLocalPxMargin(mVideoLayout);
        DensityUtil.setLocalPxSize(mVideo);
        DensityUtil.setLocalPxMargin(mVideo);
        DensityUtil.setLocalPxMargin(mSenceTitle);
        DensityUtil.setTextSize(mSenceTitle, SDKConstants.TEXT_SIZE_24);
        DensityUtil.setLocalPxSize(mSenceOne);
        DensityUtil.setLocalPxMargin(mSenceOne);
        DensityUtil.setLocalPxSize(mSenceTwo);
        DensityUtil.setLocalPxMargin(mSenceTwo);
        DensityUtil.setLocalPxSize(mSenceThree);
        DensityUtil.setLocalPxMargin(mSenceThree);
        DensityUtil.setLocalPxMargin(mSenceOneLayout);
        DensityUtil.setLocalPxSize(mSenceOneLayout);
        DensityUtil.setLocalPxMargin(mSenceTwoLayout);
        DensityUtil.setLocalPxSize(mSenceTwoLayout);
        DensityUtil.setLocalPxMargin(mSenceThreeLayout);
        DensityUtil.setLocalPxSize(mSenceThreeLayout);
        DensityUtil.setLocalPxMargin(mFactoryLayout);
        DensityUtil.setLocalPxPaddingMargin(mFactoryLayout);
        DensityUtil.setTextSize(mFactoryOne, SDKConstants.TEXT_SIZE_24);
        DensityUtil.setTextSize(mFactoryThree, SDKConstants.TEXT_SIZE_24);
        DensityUtil.setTextSize(mTitle3, SDKConstants.TEXT_SIZE_24);
        DensityUtil.setLocalPxSize(mProgressBar);
        DensityUtil.setLocalPxMargin(mCommentNum);
        DensityUtil.setTextSize(mCommentNum, 16);
    }

    /**
     * Fills every section from game. Most optional strings are guarded with isNotBlank, so a blank
     * field leaves the layout's text in place. The comment count is read without a guard, so a
     * null count prints as "( null人 )".
     */
    private void initUiData()
    {
        if (game != null)
        {
            if (SDKHelper.isNotBlank(game.getName()))
                mTitle.setText(game.getName());
            mDownLoadTitle.setText("下载游戏");
            mUpdateTitle.setText("更新游戏");
            // An Istbg value of "1" selects the vote label for the rating tile here and the other
            // recommendation heading below. Any other value, null included, gives the score label
            // and the editor heading.
            if ("1".equals(game.getIstbg()))
            {
                mPointTitle.setText("投票");
            }
            else
            {
                mPointTitle.setText("评分");
            }
            // The star value is parsed as a float and halved for the bar, e.g. "7" shows 3.5. The
            // score dialog sends values from 2 to 10 on the same scale. A non-numeric star throws
            // into initData's catch.
            if (SDKHelper.isNotBlank(game.getStar()))
            {
                float statr = Float.parseFloat(game.getStar());
                mRatingBar.setRating(statr / 2);
            }
            mCommentNum.setText("( " + game.getCommentnum() + "人 )");
            if (SDKHelper.isNotBlank(game.getType()))
                mType.setText("游戏类型 : " + game.getType());
            if (SDKHelper.isNotBlank(game.getVersion()))
                mVersion.setText("游戏版本 : " + game.getVersion());
            // The size is parsed as a long and formatted by StorageUtil. A non-numeric value
            // throws here, which ends initUiData before the download label and the content
            // visibility are set.
            if (SDKHelper.isNotBlank(game.getSize()))
                mSize.setText("应用大小 : " + StorageUtil.FormetFileSize(Long.parseLong(game.getSize())));
            mModeTitle.setText("操作方式:  ");
            // These three checks pick the input icon: joystick only, remote only, or both. The
            // combined icon also gets a width of 38 scaled units. A game flagged for neither input
            // keeps whatever image the layout gives it.
            if (game.isIsjoystick() && !game.isIsremotecontrol())
            {
                mModelImage.setImageResource(R.drawable.xbox_block_mode_shoubing);
            }
            if (!game.isIsjoystick() && game.isIsremotecontrol())
            {
                mModelImage.setImageResource(R.drawable.xbox_block_mode_yaokongqi);
            }
            if (game.isIsjoystick() && game.isIsremotecontrol())
            {
                mModelImage.getLayoutParams().width = (int) (38 * SDKConstants.rateWidth);
                mModelImage.setImageResource(R.drawable.xbox_block_mode_shoubing_yaokongqi);
            }

            mPosterTitle.setText("游戏海报");
            // The poster is loaded only when its URL is not blank; the same URL is used again for
            // the video tile further down.
            if (SDKHelper.isNotBlank(game.getPoster()))
                ImageLoaderUtil.getInstance().downLoadImage(getApplicationContext(), mPosterImage, game.getPoster(),
                                                            false, false, null, null);

            if ("1".equals(game.getIstbg()))
            {
                mRecommendTitle.setText("TBG推荐");
            }
            else
            {
                mRecommendTitle.setText("小编推荐");
            }
            mRecommend.setText(game.getEditormanager());

            mDescTitle.setText("简介：");
            if (SDKHelper.isNotBlank(game.getDescription()))
                mDesc.setText(game.getDescription());
            // Before the description's first draw, its measured height is compared with the
            // scroll's height. Taller text gives the down arrow sanjiaodownbai and the up arrow
            // sanjiaouphui. Otherwise the arrow layout is made invisible and both arrows get their
            // hui drawables.
            final ViewTreeObserver vto = mDesc.getViewTreeObserver();
            OnPreDrawListener ondraw = new OnPreDrawListener()
            {
                @Override
                public boolean onPreDraw()
                {
                    // The listener removes itself on its first call, so the comparison runs only
                    // once. Returning false cancels that draw pass, after the backgrounds have
                    // been changed.
                    vto.removeOnPreDrawListener(this);
                    if (mDesc.getHeight() > mDescScroll.getHeight())
                    {
                        mSanJiaoDown.setBackgroundResource(R.drawable.sanjiaodownbai);
                        mSanJiaoUp.setBackgroundResource(R.drawable.sanjiaouphui);
                    }
                    else
                    {
                        mSanjiaoLayout.setVisibility(View.INVISIBLE);
                        mSanJiaoDown.setBackgroundResource(R.drawable.sanjiaodownhui);
                        mSanJiaoUp.setBackgroundResource(R.drawable.sanjiaouphui);
                    }
                    return false;
                }
            };
            vto.addOnPreDrawListener(ondraw);
            // Once the user scrolls, TScrollView reports the position. scrollTop gives the down
            // arrow bai and the up arrow hui, scrollBottom swaps them, and scrollMiddle gives bai
            // to both.
            mDescScroll.setScrollBottomListener(new TScrollListener()
            {
                @Override
                public void scrollTop()
                {
                    mSanJiaoDown.setBackgroundResource(R.drawable.sanjiaodownbai);
                    mSanJiaoUp.setBackgroundResource(R.drawable.sanjiaouphui);
                }

                @Override
                public void scrollBottom()
                {
                    mSanJiaoDown.setBackgroundResource(R.drawable.sanjiaodownhui);
                    mSanJiaoUp.setBackgroundResource(R.drawable.sanjiaoupbai);
                }

                @Override
                public void scrollMiddle()
                {
                    mSanJiaoDown.setBackgroundResource(R.drawable.sanjiaodownbai);
                    mSanJiaoUp.setBackgroundResource(R.drawable.sanjiaoupbai);
                }
            });
            mVideoTitle.setText("游戏视频");
            // The video tile shows the poster URL as its thumbnail, not an image taken from the
            // video URL.
            if (SDKHelper.isNotBlank(game.getPoster()))
                ImageLoaderUtil.getInstance().downLoadImage(getApplicationContext(), mVideo, game.getPoster(), false,
                                                            false, null, null);
            mSenceTitle.setText("游戏截图");
            // The three screenshot tiles are filled from indexes 0 to 2. With one or two entries,
            // get throws IndexOutOfBoundsException after the earlier images have been requested;
            // the local catch prints it and lets the rest of the page load. Appending "" turns a
            // null entry into the string "null".
            try
            {
                List<String> scenceList = game.getScenes();
                if (scenceList != null && scenceList.size() > 0)
                {
                    ImageLoaderUtil.getInstance().downLoadImage(getApplicationContext(), mSenceOne,
                                                                scenceList.get(0) + "", false, false, null, null);
                    ImageLoaderUtil.getInstance().downLoadImage(getApplicationContext(), mSenceTwo,
                                                                scenceList.get(1) + "", false, false, null, null);
                    ImageLoaderUtil.getInstance().downLoadImage(getApplicationContext(), mSenceThree,
                                                                scenceList.get(2) + "", false, false, null, null);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // A supplier or factory value is added after the view's existing text, separated by a
            // space. The view is made visible only when the value is present.
            if (SDKHelper.isNotBlank(game.getSupplier()))
            {
                mFactoryOne.setVisibility(View.VISIBLE);
                mFactoryOne.setText(mFactoryOne.getText() + " " + game.getSupplier());
            }
            if (SDKHelper.isNotBlank(game.getFactory()))
            {
                mFactoryThree.setVisibility(View.VISIBLE);
                mFactoryThree.setText(mFactoryThree.getText() + " " + game.getFactory());
            }

            mTitle3.setText("推荐游戏");
            // Each recommended game becomes a RecommondGameBlock whose view is appended to
            // mGameContent. A click reads the id from the clicked view's content description and
            // opens another AppDetailActivity, with that id as mrid, on top of this one, so detail
            // pages stack. getGameList() must not be null.
            for (int i = 0; i < game.getGameList().size(); i++)
            {
                BlockIconCms blockIconCms = game.gameList.get(i);
                RecommondGameBlock recommondGameBlock = new RecommondGameBlock(this);
                recommondGameBlock.mGame = blockIconCms;
                recommondGameBlock.initOnClickLinster(new OnClickListener()
                {
                    @Override
                    public void onClick(View arg0)
                    {
                        String id = (String) arg0.getContentDescription();
                        Intent intent = new Intent(AppDetailActivity.this, AppDetailActivity.class);
                        intent.putExtra("mrid", id);
                        startActivity(intent);
                        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                    }
                });
                recommondGameBlock.initData();
                mGameContent.addView(recommondGameBlock.mView);

            }
            // The download label is chosen last, and only after it is set does the content layout
            // become visible.
            setDownloadText();
            mContentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests this game's details using the mrid extra and the device id, with a progress dialog
     * shown. The callback always dismisses the dialog first. Status 0 stores the returned Game and
     * runs initData. Statuses 90, 91 and 93 show fixed messages for an unstable network, a data
     * parse error and a connection timeout, and any other status shows the server's msg. On any
     * error the page stays empty and game stays null.
     */
    private void initGame()
    {
        showProgressDialog();
        Device device = new Device(this);
        InfoAPIGameOne infoAPIGameOne = new InfoAPIGameOne(getIntent().getStringExtra("mrid"), device.getDeviceid());
        new CustomHttpResponseHandler(infoAPIGameOne, new APIFinishCallback()
        {
            @Override
            public void OnRemoteApiFinish(BasicResponse resp)
            {
                dismissProgressDialog();
                switch (resp.status)
                {
                case 0:
                    InfoAPIGameOneResponse r = (InfoAPIGameOneResponse) resp;
                    game = r.mGame;
                    initData();
                    break;
                case 90:
                    HttpUtil.showHttpError(AppDetailActivity.this, resp.status, "当前网络不稳定，请稍后重试。客服电话：400-0000-000",
                                           Toast.LENGTH_LONG);
                    break;
                case 91:
                    HttpUtil.showHttpError(AppDetailActivity.this, resp.status, "服务器数据解析错误", Toast.LENGTH_LONG);
                    break;
                case 93:
                    HttpUtil.showHttpError(AppDetailActivity.this, resp.status, "服务器连接超时", Toast.LENGTH_LONG);
                    break;
                default:
                    HttpUtil.showHttpError(AppDetailActivity.this, resp.status, resp.msg, Toast.LENGTH_LONG);
                }
            }
        });
        CustomRestClient.execute(infoAPIGameOne);
    }

    /**
     * The top bar gets the root view as its parent and mShow set to true, and is then scaled and
     * made visible.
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
     * Scans the manager's tasks of type 0 for one whose URL equals the game's download URL, the
     * same value setDownloadText passes in. When several tasks match, the last one in the list
     * wins; no match gives null. game must already be set.
     */
    private DownloadTask getDownloadTask(String downloadUrl)
    {
        DownloadTask downloadTask = null;
        List<DownloadTask> datas = DownloadTaskManager.getInstance(getApplicationContext()).getDownloadTaskByTaskType(
                0);
        for (DownloadTask data : datas)
        {
            if (data.getUrl().equals(game.getDownloadurl()))
            {
                downloadTask = data;
            }
        }
        return downloadTask;

    }

    /**
     * An installed package wins: the label becomes the launch text and mCurrentDownloadTask is
     * left as it was. Otherwise the lookup sets mCurrentDownloadTask. A null result gives the
     * download label, and a task's state gives the install, retry, continue, preparing or
     * downloading label.
     */
    private void setDownloadText()
    {
        if (SDKHelper.checkLocalApp(this, game.getPackageName()) != null)
        {
            mDownLoadTitle.setText("启动游戏");
        }
        else
        {
            mCurrentDownloadTask = getDownloadTask(game.getDownloadurl());
            if (mCurrentDownloadTask == null)
            {
                mDownLoadTitle.setText("下载游戏");
            }
            else if (mCurrentDownloadTask != null)
            {
                if (mCurrentDownloadTask.getDownloadState() == DownloadState.FINISHED)
                {
                    mDownLoadTitle.setText("安装游戏");
                    // Each state that has a task also registers a listener, so later progress
                    // events update this screen and the task's state stays current for onClick.
                    addListener(mCurrentDownloadTask);
                }
                else if (mCurrentDownloadTask.getDownloadState() == DownloadState.FAILED)
                {
                    mDownLoadTitle.setText("重新下载");
                    addListener(mCurrentDownloadTask);
                }
                else if (mCurrentDownloadTask.getDownloadState() == DownloadState.PAUSE)
                {
                    mDownLoadTitle.setText("继续下载");
                    addListener(mCurrentDownloadTask);
                }
                else if (mCurrentDownloadTask.getDownloadState() == DownloadState.INITIALIZE)
                {
                    mDownLoadTitle.setText("准备下载");
                    addListener(mCurrentDownloadTask);
                }
                else if (mCurrentDownloadTask.getDownloadState() == DownloadState.DOWNLOADING)
                {
                    mDownLoadTitle.setText("正在下载");
                    addListener(mCurrentDownloadTask);
                }
            }
        }
    }

    /**
     * Asks the manager to drop its listener for this task, then registers a new
     * MyDownloadListener. The listener's constructor also makes the task current. setDownloadText
     * runs on every package change, so this path is reached many times for the same task.
     */
    public void addListener(DownloadTask task)
    {
        DownloadTaskManager.getInstance(getApplicationContext()).removeListener(task);
        DownloadTaskManager.getInstance(getApplicationContext()).registerListener(task, new MyDownloadListener(task));
    }

    /**
     * Copies each download event onto the task object and the button. Each callback writes the new
     * state into the task, so the next press of the download tile in onClick sees it. Most
     * callbacks go through runOnUiThread before touching views.
     */
    class MyDownloadListener implements DownloadListener
    {
        private DownloadTask task;

        public MyDownloadListener(DownloadTask downloadTask)
        {
            this.task = downloadTask;
            // Constructing the listener replaces the activity's current task. This is how a
            // download started from onClick becomes the one the button reflects.
            mCurrentDownloadTask = downloadTask;
        }

        @Override
        public void onDownloadFinish(String filepath)
        {
            // The finished size is set to the total and the percent to 100, so the task reads as
            // complete. Then, on the UI thread, the progress bar is hidden, the label shows the
            // install text and installApk starts the install right away.
            task.setDownloadState(DownloadState.FINISHED);
            task.setFinishedSize(task.getFinishedSize());
            task.setFinishedSize(task.getTotalSize());
            task.setPercent(100);
            Log.e("ceshi", "onDownloadFinish");
            runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    mProgressBar.setVisibility(View.INVISIBLE);
                    mDownLoadTitle.setText("安装游戏");
                    installApk();

                }
            });

        }

        @Override
        public void onDownloadStart()
        {
            // A start event marks the task INITIALIZE and shows the progress bar with the
            // preparing label before any progress arrives.
            task.setDownloadState(DownloadState.INITIALIZE);
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mDownLoadTitle.setText("准备下载");
                }
            });
        }

        @Override
        public void onDownloadPause()
        {
            // A pause sets the continue label straight away. onDownloadStop records PAUSE too but
            // leaves the label alone, so the next click calls continueDownload in either case.
            task.setDownloadState(DownloadState.PAUSE);
            mDownLoadTitle.setText("继续下载");
        }

        @Override
        public void onDownloadStop()
        {
            task.setDownloadState(DownloadState.PAUSE);
        }

        @Override
        public void onDownloadFail()
        {
            task.setDownloadState(DownloadState.FAILED);
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    mDownLoadTitle.setText("重新下载");
                }
            });
        }

        @Override
        public void onDownloadProgress(int finishedSize, int totalSize, int speed)
        {
            mDownLoadTitle.setText("正在下载");
            // The percent is computed in float so that integer division does not truncate it to 0:
            // 2,500,000 of 10,000,000 gives 0.25, then 25. A totalSize of 0 yields NaN or
            // Infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
            final int percent = (int) (((float) finishedSize / totalSize) * 100);
            task.setDownloadState(DownloadState.DOWNLOADING);
            task.setFinishedSize(finishedSize);
            task.setTotalSize(totalSize);
            task.setPercent(percent);
            task.setSpeed(speed);
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(percent);
                }
            });
        }
    }

    // 安装apk
    private void installApk()
    {
        // Installs from the current task's file, found at filePath + "/" + fileName. A URL ending
        // in .teapk opens an install popup at the bottom centre of the screen. Any other URL goes
        // to the intent from SDKHelper.buildInstallApp, and a null intent means nothing happens.
        // mCurrentDownloadTask must be non-null.
        if (mCurrentDownloadTask.getUrl().endsWith(".teapk"))
        {
            XboxInstallPopupWindow popUpWindow = new XboxInstallPopupWindow(this, mCurrentDownloadTask,
                                                                            mCurrentDownloadTask.getFilePath() + "/"
                                                                                    + mCurrentDownloadTask.getFileName());
            popUpWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        else
        {
            Intent intent = SDKHelper.buildInstallApp(mCurrentDownloadTask.getFilePath() + "/"
                    + mCurrentDownloadTask.getFileName());
            // 执行安装
            if (intent != null)
            {
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    /**
     * Any package change refreshes the button; on an install of this game's package, the finished
     * task and its file are deleted since the package is now present locally.
     */
    @Override
    public void onAppChanged(String action, String packagename)
    {
        setDownloadText();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action))
        {
            // For an installed package, setDownloadText returns without touching
            // mCurrentDownloadTask. The task that was current before the install is therefore
            // still set here, and it is the one whose record and file are deleted.
            if (mCurrentDownloadTask != null && packagename != null && packagename.equals(game.getPackageName()))
            {
                DownloadTaskManager.getInstance(getApplicationContext()).deleteDownloadTask(mCurrentDownloadTask);
                DownloadTaskManager.getInstance(getApplicationContext()).deleteDownloadTaskFile(mCurrentDownloadTask);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {

        // Only gaining focus matters. The three left-column tiles scroll the page back to its
        // start. The video tile, if the page is already scrolled, moves it right by half a
        // screenshot tile's width, e.g. from 200 to 350 with a 300 px tile. Screenshot tiles also
        // call this method, but no branch matches them, so their focus does not scroll the page.
        int viewId = v.getId();
        if (hasFocus)
        {
            if (viewId == R.id.download_layout)
            {
                mScroll.smoothScrollTo(0, 0);
            }
            else if (viewId == R.id.update_layout)
            {
                mScroll.smoothScrollTo(0, 0);
            }
            else if (viewId == R.id.point_layout)
            {
                mScroll.smoothScrollTo(0, 0);
            }
            else if (viewId == R.id.video_layout)
            {
                if (mScroll.getScrollX() > 0)
                    mScroll.smoothScrollTo(mScroll.getScrollX() + mSenceOne.getLayoutParams().width / 2, 0);
            }
        }
    }

    /**
     * Dispatches tile clicks by view id once game is loaded; before that a click does nothing. Any
     * exception, including one from Thread.sleep or number parsing, is logged and swallowed,
     * leaving the screen unchanged. The screenshot array is sized from getScenes() before
     * dispatch, so a null scene list makes every tile's click end here, download included.
     */
    @Override
    public void onClick(View v)
    {
        try
        {
            if (game != null)
            {
                int viewId = v.getId();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                String[] array = new String[game.getScenes().size()];
                // The download tile works in three modes: it launches an installed game and
                // reports the start, starts a new download when no task is known, or acts on the
                // known task's state.
                if (viewId == R.id.download_layout)
                {
                    if (SDKHelper.checkLocalApp(this, game.getPackageName()) != null)
                    {
                        intent = pm.getLaunchIntentForPackage(game.getPackageName());
                        startActivity(intent);
                        callStartGameApi();
                    }
                    else if (mCurrentDownloadTask == null)
                    {
                        if (game.getDownloadurl() != null && !game.getDownloadurl().equals(""))
                        {
                            if (StorageUtil.externalMemoryAvailable())
                            {
                                // When external storage exists but has less free space than the
                                // game's size, DEFAULT_FILE_PATH is switched to the app's internal
                                // files directory. It is a static field, so later downloads in the
                                // process use that path as well.
                                if (StorageUtil.getAvailableExternalMemorySize() < Long.parseLong(game.getSize()))
                                {
                                    DownloadTaskManager.DEFAULT_FILE_PATH = getApplicationContext().getFilesDir() + "/";
                                }
                            }
                            // Three checks gate the download: enough storage for the size, enough
                            // memory for the game's performance value, and a joystick attached.
                            // getSize() and getPerformance() must parse as numbers. Each failed
                            // check writes its warning into the popup's message fields before
                            // initData is called below.
                            boolean storage = SDKHelper.checkStorage(Long.parseLong(game.getSize()));
                            boolean memory = SDKHelper.checkLocalMemoryInfo(this,
                                                                            Integer.parseInt(game.getPerformance()));
                            boolean jostyick = SDKHelper.checkJoyStick(this);
                            if (!memory)
                            {
                                tipPopUpWindow.message2 = "终端内存过低，启动该游戏可能会遇到卡顿、闪退等体验问题，请进入小游戏继续畅玩。";
                                tipPopUpWindow.message4 = "您是否继续下载？";
                            }
                            if (!jostyick && game.isIsjoystick() && !game.isIsremotecontrol())
                            {
                                tipPopUpWindow.message3 = "该游戏为手柄游戏，未检测到连接手柄设备。";
                                tipPopUpWindow.message4 = "您是否继续下载？";
                            }
                            // Too little storage shows the popup with its message, an empty third
                            // argument to initData and no click action set here, so no download
                            // starts.
                            if (!storage)
                            {
                                tipPopUpWindow.message4 = "您是否继续下载？";
                                tipPopUpWindow.initData("提示", "存储空间不足，请卸载游戏或应用获取存储空间。", "");
                                tipPopUpWindow.showAtLocation((View) findViewById(R.id.main), Gravity.CENTER, 0, 0);
                            }
                            else
                            {
                                // Low memory, and a missing joystick for a joystick-only game,
                                // each show the popup with a continue action. That action starts
                                // the download, reports the count, registers the listener and
                                // closes the popup. When both conditions hold, the popup is set up
                                // and shown twice with the same action.
                                if (storage && !memory)
                                {
                                    tipPopUpWindow.message4 = "您是否继续下载？";
                                    tipPopUpWindow.initData("提示", "", "继续下载");
                                    tipPopUpWindow.initOnClickLinster(new OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            DownloadTask downloadTask = new DownloadTask(game.getDownloadurl(), null, game.getName(), game.getName(), game.getSquareposter(), game.getPackageName());
                                            DownloadTaskManager.getInstance(getApplicationContext()).startDownload(downloadTask);
                                            callDownCountApi();
                                            addListener(downloadTask);
                                            tipPopUpWindow.dismiss();
                                        }

                                    });
                                    tipPopUpWindow.showAtLocation((View) findViewById(R.id.main), Gravity.CENTER, 0, 0);
                                }
                                if (storage && !jostyick && game.isIsjoystick() && !game.isIsremotecontrol())
                                {
                                    tipPopUpWindow.message4 = "您是否继续下载？";
                                    tipPopUpWindow.initData("提示", "", "继续下载");
                                    tipPopUpWindow.initOnClickLinster(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            DownloadTask downloadTask = new DownloadTask(game.getDownloadurl(), null, game.getName(), game.getName(), game.getSquareposter(), game.getPackageName());
                                            DownloadTaskManager.getInstance(getApplicationContext()).startDownload(downloadTask);
                                            callDownCountApi();
                                            addListener(downloadTask);
                                            tipPopUpWindow.dismiss();
                                        }
                                    });
                                    tipPopUpWindow
                                            .showAtLocation((View) findViewById(R.id.main), Gravity.CENTER, 0, 0);
                                }
                                // A direct download without a popup needs enough memory and either
                                // an attached joystick or a game playable by remote. A game
                                // flagged for neither input, with no joystick and enough memory,
                                // matches none of the three branches, so the click does nothing.
                                if (storage && (jostyick || game.isIsremotecontrol()) && memory)
                                {
                                    // The task is built from the download URL, a null second
                                    // argument, the name twice, the square poster and the package
                                    // name. addListener makes it current, so the next click acts
                                    // on its state instead of starting another download.
                                    DownloadTask downloadTask = new DownloadTask(game.getDownloadurl(), null, game.getName(), game.getName(), game.getSquareposter(), game.getPackageName());
                                    DownloadTaskManager.getInstance(getApplicationContext()).startDownload(downloadTask);
                                    callDownCountApi();
                                    addListener(downloadTask);
                                }
                            }
                        }
                        else
                        {
                            tipPopUpWindow.initData("提示", "此游戏尚未提供下载，敬请期待。", "");
                            tipPopUpWindow.showAtLocation((View) findViewById(R.id.main), Gravity.CENTER, 0, 0);
                        }
                    }
                    else if (mCurrentDownloadTask != null)
                    {
                        // With a known task, a finished download is installed, and a paused or
                        // failed one resumes through continueDownload. The click is ignored while
                        // the task is initializing or downloading.
                        if (mCurrentDownloadTask.getDownloadState() == DownloadState.FINISHED)
                        {
                            installApk();
                        }
                        else if (mCurrentDownloadTask.getDownloadState() == DownloadState.PAUSE)
                        {
                            DownloadTaskManager.getInstance(getApplicationContext()).continueDownload(
                                                                                                      mCurrentDownloadTask);
                        }
                        else if (mCurrentDownloadTask.getDownloadState() == DownloadState.FAILED)
                        {
                            DownloadTaskManager.getInstance(getApplicationContext()).continueDownload(
                                                                                                      mCurrentDownloadTask);
                        }
                    }
                }
                else if (viewId == R.id.sence_one_layout)
                {
                    intent.setClass(AppDetailActivity.this, AppDetailSenceActivity.class);
                    bundle.putStringArray("SENCEURL", game.getScenes().toArray(array));
                    intent.putExtras(bundle);
                    bundle.putInt("index", 0);
                    Thread.sleep(200);
                    startActivity(intent);
                    overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                }
                else if (viewId == R.id.sence_two_layout)
                {
                    // Screenshot tiles open AppDetailSenceActivity with every scene URL under
                    // SENCEURL and a start index under index: 1 here, 2 for the third tile and -1
                    // for the more tile. toArray fills the array sized above in place.
                    intent.setClass(AppDetailActivity.this, AppDetailSenceActivity.class);
                    bundle.putStringArray("SENCEURL", game.getScenes().toArray(array));
                    bundle.putInt("index", 1);
                    intent.putExtras(bundle);
                    // The UI thread sleeps 200 ms before the activity starts and the zoom
                    // transition is applied.
                    Thread.sleep(200);
                    startActivity(intent);
                    overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                }
                else if (viewId == R.id.sence_three_layout)
                {
                    intent.setClass(AppDetailActivity.this, AppDetailSenceActivity.class);
                    bundle.putStringArray("SENCEURL", game.getScenes().toArray(array));
                    bundle.putInt("index", 2);
                    intent.putExtras(bundle);
                    Thread.sleep(200);
                    startActivity(intent);
                    overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                }
                else if (viewId == R.id.more_layout)
                {
                    intent.setClass(AppDetailActivity.this, AppDetailSenceActivity.class);
                    bundle.putStringArray("SENCEURL", game.getScenes().toArray(array));
                    bundle.putInt("index", -1);
                    intent.putExtras(bundle);
                    Thread.sleep(200);
                    startActivity(intent);
                    overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                }
                else if (viewId == R.id.video_layout)
                {
                    // The video tile opens MovieOpenActivity with the game's video URL under
                    // movieUrl.
                    intent.setClass(AppDetailActivity.this, MovieOpenActivity.class);
                    intent.putExtra("movieUrl", game.getVideourl());
                    Thread.sleep(200);
                    startActivity(intent);
                    overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                }
                else if (viewId == R.id.point_layout)
                {
                    // The score dialog is given sendScoreClick each time before it is shown.
                    dialogScore.initClick(sendScoreClick);
                    dialogScore.show();
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "onClick:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Maps the six dialog rows to scores. The first row only closes the dialog; the others send 2,
     * 4, 6, 8 or 10, the scale that initUiData halves for the bar. For example, the sixth row
     * sends "10", which shows as 5 on the bar once the reply arrives. Every row closes the dialog.
     */
    public OnClickListener sendScoreClick = new OnClickListener()
    {
        @Override
        public void onClick(View arg0)
        {
            int viewId = arg0.getId();
            if (viewId == R.id.onelayout)
            {
                dialogScore.dismiss();
            }
            else if (viewId == R.id.twolayout)
            {
                sendScore("2");
                dialogScore.dismiss();
            }
            else if (viewId == R.id.threelayout)
            {
                sendScore("4");
                dialogScore.dismiss();
            }
            else if (viewId == R.id.fourlayout)
            {
                sendScore("6");
                dialogScore.dismiss();
            }
            else if (viewId == R.id.fivelayout)
            {
                sendScore("8");
                dialogScore.dismiss();
            }
            else if (viewId == R.id.sixlayout)
            {
                sendScore("10");
                dialogScore.dismiss();
            }
        }
    };

    private void sendScore(String s)
    {
        // Posts the score with the game's id and name and the device record from TeaSDK.localDB.
        InfoAPIScore infoAPIScore = new InfoAPIScore(game.getGid(), game.getName(), s, TeaSDK.localDB.queryTeaDevice());
        new CustomHttpResponseHandler(infoAPIScore, new APIFinishCallback()
        {
            @Override
            public void OnRemoteApiFinish(BasicResponse resp)
            {
                switch (resp.status)
                {
                case 0:
                    // On status 0, the Game in the reply carries the updated star value and
                    // comment count. The star is halved again for the bar, as in initUiData, and
                    // must parse as a float. The error statuses show the same messages as
                    // initGame.
                    InfoAPIScoreResponse r = (InfoAPIScoreResponse) resp;
                    Game score = r.mGame;
                    float statr = Float.parseFloat(score.getStar());
                    mRatingBar.setRating(statr / 2);
                    mCommentNum.setText("( " + score.getCommentnum() + "人 )");
                    break;
                case 90:
                    HttpUtil.showHttpError(AppDetailActivity.this, resp.status, "当前网络不稳定，请稍后重试。客服电话：400-0000-000",
                                           Toast.LENGTH_LONG);
                    break;
                case 91:
                    HttpUtil.showHttpError(AppDetailActivity.this, resp.status, "服务器数据解析错误", Toast.LENGTH_LONG);
                    break;
                case 93:
                    HttpUtil.showHttpError(AppDetailActivity.this, resp.status, "服务器连接超时", Toast.LENGTH_LONG);
                    break;
                default:
                    HttpUtil.showHttpError(AppDetailActivity.this, resp.status, resp.msg, Toast.LENGTH_LONG);

                }
            }
        });
        CustomRestClient.execute(infoAPIScore);

    }

    /**
     * Reports a launch with the game id, the signed-in user's id (empty when Main.userAccount is
     * null) and the device id. The reply's callback does nothing.
     */
    private void callStartGameApi()
    {
        if (game != null)
        {
            String userid = "";
            if (Main.userAccount != null)
            {
                userid = Main.userAccount.getUserid();
            }
            Device device = new Device(this);
            InfoAPIStartGame infoAPIStartGame = new InfoAPIStartGame(game.getGid(), userid, device.getDeviceid());
            new CustomHttpResponseHandler(infoAPIStartGame, new APIFinishCallback()
            {
                @Override
                public void OnRemoteApiFinish(BasicResponse resp)
                {
                }
            });
            CustomRestClient.execute(infoAPIStartGame);
        }
    }

    /**
     * Reports a download for this game and device through HttpUtil.get on the request's relative
     * URL. Success and failure are both ignored, so the report never affects the download itself.
     */
    private void callDownCountApi()
    {
        Device device = new Device(this);
        InfoAPIDownloadGames infoAPIDownloadGames = new InfoAPIDownloadGames(game.getGid(), device.getDeviceid());
        HttpUtil.get(infoAPIDownloadGames.RELATIVE_URL, infoAPIDownloadGames.getRequestParams(),
                     new AsyncHttpResponseHandler()
                     {
                         @Override
                         public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                         {
                         }

                         @Override
                         public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                         {
                         }
                     });
    }

    /**
     * super runs first; clearMemory then drops the view and popup references, and the empty layout
     * is set in place of the detail layout.
     */
    @Override
         protected void onDestroy()
         {
             super.onDestroy();
             clearMemory();
             setContentView(R.layout.activity_empty);
         }

         /**
          * Nulls the poster, screenshot and popup fields and replaces the content with
          * activity_empty, which detaches the detail views. It then asks the VM for a collection
          * with System.gc. The text views and the progress bar keep their references.
          */
         private void clearMemory()
         {
             clearBitmap(mPosterImage);
             mPosterImage = null;
             clearBitmap(mSenceOne);
             mSenceOne = null;
             clearBitmap(mSenceTwo);
             mSenceTwo = null;
             mSenceThree = null;
             for (int i = 0; mScroll != null && i < mScroll.getChildCount(); i++)
             {
                 mScroll.getChildAt(i);
             }
             win = null;
             tipPopUpWindow = null;
             dialogScore = null;
             setContentView(R.layout.activity_empty);
             System.gc();
         }

         private void clearBitmap(ImageView imageView)
         {
         }

}
