/*
 * Loads the full detail page of one game for a device and maps the reply into a Game object. The
 * request adds the game id under gameid and the device id, and logs the device id as it goes. When
 * status is 0, the response copies the data object's fields into mGame and fills mGame.gameList
 * with recommended games as BlockIconCms tiles. It also collects the scene array as a list of
 * screenshot strings. Any missing key throws JSONException from the constructor, so a reply
 * lacking one field yields no response object at all.
 */
package com.norveren.tv.room.net;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.model.BlockIconCms;
import com.norveren.sdk.model.Game;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoAPIGameOne extends BaseInfoAPI {

    // 固定不变
    private static final String RELATIVE_URL =
            SDKConstants.TEAROOM_SERVER_URL + "/querygamedetail" + ".action";

    private static final String PARAMS_GAMEID = "gameid";
    /**
     * This is stored once, and the same game id is sent on every call to getRequestParams.
     */
    private final String mGameId;

    public String deviceid;

    public InfoAPIGameOne(String gameId, String deviceid) {
        mGameId = gameId;
        this.deviceid = deviceid;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();
        ret.put(PARAMS_GAMEID, mGameId);
        ret.put("deviceid", deviceid);
        Log.e("ceshi", "deviceid=" + deviceid);
        return ret;
    }

    @Override
    public InfoAPIGameOneResponse parseResponse(JSONObject json) throws JSONException {
        return new InfoAPIGameOneResponse(json);
    }

    public class InfoAPIGameOneResponse extends BasicResponse {
        /**
         * Null until a status-0 reply has been parsed.
         */
        public Game mGame;

        public InfoAPIGameOneResponse(JSONObject json) throws JSONException {
            super(json);
            if (status == 0) {
                mGame = new Game();
                JSONObject dataObj = json.getJSONObject("data");
                mGame.setGid(dataObj.getString("gid"));
                mGame.setName(dataObj.getString("name"));
                mGame.setIcon(dataObj.getString("icon"));
                mGame.setStatus(dataObj.getString("status"));
                mGame.setPackageName(dataObj.getString("packagename"));
                mGame.setShowdate(dataObj.getString("showdate"));
                // feature is read with getInt, so unlike its neighbours it must be a number or a
                // numeric string; otherwise JSONException is thrown.
                mGame.setFeature(dataObj.getInt("feature"));
                mGame.setType(dataObj.getString("type"));
                mGame.setIsnetwork(dataObj.getString("isnetwork") + "");
                mGame.setPoster(dataObj.getString("poster"));
                mGame.setIntroduction(dataObj.getString("introduction"));

                mGame.setIschoiceness(dataObj.getString("ischoiceness") + "");
                mGame.setFactory(dataObj.getString("factory"));
                mGame.setSupplier(dataObj.getString("supplier"));
                mGame.setIsfavorite(dataObj.getString("isfavorite") + "");
                mGame.setIsdownload(dataObj.getString("isdownload") + "");
                mGame.setVersion(dataObj.getString("version"));
                mGame.setDownloadurl(dataObj.getString("downloadurl"));
                mGame.setDescription(dataObj.getString("description"));
                mGame.setDownloadtimes(dataObj.getString("downloadtimes"));
                mGame.setStar(dataObj.getString("star"));
                // The reply key is editormessage, but it is stored through setEditormanager.
                mGame.setEditormanager(dataObj.getString("editormessage"));
                mGame.setSize(dataObj.getString("size"));
                mGame.setPerformance(dataObj.getString("performance"));
                // 视频相关
                mGame.setVideoimage(dataObj.getString("videoimage"));
                mGame.setVideourl(dataObj.getString("videourl"));
                // controltype is read here but applied only after commentnum, squareposter and
                // istbg are set. Unlike InfoAPIGame, only the joystick and remote control flags
                // are derived here, with no sensor flag.
                String controltype = dataObj.getString("controltype");
                mGame.setCommentnum(dataObj.getString("commentnum"));
                mGame.setSquareposter(dataObj.getString("squareposter"));
                mGame.setIstbg(dataObj.getString("istbg"));
                if (controltype != null)
                {
                    mGame.setIsjoystick(controltype.contains("joystick"));
                    mGame.setIsremotecontrol(controltype.contains("remote_control"));
                }
                // 版本相关
                mGame.setReleasedate(dataObj.getString("releasedate"));


                // Recommended games are appended to mGame.gameList rather than a new list, so the
                // Game object must provide that list ready to use. Each of these tiles gets only
                // seven fields, fewer than the tiles built in InfoAPIGame.
                JSONArray gameArray = dataObj.getJSONArray("recommendgames");
                for (int i = 0; i < gameArray.length(); i++) {
                    JSONObject jsonGame = gameArray.getJSONObject(i);
                    BlockIconCms game = new BlockIconCms();

                    game.setBid(jsonGame.getString("gid"));
                    game.setName(jsonGame.getString("name"));
                    game.setIcon(jsonGame.getString("icon"));
                    game.setStatus(jsonGame.getString("status"));
                    game.setPackageName(jsonGame.getString("packagename"));
                    game.setShowdate(jsonGame.getString("showdate"));
                    game.setPoster(jsonGame.getString("poster"));
                    mGame.gameList.add(game);
                }

                // Screenshots come from the array under the key scene and are kept as plain
                // strings in the order received. An empty array yields an empty list passed to
                // setScenes.
                List<String> screenshotList = new ArrayList<String>();
                JSONArray screenshotArr = dataObj.getJSONArray("scene");
                for (int j = 0; j < screenshotArr.length(); j++) {
                    screenshotList.add(screenshotArr.getString(j));
                }
                mGame.setScenes(screenshotList);
            }
        }
    }

    @Override
    public String getUrl() {
        return RELATIVE_URL;
    }

}
