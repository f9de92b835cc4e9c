// Stand-in for cn.finalteam.rxgalleryfinal (rxbus.RxBusResultDisposable), which no registry serves.
// Written from the app's callers: subclassed anonymously with onEvent(T) and passed to RxGalleryFinal.subscribe.
package cn.finalteam.rxgalleryfinal.rxbus;

import android.util.Log;

/** Receives the gallery's result; an exception thrown by onEvent is logged, not passed on. */
public abstract class RxBusResultDisposable<T> {

    protected abstract void onEvent(T t) throws Exception;

    public final void onNext(T t) {
        try {
            onEvent(t);
        } catch (Exception e) {
            Log.e("RxGalleryFinal", "onEvent failed", e);
        }
    }
}
