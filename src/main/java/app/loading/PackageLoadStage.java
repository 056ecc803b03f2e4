/*
 * Downloads and installs the game package as the LoadPackage step, reporting through the shared
 * FollowStatusListener. load checks the game info, finishes at once for an installed game, and
 * otherwise builds a DownloadRequest and starts it with packageListener. That listener relays
 * progress and status, fails the stage on download failure, and on success stores the path and
 * asks the downloader to install the package. A cancelled flag, cleared by each load and set by
 * cancel, makes the listener drop later callbacks, and a ReportData created at download start is
 * filled and posted when the download ends.
 */
package app.loading;

import android.content.Context;

import sdk.core.load.request.type.LoadRequestType;
import sdk.core.load.stage.model.type.StageType;

import report.ReportData;
import report.ReportTask;

import com.xworld.free.welfare.game.app.io.R;
import tech.sud.mgp.base.ThreadUtils;
import tech.sud.mgp.core.GameInfo;
import tech.sud.mgp.core.PkgDownloadStatus;
import tech.sud.mgp.logger.SudLogger;

import downloader.Downloader;

import request.DownloadRequest;
import download.DownloadInfo;

import services.Services;

import trace.Tracer;

public class PackageLoadStage implements LoadStage {
    public static final String TAG = "SudMGP " + PackageLoadStage.class.getSimpleName();
    public final Context context;
    public final Downloader downloader;
    public final FollowStatusListener loadingCallback;
    /**
     * Kept from the last load that got non-null info; onSuccess writes the download path into it
     * and cancel uses its engine.
     */
    public GameInfo gameInfo;
    /**
     * Id returned by startDownload; stays 0 until a download has started, and cancel passes it as
     * it is.
     */
    public long downloadTaskId = 0;
    /**
     * Checked first in every listener callback except onDownloadStatus, so events after cancel
     * neither update status nor fail the stage.
     */
    public boolean cancelled = false;
    public long gameId = 0;

    @Override
    public void load(GameInfo info, int updateStrategy, String errorMsg) {
        // Cleared so a stage reused after cancel reacts to its new download.
        cancelled = false;
        if (info == null) {
            loadingCallback.onStageFailed(StageType.LoadPackage, -1, "null == gameInfo");
            return;
        }
        gameInfo = info;
        gameId = info.mgId;
        // An installed package needs no download: the stage reports done without a start event,
        // and the shared callback moves on inside this call.
        if (info.isInstalled) {
            // 是否已经安装过的，直接通知通过
            loadingCallback.onStageDone(StageType.LoadPackage);
            return;
        }

        // Only engine 1 has a package URL here; for any other engine, for example 2, url is empty
        // and the stage fails with code -1 before starting.
        String url = 1 == info.engine ? info.eUrl : "";
        if (null == url || url.isEmpty()) {
            loadingCallback.onStageFailed(StageType.LoadPackage, -1, "null == gameInfo.eUrl || gameInfo.eUrl.isEmpty()");
            return;
        }
        loadingCallback.onStageStart(StageType.LoadPackage);

        DownloadRequest request = new DownloadRequest();
        request.engine = info.engine;
        request.type = LoadRequestType.LoadMGPackageGamePackage;
        request.mgId = info.mgId;
        request.url = url;
        request.version = info.version;
        request.hash = info.hash;
        // Results arrive later through packageListener, not from this call.
        downloadTaskId = downloader.startDownload(request, packageListener);
    }

    public PackageLoadStage(Context context, Services hub, FollowStatusListener loadingCallback) {
        this.context = context;
        this.downloader = hub.getDownloader();
        this.loadingCallback = loadingCallback;
    }

    public final Downloader.DownloadListener packageListener = new Downloader.DownloadListener() {
        // Created only in onDownloadStart; if that callback never ran or was skipped after cancel,
        // the failure and success paths send no report.
        public ReportData report;

        @Override
        public void onDownloadProgress(long current, long total) {
            SudLogger.v(TAG, "PackageDownloadListener.onDownloadProgress " + current + "/" + total);
            if (cancelled) {
                return;
            }
            loadingCallback.onStageProgress(StageType.LoadPackage, current, total);
        }

        @Override
        public void onFailure(int code, Throwable throwable, DownloadInfo fileInfo) {
            SudLogger.e(TAG, "PackageDownloadListener.onFailure:", throwable);
            if (cancelled) {
                return;
            }
            loadingCallback.onStatusChanged(context.getString(R.string.fsm_mgp_game_loading_stage_loadPackage_game_package_download_fail));
            // The same text serves as the stage failure message and the report's error message.
            String errMsg = throwable.toString();
            loadingCallback.onStageFailed(StageType.LoadPackage, code, errMsg);
            if (report != null) {
                if (gameInfo != null) {
                    report.put("engine", gameInfo.engine);
                }
                report.put("package_type", 2);
                report.errorCode = code;
                if (errMsg != null) {
                    report.errorMsg = errMsg;
                }
                report.mgId = String.valueOf(gameId);
                report.downloadInfo = fileInfo;
                // Posted to the UI thread as a ReportTask carrying the report text, its event name
                // and error code.
                ThreadUtils.postUITask(new ReportTask(report.toString(), report.event, report.errorCode));
            }
        }

        @Override
        public void onDownloadStatus(long downSpeedBytes, long networkSpeedBytes, PkgDownloadStatus status) {

        }

        @Override
        public void onSuccess(String path, DownloadInfo fileInfo) {
            SudLogger.v(TAG, "PackageDownloadListener.onSuccess");
            if (cancelled) {
                return;
            }
            loadingCallback.onStatusChanged(context.getString(R.string.fsm_mgp_game_loading_stage_loadPackage_game_package_download_finish));
            // Stored on the shared GameInfo before install, so later holders of that object see
            // where the package lives.
            gameInfo.gamePath = path;
            // Installation results go to downloadCallback; this method itself does not report the
            // stage done.
            downloader.installPackage(gameInfo.engine, path, downloadCallback);
            if (report != null) {
                if (gameInfo != null) {
                    report.put("engine", gameInfo.engine);
                }
                report.put("package_type", 2);
                // Success uses error code 0 and message "success" in the same fields the failure
                // path fills.
                report.errorCode = 0;
                report.errorMsg = "success";
                report.mgId = String.valueOf(gameId);
                report.downloadInfo = fileInfo;
                ThreadUtils.postUITask(new ReportTask(report.toString(), report.event, report.errorCode));
            }
        }

        @Override
        public void onDownloadStart() {
            Tracer.log("SudGameLoadingStageLoadPackage", "PackageDownloadListener.onDownloadStart");
            SudLogger.d(TAG, "PackageDownloadListener.onDownloadStart");
            if (cancelled) {
                return;
            }
            loadingCallback.onStatusChanged(context.getString(R.string.fsm_mgp_game_loading_stage_loadPackage_game_package_download_start));
            // A fresh report for each download start, under the event name checkoutGamePkg,
            // replacing any earlier one.
            report = new ReportData("checkoutGamePkg");
        }
    };

    public final Downloader.DownloadCallback downloadCallback = new Downloader.DownloadCallback() {

    };

    @Override
    public void cancel() {
        // Set before cancelling the download so listener callbacks arriving during or after
        // cancellation are ignored.
        cancelled = true;
        // Without a stored gameInfo there is no engine to pass, so no download is cancelled; the
        // flag alone still silences the listener.
        if (gameInfo != null) {
            downloader.cancelDownload(gameInfo.engine, downloadTaskId);
        }
    }
}
