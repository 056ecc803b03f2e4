// Stand-in for the Sud MGP game engine's loaded game (tech.sud.mgp.core.ISudFSTAPP): what the app tells
// a running game.
package tech.sud.mgp.core;

import android.view.View;

public interface ISudFSTAPP {
    View getGameView();

    void notifyStateChange(String state, String dataJson, ISudListenerNotifyStateChange listener);

    boolean pauseMG();

    boolean playMG();

    boolean destroyMG();
}
