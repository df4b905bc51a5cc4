/*
 * Serializable class record that also observes a GradeInfo, so a grade's selection state can clear
 * the selection of its classes. Selection flows one way: when the grade's setSelected notifies,
 * update drops this class's selection if the grade is no longer selected. Selecting a grade never
 * selects its classes, and changing a class's selection notifies nothing.
 */
package com.elbevik.app.klxt.teacher.common.model;

import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

public class ClassInfo implements Serializable, Observer{
    private String Code;
    private String Name;
    private String BanZhuRen;
    /**
     * The student count is held as a String, so callers must parse it before using it as a number.
     */
    private String UserTotalCount;    //班级学生总数量
    private String GradeCode;
    private String OldCode;
    private String NianJiCode;
    /**
     * Primitive int that reads 0 (closed) when never set.
     */
    private int SSTDataAudit;   //进步模块审核  0：关闭   1：开启
    /**
     * Local UI state, false on creation; it is changed only by setSelected or by update.
     */
    private boolean isSelected = false;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getBanZhuRen() {
        return BanZhuRen;
    }

    public void setBanZhuRen(String banZhuRen) {
        BanZhuRen = banZhuRen;
    }

    public String getUserTotalCount() {
        return UserTotalCount;
    }

    public void setUserTotalCount(String userTotalCount) {
        UserTotalCount = userTotalCount;
    }

    public String getGradeCode() {
        return GradeCode;
    }

    public void setGradeCode(String gradeCode) {
        GradeCode = gradeCode;
    }

    public String getOldCode() {
        return OldCode;
    }

    public void setOldCode(String oldCode) {
        OldCode = oldCode;
    }

    public String getNianJiCode() {
        return NianJiCode;
    }

    public void setNianJiCode(String nianJiCode) {
        NianJiCode = nianJiCode;
    }

    public int getSSTDataAudit() {
        return SSTDataAudit;
    }

    public void setSSTDataAudit(int sstDataAudit) {
        SSTDataAudit = sstDataAudit;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Updates this flag only; it notifies no observers.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * The Observable argument is cast to GradeInfo, so registering this observer with any other
     * Observable throws ClassCastException on the first notification. The arg value is ignored.
     */
    @Override
    public void update(Observable o, Object arg) {
        GradeInfo gradeInfo =  (GradeInfo) o ;
        // 如果年级未被选中，那么班级也取消选中
        if(!gradeInfo.isSelected()){
            isSelected = false;
        }
    }
}
