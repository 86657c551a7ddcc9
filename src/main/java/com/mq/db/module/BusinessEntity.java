/*
 * Plain message bean that Gson turns into and reads back from one line of JSON; page defaults to 0
 * and jsons to an empty list, so addJson works right after construction.
 */
package com.mq.db.module;

import java.util.ArrayList;
import java.util.List;

/**
 * One message to or from the server: code, mark, page and the JSON texts it carries.
 */
public class BusinessEntity {

	private String code;
	private String mark;
	private String method;
	private int page;
	private List<String> jsons = new ArrayList<String>();

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getMark() {
		return mark;
	}
	public void setMark(String mark) {
		this.mark = mark;
	}
	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public List<String> getJsons() {
		return jsons;
	}
	/**
	 * Replacing the list with null makes a later addJson throw NullPointerException.
	 */
	public void setJsons(List<String> jsons) {
		this.jsons = jsons;
	}
	public void addJson(String json) {
		jsons.add(json);
	}
}
