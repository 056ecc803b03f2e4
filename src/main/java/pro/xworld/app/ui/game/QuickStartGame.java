/*
 * Connects a game SDK session to this app. It supplies the app credentials, user id and language
 * to the base class, and gets a login code from the server. A non-host client with no room id
 * first joins a room, retrying every five seconds until the server returns one. As host, game
 * callbacks hide or show the scene, send order requests to the server and report settlement. As a
 * non-host player, they publish ready clicks, its own player-join events and settlement results
 * through LiveData. startGame stores assetType and roomLevel, which requestRoomEntry later sends
 * to the server.
 */
package pro.xworld.app.ui.game;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;

import pro.xworld.app.net.normal.BaseResponse;
import pro.xworld.app.networld.global.GlobalNetHelper;

import tech.sud.mgp.SudMGPWrapper.model.GameConfigModel;
import tech.sud.mgp.SudMGPWrapper.model.GameViewInfoModel;
import tech.sud.mgp.SudMGPWrapper.state.SudMGPAPPState;
import tech.sud.mgp.SudMGPWrapper.state.SudMGPMGState;
import tech.sud.mgp.SudMGPWrapper.utils.SudJsonUtils;
import tech.sud.mgp.core.ISudFSMStateHandle;
import tech.sud.mgp.core.ISudListenerNotifyStateChange;

public class QuickStartGame extends BaseSudGame {
    /**
     * Returned by appId(). The field is static and non-final, so assigning it changes what every
     * instance reports.
     */
    public static String APP_ID = "YOUR_SUD_APP_ID";
    public static String APP_KEY = "YOUR_SUD_APP_KEY";

    /**
     * When non-null, applyViewRect copies this into the GameViewInfoModel it receives; when null,
     * that model's own rectangle is kept.
     */
    public GameViewInfoModel.GameViewRectModel gameViewRect;

    /**
     * Set by startGame and sent as asset_type with each room-entry request; sendGameOrder sends
     * the fixed value BUILD instead.
     */
    public String assetType; //币类型
    /**
     * Sent as room_level when joining a room, and passed to notifyAPPCommonSelfPlaying when a
     * non-host player clicks start.
     */
    public String roomLevel;

    /**
     * Optional; every use below is null-checked, so callbacks that arrive before it is assigned
     * skip the refresh or visibility change.
     */
    public GameViewModel viewModel;

    //uid
    public String openUid = "";
    //language
    public String language = "en-US";

    //view
    public final MutableLiveData<View> viewMutable = new MutableLiveData<>();
    public final LiveData<View> viewLiveData = viewMutable;
    @Override
    public void setView(View view) {
        // LiveData.setValue throws off the main thread, so setView must be called on the main
        // thread.
        viewMutable.setValue(view);
    }
    @Override
    public void clearView() {
        // Posting null tells observers the game view is gone, so they must handle a null value.
        viewMutable.setValue(null);
    }

    /**
     * Receives an order's value only after the server reported success and the game accepted the
     * result in sendCreateOrderResult.
     */
    public final MutableLiveData<Long> valueMutable = new MutableLiveData<>();
    public final LiveData<Long> valueLiveData = valueMutable;

    //Scene
    public boolean sceneHidden = false;

    /**
     * Fed only on non-host clients, by onGameMGCommonSelfClickReadyBtn.
     */
    public final MutableLiveData<SudMGPMGState.MGCommonSelfClickReadyBtn> readyBtnMutable = new MutableLiveData<>();
    public final LiveData<SudMGPMGState.MGCommonSelfClickReadyBtn> readyBtnLiveData = readyBtnMutable;

    /**
     * Fed only on non-host clients, and only for player-in events whose user id matches this
     * client's openUid.
     */
    public final MutableLiveData<SudMGPMGState.MGCommonPlayerIn> playerInMutable = new MutableLiveData<>();
    public final LiveData<SudMGPMGState.MGCommonPlayerIn> playerInLiveData = playerInMutable;

    /**
     * Fed with settlement results on non-host clients; the host reports settlement to the server
     * instead.
     */
    public final MutableLiveData<SudMGPMGState.MGCommonGameSettle> settleMutable = new MutableLiveData<>();
    public final LiveData<SudMGPMGState.MGCommonGameSettle> settleLiveData = settleMutable;

    //init data===================================================================================================
    @Override
    public String appId() {
        return APP_ID;
    }

    @Override
    public String appKey() {
        return APP_KEY;
    }

    @Override
    public boolean isSupportBackground() {
        return false;
    }

    @Override
    public String openUid() {
        return openUid;
    }

    @Override
    public String language() {
        return language;
    }

    /**
     * Returns the inherited config object itself, so changes a caller makes to it act on this
     * game's config.
     */
    public GameConfigModel getGameConfig(){
        return gameConfig;
    }

