package me;

/** An animation listener that does nothing; override the callbacks needed. */
public class AnimationListenerAdapter implements GuideHolder.AnimationListener {
    @Override
    public void onStart(GuideHolder animation) {
    }

    @Override
    public void onEnd(GuideHolder animation) {
    }

    @Override
    public void onCancel(GuideHolder animation) {
    }

    @Override
    public void onRepeat(GuideHolder animation) {
    }
}
