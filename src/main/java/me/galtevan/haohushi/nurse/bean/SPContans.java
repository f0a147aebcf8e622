/*
 * Shared string key constants. Interface fields are implicitly public static final, so each is a
 * compile-time constant referenced as SPContans.TOKEN and the like.
 */
package me.galtevan.haohushi.nurse.bean;

public interface SPContans {

	public String TOKEN = "token";
	public String TOKENTYPE = "tokentype";
	public String REFRESHTOKEN = "refreshtoken";
	public String USERNAME = "username";
	public String PASSWORD = "password";
	public String IS_WORK = "is_work"; //是否是工作中 
	public String USERID = "userid";
	public String URLSHARE = "urlshare";
	public String DESC = "desc";
	public String HOTLINE = "hotline";
	public String FIRSTENTRY = "firstentry";
	public String HASMESSAGE = "hasmessage";
}
