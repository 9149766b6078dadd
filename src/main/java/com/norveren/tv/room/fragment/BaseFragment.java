/*
 * Records the pager's visibility hint and calls lazyLoad each time the page turns visible, so a
 * subclass may be asked to load more than once.
 */
package com.norveren.tv.room.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the pager fragments: loads lazily once the fragment becomes the visible page.
 */
public abstract class BaseFragment extends Fragment {

	/** Whether this fragment is the page the user sees. */
	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		if (isVisibleToUser) {
			lazyLoad();
		}
	}

	protected abstract void lazyLoad();
}
