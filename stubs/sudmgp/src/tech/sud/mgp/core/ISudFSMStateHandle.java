// Stand-in for the Sud MGP game engine's answer handle (tech.sud.mgp.core.ISudFSMStateHandle): the app
// answers a game's request through it.
package tech.sud.mgp.core;

public interface ISudFSMStateHandle {
    void success(String dataJson);

    void failure(String dataJson);
}
