/*
 * Read-only holder for a status, a reason and a list of transactions. The list starts out empty
 * rather than null, so it can be iterated without a null check.
 */
package com.calvevik.zoopfeedback.service.response;

import com.calvevik.zoopfeedback.model.Transaction;

import java.util.ArrayList;

public class ActiveTransactionsResponse {
	
	private String status;
	private String reason;
	private ArrayList<Transaction> transactionList = new ArrayList<Transaction>();
	
	public String getStatus() {
		return status;
	}
	public String getReason() {
		return reason;
	}
	public ArrayList<Transaction> getTransactionList() {
		return transactionList;
	}
	
}
