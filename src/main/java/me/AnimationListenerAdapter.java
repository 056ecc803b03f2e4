package me;

/** An animation listener that does nothing; override the callbacks needed. */
public class AnimationListenerAdapter implements BaseAnimation.AnimationListener {
    @Override
    public void onStart(BaseAnimation animation) {
    }

    @Override
    public void onEnd(BaseAnimation animation) {
    }

    @Override
    public void onCancel(BaseAnimation animation) {
    }

    @Override
    public void onRepeat(BaseAnimation animation) {
    }
}
