package com.ralrarix.dataobject;

/**
 * A contact number offered while typing a reminder: display name, number, and the e-mail and
 * number type where known.
 */
public class ContactSuggestionDO {

	private String contactName;
	private String num;
	private String email;
	private String type;

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getEmail() {
		return email;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
