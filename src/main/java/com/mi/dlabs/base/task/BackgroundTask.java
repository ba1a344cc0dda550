package com.mi.dlabs.base.task;

/**
 * A task whose work lies in doInBackground, run on a TaskRunner thread.
 */
public abstract class BackgroundTask extends TaskRunner.Task {

    public abstract void doInBackground(Object params);

    @Override
    public void run() {
        doInBackground(null);
    }
}
