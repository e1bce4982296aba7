/*
 * Ties an ExplorerBrowser to a non-daemon worker thread that polls every 50 ms and keeps running
 * until a stop is requested or the browser's process is no longer alive. start() subscribes a quit
 * listener to the owner's event delegate. On quit, the listener stops the worker, waits for it,
 * and clears every reference. isRunning() is what ExplorerBrowser and its thread manager poll
 * while closing.
 */
package com.jniwrapper.win32.ie;

import com.jniwrapper.util.Logger;
import com.jniwrapper.win32.ie.event.IEApplicationEventAdapter;

class ExplorerThread {
    private final Logger logger;
    private IEListener listener;
    private ExplorerBrowser owner;
    private WorkingThread workerThread;

    public ExplorerThread(ExplorerBrowser owner) {
        logger = Logger.getInstance(ExplorerThread.class);
        listener = new IEListener();
        workerThread = new WorkingThread();
        this.owner = owner;
    }

    public synchronized boolean isRunning() {
        return workerThread != null && workerThread.isRunning();
    }

    public synchronized void start() {
        if (owner._eventsHandlerDelegate != null) {
            owner._eventsHandlerDelegate.addIEApplicationEventListener(listener);
        }
        workerThread.start();
    }

    public synchronized void stop() {
        if (owner._eventsHandlerDelegate != null) {
            owner._eventsHandlerDelegate.removeIEApplicationEventListener(listener);
        }
        // join waits for the worker to leave its loop, which it checks after each 50 ms pause.
        if (workerThread.isAlive()) {
            workerThread.requestStop();
            try {
                workerThread.join();
            }
            catch (Exception e) {
                logger.error("InternetExplorerThread: Another thread has interrupted the current thread", e);
            }
        }
    }

    /**
     * After release, isRunning() returns false because workerThread is null.
     */
    private void release() {
        owner = null;
        workerThread = null;
        listener = null;
    }

    private class IEListener extends IEApplicationEventAdapter {
        public void onQuit() {
            stop();
            release();
        }

    }

    private class WorkingThread extends Thread {
        private volatile boolean running;

        public WorkingThread() {
            running = false;
            // Non-daemon, so the JVM does not exit while the worker polls.
            setDaemon(false);
        }

        public synchronized void requestStop() {
            running = false;
        }

        public synchronized boolean isRunning() {
            return running;
        }

        public void run() {
            // poll until stopped or the browser process is gone
            for (running = true; running
                    && owner.isAlive();) {
                try {
                    Thread.sleep(50L);
                }
                catch (Exception e) {
                    logger.error("WorkingThread: Another thread has interrupted the current thread", e);
                }
            }
            // running becomes true only when run begins, so isRunning() is false both before the
            // thread is scheduled and after the loop ends.
            running = false;
        }
    }
}
