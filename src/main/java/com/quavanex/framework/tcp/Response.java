/*
 * Result object that fills itself from a raw reply string through parse.
 */
package com.quavanex.framework.tcp;

public interface Response {

    public void parse(String content);
}
