package com.milavan.bgx.ware;

/**
 * Ware生命周期
 */
public interface IWareLifecycle {
    /**
     * ware启动触发
     */
    public void start();

    /**
     * ware销毁触发
     */
    public void destory();
}
