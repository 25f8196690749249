/*
 * Checks that SerializedObserver hands onNext values to a TestObserver in call order and passes
 * completion and errors through. It also checks that a value sent after completion never reaches
 * the downstream.
 */
package observer.serial;

import io.reactivex.disposables.Disposables;
import io.reactivex.observers.TestObserver;
import org.junit.Test;

public class SerializedObserverTest {

    @Test
    public void passesEventsInOrderAndNothingAfterCompletion() {
        TestObserver<String> downstream = new TestObserver<>();
        SerializedObserver<String> observer = new SerializedObserver<>(downstream);

        // Subscribes first with an empty disposable, as the observer protocol requires before any
        // onNext.
        observer.onSubscribe(Disposables.empty());
        observer.onNext("a");
        observer.onNext("b");
        observer.onComplete();
        // Sent after onComplete, so the assertions below expect only a and b downstream.
        observer.onNext("late");

        downstream.assertValues("a", "b").assertComplete().assertNoErrors();
    }

    @Test
    public void passesAnErrorDownstream() {
        TestObserver<String> downstream = new TestObserver<>();
        SerializedObserver<String> observer = new SerializedObserver<>(downstream);

        observer.onSubscribe(Disposables.empty());
        observer.onNext("a");
        observer.onError(new IllegalStateException("boom"));

        downstream.assertValues("a").assertError(IllegalStateException.class).assertNotComplete();
    }
}
