// Stand-in for the SecurityGuard "open" SDK: the error its calls may throw.
package com.alibaba.wireless.security.open;

public class SecException extends Exception {
}
