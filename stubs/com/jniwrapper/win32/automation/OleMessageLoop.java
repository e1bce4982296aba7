// Stand-in for the COM layer: the thread that COM objects live on, a daemon running one task at a time.
package com.jniwrapper.win32.automation;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class OleMessageLoop {
    private ExecutorService executor;
    private volatile Thread thread;

    public synchronized void doStart() {
        // Pumps no window messages as an OLE message loop does; it only runs tasks in turn.
        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            public Thread newThread(Runnable task) {
                thread = new Thread(task, "OleMessageLoop");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public synchronized boolean isStarted() {
        return executor != null;
    }

    /**
     * Runs the task on the loop thread, at once when called from it, waits for its end and
     * throws again what the task threw.
     */
    public void doInvokeAndWait(Runnable task) {
        if (Thread.currentThread() == thread) {
            task.run();
            return;
        }
        try {
            executor.submit(task).get();
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw (RuntimeException) e.getCause();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
