/*
 * Contract for objects that expose an integer id and a name.
 */
package com.lorlevex.news.common;

public interface NamedEntity {

    int getId();

    String getName();
}
