package com.brirator.fixedtime;

import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * 
 * Entity class that represents fixed time alert<br>
 * Upon instantiating, <code>recalculateTrigger()</code> is called to insure "trigger" value is up to date
 *
 */
public class FixedTimeAlert implements Comparable {
	
    private final Logger logger = Logger.getLogger(FixedTimeAlert.class);
	private long alertId;
	private String title;
	private long date;
	private boolean alarm;
	private int occurrence;
	private int days;
	private Context context;
	private int callToAction;
	private String actionOn;
	private String actionOnSecondary;
	private long nextTriggerTime;
	private long timeOfOccurrence;
	private int typeOfAlert;
	

	public int getTypeOfAlert() {
		return typeOfAlert;
	}

	public void setTypeOfAlert(int typeOfAlert) {
		this.typeOfAlert = typeOfAlert;
	}

	public long getTimeOfOccurrence() {
		return timeOfOccurrence;
	}

	public void setTimeOfOccurrence(long timeOfOccurrence) {
		this.timeOfOccurrence = timeOfOccurrence;
	}

	public String getActionOn() {
		return actionOn;
	}

	public void setActionOn(String actionOn) {
		this.actionOn = actionOn;
	}

	public String getActionOnSecondary() {
		return actionOnSecondary;
	}

	public void setActionOnSecondary(String actionOnSecondary) {
		this.actionOnSecondary = actionOnSecondary;
	}

	public int getCallToAction() {
		return callToAction;
	}

	public void setCallToAction(int callToAction) {
		this.callToAction = callToAction;
	}

	/**
	 * <code>alertId</code> is <code>0</code> and <code>title</code> is empty, <code>date</code> is the current time<br>
	 * <code>alarm</code> is <code>true</code>, occurrence is <code>0</code> ("One time alarm") and Days of the week holds value <code>127</code> ("All days")
	 */
	public FixedTimeAlert(Context context) {
		this.context = context;
		alertId = 0;
		title = "";
		date = System.currentTimeMillis();
		alarm = true;
		occurrence = 0;
		days = 0x7F; 
		recalculateTrigger();
	}
	
	
	@Override
	public int compareTo(Object another) {
		return compareTriggerTime((FixedTimeAlert) another);
	}

