/*
 * Fetches one page of games for a category and turns each entry of the reply into a BlockIconCms
 * tile. The request adds type, typeid, pagenum and a fixed ctype of GT to the base parameters. On
 * a status of 0, the response walks the data array, copying text fields and deriving the control
 * flags and the new-game flag from strings.
 */
package com.norveren.tv.room.net;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.model.BlockIconCms;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取游戏列表
 */
public class InfoAPIGame extends BaseInfoAPI {

    private final String mTypeId;
    private final String type;

    // 固定不变
    private static final String RELATIVE_URL =
            SDKConstants.TEAROOM_SERVER_URL + "/querygamesarea" + ".action";
    private final int pagenum;

    public InfoAPIGame(String typeId, String type, int pagenum) {
        mTypeId = typeId;
        this.type = type;
        this.pagenum = pagenum;
    }

    @Override
    public InfoAPIGameResponse parseResponse(JSONObject json)
            throws JSONException {
        return new InfoAPIGameResponse(json);
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();
        ret.put("type", type);
        ret.put("typeid", mTypeId);
        ret.put("pagenum", pagenum);
        ret.put("ctype", "GT");
        return ret;
    }

    public class InfoAPIGameResponse extends BasicResponse {
        public List<BlockIconCms> mList = null;

        public InfoAPIGameResponse(JSONObject json) throws JSONException {
            super(json);
            if (status == 0) {
                mList = new ArrayList<BlockIconCms>();
                JSONArray dataArray = json.getJSONArray("data");

                // mList is null on a nonzero status and empty if data is an empty array. A missing
                // field in any one entry throws and discards the whole page.
                for (int i = 0; i < dataArray.length(); i++) {
                    //每个item都新建对象,否则列表中所有项都会指向最后解析的那个item
                    BlockIconCms mGame = new BlockIconCms();
                    JSONObject dataObj = dataArray.getJSONObject(i);
                    // The server's gid fills the tile's bid field.
                    mGame.setBid(dataObj.getString("gid"));
                    mGame.setName(dataObj.getString("name"));
                    mGame.setIcon(dataObj.getString("icon"));
                    mGame.setStatus(dataObj.getString("status"));
                    mGame.setDescription(dataObj.getString("description"));
                    mGame.setPackageName(dataObj.getString("packagename"));
                    mGame.setShowdate(dataObj.getString("showdate"));
                    mGame.setDownloadtimes(dataObj.getString("downloadtimes"));
                    mGame.setStar(dataObj.getString("star"));

                    mGame.setPoster(dataObj.getString("poster"));
                    mGame.setIstbg(dataObj.getString("istbg"));
                    mGame.setSquareposter(dataObj.getString("squareposter"));

                    String controltype = dataObj.getString("controltype");
                    if (controltype != null)
                    {
                        // These flags come from substring tests. A controltype such as
                        // "joystick,remote_control" sets joystick and remote control to true and
                        // sensor to false. The sensor flag is driven by the word mouse.
                        mGame.setIsjoystick(controltype.contains("joystick"));
                        mGame.setIsremotecontrol(controltype.contains("remote_control"));
                        mGame.setIssensor(controltype.contains("mouse"));
                    }
                    // The flag is true whenever isnewgame contains the character 1, so "1" gives
                    // true and "0" gives false.
                    mGame.setIsnewgame(dataObj.getString("isnewgame").contains("1") ? true : false);
                    mList.add(mGame);
                }
            }
        }
    }

    @Override
    public String getUrl() {
        return RELATIVE_URL;
    }
}
