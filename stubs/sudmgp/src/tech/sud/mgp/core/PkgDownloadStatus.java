// Stand-in for the Sud MGP game engine's package download status (tech.sud.mgp.core.PkgDownloadStatus).
package tech.sud.mgp.core;

public enum PkgDownloadStatus {
    PKG_DOWNLOAD_WAITING,
    PKG_DOWNLOAD_STARTED,
    PKG_DOWNLOAD_DOWNLOADING,
    PKG_DOWNLOAD_PAUSE,
    PKG_DOWNLOAD_COMPLETED
}
