/*
 * Declares four logging levels, each with a plain-message form and a form that also carries a
 * Throwable.
 */
package com.quavanex.framework.log;

public interface Logger {

    void debug(String message);
    
    void debug(String message,Throwable t);
    
    void error(String message);
    
    void error(String message,Throwable t);
    
    void info(String message);
    
    void info(String message,Throwable t);
    
    void warn(String message);
    
    void warn(String message,Throwable t);

}
