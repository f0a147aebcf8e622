package me.galtevan.haohushi.nurse.bean;

/**
 * All three fields are strings; date is kept as text, not parsed.
 */
public class MessageBean {

	public String title;
	public String date;
	public String content;
}
