package com.milavan.alphaplussdk;

/**
 * Makes the task for a name given to {@link Project.Builder#add(String)} or
 * {@link Project.Builder#after(String)}.
 */
public interface ITaskCreator {

    Task createTask(String taskName);
}
