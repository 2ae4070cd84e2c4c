/*
 * Holds a set of observers, each added once, and calls each one's onChange with the value it is
 * given.
 */
package app.observable;

import java.util.concurrent.CopyOnWriteArrayList;

/** A view state that tells its observers when it changes. */
public class Observable {
    private final CopyOnWriteArrayList<Observer> observers = new CopyOnWriteArrayList<>();

    public void addObserver(Observer observer) {
        observers.addIfAbsent(observer);
    }

    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    /**
     * Walks a snapshot of the list, so observers added or removed during a call leave this round's
     * delivery unchanged.
     */
    public void notifyObservers(Object value) {
        for (Observer observer : observers) {
            observer.onChange(value);
        }
    }
}
