// Stand-in for the Sud MGP game engine's init callback (tech.sud.mgp.core.ISudListenerInitSDK).
package tech.sud.mgp.core;

public interface ISudListenerInitSDK {
    void onSuccess();

    void onFailure(int errCode, String errMsg);
}
