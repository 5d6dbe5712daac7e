// Stand-in for the UT (user tracking) SDK: how UT signs its uploads. Nothing is uploaded here.
package com.ut.mini.core.sign;

public interface IUTRequestAuthentication {
}
