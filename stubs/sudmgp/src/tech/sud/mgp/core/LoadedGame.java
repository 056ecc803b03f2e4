// Stand-in for a game that the Sud MGP engine loads (tech.sud.mgp.core): no game engine runs here. The game
// is a plain view, the room's state and the game's own button; it asks the app what a loaded game asks
// (view size, settings, the player's score) and reports to the app's listener what happens in it: loaded
// and started, the player in (the game's join button) or out (leave), the game's ready and start buttons,
// playing once the app says so, and the settle of the round (the game's end button) with the player and
// the score that the app handed in. Where the app leaves the ready and start buttons to the game (not
// custom), they act in the game: ready readies the player, start orders the round's stake from the app
// (create order) and the round plays once the app answers that the order went through.
package tech.sud.mgp.core;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import tech.sud.mgp.SudMGPWrapper.model.GameConfigModel;
import tech.sud.mgp.SudMGPWrapper.state.SudMGPAPPState;
import tech.sud.mgp.SudMGPWrapper.state.SudMGPMGState;
import tech.sud.mgp.SudMGPWrapper.utils.SudJsonUtils;

final class LoadedGame implements ISudFSTAPP {
    /** The stake the game's own start button bets on a round. */
    private static final long STAKE = 10;
    private static final ISudFSMStateHandle IGNORED = new ISudFSMStateHandle() {
        @Override
        public void success(String dataJson) {
        }

        @Override
        public void failure(String dataJson) {
        }
    };

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ISudFSMMG listener;
    private final String userId, roomId;
    private final long mgId;
    private final LinearLayout view;
    private final TextView status;
    private final Button action, leave;
    private GameConfigModel config = new GameConfigModel();
    private boolean in, ready, playing, paused, destroyed, ordering;
    private long score;
    private int round;

