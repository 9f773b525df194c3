/*
 * Groups pictorial days into weeks and maps flat positions onto them. The first week's days take
 * positions 0 up to its day count, and later positions fall into the following weeks. getDay,
 * getWeek and getLastDayIndex all count from the first week's size.
 */
package cn.zenrevik.base.bean.pictorial;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PictorialRoot implements Serializable{
	public List<PictorialWeek> weeks;
	public int currentWeek;
	public String title;
	public int version;

	public void addWeek(PictorialWeek week) {
		if (weeks == null){
			weeks = new ArrayList<PictorialWeek>();
		}
		weeks.add(week);
	}
	
	/**
	 * Unlike addWeek, this does not create the list, so the given weeks are dropped while weeks is
	 * null.
	 */
	public void addWeeks(List<PictorialWeek> addWeeks){
		if(weeks != null){
			weeks.addAll(addWeeks);
		}
	}

	public int getFirstWeekDayCount() {
		if (weeks != null && weeks.size() > 0) {
			PictorialWeek week = weeks.get(0);
			return week.getDayCount();
		}
		return 0;
	}
	
	/**
	 * Returns null with no weeks; otherwise a new list holding every week's days in order,
	 * skipping weeks that have no day list.
	 */
	public List<PictorialDay> getAllDays(){
		if(weeks == null){
			return null;
		}
		List<PictorialDay> allDays = new ArrayList<PictorialDay>(14);
		
		for (int i = 0; i < weeks.size(); i++) {
			PictorialWeek week = weeks.get(i);
			List<PictorialDay> weekDays = week.getDays();
			if(weekDays != null){
				allDays.addAll(weekDays);
			}

		}
		return allDays;
	}
	
	public int getLastDayIndex() {
		if (weeks != null && weeks.size() > 0) {
			PictorialWeek week = weeks.get(0);
			// Example: a first week of 3 days and 4 weeks in all gives 3 + 4 - 1 = 6.
			return week.getDayCount() + weeks.size() - 1;
		}
		return 0;
	}

	public PictorialDay getDay(int index) {
		if (weeks != null && weeks.size() > 0) {
			PictorialWeek week = weeks.get(0);
			if (index < week.getDayCount()) {
				return week.getDay(index);
			} else {
				// Example: with 3 days in the first week, index 10 gives index2 7, week 2 and day
				// 0.
				int index2 = index - week.getDayCount();
				// Past the first week, days count in blocks of seven: weekIndex is index2 / 7 + 1 and
				// dayIndex is index2 % 7, bounded by weeks.size().
				int weekIndex = index2/7 + 1;
				int dayIndex = index2%7;;
				if (weekIndex < weeks.size()) {
					week = weeks.get(weekIndex);
					return week.getDay(dayIndex);
				}
			}
		}
		return null;
	}
	
	public PictorialWeek getWeek(int position){
		PictorialWeek week2;
		// A position inside the first week returns week 0 only when more than one week exists;
		// with a single week the result is null.
		if(position < getFirstWeekDayCount()){
			if(weeks != null && weeks.size() > 1){
				week2 = weeks.get(0);
			}else{
				return null;
			}
		} else {
			// Each position past the first week maps to one later week; for example, with 3
			// first-week days, position 4 gives index 2.
			int index = position - getFirstWeekDayCount() + 1;
			if(weeks != null && weeks.size() > 1 && index < weeks.size()){
				week2 = weeks.get(index);
			}else{
				return null;
			}
		}
		return week2;
	}

	// 获取所有天数
	public int getTotalDays() {
		int count = 0;
		if (weeks != null) {
			count++;
			for (int i = 0; i < weeks.size(); i++) {
				PictorialWeek week = weeks.get(i);
				count += week.getDayCount();
			}
		}
		return count;
	}
	
	public List<PictorialWeek> getWeeks() {
		return weeks;
	}

}
