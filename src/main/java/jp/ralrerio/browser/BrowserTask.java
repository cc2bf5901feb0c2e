/*
 * Abstract Runnable base that holds a UrlLoaderThread for subclasses to use.
 */
package jp.ralrerio.browser;

abstract class BrowserTask implements Runnable {
    final UrlLoaderThread thread;

    protected BrowserTask(UrlLoaderThread urlLoaderThread) {
        this.thread = urlLoaderThread;
    }
}
