/*
 * Declares one setter that implementers use to switch logging on or off.
 */
package com.ec.gxt.wheelpicker;

/**
 * 设定是否启用Log
 */
public interface IDebug {
    void setDebug(boolean isDebug);
}
