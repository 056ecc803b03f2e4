// Stand-in for the Sud MGP game engine's game description (tech.sud.mgp.core.GameInfo).
package tech.sud.mgp.core;

public class GameInfo {
    public long mgId;
    public int engine;
    public String eUrl;
    public String version;
    public String hash;
    public String gamePath;
    public boolean isInstalled;
    public String loadingPic;
    public String bigLoadingPic;
}
