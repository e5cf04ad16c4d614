/*
 * Holds a weather condition code and text, with a getter and setter for each, plus the WishMorning
 * instance it was created for.
 */
package com.ralrarix.services;

class WeatherData {

  final WishMorning morning;

  private int conditionCode;
  private String conditionText;

  WeatherData( WishMorning morning ) {

    this.morning = morning;
  }

  public int getConditionCode() {

    return this.conditionCode;
  }

  public void setConditionCode( int conditionCode ) {

    this.conditionCode = conditionCode;
  }

  public String getConditionText() {

    return this.conditionText;
  }

  public void setConditionText( String conditionText ) {

    this.conditionText = conditionText;
  }
}
