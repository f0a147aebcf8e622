/*
 * One balance-detail entry; MoneyDetaiHolder shows every field except status.
 */
package me.galtevan.haohushi.nurse.bean;

public class MoneyDetailBean {

	public String  accountTime;
	public String  status;
	public String  content;
	public String  title;
	public String  amount;
}
