/*
 * Gives an item an integer identity and a display text.
 */
package com.lc.youhuoer.content.service.common;

public interface TextIdentifiable {

    int getIdentity();

    String getText();

}
