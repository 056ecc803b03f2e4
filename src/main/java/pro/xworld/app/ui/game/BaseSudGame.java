package pro.xworld.app.ui.game;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import tech.sud.mgp.SudMGPWrapper.decorator.SudFSTAPPDecorator;
import tech.sud.mgp.SudMGPWrapper.model.GameConfigModel;
import tech.sud.mgp.SudMGPWrapper.model.GameViewInfoModel;
import tech.sud.mgp.SudMGPWrapper.state.SudMGPMGState;
import tech.sud.mgp.SudMGPWrapper.utils.SudJsonUtils;
import tech.sud.mgp.core.ISudFSMMG;
import tech.sud.mgp.core.ISudFSMStateHandle;
import tech.sud.mgp.core.ISudFSTAPP;
import tech.sud.mgp.core.ISudListenerInitSDK;
import tech.sud.mgp.core.SudMGP;

/**
 * Sud game session: gets a user code, starts the SDK, loads the game for a room and turns the game's
 * state messages into the typed callbacks below. Subclasses give the ids, the user code and the view
 * handling.
 */
public abstract class BaseSudGame implements ISudFSMMG {
    private static final String TAG = "BaseSudGame";

    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Messages from the app to the loaded game. */
    public final SudFSTAPPDecorator sudApi = new SudFSTAPPDecorator();
    public final GameConfigModel gameConfig = new GameConfigModel();

    /** The host drives the room (scene, orders, settle); other players follow it. */
    public boolean isHost = false;

    public boolean getSpecialGame() {
        return isHost;
    }

    /** A special game (GameActivity's own id list) runs on the game's own buttons: this player hosts it. */
    public void setSpecialGame(boolean specialGame) {
        isHost = specialGame;
    }
    /** 1 while this player is ready in the game, else 0. */
    public int readyStatus = 0;

    private String roomId = "";
    private long mgId;
    private Activity activity;
    private boolean loaded;

    public abstract String appId();

    public abstract String appKey();

    public abstract boolean isSupportBackground();

    public abstract String openUid();

    public abstract String language();

    public abstract void requestUserCode(Activity activity, String userId, String language, GameStartCallback listener);

    public abstract void applyViewRect(GameViewInfoModel gameViewInfoModel);

    public abstract void setView(View view);

    public abstract void clearView();

    public String getRoomId() {
        return roomId;
    }

    public void saveRoomId(String roomId) {
        this.roomId = roomId == null ? "" : roomId;
    }

    public long getMgId() {
        return mgId;
    }

    /**
     * Starts the game mgId in room roomId (empty: the subclass finds a room while getting the code).
     */
    public void enterGame(Activity activity, String roomId, long mgId) {
        this.activity = activity;
        saveRoomId(roomId);
        this.mgId = mgId;
        requestUserCode(activity, openUid(), language(), new GameStartCallback() {
            @Override
            public void onSuccess(String userCode) {
                initSdk(userCode);
            }

            @Override
            public void onFailure() {
                Log.w(TAG, "no user code, game " + BaseSudGame.this.mgId + " not started");
            }
        });
    }

    private void initSdk(String userCode) {
        final Activity host = activity;
        if (host == null || host.isDestroyed() || host.isFinishing()) {
            return;
        }
        SudMGP.initSDK(host, appId(), appKey(), false, new ISudListenerInitSDK() {
            @Override
            public void onSuccess() {
                loadGame(host, userCode);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                Log.w(TAG, "SDK init failed: " + errCode + " " + errMsg);
            }
        });
    }

    private void loadGame(Activity host, String userCode) {
        if (host.isDestroyed() || host.isFinishing() || activity != host) {
            return;
        }
        ISudFSTAPP app = SudMGP.loadMG(host, openUid(), roomId, userCode, mgId, language(), this);
        if (app == null) {
            Log.w(TAG, "game " + mgId + " could not be loaded");
            return;
        }
        sudApi.setISudFSTAPP(app);
        loaded = true;
        setView(app.getGameView());
    }

    public void pause() {
        if (!isSupportBackground()) {
            sudApi.pauseMG();
        }
    }

    public void resume() {
        sudApi.playMG();
    }

