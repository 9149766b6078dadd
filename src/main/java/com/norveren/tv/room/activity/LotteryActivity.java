/*
 * Runs one lottery screen. On creation it asks the server for the lottery linked to this device. A
 * click on the lottery area then draws a prize and shows either a no-prize panel or a prize panel
 * with a phone entry, and the phone number is sent to record the winner. Every server call follows
 * one pattern: show the progress dialog, build the request with the device id, attach a
 * CustomHttpResponseHandler whose callback switches on the response status, then pass the request
 * to CustomRestClient.execute. The draw, winner-list and record calls read lottery, which the
 * first query sets, and recording also reads award, which the draw sets.
 */
package com.norveren.tv.room.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.model.Device;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.ImageLoaderUtil;
import com.norveren.tv.room.R;
import com.norveren.tv.room.net.InfoAPIDevice2lottery;
import com.norveren.tv.room.net.InfoAPIQuerylotteryactivity;
import com.norveren.tv.room.net.InfoAPIQuerywinnersbyactivityid;
import com.norveren.tv.room.net.InfoAPIRecordactivitywinners;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.util.HttpUtil;

import java.util.List;

public class LotteryActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mLotteryLayout;
    private RelativeLayout mAwardLayout;
    private ImageView mBgImage;
    private TextView mLottery;
    private TextView mAward;
    /**
     * Set only in the status-0 branch of queryLottery; device2lottery, querywinnersbyactivityid
     * and recordactivitywinners all read its activity id from it.
     */
    private InfoAPIQuerylotteryactivity.Lottery lottery;
    /**
     * Filled only by a winners query that succeeds and is not marked empty; iniAwardDialog builds
     * its rows from it.
     */
    public List<InfoAPIQuerywinnersbyactivityid.AwardPhone> awardPhoneList;
    private TextView mPhoneConfirmTxt;
    private RelativeLayout mPhoneConfirm;
    private EditText mPhone;
    private RelativeLayout mAwardOff;
    /**
     * Prize from the last successful draw; recordactivitywinners sends its id and name along with
     * the phone number.
     */
    private InfoAPIDevice2lottery.Award award;
    private RelativeLayout mPhoneLayout;
    private TextView mAwardName;
    private TextView mAwardTip;
    private ImageView mAwardImg;
    private RelativeLayout mAwardOn;
    private TextView mAwardOnTxt;
    private TextView mAwardOffTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery);
        // Every view is bound through DensityUtil.setView with its id and the current field value,
        // and the result is cast to the widget type; this must come after setContentView.
        mLotteryLayout = (RelativeLayout) DensityUtil.setView(this, R.id.lottery_layout, mLotteryLayout);
        mBgImage = (ImageView) DensityUtil.setView(this, R.id.bg_image, mBgImage);
        // Only four views use this activity as click listener: the lottery area, the phone confirm
        // button and the two award buttons; onClick dispatches by view id.
        mLotteryLayout.setOnClickListener(this);
        mLottery = (TextView) DensityUtil.setView(this, R.id.lottery, mLottery);
        mAwardLayout = (RelativeLayout) DensityUtil.setView(this, R.id.award_layout, mAwardLayout);
        mAward = (TextView) DensityUtil.setView(this, R.id.award, mAward);
        mPhoneLayout = (RelativeLayout) DensityUtil.setView(this, R.id.phone_layout, mPhoneLayout);
        mPhone = (EditText) DensityUtil.setView(this, R.id.phone, mPhone);
        mPhoneConfirm = (RelativeLayout) DensityUtil.setView(this, R.id.phone_confirm, mPhoneConfirm);
        mPhoneConfirm.setOnClickListener(this);
        mPhoneConfirmTxt = (TextView) DensityUtil.setView(this, R.id.phone_confirm_txt, mPhoneConfirmTxt);
        mAwardName = (TextView) DensityUtil.setView(this, R.id.award_name, mAwardName);
        mAwardTip = (TextView) DensityUtil.setView(this, R.id.award_tip, mAwardTip);
        mAwardImg = (ImageView) DensityUtil.setView(this, R.id.award_img, mAwardImg);
        mAwardOff = (RelativeLayout) DensityUtil.setView(this, R.id.award_off, mAwardOff);
        mAwardOff.setOnClickListener(this);
        mAwardOffTxt = (TextView) DensityUtil.setView(this, R.id.award_off_txt, mAwardOffTxt);
        mAwardOn = (RelativeLayout) DensityUtil.setView(this, R.id.award_on, mAwardOn);
        mAwardOn.setOnClickListener(this);
        mAwardOnTxt = (TextView) DensityUtil.setView(this, R.id.award_on_txt, mAwardOnTxt);
        // Runs after every view field is assigned, since the success path sizes text and sets
        // images on these views.
        queryLottery();
    }

    /**
     * Requests the lottery for this device; on success it stores the lottery and calls iniDat.
     */
    private void queryLottery() {
        showProgressDialog();
        InfoAPIQuerylotteryactivity infoapi = new InfoAPIQuerylotteryactivity(new Device(this).getDeviceid());
        new CustomHttpResponseHandler(infoapi, new BasicResponse.APIFinishCallback() {
            @Override
            public void OnRemoteApiFinish(BasicResponse response) {
                // Status 0 is success; 90, 91 and 93 get fixed local messages, and any other
                // status shows the server-supplied msg.
                int errorcode = response.status;
                switch (errorcode) {
                case 0:
                    // The cast relies on the handler for this request delivering its own response
                    // subclass when status is 0.
                    InfoAPIQuerylotteryactivity.InfoAPIQuerylotteryactivityResponse responsebean = (InfoAPIQuerylotteryactivity.InfoAPIQuerylotteryactivityResponse) response;
                    lottery = responsebean.lottery;
                    iniDat();
                    break;
                case 90:
                    HttpUtil.showHttpError(LotteryActivity.this, 90,
                            "当前网络不稳定，请稍后重试。客服电话：400-000-0000", 1);
                    break;
                case 91:
                    HttpUtil.showHttpError(LotteryActivity.this, 91, "服务器数据解析错误", 1);
                    break;
                case 93:
                    HttpUtil.showHttpError(LotteryActivity.this, 93, "服务器连接超时", 1);
                    break;
                default:
                    HttpUtil.showHttpError(LotteryActivity.this, errorcode, response.msg, 1);
                    break;
                }
            }
        });
        CustomRestClient.execute(infoapi);
    }

    /**
     * Applies text sizes to the labels and closes the progress dialog. When the lottery has a
     * background image URL, it loads that URL into the full-screen background; with a null or
     * empty URL the layout's own background stays.
     */
    private void iniDat() {
        DensityUtil.setTextSize(mLottery, 36);
        DensityUtil.setTextSize(mAward, 56);
        DensityUtil.setTextSize(mPhoneConfirmTxt, 56);
        DensityUtil.setTextSize(mAwardOffTxt, 56);
        DensityUtil.setTextSize(mAwardOnTxt, 36);
        DensityUtil.setTextSize(mAwardTip, 56);
        DensityUtil.setTextSize(mAwardName, 56);
        dismissProgressDialog();
        if (!TextUtils.isEmpty(lottery.getBgimage())) {
            ImageLoaderUtil.getInstance().downLoadImage(getApplicationContext(), mBgImage, lottery.getBgimage(), false,false,null,null);
        }
    }

    /**
     * Swaps the lottery panel for the award panel and hides the winner-list button. With no award,
     * the award text just shows the given string, which device2lottery passes as empty. Award type
     * "0" gets the no-prize background and the close button, which finishes the activity. Any
     * other type loads the prize image when its URL is non-empty, shows the prize name and reveals
     * the phone entry.
     */
    private void iniAwardDat(String awardnumstr) {
        mLotteryLayout.setVisibility(View.INVISIBLE);
        mAwardLayout.setVisibility(View.VISIBLE);
        mAwardOn.setVisibility(View.INVISIBLE);
        if (award == null) {
            mAward.setText(awardnumstr);
        } else {
            dismissProgressDialog();
            TextUtils.isEmpty(award.getBgimage());
            // Calling equals on the constant avoids a NullPointerException when the award type is
            // null; a null type falls into the prize branch.
            if ("0".equals(award.getAwardType())) {
                Log.d("TEA", "准备更换背景");
                mBgImage.setImageResource(R.drawable.award_off);
                mAwardOff.setVisibility(View.VISIBLE);
            } else {
                Log.d("TEA", "准备更换背景");
                if (!TextUtils.isEmpty(award.getBgimage())) {
                    ImageLoaderUtil.getInstance().downLoadImage(getApplicationContext(), mAwardImg, award.getBgimage(), false,false,null,null);
                }
                mAwardName.setText("恭喜获得了" + award.getAwardname());
                mBgImage.setImageResource(R.drawable.award_on);
                mPhoneLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the winners in a dialog with one row per winner: phone number, a space, then prize
     * name. For example, phone "555" and prize "Cup" give "555 Cup". The rows have no click
     * handler and the negative button only closes the dialog.
     */
    private void iniAwardDialog() {
        // The array is sized from the list up front and filled by a running index, so the rows
        // keep the list's order.
        String[] awardArr = new String[awardPhoneList.size()];
        int i = 0;
        for (InfoAPIQuerywinnersbyactivityid.AwardPhone phone : awardPhoneList) {
            awardArr[i++] = phone.getPhonenum() + " " + phone.getAwardname();
        }
        new AlertDialog.Builder(this).setTitle("中奖名单").setItems(awardArr, null).setNegativeButton("返回", null).show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.award_on) {
            querywinnersbyactivityid();
        }
        if (v.getId() == R.id.lottery_layout) {
            device2lottery();
        }
        if (v.getId() == R.id.phone_confirm) {
            recordactivitywinners();
        }
        if (v.getId() == R.id.award_off) {
            finish();
        }
    }

    /**
     * Reads the typed phone number. When it is non-empty and has at least 11 characters, it asks
     * for confirmation, and only the confirm button sends the request. A 12-character entry also
     * passes, while a 10-character one shows the input-error message.
     */
    private void recordactivitywinners() {
        // Final, so the confirm callback sends exactly the text shown in the dialog message even
        // if the field changes afterwards.
        final String phone = mPhone.getText().toString();
        if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("输入的手机号为： " + phone);
            builder.setTitle("确认手机号");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    showProgressDialog();
                    // The request carries the device id, the lottery's activity id, the phone and
                    // the award's id and name, so both lottery and award must already be set.
                    InfoAPIRecordactivitywinners infoapi = new InfoAPIRecordactivitywinners(new Device(LotteryActivity.this)
                            .getDeviceid(), lottery.getActivityid(), phone, award.getAwardid(), award.getAwardname());
                    new CustomHttpResponseHandler(infoapi, new BasicResponse.APIFinishCallback() {
                        @Override
                        public void OnRemoteApiFinish(BasicResponse response) {
                            int errorcode = response.status;
                            switch (errorcode) {
                            case 0:
                                dismissProgressDialog();
                                // On success the server's message is shown through the same
                                // helper, then the activity closes.
                                HttpUtil.showHttpError(LotteryActivity.this, errorcode, response.msg, 1);
                                finish();
                                break;
                            case 90:
                                HttpUtil.showHttpError(LotteryActivity.this, 90,
                                        "当前网络不稳定，请稍后重试。客服电话：400-000-0000", 1);
                                break;
                            case 91:
                                HttpUtil.showHttpError(LotteryActivity.this, 91, "服务器数据解析错误", 1);
                                break;
                            case 93:
                                HttpUtil.showHttpError(LotteryActivity.this, 93, "服务器连接超时", 1);
                                break;
                            default:
                                HttpUtil.showHttpError(LotteryActivity.this, errorcode, response.msg, 1);
                                break;
                            }
                        }
                    });
                    CustomRestClient.execute(infoapi);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            // Passes 0 as the code together with a local message about the invalid phone input; no
            // request is sent.
            HttpUtil.showHttpError(LotteryActivity.this, 0, "手机号输入有误", 1);
        }
    }

    /**
     * Sends the draw request for this device and the loaded lottery's activity id. On success it
     * stores the returned award and switches to the award panel through iniAwardDat with an empty
     * string.
     */
    private void device2lottery() {
        showProgressDialog();
        InfoAPIDevice2lottery infoapi = new InfoAPIDevice2lottery(new Device(this).getDeviceid(), lottery.getActivityid());
        new CustomHttpResponseHandler(infoapi, new BasicResponse.APIFinishCallback() {
            @Override
            public void OnRemoteApiFinish(BasicResponse response) {
                int errorcode = response.status;
                switch (errorcode) {
                case 0:
                    InfoAPIDevice2lottery.InfoAPIDevice2lotteryResponse responsebean = (InfoAPIDevice2lottery.InfoAPIDevice2lotteryResponse) response;
                    award = responsebean.award;
                    iniAwardDat("");
                    break;
                case 90:
                    HttpUtil.showHttpError(LotteryActivity.this, 90,
                            "当前网络不稳定，请稍后重试。客服电话：400-000-0000", 1);
                    break;
                case 91:
                    HttpUtil.showHttpError(LotteryActivity.this, 91, "服务器数据解析错误", 1);
                    break;
                case 93:
                    HttpUtil.showHttpError(LotteryActivity.this, 93, "服务器连接超时", 1);
                    break;
                default:
                    HttpUtil.showHttpError(LotteryActivity.this, errorcode, response.msg, 1);
                    break;
                }
            }
        });
        CustomRestClient.execute(infoapi);
    }

    /**
     * Fetches this activity's winners. On success it closes the progress dialog, then either shows
     * a no-winners message or stores the list and opens the winners dialog.
     */
    private void querywinnersbyactivityid() {
        showProgressDialog();
        InfoAPIQuerywinnersbyactivityid infoapi = new InfoAPIQuerywinnersbyactivityid(new Device(this).getDeviceid(),
                lottery.getActivityid());
        new CustomHttpResponseHandler(infoapi, new BasicResponse.APIFinishCallback() {
            @Override
            public void OnRemoteApiFinish(BasicResponse response) {
                int errorcode = response.status;
                switch (errorcode) {
                case 0:
                    InfoAPIQuerywinnersbyactivityid.InfoAPIQuerywinnersbyactivityidResponse responsebean = (InfoAPIQuerywinnersbyactivityid.InfoAPIQuerywinnersbyactivityidResponse) response;
                    dismissProgressDialog();
                    // The response's isEmpty flag, not the list, picks the branch; when it is set,
                    // awardPhoneList keeps whatever it held before.
                    if (responsebean.isEmpty) {
                        HttpUtil.showHttpError(LotteryActivity.this, errorcode, "暂未有中奖信息", 1);
                    } else {
                        awardPhoneList = responsebean.awardPhoneList;
                        iniAwardDialog();
                    }
                    break;
                case 90:
                    HttpUtil.showHttpError(LotteryActivity.this, 90,
                            "当前网络不稳定，请稍后重试。客服电话：400-000-0000", 1);
                    break;
                case 91:
                    HttpUtil.showHttpError(LotteryActivity.this, 91, "服务器数据解析错误", 1);
                    break;
                case 93:
                    HttpUtil.showHttpError(LotteryActivity.this, 93, "服务器连接超时", 1);
                    break;
                default:
                    HttpUtil.showHttpError(LotteryActivity.this, errorcode, response.msg, 1);
                    break;
                }
            }
        });
        CustomRestClient.execute(infoapi);
    }
}
