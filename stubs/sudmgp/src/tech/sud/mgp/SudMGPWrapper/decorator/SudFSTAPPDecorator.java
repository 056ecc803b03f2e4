// Stand-in for the Sud MGP wrapper's app-side helper (tech.sud.mgp.SudMGPWrapper.decorator.SudFSTAPPDecorator):
// typed notifications to the loaded game; without a loaded game each one is dropped.
package tech.sud.mgp.SudMGPWrapper.decorator;

import tech.sud.mgp.SudMGPWrapper.state.SudMGPAPPState;
import tech.sud.mgp.SudMGPWrapper.utils.SudJsonUtils;
import tech.sud.mgp.core.ISudFSTAPP;
import tech.sud.mgp.core.ISudListenerNotifyStateChange;

/**
 * Forwards app-to-game notifications, each serialized to JSON with its state name, and pause, play
 * and destroy calls to the ISudFSTAPP set last; while none is set, or after destroyMG clears it,
 * nothing is forwarded.
 */
public class SudFSTAPPDecorator {
    private ISudFSTAPP app;

    public void setISudFSTAPP(ISudFSTAPP app) {
        this.app = app;
    }

    public void notifyStateChange(String state, String dataJson, ISudListenerNotifyStateChange listener) {
        if (app != null) {
            app.notifyStateChange(state, dataJson, listener);
        }
    }

    public void notifyAPPCommonSelfReady(boolean isReady) {
        SudMGPAPPState.APPCommonSelfReady state = new SudMGPAPPState.APPCommonSelfReady();
        state.isReady = isReady;
        notifyStateChange(SudMGPAPPState.APP_COMMON_SELF_READY, SudJsonUtils.toJson(state), null);
    }

    public void notifyAPPCommonSelfPlaying(boolean isPlaying, String reportGameInfoExtras) {
        SudMGPAPPState.APPCommonSelfPlaying state = new SudMGPAPPState.APPCommonSelfPlaying();
        state.isPlaying = isPlaying;
        state.reportGameInfoExtras = reportGameInfoExtras;
        notifyStateChange(SudMGPAPPState.APP_COMMON_SELF_PLAYING, SudJsonUtils.toJson(state), null);
    }

    public void notifyAPPCommonGameScore(long score) {
        SudMGPAPPState.APPCommonGameScore state = new SudMGPAPPState.APPCommonGameScore();
        state.score = score;
        notifyStateChange(SudMGPAPPState.APP_COMMON_GAME_SCORE, SudJsonUtils.toJson(state), null);
    }

    public void notifyAppCommonShowGameScene() {
        notifyStateChange(SudMGPAPPState.APP_COMMON_SHOW_GAME_SCENE,
                SudJsonUtils.toJson(new SudMGPAPPState.APPCommonShowGameScene()), null);
    }

    public void pauseMG() {
        if (app != null) {
            app.pauseMG();
        }
    }

    public void playMG() {
        if (app != null) {
            app.playMG();
        }
    }

    /** Destroys the loaded game, if any, and forgets it. */
    public void destroyMG() {
        if (app != null) {
            app.destroyMG();
            app = null;
        }
    }
}
