package com.melviza.hsbcpersonalbanking.data.task;

import android.content.Context;

import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;

/**
 * One of several proxy calls of a page: as PlainProxyTask, the answer goes back with the page's task list.
 */
public class MultipleProxyTask extends PlainProxyTask {

    private final String taskList;

    public MultipleProxyTask(String taskList, Context context, ActivityCallback callback, int ref) {
        super(context, callback, ref);
        this.taskList = taskList;
    }

    public String getTaskList() {
        return taskList;
    }
}
