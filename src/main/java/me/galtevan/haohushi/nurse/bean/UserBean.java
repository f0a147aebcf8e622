/*
 * Plain record of a user's name, age, sex and image strings.
 */
package me.galtevan.haohushi.nurse.bean;

public class UserBean {

	public String UserName;
	public String UserAge;
	public String UserSex;
	public String UserImage;
}
