// Stand-in for the UT (user tracking) SDK: the crash listener its crash handler would call.
package com.ut.mini.crashhandler;

public interface IUTCrashCaughtListner {
}
