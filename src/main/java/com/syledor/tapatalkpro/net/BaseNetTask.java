/*
 * Subclasses implement run, from Runnable, and handleResponse; the task name is an optional label
 * that RequestQueue does not use to run the task.
 */
package com.syledor.tapatalkpro.net;

/**
 * One network job of a RequestQueue: run() does the requests synchronously on the queue's thread
 * and hands each answer to handleResponse.
 */
public abstract class BaseNetTask implements Runnable {
    private String taskName;

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskName() {
        return taskName;
    }

    protected abstract void handleResponse(EngineResponse response);
}
