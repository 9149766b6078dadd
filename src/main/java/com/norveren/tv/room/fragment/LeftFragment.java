/*
 * Left-hand menu of the user center, driven by D-pad focus rather than clicks. Each of the seven
 * menu rows, on gaining focus, is highlighted and gets a fresh content fragment of its own type,
 * which is handed to UserCenterActivity.switchConent. mCurrentFragment remembers the last type
 * created, so re-focusing the same row only re-highlights it. When DPAD_RIGHT is pressed on a row,
 * onKey looks that row's fragment up by a tag equal to the row's view id as a string. It then
 * points the row's next-focus-right at a view inside that fragment, so focus can cross from the
 * menu into the content.
 */
package com.norveren.tv.room.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.UserCenterActivity;

/**
 * 用户中心左侧菜单
 * 
 */
public class LeftFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener,
		View.OnKeyListener {
	/**
	 * Set in onAttach and used by onKey for the fragment manager; the cast throws
	 * ClassCastException if the host activity is not a UserCenterActivity.
	 */
	public UserCenterActivity mActivity;
	private View mMyGameView, mGameUpDate;
	/**
	 * Last content fragment created by onFocusChange; only its runtime type is checked, to avoid
	 * rebuilding the fragment already shown.
	 */
	private Fragment mCurrentFragment;
	public RelativeLayout mMyGameLayout, mGameUpDataLayout, mDownloadLayout, mAccountLayout, mGameUninstallLayout,
			mPayLayout, mSettingLayout;
	private RelativeLayout mContentLayout, mLayout1, mLayout2, mLayout3, mLayout4, mLayout5, mLayout6, mLayout7;
	private ImageView mMyGameIcon;
	public ImageView mGameUpdataIcon, mGameUninStallIcon, mDownLoadIcon, mAccountIcon, mPayIcon, mSettingIcon;
	private TextView mMyGame, mGameUpData, mGameUninstall, mDownload, mAccount, mPay, mSetting;
	/**
	 * One-shot guard for the global layout listener, which fires on every layout pass and is never
	 * removed.
	 */
	private boolean isFocus = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Runs before onCreateView, so mActivity is already set when the views and key listeners
		// are wired.
		mActivity = (UserCenterActivity) getActivity();
	}

	/**
	 * Binds every row, label, icon and spacer layout, then runs initData before returning the
	 * inflated view.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_menu, null);
		mContentLayout = (RelativeLayout) view.findViewById(R.id.nav_content);
		mMyGameLayout = (RelativeLayout) view.findViewById(R.id.mygame_layout);
		mGameUpDataLayout = (RelativeLayout) view.findViewById(R.id.game_update_layout);
		mGameUninstallLayout = (RelativeLayout) view.findViewById(R.id.game_uninstall_layout);
		mDownloadLayout = (RelativeLayout) view.findViewById(R.id.download_layout);
		mSettingLayout = (RelativeLayout) view.findViewById(R.id.setting_layout);
		mAccountLayout = (RelativeLayout) view.findViewById(R.id.account_layout);
		mPayLayout = (RelativeLayout) view.findViewById(R.id.pay_layout);

		mMyGame = (TextView) view.findViewById(R.id.mygame);
		mGameUpData = (TextView) view.findViewById(R.id.game_update);
		mGameUninstall = (TextView) view.findViewById(R.id.game_uninstall);
		mDownload = (TextView) view.findViewById(R.id.download);
		mSetting = (TextView) view.findViewById(R.id.setting);
		mAccount = (TextView) view.findViewById(R.id.account);
		mPay = (TextView) view.findViewById(R.id.pay);

		mMyGameIcon = (ImageView) view.findViewById(R.id.mygame_icon);
		mGameUpdataIcon = (ImageView) view.findViewById(R.id.game_update_icon);
		mGameUninStallIcon = (ImageView) view.findViewById(R.id.game_uninstall_icon);
		mDownLoadIcon = (ImageView) view.findViewById(R.id.down_icon);
		mAccountIcon = (ImageView) view.findViewById(R.id.account_icon);
		mPayIcon = (ImageView) view.findViewById(R.id.pay_icon);
		mSettingIcon = (ImageView) view.findViewById(R.id.setting_icon);

		mLayout1 = (RelativeLayout) view.findViewById(R.id.layout1);
		mLayout2 = (RelativeLayout) view.findViewById(R.id.layout2);
		mLayout3 = (RelativeLayout) view.findViewById(R.id.layout3);
		mLayout4 = (RelativeLayout) view.findViewById(R.id.layout4);
		mLayout5 = (RelativeLayout) view.findViewById(R.id.layout5);
		mLayout6 = (RelativeLayout) view.findViewById(R.id.layout6);
		mLayout7 = (RelativeLayout) view.findViewById(R.id.layout7);

		ViewTreeObserver vto = view.getViewTreeObserver();
		// Row widths are only known after the first layout pass, so initial focus and icon sizing
		// happen here rather than directly in onCreateView.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if (!isFocus) {
					// Focusing the first row triggers onFocusChange, which loads the first content
					// fragment without any user input.
					mMyGameLayout.requestFocus();
					// Only the four game-related icons are stretched to the measured row width;
					// the account, pay and setting icons keep their layout size.
					mMyGameIcon.getLayoutParams().width = mMyGameLayout.getWidth();

					mGameUpdataIcon.getLayoutParams().width = mMyGameLayout.getWidth();

					mGameUninStallIcon.getLayoutParams().width = mMyGameLayout.getWidth();

					mDownLoadIcon.getLayoutParams().width = mMyGameLayout.getWidth();

					isFocus = true;
				}

			}
		});
		// All findViewById lookups above must finish first, since initData dereferences every one
		// of these fields.
		initData();
		return view;
	}

	/**
	 * All seven rows share this fragment as their focus and key listener, so onFocusChange and
	 * onKey tell rows apart by view id.
	 */
	private void initFocus() {
		mMyGameLayout.setOnFocusChangeListener(this);
		mGameUpDataLayout.setOnFocusChangeListener(this);
		mGameUninstallLayout.setOnFocusChangeListener(this);
		mDownloadLayout.setOnFocusChangeListener(this);
		mSettingLayout.setOnFocusChangeListener(this);
		mAccountLayout.setOnFocusChangeListener(this);
		mPayLayout.setOnFocusChangeListener(this);

		// The download row points its down-focus at itself, so pressing down there leaves focus
		// where it is.
		mDownloadLayout.setNextFocusDownId(mDownloadLayout.getId());

		mMyGameLayout.setOnKeyListener(this);
		mGameUpDataLayout.setOnKeyListener(this);
		mGameUninstallLayout.setOnKeyListener(this);
		mDownloadLayout.setOnKeyListener(this);
		mSettingLayout.setOnKeyListener(this);
		mAccountLayout.setOnKeyListener(this);
		mPayLayout.setOnKeyListener(this);
	}

	/**
	 * Sizing and margins are applied before listeners and label text; none of the three steps
	 * depends on the others' results.
	 */
	private void initData() {
		initUiParams();
		initFocus();
		initUiData();
	}

	/**
	 * Text size is given in raw pixels (COMPLEX_UNIT_PX), so the base constant scaled by
	 * SDKConstants.rateHeight is applied as-is, with no sp scaling by the system font setting.
	 */
	private void initUiParams() {
		DensityUtil.setLocalPxMargin(mContentLayout);
		DensityUtil.setLocalPxSize(mMyGameLayout);
		DensityUtil.setLocalPxMargin(mMyGameLayout);
		DensityUtil.setLocalPxSize(mGameUpDataLayout);
		DensityUtil.setLocalPxMargin(mGameUpDataLayout);
		DensityUtil.setLocalPxSize(mGameUninstallLayout);
		DensityUtil.setLocalPxMargin(mGameUninstallLayout);
		DensityUtil.setLocalPxSize(mDownloadLayout);
		DensityUtil.setLocalPxMargin(mDownloadLayout);
		DensityUtil.setLocalPxSize(mSettingLayout);
		DensityUtil.setLocalPxMargin(mSettingLayout);
		DensityUtil.setLocalPxSize(mAccountLayout);
		DensityUtil.setLocalPxMargin(mAccountLayout);
		DensityUtil.setLocalPxSize(mPayLayout);
		DensityUtil.setLocalPxMargin(mPayLayout);

		DensityUtil.setLocalPxMargin(mLayout1);
		DensityUtil.setLocalPxMargin(mLayout2);
		DensityUtil.setLocalPxMargin(mLayout3);
		DensityUtil.setLocalPxMargin(mLayout4);
		DensityUtil.setLocalPxMargin(mLayout5);
		DensityUtil.setLocalPxMargin(mLayout6);
		DensityUtil.setLocalPxMargin(mLayout7);

		mMyGame.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);
		mGameUpData.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);
		mGameUninstall.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);
		mDownload.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);
		mSetting.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);
		mAccount.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);
		mPay.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);
	}

	/**
	 * Labels are set in code rather than read from resources; each row's text stays fixed after
	 * this.
	 */
	private void initUiData() {
		mMyGame.setText("我的游戏");
		mGameUpData.setText("游戏升级");
		mGameUninstall.setText("游戏卸载");
		mDownload.setText("下载管理");
		mSetting.setText("设置        ");
		mAccount.setText("我的账户");
		mPay.setText("账户充值");
	}

	/**
	 * Looks up two rows inside the passed view and registers this fragment as their click
	 * listener.
	 */
	public void findViews(View view) {
		mMyGameView = view.findViewById(R.id.mygame_layout);

		mGameUpDate = view.findViewById(R.id.game_update_layout);

		mMyGameView.setOnClickListener(this);
		mGameUpDate.setOnClickListener(this);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onClick(View v) {
	}

	/**
	 * Does nothing if the fragment is detached (getActivity() is null) or hosted elsewhere, so a
	 * late focus event cannot crash.
	 */
	private void switchFragment(Fragment fragment, View view) {
		if (getActivity() != null && getActivity() instanceof UserCenterActivity) {
			UserCenterActivity fca = (UserCenterActivity) getActivity();
			fca.switchConent(fragment, view);
		}
	}

	/**
	 * Resets all seven labels to the unselected colour and hides all seven icons, so exactly one
	 * row can be marked after the caller highlights it.
	 */
	private void setDefaultMenuColor() {
		mMyGame.setTextColor(Color.parseColor("#333333"));
		mGameUpData.setTextColor(Color.parseColor("#333333"));
		mGameUninstall.setTextColor(Color.parseColor("#333333"));
		mDownload.setTextColor(Color.parseColor("#333333"));
		mSetting.setTextColor(Color.parseColor("#333333"));
		mPay.setTextColor(Color.parseColor("#333333"));
		mAccount.setTextColor(Color.parseColor("#333333"));

		mMyGameIcon.setVisibility(View.INVISIBLE);
		mGameUpdataIcon.setVisibility(View.INVISIBLE);
		mDownLoadIcon.setVisibility(View.INVISIBLE);
		mGameUninStallIcon.setVisibility(View.INVISIBLE);
		mAccountIcon.setVisibility(View.INVISIBLE);
		mPayIcon.setVisibility(View.INVISIBLE);
		mSettingIcon.setVisibility(View.INVISIBLE);

	}

	/**
	 * Acts only on gaining focus; losing focus leaves newContent null and changes nothing.
	 * Example: moving from "my game" to "game update" builds a GameUpdataFragment and switches to
	 * it. Moving back builds a new MyGameFragment, because the current type no longer matches.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Fragment newContent = null;
		View view = null;
		if (v.getId() == R.id.mygame_layout && hasFocus) {
			setDefaultMenuColor();
			mMyGame.setTextColor(Color.parseColor("#f0f0f0"));
			mMyGameIcon.setVisibility(View.VISIBLE);
			// Early return keeps the highlight applied above but skips creating and switching a
			// fragment of the type already shown.
			if (mCurrentFragment instanceof MyGameFragment) {
				return;
			} else {
				newContent = new MyGameFragment();
				mCurrentFragment = newContent;
			}
			view = mMyGameLayout;
		}
		if (v.getId() == R.id.game_update_layout && hasFocus) {
			setDefaultMenuColor();
			mGameUpData.setTextColor(Color.parseColor("#f0f0f0"));
			mGameUpdataIcon.setVisibility(View.VISIBLE);
			if (mCurrentFragment instanceof GameUpdataFragment) {
				return;
			} else {
				newContent = new GameUpdataFragment();
				mCurrentFragment = newContent;
			}
			view = mGameUpDataLayout;
		}
		if (v.getId() == R.id.game_uninstall_layout && hasFocus) {
			setDefaultMenuColor();
			mGameUninstall.setTextColor(Color.parseColor("#f0f0f0"));
			mGameUninStallIcon.setVisibility(View.VISIBLE);
			if (mCurrentFragment instanceof GameUninstallFragment) {
				return;
			} else {
				newContent = new GameUninstallFragment();
				mCurrentFragment = newContent;
			}
			view = mGameUninstallLayout;

		}
		if (v.getId() == R.id.download_layout && hasFocus) {
			setDefaultMenuColor();
			mDownload.setTextColor(Color.parseColor("#f0f0f0"));
			mDownLoadIcon.setVisibility(View.VISIBLE);
			if (mCurrentFragment instanceof DownLoadFragment) {
				return;
			} else {
				newContent = new DownLoadFragment();
				mCurrentFragment = newContent;
			}

			view = mDownloadLayout;
		}
		// Unlike the first four rows, account, pay and setting show no icon on focus; onKey makes
		// their icon visible instead.
		if (v.getId() == R.id.account_layout && hasFocus) {
			setDefaultMenuColor();
			mAccount.setTextColor(Color.parseColor("#f0f0f0"));
			if (mCurrentFragment instanceof AccountFragment) {
				return;
			} else {
				newContent = new AccountFragment();
				mCurrentFragment = newContent;
			}
			view = mAccountLayout;
		}
		if (v.getId() == R.id.pay_layout && hasFocus) {
			setDefaultMenuColor();
			mPay.setTextColor(Color.parseColor("#f0f0f0"));
			if (mCurrentFragment instanceof PayFragment) {
				return;
			} else {
				newContent = new PayFragment();
				mCurrentFragment = newContent;
			}

			view = mPayLayout;
		}
		if (v.getId() == R.id.setting_layout && hasFocus) {
			setDefaultMenuColor();
			mSetting.setTextColor(Color.parseColor("#f0f0f0"));
			if (mCurrentFragment instanceof SettingFragment) {
				return;
			} else {
				newContent = new SettingFragment();
				mCurrentFragment = newContent;
			}

			view = mSettingLayout;
		}

		// newContent stays null when the focus was lost or the type matched, so switchFragment is
		// reached only for a real change.
		if (newContent != null)
			switchFragment(newContent, view);
	}

	/**
	 * The key action is not checked, so this runs for both key-down and key-up. Returning false
	 * leaves the event unconsumed, and the framework's own focus search then uses the
	 * next-focus-right ids set here.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		// Only the right arrow, which leaves the menu toward the content, needs a target prepared;
		// other keys fall through to normal focus handling.
		if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {

			// A missing tag yields a null fragment, and a mismatched class gives a
			// ClassCastException; both are caught below, so the key still falls through unchanged.
			try {

				if (v.getId() == R.id.mygame_layout) {
					MyGameFragment fragment = (MyGameFragment) mActivity.getSupportFragmentManager().findFragmentByTag(
							mMyGameLayout.getId() + "");
					// With items, the grid itself stops taking focus, so the move right lands on
					// its first game.
					if (fragment.mGridLayout != null && fragment.mGridLayout.getChildCount() > 0) {

						mMyGameIcon.setVisibility(View.INVISIBLE);
						fragment.mGridLayout.setFocusable(false);
					}
				} else if (v.getId() == R.id.game_update_layout) {

					GameUpdataFragment fragment = (GameUpdataFragment) mActivity.getSupportFragmentManager()
							.findFragmentByTag(mGameUpDataLayout.getId() + "");
					// With no items the grid keeps its focusability and the next-focus id is left
					// alone; the row icon also stays visible.
					if (fragment.mGridLayout != null && fragment.mGridLayout.getChildCount() > 0) {

						mGameUpdataIcon.setVisibility(View.INVISIBLE);

						fragment.mGridLayout.setFocusable(false);
						// Uses the first grid child's id as the right-hand target, so focus lands
						// on the first item rather than on the grid container.
						mGameUpDataLayout.setNextFocusRightId(fragment.mGridLayout.getChildAt(0).getId());
					}
				} else if (v.getId() == R.id.game_uninstall_layout) {

					GameUninstallFragment fragment = (GameUninstallFragment) mActivity.getSupportFragmentManager()
							.findFragmentByTag(mGameUninstallLayout.getId() + "");
					if (fragment.mGridLayout != null && fragment.mGridLayout.getChildCount() > 0) {

						mGameUninStallIcon.setVisibility(View.INVISIBLE);

						fragment.mGridLayout.setFocusable(false);
						mGameUninstallLayout.setNextFocusRightId(fragment.mGridLayout.getChildAt(0).getId());

					}
				} else if (v.getId() == R.id.download_layout) {
					DownLoadFragment fragment = (DownLoadFragment) mActivity.getSupportFragmentManager()
							.findFragmentByTag(mDownloadLayout.getId() + "");

					// Unlike the update and uninstall rows, the grid's focusability is left
					// unchanged here; only the right-hand target is set.
					if (fragment.mGridLayout != null && fragment.mGridLayout.getChildCount() > 0) {

						mDownLoadIcon.setVisibility(View.INVISIBLE);
						mDownloadLayout.setNextFocusRightId(fragment.mGridLayout.getChildAt(0).getId());
					}
				} else if (v.getId() == R.id.account_layout) {
					AccountFragment fragment = (AccountFragment) mActivity.getSupportFragmentManager().findFragmentByTag(
							mAccountLayout.getId() + "");

					mAccountIcon.setVisibility(View.VISIBLE);
					// If both panels are visible, the login check below runs second and its target
					// wins.
					if (fragment.mMyAccountLayout.getVisibility() == View.VISIBLE) {
						mAccountLayout.setNextFocusRightId(fragment.mOpQueryPayLayout.getId());
					}
					if (fragment.mLoginAccountLayout.getVisibility() == View.VISIBLE) {
						mAccountLayout.setNextFocusRightId(fragment.mLoginAccountLayout.getId());
					}
					// Both account panels let their children take focus only when no child accepts
					// it, so the target chosen above can receive it.
					fragment.mMyAccountLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
					fragment.mLoginAccountLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

				} else if (v.getId() == R.id.pay_layout) {
					PayFragment fragment = (PayFragment) mActivity.getSupportFragmentManager().findFragmentByTag(
							mPayLayout.getId() + "");
					// The pay content layout itself is the target, and its descendants may then
					// take focus inside it.
					mPayLayout.setNextFocusRightId(fragment.mContentLayout.getId());
					mPayIcon.setVisibility(View.VISIBLE);

					fragment.mContentLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

				} else if (v.getId() == R.id.setting_layout) {

					SettingFragment fragment = (SettingFragment) mActivity.getSupportFragmentManager()
							.findFragmentByTag(mSettingLayout.getId() + "");

					mSettingIcon.setVisibility(View.VISIBLE);
					// Focus goes to the phone row of the settings page, while descendant
					// focusability is opened on the whole content layout.
					mSettingLayout.setNextFocusRightId(fragment.mPhoneLayout.getId());
					fragment.mContentLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

				}
			} catch (Exception e) {
				// The stack trace is only printed; no highlight or focus state set before the
				// failure is rolled back.
				e.printStackTrace();
			}

		}

		return false;
	}

}
