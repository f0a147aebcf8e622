/*
 * Plain profile record of nickname, photo, name and account strings.
 */
package me.galtevan.haohushi.nurse.bean;

public class MyselfBean {

	public String nickName;
	public String photo;
	public String name;
	public String account;
}
