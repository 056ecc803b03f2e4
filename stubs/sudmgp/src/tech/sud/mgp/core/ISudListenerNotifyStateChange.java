// Stand-in for the Sud MGP game engine's notify callback (tech.sud.mgp.core.ISudListenerNotifyStateChange).
package tech.sud.mgp.core;

public interface ISudListenerNotifyStateChange {
    void onSuccess(String dataJson);

    void onFailure(int errCode, String errMsg);
}
