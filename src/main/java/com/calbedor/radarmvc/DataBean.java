/*
 * Carries one entry's id, title, content, name, time, catalog and source through plain getters and
 * setters; strings start empty and the id zero.
 */
package com.calbedor.radarmvc;

public class DataBean {
	private int urlid=0;
	private String strurltitle="";
	private String content="";
	private String strurlname="";
	/**
	 * Time is stored as text exactly as set; no parsing or format check happens here.
	 */
	private String strurltime="";
	private String strcatalog="";
	private String strsource="";
	public int getUrlid(){
		return urlid;
	}
	public String getUrltitle(){
		return strurltitle;
	}
	public String getContent(){
		return content;
	}
	public String getUrlname(){
		return strurlname;
	}
	public String getUrltime(){
		return strurltime;
	}
	public String getCatalog(){
		return strcatalog;
	}
	public String getSource(){
		return strsource;
	}
	
	/**
	 * Setters store values unchecked, so a null passed in is returned as null by the getter.
	 */
	public void setUrlid(int newUrlid) {
		urlid = newUrlid;
	}
	public void setUrltitle(String newStrurltitle) {
		strurltitle = newStrurltitle;
	}
	public void setContent(String newContent) {
		content = newContent;
	}
	public void setUrlname(String newStrurlname) {
		strurlname = newStrurlname;
	}
	public void setUrltime(String newStrurltime) {
		strurltime = newStrurltime;
	}
	public void setCatalog(String newStrcatalog) {
		strcatalog = newStrcatalog;
	}
	public void setSource(String newStrsource) {
		strsource = newStrsource;
	}
}
