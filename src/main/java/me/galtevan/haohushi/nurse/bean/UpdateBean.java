/*
 * Update and app-info data. share and service are non-static inner classes, so creating one needs
 * an enclosing UpdateBean.
 */
package me.galtevan.haohushi.nurse.bean;

public class UpdateBean {

	public String isuse;
	public String url;
	public String title;
	public String descripe;
	public String  roleversion;
	public class  share{
		public String url;
		public String desc;
		public String icon;
	}
	public class  service{
		public String telnum;
	}
}
