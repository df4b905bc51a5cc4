/*
 * Describes one class that can be picked, holding its codes, name, description, picture, admin
 * user id, grade, JiFen, a selection flag, a user total count and a list of SelClassStudent rows.
 * The public fields can be read directly or through their getters and setters, which work on the
 * same values. The constructor gives every instance an empty student list so callers can add to it
 * straight away.
 */
package com.elbevik.app.klxt.teacher.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectClass implements Serializable {
	private boolean isSelected;
	public String AdminUserId;
	public String ClassDescription;
	public String ClassName;
	public String GamePic;
	public int Grade;
	public int JiFen;
	private int UserTotalCount;
	public String VirtualClassCode;
	public String VirtualClassSchoolCode;
	private List<SelClassStudent> selClassStudents;
    /**
     * Starting with an empty ArrayList means getSelClassStudents returns null only after
     * setSelClassStudents has been passed null.
     */
    public SelectClass(){
        super();
        selClassStudents = new ArrayList<>();
    }

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	
	public String getVirtualClassCode() {
		return VirtualClassCode;
	}

	public void setVirtualClassCode(String VirtualClassCode) {
		this.VirtualClassCode = VirtualClassCode;
	}

	public String getClassName() {
		return ClassName;
	}

	public void setClassName(String ClassName) {
		this.ClassName = ClassName;
	}

	public String getGamePic() {
		return GamePic;
	}

	public void setGamePic(String GamePic) {
		this.GamePic = GamePic;
	}

	public String getAdminUserId() {
		return AdminUserId;
	}

	public void setAdminUserId(String AdminUserId) {
		this.AdminUserId = AdminUserId;
	}

	public String getClassDescription() {
		return ClassDescription;
	}

	public void setClassDescription(String ClassDescription) {
		this.ClassDescription = ClassDescription;
	}

	public int getGrade() {
		return Grade;
	}

	public void setGrade(int Grade) {
		this.Grade = Grade;
	}

	public int getJiFen() {
		return JiFen;
	}

	public void setJiFen(int JiFen) {
		this.JiFen = JiFen;
	}
	
	public String getVirtualClassSchoolCode() {
		return VirtualClassSchoolCode;
	}

	public void setVirtualClassSchoolCode(String VirtualClassSchoolCode) {
		this.VirtualClassSchoolCode = VirtualClassSchoolCode;
	}


	/**
	 * Returns the stored list itself, not a copy, so adding or removing entries changes this
	 * class's students directly.
	 */
	public List<SelClassStudent> getSelClassStudents() {
		return selClassStudents;
	}

	public void setSelClassStudents(List<SelClassStudent> selClassStudents) {
		this.selClassStudents = selClassStudents;
	}

	/**
	 * UserTotalCount is set on its own, so it need not match the size of selClassStudents.
	 */
	public void setUserTotalCount(int userTotalCount) {
		UserTotalCount = userTotalCount;
	}

	public int getUserTotalCount() {
		return UserTotalCount;
	}
}
