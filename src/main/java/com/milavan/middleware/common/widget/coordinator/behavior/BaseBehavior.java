package com.milavan.middleware.common.widget.coordinator.behavior;

public class BaseBehavior<V extends android.view.View> extends android.support.design.widget.CoordinatorLayout.Behavior<V> {
}
