// Stand-in for fotoapparat 1.x (io.fotoapparat, not served here), a camera device: a result computed on a background thread.
package io.fotoapparat.result;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class PendingResult<T> {
    private final FutureTask<T> task;

    PendingResult(Callable<T> work) {
        task = new FutureTask<>(work);
        new Thread(task, "fotoapparat-result").start();
    }

    public T await() throws ExecutionException, InterruptedException {
        return task.get();
    }
}
