/*
 * Plain holder for a contact's first name, last name, phone and email.
 */
package com.syledor.tapatalkpro.bean;

/**
 * Basic contact info
 *
 */
public final class ContactInfo {

	/**
	 * Every field starts as an empty string, so the getters return non-null values unless a setter
	 * stores null.
	 */
	public ContactInfo() {
		firstName = "";
		lastName = "";
		phone = "";
		email = "";
	}
	
	private String firstName;
	public final String getFirstName() {
		return firstName;
	}
	public final void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public final String getLastName() {
		return lastName;
	}
	public final void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public final String getPhone() {
		return phone;
	}
	public final void setPhone(String phone) {
		this.phone = phone;
	}
	public final String getEmail() {
		return email;
	}
	public final void setEmail(String email) {
		this.email = email;
	}
	private String lastName;
	private String phone;
	private String email;
	
}
