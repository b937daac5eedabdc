/*
 * Contract for objects that can report whether they are enabled.
 */
package com.lc.youhuoer.content.service.common;

public interface Enableable {

    boolean isEnable();

}
