// Stand-in for the AliHA (crash/performance) adapter: its plugins.
package com.alibaba.ha.adapter;

public enum Plugin {
    ut, onlineMonitor, telescope, tlog
}
