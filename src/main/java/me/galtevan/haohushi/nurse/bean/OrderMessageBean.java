/*
 * Serializable order summary used by IndexHoder and OrderHolder. Its getters turn code strings
 * into display text, and each getter needs its field to be non-null.
 */
package me.galtevan.haohushi.nurse.bean;

import java.io.Serializable;

public class OrderMessageBean implements Serializable{

	public String id;
	public String orderNo;
	public String hospitalName;
	public String orderType;
	public String patientAge;
	public String patientName;
	public String pictureUrl;
	public String doctorName;
	public String doctorTitle;
	public String createTimeStr;
	public String orderStatus;
	public String doctorPictureUrl;
	public String OrderDate;
	public String patientSex;
	public String sex;
	public String patientPhoneNumber;
	public String hospitalAddress;
	public String assignFlag;
	public String deptName;
	public String payStatus;
	public String couponAmount; //优惠券金额
	public String address;
	public String scheduleTime;
	public String PeihuDate;
	public String createTime;
	public String startTime;
	public String endTime;
	public String getOrderType() {
		return orderType.equals("1")?"特需陪诊":"普通陪诊";
	}
	/**
	 * getSex reads sex while getSexIndex reads patientSex. Both map "0" to "男" and everything else
	 * to "女".
	 */
	public String getSex() {
		return sex.equals("0")?"男":"女";
		
	}
	public String getSexIndex() {
		return patientSex.equals("0")?"男":"女";
		
	}
	/**
	 * Chained ternary: "1" gives "未开始", "2" gives "陪诊中", and every other code gives "已完成-未支付".
	 */
	public String getOrderStatus() {
		return orderStatus.equals("1")?"未开始":orderStatus.equals("2")?"陪诊中":"已完成-未支付";
	}
	
}
