/*
 * Declares no members; it has no state or behaviour.
 */
package com.milavan.bgx.ware;

public class PluginWareManager {
}
