/*
 * Collects one contact's name, organisation details, phone numbers, email addresses and postal
 * addresses. Each add method creates its list on first use, so a list stays null until something
 * is added to it. Phone numbers are reduced to digits on the way in, while email and address
 * values are stored exactly as given.
 */
package com.melsadex.join.homed.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactBean implements Serializable{
	
	public String name;
	public String organizationName;
	public String departmentName;
	public String jobTitle;
	public String note;

	public List<KeyValue> phoneNumbers;
	public List<KeyValue> emailAddresses;
	public List<Address> addresses;
	
	public ContactBean(){ 
	}
	
	/**
	 * 用正则表达式去掉号码中+86及其他非数字字符，只剩数字
	 */
	private String formatPhoneNum(String phoneNum) {
		 // For example, "+86 138-0000-1111" becomes "13800001111". A leading 0086 is kept, because
		 // only the literal +86 is matched. A null number makes Pattern.matcher throw.
		 String regex = "(\\+86)|[^0-9]";
		 Pattern pattern = Pattern.compile(regex);
		 Matcher matcher = pattern.matcher(phoneNum);
		 return matcher.replaceAll("");
	}
	
	
	/**
	 * value goes through formatPhoneNum before it is stored, so the stored number differs from the
	 * input whenever the input holds +86 or non-digit characters.
	 */
	public void addPhoneNumber(String type, String value) {

		if(phoneNumbers == null) {
			phoneNumbers = new ArrayList<KeyValue>();
		}

		phoneNumbers.add(new KeyValue(type, formatPhoneNum(value)));
	}
	
	public void addEmailInfo(String type, String address) {

		if(emailAddresses == null) {
			emailAddresses = new ArrayList<KeyValue>();
		}
		emailAddresses.add(new KeyValue(type, address));

	}
	
	
	/**
	 * Arguments pass to the Address constructor in the same order. That order differs from the
	 * field order inside Address, so keep the two signatures in step.
	 */
	public void addAddressInfo(String country, String state, String city, String subLocality, String street, String postalCode, String label) {
		if(addresses == null) {
			addresses = new ArrayList<Address>();
		}
		addresses.add(new Address(country, state, city, subLocality, street, postalCode, label));
	}
	
    
    class KeyValue implements Serializable {

        String label;
        String value;

        public KeyValue(String label, String value) {
        	this.label = label;
            this.value = value;
        }
    }

    
    class Address implements Serializable {
        String street;
        String subLocality;
        String city;
        String country;
        String postalCode;
        String label;
        String state;

        public Address(String country, String state, String city, String subLocality, String street, String postalCode, String label) {
            this.street = street;
            this.subLocality = subLocality;
            this.city = city;
            this.country = country;
            this.postalCode = postalCode;
            this.label = label;
            this.state = state;
        }
    }



}
