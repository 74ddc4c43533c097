package com.melviza.hsbcpersonalbanking.data.task;

import android.content.Context;

import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;

/**
 * One of several GSP proxy calls of a page: as GspProxyTask, the answer goes back with the page's task list.
 */
public class MultipleGspProxyTask extends GspProxyTask {

    private final String taskList;

    public MultipleGspProxyTask(String taskList, Context context, ActivityCallback callback, int ref) {
        super(context, callback, ref);
        this.taskList = taskList;
    }

    public String getTaskList() {
        return taskList;
    }
}
