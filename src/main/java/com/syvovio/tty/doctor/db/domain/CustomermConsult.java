/*
 * Describes one patient consultation as shown to a doctor: the patient's basic details, a session
 * id, a state code and nested parts for the patient account (User and Persion), a chat record
 * (ConsultRecordItem), the activity (ConsultType), the booking (Consult) and a health warning
 * (Warning). Two consultations are equal when their session strings are equal. They sort newest
 * first by getMessageTime, which prefers the chat record's time over the consultation's own
 * createTime. getUser and getPerson create empty objects on first use, and getUserName falls back
 * through several fields to build a display name.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;
import java.util.Date;

public class CustomermConsult implements Serializable,Comparable{

	private int id;
	private int userId; // 用户Id
	/**
	 * The identity of a consultation: equals and hashCode look only at this field.
	 */
	private String session; // 会话Id
	/**
	 * Used by getMessageTime only when no chat record is attached.
	 */
	private long createTime; // 创建时间
	private int userAge; // 年龄
	private int userGender; // 性别
	private String userDept; // 所属科室
	/** 会话类型 0全部,1已过期,可接单未咨询,2已过期,未接,3已过期,已咨询,4进行中,未接单,5进行中,已冻结,6进行中,咨询中,7进行中,待评价 */
	private int consultState;
	private int isComment; //是否评价
	
	/**
	 * getUser replaces a null here with a new empty User and keeps it, so setters called on the
	 * returned object persist.
	 */
	private User user; // 客户信息
	/**
	 * When set, its createTime and msgId drive getMessageTime and getMessageId; copyKeyFields does
	 * not copy it.
	 */
	private ConsultRecordItem consultRecordItem;
	/**
	 * Persion is an inner class, so each instance belongs to an enclosing CustomermConsult;
	 * getPerson creates one bound to this object when the field is absent.
	 */
	private Persion person;
	private ConsultType consultType;//活动信息
	private Consult consult;//会话信息
	private Warning warningInfo;//预警信息
	/**聊天记录数据来源 (0:请求接口获得
	 *                1:ChatActivity插入
	 *                2:EBChattingActivity收到新消息插入) */
	private int chatGetDataType;
	
	public int getChatGetDataType() {
		return chatGetDataType;
	}
	public void setChatGetDataType(int chatGetDataType) {
		this.chatGetDataType = chatGetDataType;
	}
	/**
	 * Sorts newest first. If this time is 2000 and the other is 1000, the result is -1, so this
	 * one comes first. Equal times return 0. A non-CustomermConsult argument throws
	 * ClassCastException.
	 */
	@Override
	public int compareTo(Object another) {
		CustomermConsult consult = (CustomermConsult)another;
		// Ordering uses the message time, so a consultation with a chat record is placed by that
		// record's time, not by its own createTime.
		long anotherTime = consult.getMessageTime();
		long time = this.getMessageTime();
		
		return (time > anotherTime) ? -1 : (time < anotherTime ? 1 : 0);
	}
	
	/**
	 * Overwrites this object's identity, patient and nested-object fields from the given
	 * consultation and leaves consultState, isComment and consultRecordItem as they were. Nested
	 * objects are shared by reference, not duplicated.
	 */
	public void copyKeyFields(CustomermConsult consult) {
		this.id = consult.getId();
		this.userId = consult.getUserId();
		this.session = consult.getSession();
		this.createTime = consult.getCreateTime();
		this.userAge = consult.getUserAge();
		this.userGender = consult.getUserGender();
		this.userDept = consult.getUserDept();
		this.chatGetDataType = consult.getChatGetDataType();
		
		// getUser and getPerson create empty objects on the source when they are missing, so after
		// the copy both consultations share the same non-null User and Persion.
		this.user = consult.getUser();
		this.person = consult.getPerson();
		this.consultType = consult.getConsultType();
		this.consult = consult.getConsult();
		this.warningInfo = consult.getWarningInfo();
	}
	
	@Override
	public boolean equals(Object o) {
		// Compares only session strings, so two entries with the same session are equal even when
		// every other field differs; List.contains and indexOf therefore find a consultation by
		// session alone.
		return this.getSession().equals(((CustomermConsult) o).getSession());
	}

	@Override
	public int hashCode() {
		// Agrees with equals by hashing the same session field; a null session hashes to 0.
		return session == null ? 0 : session.hashCode();
	}
	
	public Consult getConsult() {
		return consult;
	}

	public ConsultRecordItem getConsultRecordItem() {
		return consultRecordItem;
	}

	public int getConsultState() {
		return consultState;
	}

	public ConsultType getConsultType() {
		return consultType;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getId() {
		return id;
	}

	public int getIsComment() {
		return isComment;
	}
	
	/**
	 * 获取消息Id
	 * 
	 * @return
	 */
	public String getMessageId() {
		// Turns a missing chat record, a null id and an empty id all into null, so callers need
		// only one null check; a record whose msgId is "" yields null.
		String msgId = null;
		ConsultRecordItem consultRecordItem = getConsultRecordItem();
		if (consultRecordItem != null) {
			msgId = consultRecordItem.getMsgId();
			if (msgId == null || "".equals(msgId)) {
				msgId = null;
			}
		}
		return msgId;
	}
	
	/**
	 * 获取消息时间
	 * 
	 * @return
	 */
	public long getMessageTime() {
		// Prefers the chat record's time: with a record at 5000 and createTime 1000 it returns
		// 5000, and with no record it returns 1000. A record whose createTime was never set gives
		// 0, not the fallback.
		long createT = 0;
		ConsultRecordItem consultRecordItem=getConsultRecordItem();
		if(consultRecordItem!=null){
			createT = consultRecordItem.getCreateTime();
		}else{
			createT = getCreateTime();
		}
		return createT;
	}
	
	public Persion getPerson() {
		// Never returns null: a missing Persion is created empty and stored, so callers can set
		// fields on the result directly.
		if (person == null) {
            person = new Persion();
		}
		return person;
	}

	public String getSession() {
		return session;
	}

	public User getUser() {
		// Same lazy creation as getPerson; the new User is stored, so its setters take effect on
		// this consultation.
		if (user == null) {
			user = new User();
		}
		return user;
	}

	public int getUserAge() {
		return userAge;
	}

	public String getUserDept() {
		return userDept;
	}

	public int getUserGender() {
		return userGender;
	}

	public int getUserId() {
		return userId;
	}

	/**
	 * Builds a display name by falling back from the user's name to the person's name, then login,
	 * then mobile, then the user id as text. A login or mobile longer than seven characters keeps
	 * its first three characters and everything from index 7, with four asterisks between, so
	 * "12345678901" becomes "123****8901".
	 */
	public String getUserName() {
		String name = null;
		name = user.getName();
		if (name == null || "".equals(name)) {
			// Reads the person field directly rather than through getPerson, so when no Persion
			// was ever attached the name comes from the user's twAccount instead.
			if (person != null) {
				name = person.getName();
				if (name == null || "".equals(name)) {
					name = person.getLogin();
					if (name != null && !"".equals(name)) {
						if (name.length() > 7) {
							name = name.substring(0, 3) + "****"
									+ name.substring(7, name.length());
						}
					} else {
						// Reached only when login is null or empty; mobile is tried next and
						// masked the same way.
						name = person.getMoblie();
						if (name != null && name.length() > 7) {
							name = name.substring(0, 3) + "****"
									+ name.substring(7, name.length());
						}
						// An empty or missing mobile falls back to the numeric user id (for
						// example "0" when it was never set), so this branch always ends with
						// non-empty text.
						if (name == null || "".equals(name)) {
							name = getUserId() + "";
						}
					}
				}
			} else {
				// This value may itself be null; unlike the Persion branch, it has no further
				// default.
				name = user.getTwAccount();
			}
		}
		return name;
	}

	public Warning getWarningInfo() {
		return warningInfo;
	}

	public void setConsult(Consult consult) {
		this.consult = consult;
	}
	
	public void setConsultRecordItem(ConsultRecordItem consultRecordItem) {
		this.consultRecordItem = consultRecordItem;
	}

	public void setConsultState(int consultState) {
		this.consultState = consultState;
	}


	public void setConsultType(ConsultType consultType) {
		this.consultType = consultType;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	
	public void setId(int id) {
		this.id = id;
	}

	public void setIsComment(int isComment) {
		this.isComment = isComment;
	}

	public void setPerson(Persion person) {
		this.person = person;
	}
	
	public void setSession(String session) {
		this.session = session;
	}
	
	public void setUser(User user) {
		this.user = user;
	}
	
	public void setUserAge(int userAge) {
		this.userAge = userAge;
	}
	
	public void setUserDept(String userDept) {
		this.userDept = userDept;
	}
	
	public void setUserGender(int userGender) {
		this.userGender = userGender;
	}
	
	public void setUserId(int userId) {
		this.userId = userId;
	}
	
	public void setWarningInfo(Warning warningInfo) {
		this.warningInfo = warningInfo;
	}

	@Override
	public String toString() {
		// Calls toString on each nested part and prints null for absent ones. It reads the user
		// and person fields directly, so it never triggers the lazy creation in getUser or
		// getPerson.
		return "CustomermConsult [id=" + id + ", userId=" + userId
				+ ", session=" + session + ", createTime=" + createTime
				+ ", userAge=" + userAge + ", userGender=" + userGender
				+ ", userDept=" + userDept + ", consultState=" + consultState
				+ ", isComment=" + isComment +", chatGetDataType="+chatGetDataType+ ", user="
				+ user + ", consultRecordItem=" + consultRecordItem
				+ ", person=" + person + ", consultType=" + consultType
				+ ", consult=" + consult + ", warningInfo=" + warningInfo + "]";
	}

	/** 约定 */
	public class Consult implements Serializable{

		private int id;
		private int doctorId;
		private long startDate;
		private long endDate;
		private String consultTypeId;

		public String getConsultTypeId() {
			return consultTypeId;
		}

		public int getDoctorId() {
			return doctorId;
		}

		public long getEndDate() {
			return endDate;
		}

		public int getId() {
			return id;
		}

		public long getStartDate() {
			return startDate;
		}

		public void setConsultTypeId(String consultTypeId) {
			this.consultTypeId = consultTypeId;
		}

		public void setDoctorId(int doctorId) {
			this.doctorId = doctorId;
		}

		public void setEndDate(long endDate) {
			this.endDate = endDate;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setStartDate(long startDate) {
			this.startDate = startDate;
		}

		@Override
		public String toString() {
			return "Consult [id=" + id + ", doctorId=" + doctorId
					+ ", startDate=" + startDate + ", endDate=" + endDate
					+ ", consultTypeId=" + consultTypeId + "]";
		}
	}

	/** 会话记录 */
	public static class ConsultRecordItem implements Serializable{

		private int id;
		private String chatMsg;
		private String chatType;
		private long createTime;
		private String chatDirection;
		private int voiceDuration;
		private String msgId;

		public String getChatDirection() {
			return chatDirection;
		}

		public String getChatMsg() {
			return chatMsg;
		}

		public String getChatType() {
			return chatType;
		}

		public long getCreateTime() {
			return createTime;
		}

		public int getId() {
			return id;
		}

		public String getMsgId() {
			return msgId;
		}

		public int getVoiceDuration() {
			return voiceDuration;
		}

		public void setChatDirection(String chatDirection) {
			this.chatDirection = chatDirection;
		}

		public void setChatMsg(String chatMsg) {
			this.chatMsg = chatMsg;
		}

		public void setChatType(String chatType) {
			this.chatType = chatType;
		}

		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setMsgId(String msgId) {
			this.msgId = msgId;
		}

		public void setVoiceDuration(int voiceDuration) {
			this.voiceDuration = voiceDuration;
		}

		@Override
		public String toString() {
			return "ConsultRecordItem [id=" + id + ", chatMsg=" + chatMsg
					+ ", chatType=" + chatType + ", createTime=" + createTime
					+ ", chatDirection=" + chatDirection + ", voiceDuration="
					+ voiceDuration + ", msgId=" + msgId + "]";
		}

	}

	/**活动信息类型*/
	public class ConsultType implements Serializable{
		
		private int id;
		private String activityName;
		private long createTime;
		
		public String getActivityName() {
			return activityName;
		}
		
		public long getCreateTime() {
			return createTime;
		}
		
		public int getId() {
			return id;
		}
		public void setActivityName(String activityName) {
			this.activityName = activityName;
		}
		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}
		
		public void setId(int id) {
			this.id = id;
		}
		@Override
		public String toString() {
			return "ConsultType [id=" + id + ", activityName=" + activityName
					+ ", createTime=" + createTime + "]";
		}
	}
	
	/**客户信息*/
	public class Persion implements Serializable{

		private int id;
		private String name;
		private String moblie;
		private String login;
		private int gender;
		
		public int getGender() {
			return gender;
		}
		public  int getId() {
			return id;
		}
		public String getLogin() {
			return login;
		}
		public String getMoblie() {
			return moblie;
		}
		public String getName() {
			return name;
		}
		public void setGender(int gender) {
			this.gender = gender;
		}
		public void setId(int id) {
			this.id = id;
		}
		public void setLogin(String login) {
			this.login = login;
		}
		public void setMoblie(String moblie) {
			this.moblie = moblie;
		}
		public void setName(String name) {
			this.name = name;
		}
		@Override
		public String toString() {
			return "Persion [id=" + id + ", name=" + name + ", moblie="
					+ moblie + ", login=" + login + ", gender=" + gender + "]";
		}
		
	}
	
	/**外部用户信息(互联互通) tw_account*/
	public static class User implements Serializable{

		private int id;
		private String portrait;
		private String career;
		private String bloodType;
		private String name;
		private String twAccount;
		private String department;	
		private int avgScore;
		private int status;

		public int getAvgScore() {
			return avgScore;
		}
		public String getBloodType() {
			return bloodType;
		}
		public String getCareer() {
			return career;
		}
		public String getDepartment() {
			return department;
		}
		public int getId() {
			return id;
		}
		public String getName() {
			return name;
		}
		public String getPortrait() {
			return portrait;
		}
		public int getStatus() {
			return status;
		}
		public String getTwAccount() {
			return twAccount;
		}
		public void setAvgScore(int avgScore) {
			this.avgScore = avgScore;
		}
		public void setBloodType(String bloodType) {
			this.bloodType = bloodType;
		}
		public void setCareer(String career) {
			this.career = career;
		}
		public void setDepartment(String department) {
			this.department = department;
		}
		public void setId(int id) {
			this.id = id;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setPortrait(String portrait) {
			this.portrait = portrait;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public void setTwAccount(String twAccount) {
			this.twAccount = twAccount;
		}
		@Override
		public String toString() {
			return "User [id=" + id + ", portrait=" + portrait + ", career="
					+ career + ", bloodType=" + bloodType + ", name=" + name
					+ ", twAccount=" + twAccount + ", department="
					+ department + ", avgScore=" + avgScore + ", status="
					+ status + "]";
		}

	}
	
	/**预警信息*/
	public static  class Warning implements Serializable{
		
		private Integer id;
		private Integer userId;
		private Integer doctorId;
		private Date detectTime;
		private Integer detectType;//1血压 2血脂 3胎动 4血糖
		private String retBloodFat; //值<18>,字符串表示
		private Float retBlooduricacid; //检测值
		private String retDiastolic; //低压
		private String retSystolic; //高压<18>
		private String retPulse;//脉搏
		private String retBloodglucose;//血糖
		private String retFetusvoice;//胎心
		private String retFetusvoiceUrl;//胎心音地址
		/** 预警值解析显示的备注标记 */
		private String isNormal;
		/**处理状态 0 未处理，1已处理*/
		private String dealingStatus;

        public String getDealingStatus()
		{
			return dealingStatus;
		}
        public Date getDetectTime()
		{
			return detectTime;
		}
        
		public Integer getDetectType() 
		{
			return detectType;
		}
		public Integer getDoctorId() 
		{
			return doctorId;
		}
		
		public Integer getId() 
		{
			return id;
		}
		public String getIsNormal() 
		{
			return isNormal;
		}
		public String getRetBloodFat()
		{
			return retBloodFat;
		}
		public String getRetBloodglucose()
		{
			return retBloodglucose;
		}
		public Float getRetBlooduricacid()
		{
			return retBlooduricacid;
		}
		public String getRetDiastolic()
		{
			return retDiastolic;
		}
		
		public String getRetFetusvoice()
		{
			return retFetusvoice;
		}
		public String getRetFetusvoiceUrl()
		{
			return retFetusvoiceUrl;
		}
		public String getRetPulse()
		{
			return retPulse;
		}
		public String getRetSystolic() 
		{
			return retSystolic;
		}
		public Integer getUserId()
		{
			return userId;
		}
        
		public void setDealingStatus(String dealingStatus)
		{
			this.dealingStatus = dealingStatus;
		}
		public void setDetectTime(Date detectTime)
		{
			this.detectTime = detectTime;
		}
		public void setDetectType(Integer detectType)
		{
			this.detectType = detectType;
		}
		public void setDoctorId(Integer doctorId) 
		{
			this.doctorId = doctorId;
		}
		public void setId(Integer id)
		{
			this.id = id;
		}
		public void setIsNormal(String isNormal)
		{
			this.isNormal = isNormal;
		}
		public void setRetBloodFat(String retBloodFat)
		{
			this.retBloodFat = retBloodFat;
		}
		public void setRetBloodglucose(String retBloodglucose)
		{
			this.retBloodglucose = retBloodglucose;
		}
		public void setRetBlooduricacid(Float retBlooduricacid)
		{
			this.retBlooduricacid = retBlooduricacid;
		}
		public void setRetDiastolic(String retDiastolic)
		{
			this.retDiastolic = retDiastolic;
		}
		public void setRetFetusvoice(String retFetusvoice)
		{
			this.retFetusvoice = retFetusvoice;
		}
		public void setRetFetusvoiceUrl(String retFetusvoiceUrl)
		{
			this.retFetusvoiceUrl = retFetusvoiceUrl;
		}
		public void setRetPulse(String retPulse)
		{
			this.retPulse = retPulse;
		}
		public void setRetSystolic(String retSystolic) 
		{
			this.retSystolic = retSystolic;
		}
		public void setUserId(Integer userId)
		{
			this.userId = userId;
		}

		@Override
		public String toString()
		{
			// Leaves out isNormal and dealingStatus.
			return 
					"Warning "+
				    "[id=" + id + 
				    ", userId=" + userId + 
				    ", doctorId=" + doctorId +
					", detectTime=" + detectTime +
					", detectType=" + detectType +
					", retBloodFat=" + retBloodFat + 
					", retBlooduricacid=" + retBlooduricacid + 
					", retDiastolic=" + retDiastolic + 
					", retSystolic=" + retSystolic +
					", retPulse=" + retPulse +
					", retBloodglucose=" + retBloodglucose +
					", retFetusvoice=" + retFetusvoice +
					", retFetusvoiceUrl=" + retFetusvoiceUrl + 
				    "]";
		}
	}
}
