/*
 * Static lookup from four fixed negative menu ids to their labels; ids holds the same ids as an
 * ordered array, since the HashMap keeps no order.
 */
package com.lorlevex.news;

import java.util.HashMap;
import java.util.Map;

public class MenuItemLabels {

	public static final Map<Integer, String> labelsById = new HashMap<>();

	public static class MenuItemIds {
		public static final int[] ids;
		static {
			ids = new int[] {
					-2001,
					-2002,
					-2003,
					-2004,
			};
		}
	}

	static {
		labelsById.put(-2001, "關於我們");
		labelsById.put(-2002, "聯繫我們");
		labelsById.put(-2003, "使用協議");
		labelsById.put(-2004, "隱私保護");
	}

}
