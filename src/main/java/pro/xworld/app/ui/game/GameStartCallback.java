package pro.xworld.app.ui.game;

/**
 * Answer to a user-code request: the code the game logs in with, or a failure.
 */
public interface GameStartCallback {
    void onSuccess(String userCode);

    void onFailure();
}
