/*
 * Picks, from the local hour of day, one of four fixed tables that map an integer key to one or
 * more slot numbers. slotsForCurrentPhase gets a phase from 1 to 12 from currentPhase and passes
 * it to the matching builder. Each builder makes a new SparseArray on every call, so a caller may
 * change the result without affecting later calls.
 */
package com.brirator.callphase;

import android.util.SparseArray;

import java.util.Calendar;

import org.apache.log4j.Logger;

public class CallPhaseSlots {
	
	private static final Logger logger = Logger.getLogger(CallPhaseSlots.class);

	/**
	 * Splits the day into twelve two-hour phases: hours 0 and 1 give 1, hour 15 gives 15/2+1 = 8,
	 * and hour 23 gives 12.
	 */
	private static int currentPhase() {
		Calendar cal = Calendar.getInstance();
		int currPhase = (cal.get(Calendar.HOUR_OF_DAY)  / 2)+1;
		return currPhase;
	}

	/**
	 * Phases 1–5 cover hours 0–9, phases 6–9 cover hours 10–17, phases 10–11 cover hours 18–21 and
	 * phase 12 covers hours 22–23. Because currentPhase only yields 1 to 12, every value matches a
	 * case and the initial null is replaced.
	 */
	public static SparseArray<int[]> slotsForCurrentPhase() {
		int currPhase = currentPhase();
		SparseArray<int[]> retVal = null;
		switch (currPhase) {
			
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				retVal = buildEarlySlots();
				break;
				
			case 6:
			case 7:
			case 8:
			case 9:
				retVal = buildMorningSlots();
				break;
			case 10:
			case 11:
				retVal = buildMidSlots();
				break;
				
			case 12:
				retVal = buildLateSlots();
				break;
		}
		return retVal;
	}
	
	/**
	 * A slot number can be shared by several keys (5, 6 and 19 all hold 2), and a key can hold two
	 * slots. SparseArray keeps its keys sorted, so the order of the put calls does not affect
	 * lookups.
	 */
	private static SparseArray<int[]> buildEarlySlots() {
		SparseArray<int[]> retVal = new SparseArray<int[]>();
		retVal.put(7,  new int [] {1});
		retVal.put(6,  new int [] {2});
		retVal.put(5,  new int [] {2});
		retVal.put(19, new int [] {2, 15});

		retVal.put(16, new int [] {3, 9});		
		retVal.put(1,  new int [] {4});
		
		retVal.put(23, new int [] {5, 8});
		retVal.put(4,  new int [] {6});
		
		retVal.put(3,  new int [] {7, 10});		
		retVal.put(2,  new int [] {11});
		
		retVal.put(21, new int [] {12});
		retVal.put(15, new int [] {13});
		retVal.put(9,  new int [] {14});
		
		return retVal;
	}
	

	/**
	 * Uses the same thirteen keys as the early table, but keys 23, 3, 1, 9 and 21 get different
	 * slot numbers.
	 */
	private static SparseArray<int[]> buildMorningSlots() {
		SparseArray<int[]> retVal = new SparseArray<int[]>();
		retVal.put(7,  new int [] {1});
		retVal.put(6,  new int [] {2});
		retVal.put(5,  new int [] {2});
		retVal.put(19, new int [] {2, 15});

		retVal.put(16, new int [] {3, 9});		
		
		retVal.put(23, new int [] {4, 7});
		retVal.put(3,  new int [] {5, 8});
		retVal.put(4,  new int [] {6});
		
		retVal.put(1,     new int [] {10});
		retVal.put(2,  new int [] {11});
		retVal.put(9,  new int [] {12});
		retVal.put(15, new int [] {13});
		retVal.put(21, new int [] {14});

		return retVal;
	}
	
	private static SparseArray<int[]> buildMidSlots() {
		SparseArray<int[]> retVal = new SparseArray<int[]>();
		retVal.put(7,   new int [] {1});
		retVal.put(6,   new int [] {2});
		retVal.put(5,   new int [] {2});
		retVal.put(19,  new int [] {2, 15});

		retVal.put(21, new int [] {3, 11});		
		retVal.put(16, new int [] {4, 10});
		retVal.put(1,  new int [] {5});
		
		retVal.put(23, new int [] {6, 9});		
		retVal.put(4,  new int [] {7});
		retVal.put(3,  new int [] {8});
		
		retVal.put(2,   new int [] {12});
		retVal.put(15, new int [] {13});
		retVal.put(9,  new int [] {14});
		return retVal;
	}
	
	
	/**
	 * Here key 19's second slot is 14 rather than 15, and no key holds 15.
	 */
	private static SparseArray<int[]> buildLateSlots() {
		SparseArray<int[]> retVal = new SparseArray<int[]>();
		retVal.put(7,   new int [] {1});
		retVal.put(6,   new int [] {2});
		retVal.put(5,   new int [] {2});
		retVal.put(19,  new int [] {2, 14});

		retVal.put(16,  new int [] {3, 8});		
		retVal.put(23,  new int [] {4, 9});	
		
		retVal.put(4,   new int [] {5});
		retVal.put(21,  new int [] {6});
		retVal.put(1,   new int [] {7});		
		
		retVal.put(3,   new int [] {10});
		retVal.put(2,   new int [] {11});
		retVal.put(15,  new int [] {12});
		retVal.put(9,   new int [] {13});
		return retVal;
	}

}
