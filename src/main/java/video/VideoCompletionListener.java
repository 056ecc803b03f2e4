package video;

/** Told when a video has played to its end. */
public interface VideoCompletionListener {
    void onCompleted();
}