    LoadedGame(Activity activity, String userId, String roomId, long mgId, ISudFSMMG listener) {
        this.listener = listener;
        this.userId = userId;
        this.roomId = roomId;
        this.mgId = mgId;
        view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(24, 40, 72));
        status = new TextView(activity);
        status.setTextColor(Color.WHITE);
        status.setGravity(Gravity.CENTER);
        action = new Button(activity);
        leave = new Button(activity);
        leave.setText("Leave");
        view.addView(status);
        view.addView(action);
        view.addView(leave);
        action.setOnClickListener(v -> onAction());
        leave.setOnClickListener(v -> playerIn(false));
        main.post(this::load);
    }

    /** What a game asks once loaded, then it is started and asks for the player's score. */
    private void load() {
        if (destroyed) return;
        listener.onGetGameViewInfo(IGNORED, "{}");
        listener.onGetGameCfg(new ISudFSMStateHandle() {
            @Override
            public void success(String dataJson) {
                GameConfigModel given = SudJsonUtils.fromJson(dataJson, GameConfigModel.class);
                if (given != null && given.ui != null) config = given;
            }

            @Override
            public void failure(String dataJson) {
            }
        }, "{}");
        listener.onGameStarted();
        gameState(0);
        listener.onGameStateChange(IGNORED, SudMGPMGState.MG_COMMON_GAME_GET_SCORE, "{}");
        show();
    }

    private void gameState(int state) {
        SudMGPMGState.MGCommonGameState model = new SudMGPMGState.MGCommonGameState();
        model.gameState = state;
        listener.onGameStateChange(IGNORED, SudMGPMGState.MG_COMMON_GAME_STATE, SudJsonUtils.toJson(model));
    }

    private void playerIn(boolean isIn) {
        if (destroyed || in == isIn || playing) return;
        in = isIn;
        ready = false;
        SudMGPMGState.MGCommonPlayerIn model = new SudMGPMGState.MGCommonPlayerIn();
        model.isIn = isIn;
        listener.onPlayerStateChange(IGNORED, userId, SudMGPMGState.MG_COMMON_PLAYER_IN, SudJsonUtils.toJson(model));
        show();
    }

    private void onAction() {
        if (destroyed || paused || ordering) return;
        if (!in) {
            playerIn(true);
        } else if (playing) {
            settle();
        } else if (ready) {
            listener.onGameStateChange(IGNORED, SudMGPMGState.MG_COMMON_SELF_CLICK_START_BTN, "{}");
            if (!config.ui.start_btn.custom) order();
        } else if (!config.ui.ready_btn.custom) {
            ready = true;
            listener.onGameStateChange(IGNORED, SudMGPMGState.MG_COMMON_SELF_CLICK_READY_BTN, "{}");
            show();
        }
    }

    /** The game's own start: this player's stake for the next round, ordered from the app. */
    private void order() {
        ordering = true;
        SudMGPMGState.MGCommonGameCreateOrder model = new SudMGPMGState.MGCommonGameCreateOrder();
        model.cmd = "bet";
        model.fromUid = userId;
        model.value = STAKE;
        model.payload = roomId + "-" + (round + 1);
        listener.onGameStateChange(IGNORED, SudMGPMGState.MG_COMMON_GAME_CREATE_ORDER, SudJsonUtils.toJson(model));
        show();
    }

    private void play() {
        playing = true;
        round++;
        gameState(2);
        playing(true);
    }

    /** The round ends: this player, first, with the score the app handed in. */
    private void settle() {
        playing = false;
        ready = false;
        playing(false);
        gameState(0);
        SettleModel model = new SettleModel();
        model.gameRoundId = roomId + "-" + round;
        SettleModel.Result result = new SettleModel.Result();
        result.uid = userId;
        result.rank = 1;
        result.score = score;
        model.results = new SettleModel.Result[] {result};
        listener.onGameStateChange(IGNORED, SudMGPMGState.MG_COMMON_GAME_SETTLE, SudJsonUtils.toJson(model));
        show();
    }

    private void playing(boolean isPlaying) {
        SudMGPMGState.MGCommonPlayerPlaying model = new SudMGPMGState.MGCommonPlayerPlaying();
        model.isPlaying = isPlaying;
        listener.onPlayerStateChange(IGNORED, userId, SudMGPMGState.MG_COMMON_PLAYER_PLAYING, SudJsonUtils.toJson(model));
    }

    /** The room's state and the button the game shows in it. */
    private void show() {
        String state = !in ? "not in the game" : playing ? "playing round " + round : ready ? "ready" : "in, not ready";
        status.setText("Game " + mgId + "  room " + roomId + "\nplayer " + userId + ": " + state + "  score " + score);
        action.setText(!in ? "Join" : playing ? "End round" : !ready ? "Ready" : config.ui.start_btn.custom ? "Start" : "Bet " + STAKE);
        action.setEnabled(!ordering && (!in || playing || ready || !config.ui.ready_btn.custom));
        leave.setVisibility(in && !playing ? View.VISIBLE : View.GONE);
    }

    @Override
    public View getGameView() {
        return view;
    }

    /** The app's messages: ready, playing, the stake's order answered and the score change the room; the rest are taken as they come. */
    @Override
    public void notifyStateChange(String state, String dataJson, ISudListenerNotifyStateChange callback) {
        if (destroyed) {
            if (callback != null) main.post(() -> callback.onFailure(-1, "game destroyed"));
            return;
        }
        if (SudMGPAPPState.APP_COMMON_SELF_READY.equals(state)) {
            SudMGPAPPState.APPCommonSelfReady model = SudJsonUtils.fromJson(dataJson, SudMGPAPPState.APPCommonSelfReady.class);
            ready = in && model != null && model.isReady;
        } else if (SudMGPAPPState.APP_COMMON_SELF_PLAYING.equals(state)) {
            SudMGPAPPState.APPCommonSelfPlaying model = SudJsonUtils.fromJson(dataJson, SudMGPAPPState.APPCommonSelfPlaying.class);
            if (ready && !playing && model != null && model.isPlaying) play();
        } else if (SudMGPAPPState.APP_COMMON_GAME_CREATE_ORDER_RESULT.equals(state) && ordering) {
            SudMGPAPPState.APPCommonGameCreateOrderResult model = SudJsonUtils.fromJson(dataJson, SudMGPAPPState.APPCommonGameCreateOrderResult.class);
            ordering = false;
            if (ready && !playing && model != null && model.result == 1) play();
        } else if (SudMGPAPPState.APP_COMMON_GAME_SCORE.equals(state)) {
            SudMGPAPPState.APPCommonGameScore model = SudJsonUtils.fromJson(dataJson, SudMGPAPPState.APPCommonGameScore.class);
            if (model != null) score = model.score;
        }
        show();
        if (callback != null) main.post(() -> callback.onSuccess("{}"));
    }

    @Override
    public boolean pauseMG() {
        paused = true;
        return true;
    }

    @Override
    public boolean playMG() {
        paused = false;
        return true;
    }

    @Override
    public boolean destroyMG() {
        if (destroyed) return false;
        destroyed = true;
        main.removeCallbacksAndMessages(null);
        listener.onGameDestroyed();
        return true;
    }

    /** The settle a game reports: the round and each player's rank and score. */
    static final class SettleModel extends SudMGPMGState.MGCommonGameSettle {
        Result[] results;

        static final class Result {
            String uid;
            int rank;
            long score;
        }
    }
}
