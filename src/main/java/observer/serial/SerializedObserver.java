/*
 * Lets several threads call onNext, onError and onComplete while the downstream observer sees one
 * call at a time. The emitting flag, guarded by the instance lock, marks a delivery in progress.
 * Other callers queue their event as a NotificationLite value, and the emitting thread drains the
 * queue after its onNext returns.
 */
package observer.serial;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.util.AppendOnlyLinkedArrayList;
import io.reactivex.internal.util.NotificationLite;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Observer that serializes the calls to a downstream observer: events arriving while another
 * event is being delivered are queued and delivered afterwards by the emitting thread.
 *
 * @param <T> the value type
 */
public final class SerializedObserver<T> implements Observer<T>, Disposable {

    final Observer<? super T> downstream;

    final boolean delayError;

    Disposable upstream;

    /**
     * True while one thread owns delivery. It is changed under the lock and cleared only by
     * drainQueue on finding the queue empty.
     */
    boolean emitting;
    AppendOnlyLinkedArrayList<Object> queue;

    /**
     * Volatile so the unlocked early checks see termination set by another thread; a queued
     * onComplete leaves it false.
     */
    volatile boolean done;

    public SerializedObserver(Observer<? super T> downstream) {
        this(downstream, false);
    }

    public SerializedObserver(Observer<? super T> actual, boolean delayError) {
        this.downstream = actual;
        this.delayError = delayError;
    }

    @Override
    public void onComplete() {
        // Cheap check without the lock, repeated inside it because another thread may terminate in
        // between.
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            // A delivery is running elsewhere, so the completion is queued and delivered later by
            // the emitting thread.
            if (emitting) {
                AppendOnlyLinkedArrayList<Object> q = queue;
                if (q == null) {
                    q = new AppendOnlyLinkedArrayList<>(4);
                    queue = q;
                }
                q.add(NotificationLite.complete());
                return;
            }

            done = true;
            emitting = true;
        }

        downstream.onComplete();
    }

    @Override
    public void onSubscribe(Disposable upstream) {
        // validate accepts only the first upstream; a second one is disposed and reported to
        // RxJavaPlugins.
        if (DisposableHelper.validate(this.upstream, upstream)) {
            this.upstream = upstream;
            downstream.onSubscribe(this);
        }
    }

    /**
     * Swaps the queue for null under the lock and replays the taken batch outside it, so events
     * queued meanwhile form the next batch. Emitting is cleared in the same locked step that finds
     * the queue empty, so no queued event is stranded.
     */
    void drainQueue() {
        AppendOnlyLinkedArrayList<Object> q;
        for (; ; ) {
            synchronized (this) {
                q = queue;
                if (q == null) {
                    emitting = false;
                    return;
                }
                queue = null;
            }

            // accept returns true after delivering a complete or error notification, leaving
            // emitting set so nothing follows.
            if (q.accept(downstream)) {
                return;
            }
        }
    }

    @Override
    public void onNext(T t) {
        if (done) {
            return;
        }
        // Null is not allowed as an item: upstream is disposed so it stops sending, and the stream
        // ends with an error.
        if (t == null) {
            upstream.dispose();
            onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
            return;
        }

        synchronized (this) {
            if (done) {
                return;
            }
            if (emitting) {
                AppendOnlyLinkedArrayList<Object> q = queue;
                if (q == null) {
                    q = new AppendOnlyLinkedArrayList<>(4);
                    queue = q;
                }
                q.add(NotificationLite.next(t));
                return;
            }

            emitting = true;
        }

        downstream.onNext(t);

        // Delivers anything queued by other threads while downstream.onNext ran.
        drainQueue();
    }

    @Override
    public void onError(Throwable t) {
        if (done) {
            // After termination the error goes to RxJavaPlugins.onError instead of the downstream.
            RxJavaPlugins.onError(t);
            return;
        }
        boolean reportError;
        synchronized (this) {
            if (done) {
                reportError = true;
            } else {
                if (emitting) {
                    // done is set at once so later events are dropped, while the error itself
                    // waits in the queue for the emitting thread.
                    done = true;
                    AppendOnlyLinkedArrayList<Object> q = queue;
                    if (q == null) {
                        q = new AppendOnlyLinkedArrayList<>(4);
                        queue = q;
                    }
                    Object err = NotificationLite.error(t);
                    // Without delayError the error goes ahead of the queued events.
                    if (delayError) {
                        q.add(err);
                    } else {
                        q.setFirst(err);
                    }
                    return;
                }
                done = true;
                emitting = true;
                reportError = false;
            }
        }

        if (reportError) {
            RxJavaPlugins.onError(t);
            return;
        }
        downstream.onError(t);
    }

    @Override
    public void dispose() {
        // Requires onSubscribe to have stored an upstream first.
        upstream.dispose();
    }

    @Override
    public boolean isDisposed() {
        return upstream.isDisposed();
    }
}
