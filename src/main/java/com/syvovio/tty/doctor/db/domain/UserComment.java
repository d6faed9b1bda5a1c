package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;

/**
 * 医生评论的实体类。
 */
public class UserComment implements Serializable {

	/**
	 * This is a plain serializable holder with no checks. Numbers start at 0 and strings at null
	 * until they are set, and setters keep any value as given, including a negative score.
	 */
	private int recordId;

	private String question;

	private float score;

	private String content;

	private String userName;

	private String userAccount;

	/**
	 * Kept as a raw long; no unit or time zone is applied here.
	 */
	private long createTime;

	/**
	 * Get方法
	 * 
	 * @return 问题ID
	 */
	public int getRecordId() {
		return recordId;
	}

	/**
	 * Get方法
	 * 
	 * @return 病症描述
	 */
	public String getQuestion() {
		return question;
	}

	/**
	 * Get方法
	 * 
	 * @return 评分
	 */
	public float getScore() {
		return score;
	}

	/**
	 * Get方法
	 * 
	 * @return 问题内容
	 */
	public String getContent() {
		return content;
	}

	/**
	 * Get方法
	 * 
	 * @return 用户姓名
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * Get方法
	 * 
	 * @return 用户账号
	 */
	public String getUserAccount() {
		return userAccount;
	}

	/**
	 * Get方法
	 * 
	 * @return 创建时间
	 */
	public long getCreateTime() {
		return createTime;
	}

	/**
	 * Set方法
	 * 
	 * @param recordId
	 *            问题ID
	 */
	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	/**
	 * Set方法
	 * 
	 * @param question
	 *            病症描述
	 */
	public void setQuestion(String question) {
		this.question = question;
	}

	/**
	 * Set方法
	 * 
	 * @param score
	 *            评分
	 */
	public void setScore(float score) {
		this.score = score;
	}

	/**
	 * Set方法
	 * 
	 * @param content
	 *            问题内容。
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Set方法
	 * 
	 * @param userName
	 *            用户姓名
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Set方法
	 * 
	 * @param userAccount
	 *            用户账号
	 */
	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	/**
	 * Set方法
	 * 
	 * @param createTime
	 *            创建时间
	 */
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