    /** Ends the game and drops its view; safe to call more than once. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        if (loaded) {
            loaded = false;
            sudApi.destroyMG();
            clearView();
        }
        readyStatus = 0;
        activity = null;
    }

    // ISudFSMMG: the game asks, the session answers -----------------------------------------------

    @Override
    public void onGameStarted() {
    }

    @Override
    public void onGameDestroyed() {
    }

    @Override
    public void onGetGameViewInfo(ISudFSMStateHandle handle, String dataJson) {
        GameViewInfoModel model = new GameViewInfoModel();
        View root = activity == null ? null : activity.getWindow().getDecorView();
        if (root != null) {
            model.view_size.width = root.getWidth();
            model.view_size.height = root.getHeight();
        }
        applyViewRect(model);
        handle.success(SudJsonUtils.toJson(model));
    }

    @Override
    public void onGetGameCfg(ISudFSMStateHandle handle, String dataJson) {
        handle.success(SudJsonUtils.toJson(gameConfig));
    }

    @Override
    public void onGameStateChange(ISudFSMStateHandle handle, String state, String dataJson) {
        switch (state) {
            case SudMGPMGState.MG_COMMON_GAME_STATE:
                onGameMGCommonGameState(handle, parse(dataJson, SudMGPMGState.MGCommonGameState.class));
                break;
            case SudMGPMGState.MG_COMMON_HIDE_GAME_SCENE:
                onGameMGCommonHideGameScene(handle, parse(dataJson, SudMGPMGState.MGCommonHideGameScene.class));
                break;
            case SudMGPMGState.MG_COMMON_SHOW_GAME_SCENE:
                onGameMGCommonShowGameScene(handle, parse(dataJson, SudMGPMGState.MGCommonShowGameScene.class));
                break;
            case SudMGPMGState.MG_COMMON_GAME_CREATE_ORDER:
                onGameMGCommonGameCreateOrder(handle, parse(dataJson, SudMGPMGState.MGCommonGameCreateOrder.class));
                break;
            case SudMGPMGState.MG_COMMON_GAME_GET_SCORE:
                onGameMGCommonGameGetScore(handle, parse(dataJson, SudMGPMGState.MGCommonGameGetScore.class));
                break;
            case SudMGPMGState.MG_COMMON_GAME_SETTLE:
                onGameMGCommonGameSettle(handle, parse(dataJson, SudMGPMGState.MGCommonGameSettle.class));
                break;
            case SudMGPMGState.MG_COMMON_SELF_CLICK_READY_BTN:
                onGameMGCommonSelfClickReadyBtn(handle, parse(dataJson, SudMGPMGState.MGCommonSelfClickReadyBtn.class));
                break;
            case SudMGPMGState.MG_COMMON_SELF_CLICK_START_BTN:
                onGameMGCommonSelfClickStartBtn(handle, parse(dataJson, SudMGPMGState.MGCommonSelfClickStartBtn.class));
                break;
            default:
                handle.success("{}");
        }
    }

    @Override
    public void onPlayerStateChange(ISudFSMStateHandle handle, String userId, String state, String dataJson) {
        switch (state) {
            case SudMGPMGState.MG_COMMON_PLAYER_IN:
                onPlayerMGCommonPlayerIn(handle, userId, parse(dataJson, SudMGPMGState.MGCommonPlayerIn.class));
                break;
            case SudMGPMGState.MG_COMMON_PLAYER_PLAYING:
                onPlayerMGCommonPlayerPlaying(handle, userId, parse(dataJson, SudMGPMGState.MGCommonPlayerPlaying.class));
                break;
            default:
                handle.success("{}");
        }
    }

    private static <T> T parse(String dataJson, Class<T> type) {
        T model = SudJsonUtils.fromJson(dataJson, type);
        if (model != null) {
            return model;
        }
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // Typed game messages; each one is answered as handled ---------------------------------------

    public void onGameMGCommonGameState(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameState model) {
        handle.success("{}");
    }

    public void onGameMGCommonHideGameScene(ISudFSMStateHandle handle, SudMGPMGState.MGCommonHideGameScene model) {
        handle.success("{}");
    }

    public void onGameMGCommonShowGameScene(ISudFSMStateHandle handle, SudMGPMGState.MGCommonShowGameScene model) {
        handle.success("{}");
    }

    public void onGameMGCommonGameCreateOrder(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameCreateOrder model) {
        handle.success("{}");
    }

    public void onGameMGCommonGameGetScore(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameGetScore model) {
        handle.success("{}");
    }

    public void onGameMGCommonGameSettle(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameSettle model) {
        handle.success("{}");
    }

    public void onGameMGCommonSelfClickReadyBtn(ISudFSMStateHandle handle, SudMGPMGState.MGCommonSelfClickReadyBtn model) {
        readyStatus = 1;
        handle.success("{}");
    }

    public void onGameMGCommonSelfClickStartBtn(ISudFSMStateHandle handle, SudMGPMGState.MGCommonSelfClickStartBtn model) {
        handle.success("{}");
    }

    public void onPlayerMGCommonPlayerIn(ISudFSMStateHandle handle, String userId, SudMGPMGState.MGCommonPlayerIn model) {
        handle.success("{}");
    }

    public void onPlayerMGCommonPlayerPlaying(ISudFSMStateHandle handle, String userId, SudMGPMGState.MGCommonPlayerPlaying model) {
        handle.success("{}");
    }
}
