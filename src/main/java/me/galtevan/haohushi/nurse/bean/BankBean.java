/*
 * Serializable bank-card record; the constructor fills card number, owner and bank name, leaving
 * id and branchBankInfo null until assigned.
 */
package me.galtevan.haohushi.nurse.bean;

import java.io.Serializable;

public class BankBean implements Serializable{

	public String id;
	public String cardNo;
	public String ownerName;
	public String bankName;
	public String branchBankInfo;
	public BankBean(String cardNo,String ownerName,String bankName){
		this.cardNo = cardNo;
		this.ownerName = ownerName;
		this.bankName = bankName;
	}
}
