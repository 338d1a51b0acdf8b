/*
 * Marker type with no methods, for listeners registered with SequentialObservable.
 */
package jp.co.telvezo.optimallib.common.observer;

public interface Observer {
}
