/*
 * Process-wide holder for a single TestListener, so one part of the app can register a callback
 * that another part fetches through getInstance().getListener(). getInstance creates the instance
 * lazily under a class lock.
 */
package com.pridadex.dorvafen.ui.manager;

public class MainListener {
    private TestListener listener;

    private static MainListener instance;

    public static MainListener getInstance() {
        if (null == instance) {
            synchronized (MainListener.class) {
                if (null == instance) {
                    instance = new MainListener();
                }
            }
        }
        return instance;
    }

    public TestListener getListener() {
        return listener;
    }

    public void setListener(TestListener listener) {
        this.listener = listener;
    }

    public interface TestListener {
        void mTest(String result);
    }
}
