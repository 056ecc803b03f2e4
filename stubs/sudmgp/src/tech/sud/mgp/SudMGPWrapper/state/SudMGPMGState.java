// Stand-in for the Sud MGP wrapper's game-to-app states (tech.sud.mgp.SudMGPWrapper.state.SudMGPMGState):
// state names and their JSON bodies.
package tech.sud.mgp.SudMGPWrapper.state;

/**
 * Game-to-app state names, each paired with a class whose public fields hold its JSON body;
 * several bodies are empty classes that carry no fields.
 */
public final class SudMGPMGState {
    public static final String MG_COMMON_GAME_STATE = "mg_common_game_state";
    public static final String MG_COMMON_HIDE_GAME_SCENE = "mg_common_hide_game_scene";
    public static final String MG_COMMON_SHOW_GAME_SCENE = "mg_common_show_game_scene";
    public static final String MG_COMMON_GAME_CREATE_ORDER = "mg_common_game_create_order";
    public static final String MG_COMMON_GAME_GET_SCORE = "mg_common_game_get_score";
    public static final String MG_COMMON_GAME_SETTLE = "mg_common_game_settle";
    public static final String MG_COMMON_SELF_CLICK_READY_BTN = "mg_common_self_click_ready_btn";
    public static final String MG_COMMON_SELF_CLICK_START_BTN = "mg_common_self_click_start_btn";
    public static final String MG_COMMON_PLAYER_IN = "mg_common_player_in";
    public static final String MG_COMMON_PLAYER_PLAYING = "mg_common_player_playing";

    private SudMGPMGState() {
    }

    public static class MGCommonGameState {
        public int gameState;
    }

    public static class MGCommonHideGameScene {
    }

    public static class MGCommonShowGameScene {
    }

    public static class MGCommonGameCreateOrder {
        public String cmd;
        public String fromUid;
        public String toUid;
        public long value;
        public String payload;
    }

    public static class MGCommonGameGetScore {
    }

    public static class MGCommonGameSettle {
        public String gameRoundId;
    }

    public static class MGCommonSelfClickReadyBtn {
    }

    public static class MGCommonSelfClickStartBtn {
    }

    public static class MGCommonPlayerIn {
        public boolean isIn;
        public int reason;
    }

    public static class MGCommonPlayerPlaying {
        public boolean isPlaying;
    }
}
