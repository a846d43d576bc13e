/*
 * Plain pair of an integer code and its display label.
 */
package com.lorlevex.news.server.response.ntd;

public class CodeLabel {
  public int code;
  public String label;

  public CodeLabel(int code, String label) {
    this.code = code;
    this.label = label;
  }
}