	public long getAlertId() {
		return alertId;
	}
	public void setAlertId(long alertId) {
		this.alertId = alertId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getOccurrence() {
		return occurrence;
	}
	public void setOccurrence(int occurrence) {
		this.occurrence = occurrence;
		recalculateTrigger();
	}
	public long getDate() {
		return date;
	}
	public void setDate(long date) {
		this.date = date;
		recalculateTrigger();
	}
	public boolean isAlarm() {
		return alarm;
	}
	public int getDays() {
		return days;
	}
	public void setDays(int days) {
		this.days = days;
		recalculateTrigger();
		
	}
	
	/**
	 * Returns next trigger time based on the current system time. 
	 * Unless <code>recalculateTrigger()</code> is called the value might not be correct.
	 */
	public long getNextTriggerTime() {
		return nextTriggerTime;
	}
	
	/**
	 * 
	 * @return <code>true</code> if the trigger time is in the past.</br>
	 * <code>false</code> otherwise. 
	 */
	public boolean isDue (){
		return nextTriggerTime < System.currentTimeMillis();
	}
	
	/**
	 * Compares the trigger times of the two alerts
	 * @return <code>-1</code> when <code>this</code> is earlier than <code>alert</code>
	 * <code>0</code> when <code>this</code> is the same object as <code>alert</code> or triggers at the same time
	 * <code>1</code> when <code>this</code> is later than <code>alert</code> 
	 */
	public int compareTriggerTime (FixedTimeAlert alert ){
		long thisTriggerTime = getNextTriggerTime();
		long alertTriggerTime = alert.getNextTriggerTime();
		
		//triggers are compared only if objects are not the same
		if(this != alert){
			if(thisTriggerTime>alertTriggerTime){
				return 1;
			} else if(thisTriggerTime<alertTriggerTime){
				return -1;
			}
		}
		
		return 0;
	}
	
	
	/** 
	 *Calculates triggering time base on data of the alert  
	 */
	public void recalculateTrigger(){
		
		Calendar calNow = Calendar.getInstance();
		
		if( occurrence == 1 &&  date < System.currentTimeMillis() ){ // weekly
			int dow;
			Calendar calTrigger = Calendar.getInstance();
			calTrigger.setTimeInMillis(date);
			calTrigger.set(calNow.get(Calendar.YEAR), calNow.get(Calendar.MONTH), calNow.get(Calendar.DATE));
			
			// if days is not 0 then bump up to next valid day
			if(days!=0){
				do {     	 
					dow = (calTrigger.get(Calendar.DAY_OF_WEEK)+5) % 7;
					if(calTrigger.getTimeInMillis()>calNow.getTimeInMillis()&&
							( ( 1 << dow ) & days ) > 0 ){
						break;
		    		}
					calTrigger.add(Calendar.DATE, 1);
				} while ( true );
			}else{
				calTrigger.add(Calendar.YEAR, 10);
			}
			
			logger.debug("Fixed Time Reminder Test: "+calTrigger.getTimeInMillis());
			
			nextTriggerTime = calTrigger.getTimeInMillis();
		}else if (occurrence == 2){ // monthly
			// a reminder date lying at least about a month behind is moved
			// into the current month and year
			Calendar calCurrent  = Calendar.getInstance();
			long currentTime = System.currentTimeMillis();
			
			long oneMonthLong = 86400000L * (calCurrent.getActualMaximum(Calendar.DAY_OF_MONTH)-1);
			
			this.nextTriggerTime = date;
			if ((currentTime - date) >= oneMonthLong){
				Calendar calReminder = Calendar.getInstance();
				calReminder.setTime(new Date(date));
				int mo_1 = calReminder.get(Calendar.MONTH);
				int year_1 = calReminder.get(Calendar.YEAR);
				int mo_2 = calCurrent.get(Calendar.MONTH);
				int year_2 = calCurrent.get(Calendar.YEAR);
				
				calReminder.add(Calendar.MONTH,mo_2-mo_1);
				calReminder.add(Calendar.YEAR,year_2-year_1);
				this.nextTriggerTime = calReminder.getTimeInMillis();
			}
			long monthlyBase = this.nextTriggerTime;
			for (int m = 1; this.nextTriggerTime < currentTime; m++) {
				Calendar calNext = Calendar.getInstance();
				calNext.setTimeInMillis(monthlyBase);
				calNext.add(Calendar.MONTH, m);
				this.nextTriggerTime = calNext.getTimeInMillis();
			}

		}else{
			this.nextTriggerTime = date;
		}
		// base for recalculating next - is always an accurate chronologically date
		date = nextTriggerTime;
	}
	
	
	/**
	 * Saves current alert data into an Intent
	 */
	public void saveToIntent(Intent itn){
		itn.putExtra("com.brirator.fixedtime.id", alertId);
		itn.putExtra("com.brirator.fixedtime.title",title);
		itn.putExtra("com.brirator.fixedtime.date", date );
		itn.putExtra("com.brirator.fixedtime.alarm", alarm );
		itn.putExtra("com.brirator.fixedtime.occurence", occurrence );
		itn.putExtra("com.brirator.fixedtime.days", days );
		itn.putExtra("com.brirator.fixedtime.callToAction", callToAction );
		itn.putExtra("com.brirator.fixedtime.actionOn", actionOn );
		itn.putExtra("com.brirator.fixedtime.actionOnSecondary", actionOnSecondary);
		itn.putExtra("com.brirator.fixedtime.timeOfOccurence", timeOfOccurrence);
		itn.putExtra("com.brirator.fixedtime.typeOfAlert", typeOfAlert);
		
	}
	/**
	 * Loads alert data from an intent and recalculates the trigger time
	 */
	public void loadFromIntent(Intent itn){
		alertId = itn.getLongExtra("com.brirator.fixedtime.id", 0);
		title = itn.getStringExtra("com.brirator.fixedtime.title");
		date = itn.getLongExtra("com.brirator.fixedtime.date", 0);
		alarm = itn.getBooleanExtra("com.brirator.fixedtime.alarm",true);
		occurrence = itn.getIntExtra("com.brirator.fixedtime.occurence",0);
		days = itn.getIntExtra("com.brirator.fixedtime.days", 0);
		callToAction = itn.getIntExtra("com.brirator.fixedtime.callToAction",0);
		actionOn = itn.getStringExtra("com.brirator.fixedtime.actionOn");
		actionOnSecondary = itn.getStringExtra("com.brirator.fixedtime.actionOnSecondary");
		timeOfOccurrence = itn.getLongExtra("com.brirator.fixedtime.timeOfOccurence", 0);
		typeOfAlert = itn.getIntExtra("com.brirator.fixedtime.typeOfAlert", 0);
		
		recalculateTrigger();
	}
	
}
