package com.pridadex.dorvafen.base.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.Fragment;

import com.dorvafen.base.handler.IHandlerMessage;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler that holds its target weakly and hands each message to target.handlerCallback(msg) while the
 * target lives: not once it is collected, nor once a target activity is finishing or destroyed, nor once a target
 * fragment is detached.
 */
public class WeakHandler<T extends IHandlerMessage> extends Handler {

    private final WeakReference<T> target;

    public WeakHandler(T target) {
        super(Looper.getMainLooper());
        this.target = new WeakReference<>(target);
    }

    public T getTarget() {
        return target.get();
    }

    @Override
    public void handleMessage(Message msg) {
        T t = target.get();
        if (isAlive(t)) {
            t.handlerCallback(msg);
        }
    }

    static boolean isAlive(Object t) {
        if (t == null) {
            return false;
        }
        if (t instanceof Activity) {
            Activity activity = (Activity) t;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        if (t instanceof Fragment) {
            return ((Fragment) t).isAdded();
        }
        return true;
    }
}
