// Stand-in for LitePal (org.litepal), which the package registries this project reaches do not
// serve; written from the project's calls. Rows are kept in real SQLite.
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

/**
 * The result of a database call that has already run on the calling thread; listen(callback)
 * hands it to the callback through the main looper.
 */
public class AsyncExecutor<C> {
    private final Consumer<C> mDelivery;

    public AsyncExecutor(Consumer<C> delivery) {
        mDelivery = delivery;
    }

    /**
     * The call has already run even if listen is never called; LitePal runs it on a worker thread
     * only when listen is called.
     */
    public void listen(final C callback) {
        new Handler(Looper.getMainLooper()).post(() -> mDelivery.accept(callback));
    }
}
