package com.jniwrapper.win32.ie;

/**
 * A browser without a window: a separate Internet Explorer process driven through COM.
 */
public class HeadlessBrowser extends ExplorerBrowser {
    public HeadlessBrowser() {
        this(new ComServerParameters(), false);
    }

    public HeadlessBrowser(ComServerParameters parameters, boolean dontNavigateOnStartup) {
        super(parameters, dontNavigateOnStartup);
    }

    /**
     * How the Internet Explorer process is used; events are listened to by default.
     */
    public static class ComServerParameters {
        /**
         * Defaults to true, so new parameters listen to events unless setEventListening(false) is
         * called before the browser is built.
         */
        private boolean eventListening = true;

        public boolean isEventListening() {
            return eventListening;
        }

        public void setEventListening(boolean eventListening) {
            this.eventListening = eventListening;
        }
    }
}
