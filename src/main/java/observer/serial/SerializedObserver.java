package observer.serial;

import ha.a_2;
import ha.g_2;
import m9.l_2;
import p9.b_2;

/**
 * Observer that serializes the calls to a downstream observer: events arriving while another
 * event is being delivered are queued and delivered afterwards by the emitting thread.
 *
 * @param <T> the value type
 */
public final class SerializedObserver<T> implements l_2<T>, b_2 {

    final l_2<? super T> downstream;

    final boolean delayError;

    b_2 upstream;

    /**
     * emitting and queue are guarded by this object's lock. done is volatile so the early checks
     * can skip locking.
     */
    boolean emitting;
    a_2<Object> queue;

    volatile boolean done;

    public SerializedObserver(l_2<? super T> downstream) {
        this(downstream, false);
    }

    public SerializedObserver(l_2<? super T> actual, boolean delayError) {
        this.downstream = actual;
        this.delayError = delayError;
    }

    @Override
    public void a() {
        // This check runs without the lock. It is repeated under the lock because another thread
        // may terminate in between.
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            // Another thread is delivering, so the completion is queued for that thread to
            // deliver.
            if (emitting) {
                a_2<Object> q = queue;
                if (q == null) {
                    q = new a_2<>(4);
                    queue = q;
                }
                q.b(g_2.e());
                return;
            }

            // done stays set, so every later call returns early.
            done = true;
            emitting = true;
        }

        downstream.a();
    }

    @Override
    public void b(b_2 upstream) {
        if (t9.b_2.l(this.upstream, upstream)) {
            this.upstream = upstream;
            downstream.b(this);
        }
    }

    void drainQueue() {
        a_2<Object> q;
        for (; ; ) {
            // The whole queue is swapped out under the lock, so new arrivals collect in a fresh
            // one. emitting is cleared only when no queue is left, so no event is stranded.
            synchronized (this) {
                q = queue;
                if (q == null) {
                    emitting = false;
                    return;
                }
                queue = null;
            }

            // A true result stops draining with emitting still set, so nothing is delivered
            // afterwards.
            if (q.a(downstream)) {
                return;
            }
        }
    }

    @Override
    public void d(T t) {
        if (done) {
            return;
        }
        if (t == null) {
            // A null value disposes upstream and ends the stream with an error instead of being
            // passed on.
            upstream.dispose();
            onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
            return;
        }

        synchronized (this) {
            if (done) {
                return;
            }
            if (emitting) {
                a_2<Object> q = queue;
                if (q == null) {
                    q = new a_2<>(4);
                    queue = q;
                }
                q.b(g_2.n(t));
                return;
            }

            emitting = true;
        }

        downstream.d(t);

        // Delivers anything queued by other threads while downstream.d ran.
        drainQueue();
    }

    @Override
    public void onError(Throwable t) {
        if (done) {
            // After termination the error goes to ja.a_2.q instead of the downstream.
            ja.a_2.q(t);
            return;
        }
        boolean reportError;
        synchronized (this) {
            if (done) {
                reportError = true;
            } else {
                if (emitting) {
                    // done is set now, so events arriving after this error are dropped.
                    done = true;
                    a_2<Object> q = queue;
                    if (q == null) {
                        q = new a_2<>(4);
                        queue = q;
                    }
                    Object err = g_2.f(t);
                    // Without delayError the error goes ahead of the queued events.
                    if (delayError) {
                        q.b(err);
                    } else {
                        q.d(err);
                    }
                    return;
                }
                done = true;
                emitting = true;
                reportError = false;
            }
        }

        if (reportError) {
            ja.a_2.q(t);
            return;
        }
        downstream.onError(t);
    }

    @Override
    public void dispose() {
        // Requires b to have stored an upstream first.
        upstream.dispose();
    }

    @Override
    public boolean e() {
        return upstream.e();
    }
}
