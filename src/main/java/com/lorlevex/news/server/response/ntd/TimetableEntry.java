/*
 * One program listing from the timetable; the air date is kept as an unparsed string.
 */
package com.lorlevex.news.server.response.ntd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimetableEntry {
  @Expose
  @SerializedName("title")
  public String programTitle;
  @Expose
  @SerializedName("date")
  public String airDate;
}
