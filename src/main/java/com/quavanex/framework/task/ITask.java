/*
 * A Runnable that also computes a result through doInBackground.
 */
package com.quavanex.framework.task;

public interface ITask extends Runnable{

    public Object doInBackground();

}
