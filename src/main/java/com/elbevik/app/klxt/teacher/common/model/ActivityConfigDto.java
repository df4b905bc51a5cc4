/*
 * Serializable bundle of per-user activity data: a score, several page URLs and a list of
 * ActivityConfigAtom entries. It carries values between layers and holds no logic. Every field
 * starts null and stays null until its setter runs, so readers must handle null for each one.
 */
package com.elbevik.app.klxt.teacher.common.model;

import java.io.Serializable;
import java.util.List;

public class ActivityConfigDto implements Serializable {
			
	/**
	 * Boxed Long, so a missing score stays null; auto-unboxing it into a long throws
	 * NullPointerException.
	 */
	private Long UserScore;// 用户积分
	private String UserScoreUrl;// 积分规则
	private String HappyReadUrl;//精准阅再-微学页
	private String CancellationUrl;// 注销页面
	private String ComplaintsUrl;// 投诉页面
	private String UserPayLogUrl;// 用户充值记录地址
	private String CardPayUrl;// 面额卡充值页面地址
	private String GotoPayUrl;// 商城地址
	/**
	 * Holds the list passed to the setter, not a copy, and the getter hands that same list back,
	 * so changes made through either reference are seen by both.
	 */
	private List<ActivityConfigAtom> ActivityConfigList;
	/**
	 * Unlike the fields above it has no note on what it holds; it is set and read only through the
	 * pair of accessors below.
	 */
	private String ComicteachingUrl;

	public String getComicteachingUrl() {
		return ComicteachingUrl;
	}

	public void setComicteachingUrl(String comicteachingUrl) {
		ComicteachingUrl = comicteachingUrl;
	}

	public List<ActivityConfigAtom> getActivityConfigList() {
		return ActivityConfigList;
	}
	public void setActivityConfigList(List<ActivityConfigAtom> activityConfigList) {
		ActivityConfigList = activityConfigList;
	}
	public String getGotoPayUrl() {
		return GotoPayUrl;
	}
	public void setGotoPayUrl(String gotoPayUrl) {
		GotoPayUrl = gotoPayUrl;
	}
	public String getCardPayUrl() {
		return CardPayUrl;
	}
	public void setCardPayUrl(String cardPayUrl) {
		CardPayUrl = cardPayUrl;
	}
	public String getUserPayLogUrl() {
		return UserPayLogUrl;
	}
	public void setUserPayLogUrl(String userPayLogUrl) {
		UserPayLogUrl = userPayLogUrl;
	}
	public String getComplaintsUrl() {
		return ComplaintsUrl;
	}
	public void setComplaintsUrl(String complaintsUrl) {
		ComplaintsUrl = complaintsUrl;
	}
	public String getCancellationUrl() {
		return CancellationUrl;
	}
	public void setCancellationUrl(String cancellationUrl) {
		CancellationUrl = cancellationUrl;
	}
	public String getHappyReadUrl() {
		return HappyReadUrl;
	}

	public void setHappyReadUrl(String happyReadUrl) {
		HappyReadUrl = happyReadUrl;
	}
	public String getUserScoreUrl() {
		return UserScoreUrl;
	}
	public void setUserScoreUrl(String userScoreUrl) {
		UserScoreUrl = userScoreUrl;
	}
	public Long getUserScore() {
		return UserScore;
	}
	public void setUserScore(Long userScore) {
		UserScore = userScore;
	}
	
}
