/*
 * Holds one user's profile as a mutable, serializable bean: identity and names, school and region
 * codes, contact fields, account and password strings, class membership and several int flags and
 * counters. Every field is private and reached only through a getter and setter pair that stores
 * or returns the value as given, with no checks or conversion. String fields and the ClassList
 * reference start as null, the int fields as 0 and isChecked as false until a setter runs.
 */
package com.elbevik.app.klxt.teacher.common.model;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements Serializable {
	private String UserId;
	private String UserName;
	private String NickName;
	private String TrueName;
	/**
	 * Kept as an int code with no values defined here, so an unset user reports 0.
	 */
	private int UserType;
	private String MailNum;
	private String MailPwd;
	/**
	 * UserGrede is a String, while Grade in SelectClass is an int, so moving a grade between the
	 * two needs a conversion.
	 */
	private String UserGrede;
	private String SchoolCode;
	private String SchoolName;
	private String ProvinceCode;
	private String CityCode;
	private String CityName;
	private String CountyCode;
	private String Sex;
	private String Avatar;
	/**
	 * Birthday is plain text; no date parsing or format check is done in this class.
	 */
	private String Birthday;
	private String WhereFrom;
	private String Passwrod;
	/**
	 * Isautocreate, IsPush, IsBlack and isHasActivity are ints rather than booleans, so callers
	 * compare them against numeric codes, and unset they read 0.
	 */
	private int Isautocreate;
	private String UserClassRoom;
	private String Mobile;
	private String Tel;
	private String Email;
	private String QQ;
	private String GdClassCode;
	/**
	 * ClassList stays null until setClassList is called, so callers must check for null before
	 * iterating it.
	 */
	private List<String> ClassList;
	/**
	 * Like Birthday, CreateDate is held as a string with no parsing.
	 */
	private String CreateDate;
	private int Score;
	private int FromBak;
	private String Sourcecode;
	private String UserPay;
	private String UserLogin;
	private int IsPush;
	private int IsBlack;
	private String appsource;
	private int isHasActivity;
	private int CountSort;
	/**
	 * Defaults to false; its accessors are isChecked() and setChecked(), not getIsChecked.
	 */
	private boolean isChecked;
	private String os;
	private String yhm;
	private String mm;

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getYhm() {
		return yhm;
	}

	public void setYhm(String yhm) {
		this.yhm = yhm;
	}

	public String getMm() {
		return mm;
	}

	public void setMm(String mm) {
		this.mm = mm;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getTrueName() {
		return TrueName;
	}

	public void setTrueName(String trueName) {
		TrueName = trueName;
	}

	public int getUserType() {
		return UserType;
	}

	public void setUserType(int userType) {
		UserType = userType;
	}

	public String getMailNum() {
		return MailNum;
	}

	public void setMailNum(String mailNum) {
		MailNum = mailNum;
	}

	public String getMailPwd() {
		return MailPwd;
	}

	public void setMailPwd(String mailPwd) {
		MailPwd = mailPwd;
	}

	public String getUserGrede() {
		return UserGrede;
	}

	public void setUserGrede(String userGrede) {
		UserGrede = userGrede;
	}

	public String getSchoolCode() {
		return SchoolCode;
	}

	public void setSchoolCode(String schoolCode) {
		SchoolCode = schoolCode;
	}

	public String getSchoolName() {
		return SchoolName;
	}

	public void setSchoolName(String schoolName) {
		SchoolName = schoolName;
	}

	public String getProvinceCode() {
		return ProvinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		ProvinceCode = provinceCode;
	}

	public String getCityCode() {
		return CityCode;
	}

	public void setCityCode(String cityCode) {
		CityCode = cityCode;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public String getCountyCode() {
		return CountyCode;
	}

	public void setCountyCode(String countyCode) {
		CountyCode = countyCode;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getAvatar() {
		return Avatar;
	}

	public void setAvatar(String avatar) {
		Avatar = avatar;
	}

	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	public String getWhereFrom() {
		return WhereFrom;
	}

	public void setWhereFrom(String whereFrom) {
		WhereFrom = whereFrom;
	}

	public String getPasswrod() {
		return Passwrod;
	}

	public void setPasswrod(String passwrod) {
		Passwrod = passwrod;
	}

	public int getIsautocreate() {
		return Isautocreate;
	}

	public void setIsautocreate(int isautocreate) {
		Isautocreate = isautocreate;
	}

	public String getUserClassRoom() {
		return UserClassRoom;
	}

	public void setUserClassRoom(String userClassRoom) {
		UserClassRoom = userClassRoom;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getTel() {
		return Tel;
	}

	public void setTel(String tel) {
		Tel = tel;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getQQ() {
		return QQ;
	}

	public void setQQ(String QQ) {
		// The parameter has the field's name, so this. is needed to assign the field instead of
		// the parameter itself.
		this.QQ = QQ;
	}

	public String getGdClassCode() {
		return GdClassCode;
	}

	public void setGdClassCode(String gdClassCode) {
		GdClassCode = gdClassCode;
	}

	/**
	 * Returns the stored list itself, so changes made through it change this object.
	 */
	public List<String> getClassList() {
		return ClassList;
	}

	public void setClassList(List<String> classList) {
		ClassList = classList;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public int getScore() {
		return Score;
	}

	public void setScore(int score) {
		Score = score;
	}

	public int getFromBak() {
		return FromBak;
	}

	public void setFromBak(int fromBak) {
		FromBak = fromBak;
	}

	public String getSourcecode() {
		return Sourcecode;
	}

	public void setSourcecode(String sourcecode) {
		Sourcecode = sourcecode;
	}

	public String getUserPay() {
		return UserPay;
	}

	public void setUserPay(String userPay) {
		UserPay = userPay;
	}

	public String getUserLogin() {
		return UserLogin;
	}

	public void setUserLogin(String userLogin) {
		UserLogin = userLogin;
	}

	public int getIsPush() {
		return IsPush;
	}

	public void setIsPush(int isPush) {
		IsPush = isPush;
	}

	public int getIsBlack() {
		return IsBlack;
	}

	public void setIsBlack(int isBlack) {
		IsBlack = isBlack;
	}

	public int getCountSort() {
		return CountSort;
	}

	public void setCountSort(int countSort) {
		CountSort = countSort;
	}

	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * The parameter shadows the field, so without this. the assignment would only change the
	 * parameter and leave isChecked unchanged.
	 */
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getAppsource() {
		return appsource;
	}

	public void setAppsource(String appsource) {
		// As with setQQ, this. selects the field that the parameter shadows.
		this.appsource = appsource;
	}

	public int getIsHasActivity() {
		return isHasActivity;
	}
	/**
	 * The accessors are named getIsHasActivity and setIsHasActivity, so JavaBeans tooling sees a
	 * property called isHasActivity.
	 */
	public void setIsHasActivity(int isHasActivity) {
		this.isHasActivity = isHasActivity;
	}

}
