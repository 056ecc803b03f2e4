package observer;

/** Gets each value an {@link Observable2} it was added to is changed with. */
public interface InteractionObserver<T> {
    void onChanged(Observable2<T> observable, T data);
}
