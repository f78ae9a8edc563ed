/*
 * Executor backed by its own HandlerThread. Tasks submitted from the main thread are posted to
 * that worker looper, while tasks from any other thread run at once on the calling thread.
 * Shutdown and awaiting termination are unsupported, and the executor always reports that it is
 * neither shut down nor terminated.
 */
package app.executor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

public class MainThreadExecutor extends AbstractExecutorService {

    public final Handler handler;

    public MainThreadExecutor() {

        // The thread is started here and never quit by this class, so its looper keeps serving the
        // handler for the life of the executor.
        HandlerThread workThread = new HandlerThread("WorkThreadExecutor");
        workThread.start();

        // Runnables given to post() are run by the Handler itself and never reach this callback.
        // The callback only runs a Runnable carried in a message whose arg1 is that value, and it
        // marks every message as handled.
        handler = new Handler(workThread.getLooper(), msg ->
        {
            if (msg.arg1 == 0x1234 && msg.obj instanceof Runnable) {
                ((Runnable) msg.obj).run();
            }
            return true;
        });
    }


    @Override
    @Deprecated
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void execute(@NonNull Runnable command) {

        // Work submitted from the main thread is moved to the worker thread
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // Running on the worker thread keeps the main thread free. Calls from other threads
            // run inline, so execute blocks those callers until the task finishes.
            handler.post(command);
        } else {
            command.run();
        }


    }

    @Override
    public void shutdown() {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public List<Runnable> shutdownNow() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isShutdown() {
        return false;
    }

    @Override
    public boolean isTerminated() {
        return false;
    }
}
