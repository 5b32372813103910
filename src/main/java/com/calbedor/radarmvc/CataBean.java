/*
 * Holds a catalog name, an extra text and a public DataBean array, which stays null until
 * assigned.
 */
package com.calbedor.radarmvc;

public class CataBean {
	private String strCata="";//初始值为空
	private String strmore="";
	public DataBean[] data=null;
	
	
	public String getCata(){
		return strCata;
	}
	public String getMore(){
		return strmore;
	}
	public void setCata(String newStrCata) {
		strCata = newStrCata;
	}
	public void setMore(String newStrmore) {
		strmore = newStrmore;
	}
}