    /**
     * Fails when the response, its data or the user code is empty. Otherwise it stores openUid. A
     * non-host client with no room id yet gets onSuccess only after requestRoomEntry has joined a
     * room; hosts and clients already in a room succeed at once.
     */
    @Override
    public void requestUserCode(final Activity activity, String userId, String language, final GameStartCallback listener) {
        // The callback type declares a return value, so every exit path returns null.
        GlobalNetHelper.INSTANCE.getSudGameLoginData(response -> {
            if(response != null && response.getData() != null){
                String userCode = response.getData().getUserCode();
                if(TextUtils.isEmpty(userCode)) {
                    listener.onFailure();
                    return null;
                }
                // Stored before the room check so onPlayerMGCommonPlayerIn can match this player's
                // own events on the room-entry path too.
                openUid = response.getData().getOpenUid();
                // Example: a non-host client with an empty getRoomId() goes to requestRoomEntry;
                // one that already has a room id falls through to onSuccess directly.
                if(!isHost && TextUtils.isEmpty(getRoomId())) {
                    requestRoomEntry(activity, listener, userCode);
                    return null;
                }
                listener.onSuccess(userCode);
            }else{
                listener.onFailure();
            }
            return null;
        });
    }

    @Override
    public void applyViewRect(GameViewInfoModel gameViewInfoModel) {
        // With no configured rectangle, the rectangle already in the model is left in place.
        if (gameViewRect != null) {
            gameViewInfoModel.view_game_rect = gameViewRect;
        }
    }


    /**
     * Asks the game to show its scene only after onGameMGCommonHideGameScene hid it. sceneHidden
     * is set only on the host, so on other clients this does nothing.
     */
    public void showGameSceneIfReady(){
        if(!sceneHidden){
            return;
        }
        sudApi.notifyAppCommonShowGameScene();
    }

    //open game
    public void startGame(Activity activity, String userCode, long orderValue, String assetType, String roomLevel){
        // Stored before enterGame runs so any later requestRoomEntry sends these values rather
        // than earlier ones.
        this.assetType = assetType;
        this.roomLevel = roomLevel;
        enterGame(activity, userCode, orderValue);
    }


