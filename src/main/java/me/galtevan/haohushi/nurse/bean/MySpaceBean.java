/*
 * Profile data whose getCount shows a null or empty account as "0   元", and otherwise the account
 * followed by " 元".
 */
package me.galtevan.haohushi.nurse.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class MySpaceBean implements Serializable{

	public String nickName;
	public String name;
	public String account;
	public String photo;
	public String getCount(){
		return TextUtils.isEmpty(account)?"0   元":account+" 元";
	}
}
