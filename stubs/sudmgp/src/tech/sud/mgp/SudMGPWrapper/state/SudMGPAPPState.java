// Stand-in for the Sud MGP wrapper's app-to-game states (tech.sud.mgp.SudMGPWrapper.state.SudMGPAPPState):
// state names and their JSON bodies.
package tech.sud.mgp.SudMGPWrapper.state;

/**
 * App-to-game state names, each paired with a class whose public fields form its JSON body.
 */
public final class SudMGPAPPState {
    public static final String APP_COMMON_SELF_READY = "app_common_self_ready";
    public static final String APP_COMMON_SELF_PLAYING = "app_common_self_playing";
    public static final String APP_COMMON_GAME_SCORE = "app_common_game_score";
    public static final String APP_COMMON_SHOW_GAME_SCENE = "app_common_show_game_scene";
    public static final String APP_COMMON_GAME_CREATE_ORDER_RESULT = "app_common_game_create_order_result";

    private SudMGPAPPState() {
    }

    public static class APPCommonSelfReady {
        public boolean isReady;
    }

    public static class APPCommonSelfPlaying {
        public boolean isPlaying;
        public String reportGameInfoExtras;
    }

    public static class APPCommonGameScore {
        public long score;
    }

    public static class APPCommonShowGameScene {
    }

    public static class APPCommonGameCreateOrderResult {
        public int result;
    }
}
