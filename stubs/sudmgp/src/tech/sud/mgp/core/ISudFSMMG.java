// Stand-in for the Sud MGP game engine's game-to-app listener (tech.sud.mgp.core.ISudFSMMG).
package tech.sud.mgp.core;

public interface ISudFSMMG {
    void onGameStarted();

    void onGameDestroyed();

    void onGetGameViewInfo(ISudFSMStateHandle handle, String dataJson);

    void onGetGameCfg(ISudFSMStateHandle handle, String dataJson);

    void onGameStateChange(ISudFSMStateHandle handle, String state, String dataJson);

    void onPlayerStateChange(ISudFSMStateHandle handle, String userId, String state, String dataJson);
}
