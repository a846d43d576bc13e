/*
 * Top-level timetable reply; the entry list stays null when the key is absent.
 */
package com.lorlevex.news.server.response.ntd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TimetableResponse {

  @Expose
  @SerializedName("timetable")
  public List<TimetableEntry> timetable;
}
