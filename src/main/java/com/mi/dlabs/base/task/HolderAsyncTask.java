package com.mi.dlabs.base.task;

import java.lang.ref.WeakReference;

/**
 * A task that keeps its holder (usually an activity) weakly and runs only while the holder lives.
 */
public abstract class HolderAsyncTask<T> extends TaskRunner.Task {

    private final WeakReference<T> holder;

    public HolderAsyncTask(T holder) {
        this.holder = new WeakReference<>(holder);
    }

    public abstract void doInBackground(T holder);

    @Override
    public void run() {
        T target = holder.get();
        if (target != null) {
            doInBackground(target);
        }
    }
}
