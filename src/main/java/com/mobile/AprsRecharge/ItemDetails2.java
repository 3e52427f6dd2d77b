/*
 * Holder of two strings for a row; ItemListBaseAdapter3 shows only name.
 */
package com.mobile.AprsRecharge;

public class ItemDetails2 {
	private String name;
	private String name1;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName1() {
		return name1;
	}

	public void setName1(String name1) {
		this.name1 = name1;
	}
}
