/*
 * Finished-order row data read by HistoryHolder. getOrderType maps "1" to "特需陪诊" and any other
 * value to "普通陪诊". getStatus maps "4" to "已完成" and anything else to "取消订单". Each getter needs its
 * field to be non-null.
 */
package me.galtevan.haohushi.nurse.bean;

public class HistoryOrderBean {

			public String id;
			public String orderNo;
			public String orderStatus;
			public String hospitalName;
			public String pictureUrl;
			public String patientName;
			public String orderType;
			public String createTimeStr;
			public String assignFlag;
			public String startTime;
			public String endTime;
			public String doctorName;
			public String getOrderType() {
				return orderType.equals("1")?"特需陪诊":"普通陪诊";
			}
			public String getStatus() {
				return orderStatus.equals("4")?"已完成":"取消订单";
	}
			

}
