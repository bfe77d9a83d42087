/*
 * Holds two row lists from one response: Table1 rows carry a request URL with its calling type,
 * and Table2 rows carry a last update time. No field has @Expose, so these map by plain field name
 * only through a Gson that does not filter on that annotation.
 */
package com.renvozo.app.entity;

import java.util.ArrayList;

public class ClientMarginPledgeResponse {

	private ArrayList<Table2> Table2;

	private ArrayList<Table1> Table1;

	public ArrayList<Table1> getTable1() {
		return Table1;
	}

	public void setTable1(ArrayList<Table1> Table1) {
		this.Table1 = Table1;
	}

	public ArrayList<Table2> getTable2() {
		return Table2;
	}

	public void setTable2(ArrayList<Table2> Table2) {
		this.Table2 = Table2;
	}

	@Override
	public String toString() {
		return "ClassPojo [Table2 = " + Table2 + ", Table1 = " + Table1 + "]";
	}

	/**
	 * Table1 and Table2 are inner, not static, classes, so creating one with new needs an
	 * enclosing ClientMarginPledgeResponse instance.
	 */
	public class Table1 {
		private String requestUrl;

		private String CallingType;

		public String getRequestUrl() {
			return requestUrl;
		}

		public void setRequestUrl(String requestUrl) {
			this.requestUrl = requestUrl;
		}

		public String getCallingType() {
			return CallingType;
		}

		public void setCallingType(String CallingType) {
			this.CallingType = CallingType;
		}

		@Override
		public String toString() {
			return "ClassPojo [requestUrl = " + requestUrl + ", CallingType = " + CallingType + "]";
		}
	}

	public class Table2 {
		private String LastUpdationDateTime;

		public String getLastUpdationDateTime() {
			return LastUpdationDateTime;
		}

		public void setLastUpdationDateTime(String LastUpdationDateTime) {
			this.LastUpdationDateTime = LastUpdationDateTime;
		}

		@Override
		public String toString() {
			return "ClassPojo [LastUpdationDateTime = " + LastUpdationDateTime + "]";
		}
	}
}
