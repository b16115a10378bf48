/*
 * Result wrapper for a contact list: a return code, an error text that the no-argument constructor
 * sets to an empty string, and an address book list created on the first addContactInfo call.
 */
package com.melsadex.join.homed.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactsListBean implements Serializable{
	
	public int ret;
	public String error;
	public List<ContactBean> addressBook;
	
	public ContactsListBean(){
		error = "";
	}
	
	public ContactsListBean(int ret, String error){
		this.ret = ret;
		this.error = error;
	}
	
	public void addContactInfo(ContactBean contactsBean){
		if(addressBook == null){
			addressBook = new ArrayList<ContactBean>();
		}
		
		addressBook.add(contactsBean);
	}
	
}
