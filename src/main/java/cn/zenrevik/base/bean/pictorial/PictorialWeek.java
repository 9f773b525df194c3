/*
 * A week of pictorial days whose list is created on the first addDay; until then getDays returns
 * null and getDayCount returns 0.
 */
package cn.zenrevik.base.bean.pictorial;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PictorialWeek implements Serializable{
	List<PictorialDay> days;

	public void addDay(PictorialDay day) {
		if (days == null) {
			days = new ArrayList<PictorialDay>();
		}
		days.add(day);
	}

	public List<PictorialDay> getDays() {
		return days;
	}

	public PictorialDay getDay(int index) {
		// Only the upper bound is checked; a negative index throws from List.get.
		if (days != null && index < days.size()) {
			return days.get(index);
		}
		return null;
	}

	public int getDayCount() {
		if (days != null) {
			return days.size();
		}
		return 0;
	}

}
