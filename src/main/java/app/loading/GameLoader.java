/*
 * Runs a fixed chain of three load stages (game info, config, package) and turns their callbacks
 * into listener events and host calls. Every stage reports back through the shared stageCallback,
 * which advances stageIndex and starts the next stage with the stored gameInfo, engineType and
 * gamePath. The constructor never calls load, so the caller must start the first stage. After the
 * last stage reports done, the host is told to start the game.
 */
package app.loading;

import android.content.Context;

import sdk.core.load.stage.model.type.StageType;

import java.util.ArrayList;
import java.util.List;

import com.xworld.free.welfare.game.app.io.R;
import tech.sud.mgp.core.GameInfo;
import tech.sud.mgp.logger.SudLogger;

import services.Services;

import trace.Tracer;

public class GameLoader {

    public static final String TAG = "SudMGP " + GameLoader.class.getSimpleName();
    public final List<LoadStage> stages = new ArrayList<>();
    public int stageIndex = 0;
    public final Context context;
    public final int engineType;
    public final String gamePath;
    public final GameHost host;
    public LoadingListener listener;
    public GameInfo gameInfo;

    public GameLoader(Context context, int engineType, String gamePath, GameHost host) {
        this.context = context;
        this.engineType = engineType;
        this.gamePath = gamePath;
        this.host = host;
        // stageCallback is declared below, but field initializers run before the constructor body,
        // so it is already non-null when passed here.
        stages.add(new GameInfoStage(context, Services.getInstance(), stageCallback));
        stages.add(new ConfigStage(context, Services.getInstance(), stageCallback));
        stages.add(new PackageLoadStage(context, Services.getInstance(), stageCallback));
    }

    /**
     * The stage chain advances only when onStageDone is called; a failure leaves stageIndex in
     * place and starts no further stage.
     */
    public final FollowStatusListener stageCallback = new FollowStatusListener() {

        @Override
        public void onStageFailed(StageType stage, int code, String message) {
            Tracer.log("SudGameLoadingModel", "loading failed=" + message);
            SudLogger.d(TAG, "loading failed=" + message);
            // The field is read once into a local, so the null check and the call use the same
            // reference.
            LoadingListener listener = GameLoader.this.listener;
            if (listener != null) {
                listener.onStageError(stage, code, new Throwable(message));
            }
        }

        @Override
        public void onStageDone(StageType stage) {
            if (listener != null) {
                listener.onStageFinish(stage);
            }
            if (StageType.GetMGInfo == stage) {
                // The cast relies on the stage at the current index being the GameInfoStage when
                // GetMGInfo reports done, which holds for index 0 as built in the constructor.
                GameInfoStage gameInfoStage = (GameInfoStage) stages.get(stageIndex);
                // The info is kept on the loader because every later stage's load call and the
                // final startGame call read it.
                GameInfo gameInfo = GameLoader.this.gameInfo = gameInfoStage.gameInfo;
                if (listener != null) {
                    listener.onInfo(gameInfo.bigLoadingPic, gameInfo.loadingPic);
                }
                host.assignGameInfoAfterLoaded(gameInfo);
            }
            // With three stages, the third completion raises stageIndex from 2 to 3, which meets
            // stages.size() and ends the chain.
            ++stageIndex;
            if (stageIndex >= stages.size()) {
                Tracer.log("SudGameLoadingModel", "loading finish");
                SudLogger.d(TAG, "loading finish");
                if (context != null) {
                    // This calls the callback's own onStatusChanged, so the launch text reaches
                    // the listener as an onStatus message.
                    onStatusChanged(context.getString(R.string.fsm_mgp_game_loading_stage_loadPackage_launch_game));
                }
                if (listener != null) {
                    listener.onLoadFinish();
                }
                host.startGame(gameInfo);
                return;
            }
            LoadStage step = stages.get(stageIndex);
            step.load(gameInfo, engineType, gamePath);
        }

        @Override
        public void onStatusChanged(String msg) {
            if (listener != null) {
                listener.onStatus(msg);
            }
        }

        @Override
        public void onStageStart(StageType stage) {
            if (listener != null) {
                listener.onStageStart(stage);
            }
        }

        @Override
        public void onStageProgress(StageType stage, long down, long total) {
            if (listener != null) {
                listener.onProgress(stage, down, total);
            }
        }
    };

    /** 游戏加载中的回调 */
    public interface LoadingListener {
        /**
         * 阶段开始
         */
        void onStageStart(StageType stage);

        /** 加载状态 */
        void onStatus(String msg);

        /** 游戏信息 */
        void onGameInfo(GameInfo gameInfo);

        void onProgress(StageType stage, long down, long total);

        /** 游戏大图和小图的 */
        void onInfo(String bigLoadingPic, String pic);

        /**
         * 阶段结束
         */
        void onStageFinish(StageType stage);

        /**
         * 加载失败
         */
        void onStageError(StageType stage, int errorCode, Throwable throwable);

        /**
         * 开始下载游戏包
         */
        void onDownloadStart();

        /**
         * 加载最终成功
         */
        void onLoadFinish();
    }

    /**
     * Receives the loaded game info once the info stage finishes, and the start call after the
     * final stage.
     */
    public interface GameHost {
        void assignGameInfoAfterLoaded(GameInfo gameInfo);
        void startGame(GameInfo gameInfo);
    }

}
