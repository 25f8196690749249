package listener;

/**
 * Hears how a call to the person and group service ended: the parsed reply, or the error text.
 */
public interface ResponseListener {
    /**
     * result is untyped; what it holds depends on which ApiService call answered.
     */
    void onSuccess(Object result);

    void onFailure(String message);
}
