/*
 * Order detail record made of top-level order strings plus four static nested holders for
 * hospital, patient, nurse and doctor data. Static nesting lets each holder be created without an
 * OrderDetailBean instance.
 */
package me.galtevan.haohushi.nurse.bean;

public class OrderDetailBean {

	public String id;
	public String orderNo;
	public String orderStatus;
	public String createTime;
	public String scheduleTime;
	public String orderType;
	public String assignFlag;
	public String startTime;
	public String endTime;
	public String assignTime;
	public String cancelTime;
	public String closedTime;
	public String overtimeAmount;
	public String setAmount;
	public String totalAmount;
	public String sendTime;
	public String couponType;
	public String couponValue;
	public static class  hospital{
		public String hospitalName;
		public String address;
	}
	public static class  patient{
		public String patientName;
		public String patientPhone;
		public String patientAge;
		public String patientSex;
		public String patientPortrait;
		/**
		 * Only "0" gives "男"; any other value gives "女". patientSex must be non-null.
		 */
		public String getsex() {
			return patientSex.equals("0")?"男":"女";
		}
	}
	public static class  nurse{
		public String nurseName;
		public String nursePhone;
		public String nursePortrait;
	}
	public static class doctor{
		public String doctorName;
		public String doctorPhone;
		public String doctorPortrait;
		public String identityCard;
		public String doctorSex;
		
	}
}
