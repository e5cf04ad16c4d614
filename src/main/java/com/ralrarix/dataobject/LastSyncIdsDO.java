/*
 * Pairs a String tableSeqId with an int tableTags. No constructor is declared, so the two start as
 * null and 0.
 */
package com.ralrarix.dataobject;

public class LastSyncIdsDO {
	private String tableSeqId;
	private int tableTags;
	
	
	
	public int getTableTags() {
		return tableTags;
	}
	public void setTableTags(int tableTags) {
		this.tableTags = tableTags;
	}
	public String getTableSeqId() {
		return tableSeqId;
	}
	public void setTableSeqId(String tableSeqId) {
		this.tableSeqId = tableSeqId;
	}		
}
