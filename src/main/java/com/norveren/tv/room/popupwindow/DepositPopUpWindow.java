/*
 * Full-screen popup that fetches deposit products for Main.userAccount and shows them as clickable
 * DepositBlock tiles. The constructor inflates the layout and scales sizes, margins and text to
 * the screen through DensityUtil and the SDKConstants rates. It then starts the request right
 * away, with the caller's ProgressDialog shown. On a status 0 reply, the list from
 * InfoAPIDepositResponse replaces datas and one tile per entry is added to mLinearLayout. A tap on
 * a tile is handed to the ChangePopWindow.
 */
package com.norveren.tv.room.popupwindow;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.Main;
import com.norveren.tv.room.R;
import com.norveren.tv.room.model.DepositBlockModel;
import com.norveren.tv.room.net.InfoAPIDeposit;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.view.DepositBlock;

import java.util.ArrayList;
import java.util.List;

public class DepositPopUpWindow extends PopupWindow implements View.OnFocusChangeListener,View.OnClickListener
{
	private View mView;

	private Context mContext;
	
	private RelativeLayout mPromptLayout;

	private RelativeLayout mContentLayout;

	private ImageView mIcon;

	private TextView mOne;

	private TextView mTwo;

	private TextView mThree;

	private TextView mFour;

	private LinearLayout mLinearLayout;
	
	public ProgressDialog mProgressdialog;


    @Override
    public void onFocusChange(View view, boolean b)
    {
        Log.e("ceshi","弹出输入法");
    }
    public interface ChangePopWindow{
        public void OnShowPagePayCodeWindow(DepositBlock depositBlock);
    }

    private ChangePopWindow changePopWindow;

    private List<DepositBlockModel> datas;

	/**
	 * progressDialog must not be null, because queryDeposit shows it before this constructor
	 * returns.
	 */
	public DepositPopUpWindow(Context context,ChangePopWindow changePopWindow,ProgressDialog progressDialog)
	{
        this.mContext=context;
        this.mProgressdialog=progressDialog;
        datas=new ArrayList<DepositBlockModel>();
        this.changePopWindow=changePopWindow;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.window_deposit, null);
        mContentLayout=(RelativeLayout)mView.findViewById(R.id.content_layout);
        mIcon=(ImageView)mView.findViewById(R.id.icon);
        mOne=(TextView)mView.findViewById(R.id.prompt_one);
	    mTwo=(TextView)mView.findViewById(R.id.prompt_two);
        mThree=(TextView)mView.findViewById(R.id.prompt_three);
	    mFour=(TextView)mView.findViewById(R.id.prompt_four);
        mPromptLayout=(RelativeLayout)mView.findViewById(R.id.prompt_layout);
	    mLinearLayout=(LinearLayout)mView.findViewById(R.id.linear_layout);
        initUiParams();
        queryDeposit();
	}
	
	private void initUiParams()
	{
		DensityUtil.setLocalPxSize(mContentLayout);
		DensityUtil.setLocalPxSize(mIcon);
		DensityUtil.setLocalPxMargin(mIcon);
		DensityUtil.setLocalPxSize(mPromptLayout);
		DensityUtil.setLocalPxMargin(mPromptLayout);
		DensityUtil.setLocalPxMargin(mOne);
		DensityUtil.setLocalPxMargin(mTwo);
		DensityUtil.setLocalPxMargin(mThree);
		DensityUtil.setLocalPxMargin(mFour);
		DensityUtil.setLocalPxMargin(mLinearLayout);
		// Text size is set in raw pixels scaled by rateHeight, so it follows screen height rather
		// than the font setting.
		mOne.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_36* SDKConstants.rateHeight);
		mTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_36* SDKConstants.rateHeight);
		mThree.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_36* SDKConstants.rateHeight);
		mFour.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_36* SDKConstants.rateHeight);
		mOne.setText("返回");
		mTwo.setText("手柄");
		mThree.setText("返回");
		mFour.setText("遥控器");
		this.setContentView(mView);
		// The popup fills the screen and is focusable, so key events reach its tiles.
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		// The literal is octal zero, so the ARGB colour is 0 and the background is fully
		// transparent.
		ColorDrawable dw = new ColorDrawable(0000000000);
		this.setBackgroundDrawable(dw);
	}
	
	private void queryDeposit()
	{
		// The dialog is dismissed whenever the callback runs, whatever the status.
		mProgressdialog.show();
		InfoAPIDeposit mInfoAPIDeposit = new InfoAPIDeposit(Main.userAccount);
		new CustomHttpResponseHandler(mInfoAPIDeposit, new BasicResponse.APIFinishCallback()
		{
			@Override
			public void OnRemoteApiFinish(BasicResponse basicResponse)
			{
				mProgressdialog.dismiss();
				// Any non-zero status only hides the dialog and adds no tiles.
				if (basicResponse.status == 0)
				{
					// This cast assumes InfoAPIDeposit parses a status 0 reply into an
					// InfoAPIDepositResponse.
					datas = ((InfoAPIDeposit.InfoAPIDepositResponse) basicResponse).mList;
					initUiData();
				}
			}
		});
		CustomRestClient.execute(mInfoAPIDeposit);
	}
	
	private void  initUiData()
	{
		// A null or empty list leaves the row with no tiles.
		if(datas==null||datas.size()==0)
		{
			return;
		}
		for (int i = 0; i < datas.size(); i++)
		{
			DepositBlockModel depositBlockModel=datas.get(i);
			DepositBlock depositBlock=new DepositBlock(mContext);
			depositBlock.depositBlockModel=depositBlockModel;
			// Only the first three tiles get a colour here; from the fourth tile on, mColor is not
			// assigned.
			if(i==0)
			{
				depositBlock.mColor="#CC6214";
			}
			if(i==1)
			{
				depositBlock.mColor="#008114";
			}
			if(i==2)
			{
				depositBlock.mColor="#017FCB";
			}
			// The popup is the click listener, so taps arrive in onClick; initData runs after the
			// model and colour are set.
			depositBlock.initOnClickListerer(this);
			depositBlock.initData();

			LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			// Every tile but the first gets a left gap of 35 scaled by rateWidth, e.g. rateWidth
			// 1.5 gives 52.5, truncated to 52 px.
			if(i!=0)
			{
				layoutParams.leftMargin=(int) (35*SDKConstants.rateWidth);
			}
			mLinearLayout.addView(depositBlock, layoutParams);
		}
		// Focus moves to the filled row so key navigation can reach the new tiles.
		mLinearLayout.requestFocus();
	}

    @Override
    public void onClick(View view)
    {
        // Only DepositBlock tiles get this listener, so the cast holds; a null view stays null and
        // shows a toast.
        DepositBlock depositBlock=(DepositBlock)view;
        if(depositBlock==null)
        {
            Toast.makeText(mContext.getApplicationContext(),"充值产品 不存在！",Toast.LENGTH_LONG).show();
        }else
        {
            changePopWindow.OnShowPagePayCodeWindow(depositBlock);
        }

    }
}