    // retries the room entry after 5 seconds
    public final void resumeCheck(Activity activity, GameStartCallback listener, String userCode) {
        // The runnable keeps the activity. requestRoomEntry checks whether that activity is
        // finishing or destroyed, and that check is what ends the retry chain once the screen
        // closes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestRoomEntry(activity, listener, userCode);
            }
        }, 5 * 1000L);
    }

    /**
     * Joins a room for this game using the stored asset type and room level. A null response or
     * missing data schedules another attempt five seconds later, and attempts repeat until a room
     * comes back or the activity is finishing or destroyed. On success the room id is saved before
     * onSuccess, so the caller proceeds with it already set.
     */
    public final void requestRoomEntry(Activity activity, GameStartCallback listener, String userCode) {
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("mg_id", getMgId());
        map.put("asset_type", assetType);
        map.put("room_level", roomLevel);
        GlobalNetHelper.INSTANCE.joinInitSudGame(map, response -> {
            if (response == null || response.getData() == null) {
                resumeCheck(activity, listener, userCode);
                return null;
            }
            saveRoomId(response.getData().getRoomId());
            listener.onSuccess(userCode);
            return null;
        });
    }

    /**
     * Sends an in-game order to the server. mg_id and room_id come from this session, asset_type
     * is fixed at BUILD, and cmd, fromUid, toUid, value and payload come from the game's request.
     * The outcome goes to sendCreateOrderResult with the order value; a null response counts as
     * failure. A null model returns early, so the game gets no result for it.
     */
    public final void sendGameOrder(final SudMGPMGState.MGCommonGameCreateOrder model) {
        if (model == null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("mg_id", getMgId());
        map.put("room_id", getRoomId());
        map.put("cmd", model.cmd);
        map.put("asset_type", "BUILD");
        map.put("fromUid", model.fromUid);
        map.put("toUid", model.toUid);
        map.put("value", model.value);
        map.put("payload", model.payload);
        GlobalNetHelper.INSTANCE.createOrder(map, (BaseResponse response) -> {
            if(response == null){
                sendCreateOrderResult(false, model.value);
            }else{
                sendCreateOrderResult(response.isSuccess(), model.value);
            }
            return null;
        });
    }

    /**
     * Reports the result for this mg_id. The callback never inspects the response, so the
     * displayed value is refreshed even when the response is null.
     */
    public final void requestSettle() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("mg_id", getMgId());
        GlobalNetHelper.INSTANCE.reportResult(map, response -> {
            if(viewModel != null){
                viewModel.refreshValue();
            }
            return null;
        });
    }

    /**
     * Tells the game 1 for success or 0 for failure under app_common_game_create_order_result. The
     * value reaches valueMutable only when the order succeeded and the game accepted the
     * notification. Because setValue is used, onSuccess has to run on the main thread.
     */
    public final void sendCreateOrderResult(boolean success, final long value) {
        SudMGPAPPState.APPCommonGameCreateOrderResult result = new SudMGPAPPState.APPCommonGameCreateOrderResult();
        result.result = success ? 1 : 0;
        String str = SudJsonUtils.toJson(result);
        sudApi.notifyStateChange("app_common_game_create_order_result", str, new ISudListenerNotifyStateChange() {
            @Override
            public void onSuccess(String data) {
                Log.e("Quick_Start: sendCallbackToGame", "model: " + data);
                if (success) {
                    valueMutable.setValue(value);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {

            }
        });
    }
    //sdk callback--------------------------------------------------------------------
    @Override
    public void onGameMGCommonGameState(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameState model) {
        super.onGameMGCommonGameState(handle, model);
    }

    @Override
    public void onGameMGCommonHideGameScene(ISudFSMStateHandle handle, SudMGPMGState.MGCommonHideGameScene model) {
        super.onGameMGCommonHideGameScene(handle, model);
        // Only the host tracks scene visibility; the flag tells showGameSceneIfReady that a show
        // request is needed.
        if(isHost){
            sceneHidden = true;
            if(viewModel != null){
                viewModel.setSceneVisible(false);
            }
        }
    }
    @Override
    public void onGameMGCommonShowGameScene(ISudFSMStateHandle handle, SudMGPMGState.MGCommonShowGameScene model) {
        super.onGameMGCommonShowGameScene(handle, model);
        if(isHost){
            // Clearing the flag makes showGameSceneIfReady do nothing until the scene is hidden
            // again.
            sceneHidden = false;
            if(viewModel != null){
                viewModel.setSceneVisible(true);
            }
        }
    }
    @Override
    public void onGameMGCommonGameCreateOrder(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameCreateOrder model) {
        super.onGameMGCommonGameCreateOrder(handle, model);
        // Only the host creates orders on the server; non-host clients ignore the request and send
        // no result back.
        if (isHost) {
            sendGameOrder(model);
        }
    }
    @Override
    public void onGameMGCommonGameGetScore(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameGetScore model) {
        super.onGameMGCommonGameGetScore(handle, model);
        // A score change from the game triggers a fresh read of the displayed value.
        if(viewModel != null){
            viewModel.refreshValue();
        }
    }
    @Override
    public void onGameMGCommonGameSettle(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameSettle model) {
        super.onGameMGCommonGameSettle(handle, model);
        // The host reports settlement to the server, and that callback refreshes values. Non-host
        // clients publish the settlement for their own screens.
        if(isHost){
            requestSettle();
        }else{
            settleMutable.setValue(model);
        }
    }

    @Override
    public void onGameMGCommonSelfClickReadyBtn(ISudFSMStateHandle handle, SudMGPMGState.MGCommonSelfClickReadyBtn model) {
        super.onGameMGCommonSelfClickReadyBtn(handle, model);
        // Ready clicks matter only to non-host players, whose screens observe readyBtnLiveData.
        if(!isHost){
            readyBtnMutable.setValue(model);
        }
    }

    @Override
    public void onGameMGCommonSelfClickStartBtn(ISudFSMStateHandle handle, SudMGPMGState.MGCommonSelfClickStartBtn model) {
        super.onGameMGCommonSelfClickStartBtn(handle, model);
        // A non-host start click tells the game this player is now playing, passing roomLevel
        // along.
        if(!isHost){
            sudApi.notifyAPPCommonSelfPlaying(true, roomLevel);
        }
    }
    //play----------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onGameStarted() {
        super.onGameStarted();

    }
    @Override
    public void onPlayerMGCommonPlayerIn(ISudFSMStateHandle handle, String userId, SudMGPMGState.MGCommonPlayerIn model) {
        super.onPlayerMGCommonPlayerIn(handle, userId, model);
        // Hosts and events about other users are dropped, and the id comparison ignores case.
        // openUid is set only when the login response is processed.
        if (isHost || !openUid.equalsIgnoreCase(userId)) {
            return;
        }
        playerInMutable.setValue(model);
    }

    @Override
    public void onPlayerMGCommonPlayerPlaying(ISudFSMStateHandle handle, String userId, SudMGPMGState.MGCommonPlayerPlaying model) {
        super.onPlayerMGCommonPlayerPlaying(handle, userId, model);
        // Each playing update from a player refreshes the displayed value.
        if (viewModel != null){
            viewModel.refreshValue();
        }
    }

}
