/*
 * Describes one in-class app entry: id, name, two descriptions, several icon and link URLs and a
 * flag, all through plain accessors, plus one check on AppEnterUrl that reports whether that URL
 * already carries a query string.
 */
package com.elbevik.app.klxt.teacher.homework.model;

import com.elbevik.app.library.support.util.StringUtils;

import java.io.Serializable;

public class InClassApp implements Serializable {
	private int Id;
	private String Name;
	private String Description;
	private String BDescription;
	private String IconUrl;
	private String BIconUrl;
	private String MultIconUrl;
	private String Url;
	private String AppUrl;
	private String AppEnterUrl;
	private boolean IsKlxt;
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getBDescription() {
		return BDescription;
	}
	public void setBDescription(String bDescription) {
		BDescription = bDescription;
	}
	public String getIconUrl() {
		return IconUrl;
	}
	public void setIconUrl(String iconUrl) {
		IconUrl = iconUrl;
	}
	public String getBIconUrl() {
		return BIconUrl;
	}
	public void setBIconUrl(String bIconUrl) {
		BIconUrl = bIconUrl;
	}
	public String getMultIconUrl() {
		return MultIconUrl;
	}
	public void setMultIconUrl(String multIconUrl) {
		MultIconUrl = multIconUrl;
	}
	public String getUrl() {
		return Url;
	}
	public void setUrl(String url) {
		Url = url;
	}
	public String getAppUrl() {
		return AppUrl;
	}
	public void setAppUrl(String appUrl) {
		AppUrl = appUrl;
	}
	public String getAppEnterUrl() {
		return AppEnterUrl;
	}
	public void setAppEnterUrl(String appEnterUrl) {
		AppEnterUrl = appEnterUrl;
	}
	/**
	 * The flag's getter is named isIsKlxt because the field itself is named IsKlxt.
	 */
	public boolean isIsKlxt() {
		return IsKlxt;
	}
	public void setIsKlxt(boolean isKlxt) {
		IsKlxt = isKlxt;
	}

	public boolean isContainsParameters() {
		// True only when AppEnterUrl is non-empty and contains both ? and =; positions are not
		// checked, so page?id=3 and a=b?c both pass while page?id fails. The && short-circuits, so
		// the contains calls run only after the emptiness test passes.
		return !StringUtils.isEmpty(getAppEnterUrl()) && (getAppEnterUrl().contains("?") && getAppEnterUrl().contains("="));
	}
}
