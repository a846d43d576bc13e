/*
 * RawPost subclass that adds no fields or behavior of its own.
 */
package com.lorlevex.news.server.response;

public class RawPostDetailsJsonData extends RawPost {

}
