/*
 * A TV-style search screen: an on-screen keyboard grid of letter or digit keys builds up a query
 * in a text field, and a side list of entries opens a result panel when clicked. onCreate binds
 * every view through initUIParams, then waits for the first layout pass to learn the centre
 * panel's width before building the keyboard and the entry list. The isNumber flag picks which key
 * set the grid shows, and the switch button flips it and rebuilds the grid. Focus styling is the
 * same everywhere: a focused item turns white and shows its underline, and an unfocused one turns
 * grey and hides it.
 */
package com.norveren.tv.room.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewTreeObserver;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.tv.room.MyApplication;
import com.norveren.tv.room.R;
import com.norveren.tv.room.view.TopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click and focus listener for every keyboard key and for the switch, clear and delete
 * buttons; entry rows share the focus listener but have their own click listener.
 */
public class SeachActivity extends BaseActivity implements OnClickListener, OnFocusChangeListener {

    private View mLine, mLineOne, mLineTwo, mLineThree, mLine1;
    private TextView mTitleOne, mTitleTwo, mTitleThree;
    private TextView mTextOne, mTextTwo, mTextThree, mTextFour;
    private TextView mSwitch, mClean, mDelete;
    private LinearLayout mResultParent;
    private TextView mEditText;
    private TextView mCharText;
    private RelativeLayout mLeftParent, mCenterParent;
    private LinearLayout mBottomLayout;
    private GridLayout mGridLayout;
    private RelativeLayout mSwitchParent, mCleanParent, mDeleteParent;
    private ScrollView mScrollView, mScrollViewTwo;
    private RelativeLayout mRightParent;
    private LinearLayout mCheckParent;
    private RelativeLayout mDefaultParent;
    private LayoutInflater inflater;
    /**
     * False shows the 26 letters of mCharData, true shows the 10 digits of mNumData; only the
     * switch button changes it, and each change is followed by inintGridLayout so the grid
     * matches.
     */
    private boolean isNumber = false;
    /**
     * Centre panel width in pixels, zero until the first layout pass has run; keys built before
     * then would get zero width.
     */
    private int mGridLayoutWidth;
    /**
     * Five keys per row, so 26 letters fill rows 0 to 4 and leave Z alone at row 5, column 0.
     */
    private String[] mCharData = {
            "A", "B", "C", "D", "E",
            "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O",
            "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y",
            "Z"
    };
    /**
     * Ten digits fill exactly two rows of five.
     */
    private String[] mNumData = {
            "0", "1", "2", "3", "4",
            "5", "6", "7", "8", "9"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seach);
        MyApplication.getInstance().addActivity(this);
        inflater = LayoutInflater.from(this);
        initTopBar();
        initUIParams();
        // Once laid out, the keys take their width from the centre panel and the grid is built.
        mCenterParent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so it runs only once; initResultData appends to
                // mResultParent without clearing it, so every later layout pass would add nine
                // more rows and rebuild the grid.
                mCenterParent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mGridLayoutWidth = mCenterParent.getWidth();
                // The width must be stored before the grid is built, because each key's width is
                // derived from it.
                inintGridLayout();
                initResultData();
            }
        });
    }

    /**
     * 方法初始化头部
     */
    private void initTopBar() {
        TopBar mTopBar = (TopBar) findViewById(R.id.topBar);
        mTopBar.mOneLayout.setVisibility(View.INVISIBLE);
        mTopBar.mTwoLayout.setVisibility(View.INVISIBLE);
        // INVISIBLE rather than GONE, so the hidden parts still take up their space in the bar.
        mTopBar.mTitle.setVisibility(View.INVISIBLE);
        // 设置适配
        DensityUtil.setLocalPxMargin(mTopBar);
        mTopBar.setVisibility(View.VISIBLE);
    }

    /**
     * 方法初始化数据
     */
    private void inintGridLayout() {
        // Clearing first lets the switch button rebuild the grid in place; without it the new key
        // set would be added after the old one.
        if (mGridLayout != null) {
            mGridLayout.removeAllViews();
        }
        if (isNumber) {
            createGridLayoutItem(mNumData);
        } else {
            createGridLayoutItem(mCharData);
        }
    }

    private void createGridLayoutItem(String[] data) {
        // Key i goes to row i / 5 and column i % 5; for example key 12, "M", lands at row 2,
        // column 2.
        int totalColumn = 5;
        for (int i = 0; i < data.length; i++) {
            int moduleCol = i % totalColumn;
            int moduleRow = i / totalColumn;
            GridLayout.Spec rowSpec = GridLayout.spec(moduleRow, 1);
            GridLayout.Spec columnSpec = GridLayout.spec(moduleCol, 1);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
            // Only the last column, index 4, gets the extra right margin of 72.
            if (moduleCol == 4) {
                params.rightMargin = 72;
            }
            // Integer division: a 1000-pixel centre panel gives each key a width of 200, and any
            // remainder is dropped.
            params.width = (mGridLayoutWidth / totalColumn);
            params.topMargin = (0);
            params.bottomMargin = (20);
            View view = inflater.inflate(R.layout.seach_item_char, null);
            // mCharText and mLine are overwritten for every key, so after the loop they point at
            // the last key's views; the click and focus handlers look up each key's own views with
            // findViewById instead.
            mCharText = (TextView) DensityUtil.setView(view, R.id.charText, mCharText);
            mLine = DensityUtil.setView(view, R.id.line, mLine);
            DensityUtil.setTextSize(mCharText, 36);
            mCharText.setTextColor(this.getResources().getColor(R.color.text_gray_666666));
            mCharText.setText(data[i]);
            view.setOnFocusChangeListener(this);
            view.setOnClickListener(this);
            // Starting focus goes to "M" in letter mode; in digit mode no key asks for focus here.
            if ("M".equals(data[i])) {
                view.requestFocus();
            }
            DensityUtil.setLocalPxMargin(view);
            DensityUtil.setLocalPxPaddingMargin(view);
            DensityUtil.setLocalPxSize(view);
            mGridLayout.addView(view, params);
        }
    }

    /**
     * 方法初始化数据控件
     */
    private void initResultData() {
        // Nine entries, each a fixed prefix followed by an index from 0 to 8.
        List<String> mData = new ArrayList<String>();
        for (int i = 0; i < 9; i++) {
            String item = "击杀集锦" + i;
            mData.add(item);
        }
        for (int i = 0; i < mData.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            View view = inflater.inflate(R.layout.seach_item_char, null);
            // Rows are made focusable so they can take focus and get the highlight from
            // onFocusChange.
            view.setFocusable(true);
            mCharText = (TextView) DensityUtil.setView(view, R.id.charText, mCharText);
            mLine = DensityUtil.setView(view, R.id.line, mLine);
            params.topMargin = (0);
            params.bottomMargin = 20;
            DensityUtil.setTextSize(mCharText, 36);
            mCharText.setTextColor(this.getResources().getColor(R.color.text_gray_666666));
            mCharText.setText(mData.get(i));
            // Rows share the activity's focus handler for the highlight, but clicks go to the
            // listener below rather than to onClick, so a row's text is never appended to the
            // query.
            view.setOnFocusChangeListener(this);
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDefaultParent.setVisibility(View.INVISIBLE);
                    mRightParent.setVisibility(View.VISIBLE);
                    // Clearing first keeps repeated clicks from stacking rows, so the panel always
                    // shows exactly ten; the rows are the same whichever entry was clicked.
                    mCheckParent.removeAllViews();
                    // One params instance is shared by all ten added rows.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.topMargin = 0;
                    params.bottomMargin = 20;
                    for (int i = 0; i < 10; i++) {
                        TextView textView = new TextView(SeachActivity.this);
                        textView.setTextColor(SeachActivity.this.getResources().getColor(R.color.text_white_f0f0f0));
                        DensityUtil.setTextSize(textView, 36);
                        textView.setText("这是查询到的结果" + i);
                        mCheckParent.addView(textView, params);
                    }
                }
            });
            DensityUtil.setLocalPxPaddingMargin(view);
            DensityUtil.setLocalPxMargin(view);
            DensityUtil.setLocalPxSize(view);
            mResultParent.addView(view, params);
        }
    }

    /**
     * 方法初始化数据
     */
    private void initUIParams() {
        mLine = (View) DensityUtil.setView(this, R.id.line, mLine);
        mLineOne = (View) DensityUtil.setView(this, R.id.lineOne, mLineOne);
        mLineTwo = (View) DensityUtil.setView(this, R.id.lineTwo, mLineTwo);
        mLineThree = (View) DensityUtil.setView(this, R.id.lineThree, mLineThree);
        mLine1 = (View) DensityUtil.setView(this, R.id.line1, mLine1);

        mTitleOne = (TextView) DensityUtil.setView(this, R.id.titleOne, mTitleOne);
        mTitleTwo = (TextView) DensityUtil.setView(this, R.id.titleTwo, mTitleTwo);
        mTextOne = (TextView) DensityUtil.setView(this, R.id.textOne, mTextOne);
        mTextTwo = (TextView) DensityUtil.setView(this, R.id.textTwo, mTextTwo);
        mTextThree = (TextView) DensityUtil.setView(this, R.id.textThree, mTextThree);
        mTextFour = (TextView) DensityUtil.setView(this, R.id.textFour, mTextFour);
        mSwitch = (TextView) DensityUtil.setView(this, R.id.swith, mSwitch);
        mClean = (TextView) DensityUtil.setView(this, R.id.clean, mClean);
        mDelete = (TextView) DensityUtil.setView(this, R.id.delete, mDelete);
        mResultParent = (LinearLayout) DensityUtil.setView(this, R.id.result_parent, mResultParent);
        mEditText = (TextView) DensityUtil.setView(this, R.id.seach_content, mEditText);
        mLeftParent = (RelativeLayout) DensityUtil.setView(this, R.id.left_parent, mLeftParent);
        mCenterParent = (RelativeLayout) DensityUtil.setView(this, R.id.center_parent, mCenterParent);
        mBottomLayout = (LinearLayout) DensityUtil.setView(this, R.id.bottom_layout, mBottomLayout);
        mGridLayout = (GridLayout) DensityUtil.setView(this, R.id.gridLayout, mGridLayout);
        mSwitchParent = (RelativeLayout) DensityUtil.setView(this, R.id.swith_parent, mSwitchParent);
        mCleanParent = (RelativeLayout) DensityUtil.setView(this, R.id.clean_parent, mCleanParent);
        mDeleteParent = (RelativeLayout) DensityUtil.setView(this, R.id.delete_parent, mDeleteParent);
        mScrollView = (ScrollView) DensityUtil.setView(this, R.id.scrollview, mScrollView);
        mScrollViewTwo = (ScrollView) DensityUtil.setView(this, R.id.scrollviewTwo, mScrollViewTwo);
        mRightParent = (RelativeLayout) DensityUtil.setView(this, R.id.right_parent, mRightParent);
        mCheckParent = (LinearLayout) DensityUtil.setView(this, R.id.check_parent, mCheckParent);
        mTitleThree = (TextView) DensityUtil.setView(this, R.id.titleThree, mTitleThree);
        mDefaultParent = (RelativeLayout) DensityUtil.setView(this, R.id.defaule_parent, mDefaultParent);
        // Each side button gets its own focus listener pairing its label with an underline: switch
        // with mLineOne, clear with mLineTwo, delete with mLineThree. Their clicks are handled in
        // onClick.
        mSwitchParent.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mSwitch.setTextColor(getResources().getColor(R.color.text_white_f0f0f0));
                    mLineOne.setVisibility(View.VISIBLE);
                } else {
                    mSwitch.setTextColor(getResources().getColor(R.color.text_gray_666666));
                    mLineOne.setVisibility(View.INVISIBLE);
                }
            }
        });
        mCleanParent.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mClean.setTextColor(getResources().getColor(R.color.text_white_f0f0f0));
                    mLineTwo.setVisibility(View.VISIBLE);
                } else {
                    mClean.setTextColor(getResources().getColor(R.color.text_gray_666666));
                    mLineTwo.setVisibility(View.INVISIBLE);
                }
            }
        });
        mDeleteParent.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mDelete.setTextColor(getResources().getColor(R.color.text_white_f0f0f0));
                    mLineThree.setVisibility(View.VISIBLE);
                } else {
                    mDelete.setTextColor(getResources().getColor(R.color.text_gray_666666));
                    mLineThree.setVisibility(View.INVISIBLE);
                }
            }
        });
        mSwitchParent.setOnClickListener(this);
        mCleanParent.setOnClickListener(this);
        mDeleteParent.setOnClickListener(this);
        DensityUtil.setTextSize(mEditText, 36);
        DensityUtil.setTextSize(mTitleOne, 48);
        mTitleOne.setText("搜索");
        DensityUtil.setTextSize(mTitleTwo, 36);
        mTitleTwo.setText("你可能在找？");
        DensityUtil.setTextSize(mTitleThree, 36);
        mTitleThree.setText("使用说明");
        DensityUtil.setTextSize(mSwitch, 48);
        // The switch label names the keyboard it switches to: "123" while letters show and "ABC"
        // while digits show; onClick keeps it in step with isNumber.
        mSwitch.setText("123");
        DensityUtil.setTextSize(mClean, 48);
        mClean.setText("清除");
        DensityUtil.setTextSize(mDelete, 48);
        mDelete.setText("删除");
        DensityUtil.setTextSize(mTextOne, 36);
        mTextOne.setText("支持ABC/123键盘");
        DensityUtil.setTextSize(mTextTwo, 36);
        mTextTwo.setText("支持首字母搜索");
        DensityUtil.setTextSize(mTextThree, 36);
        mTextThree.setText("如《炉石传说》，首字母LSCS");
        DensityUtil.setTextSize(mTextFour, 36);
        mTextFour.setText("支持主播搜索如：Miss.若风");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.swith_parent) {
            // The flag is changed before inintGridLayout runs, because the rebuild reads it to
            // choose the key set.
            if (isNumber) {
                isNumber = false;
                inintGridLayout();
                mSwitch.setText("123");
            } else {
                isNumber = true;
                inintGridLayout();
                mSwitch.setText("ABC");
            }
        } else if (id == R.id.clean_parent) {
            mEditText.setText("");
        } else {
            if (id == R.id.delete_parent) {
                String content = mEditText.getText().toString();
                // Removes the last character, so "abc" becomes "ab" and "a" becomes ""; both
                // branches return, so nothing is appended. With an empty field neither branch
                // returns, and control goes on to the key lookup below.
                if (content != null && content.length() > 1) {
                    mEditText.setText(content.substring(0, content.length() - 1));
                    return;
                } else if (content != null && content.length() == 1) {
                    mEditText.setText("");
                    return;
                }
            }
            // Any other clicked view counts as a key only if it holds both a charText and a line
            // child; its label is appended to the query, so "LS" followed by key "C" gives "LSC".
            TextView charText = (TextView) v.findViewById(R.id.charText);
            View line = (View) v.findViewById(R.id.line);
            if (charText != null && line != null) {
                StringBuffer sb = new StringBuffer(mEditText.getText().toString());
                mEditText.setText(sb.append(((TextView) charText).getText().toString()).toString());
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Shared by keyboard keys and entry rows; a view without both children is ignored.
        TextView charText = (TextView) v.findViewById(R.id.charText);
        View line = (View) v.findViewById(R.id.line);
        if (charText != null && line != null) {
            // INVISIBLE rather than GONE, so hiding the underline on focus loss does not change
            // the item's height.
            if (hasFocus) {
                charText.setTextColor(getResources().getColor(R.color.text_white_f0f0f0));
                charText.setText(((TextView) charText).getText().toString());
                line.setVisibility(View.VISIBLE);
            } else {
                charText.setTextColor(getResources().getColor(R.color.text_gray_666666));
                charText.setText(((TextView) charText).getText().toString());
                line.setVisibility(View.INVISIBLE);
            }
        }
    }

}
