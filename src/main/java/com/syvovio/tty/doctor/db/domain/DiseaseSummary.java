/*
 * Holds the list-level data for one medical record and orders records by date so they can be
 * sorted. The type field selects the date that counts: type 1 uses the later of checkinDate and
 * checkDate, and any other type uses checkTime. Those dates are passed to Date constructors, so
 * they are milliseconds since the epoch. Every other member is a plain field with a getter and
 * setter, and DiseaseDetail extends this class with the full record.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;
import java.util.Date;

public class DiseaseSummary implements Serializable, Comparable<DiseaseSummary> {
	public interface Type {
	}

	private int id;
	// 0漫慢病,1入院管理
	private int type;
	private String checkinNum;// 住院号
	private String patientName;// 患者姓名
	private String hospitalName;// 出院医院名称
	private String machineName;// 机构名称
	private long checkinDate;// 入院日期
	private long checkoutDate;// 出院日期
	private String juniorDoctor;// 上级医院医生
	private String inDiagnosis;// 入院诊断
	private String gender;// 性别
	private String outDiagnosis;// 出院诊断
	private String treatment;// 治疗结果
	private long checkDate;// 检查日期
	private int testNumber;// 检查编号
	private int checkNum;
	private long checkTime;// 就诊日期
	private String deptName;// 就诊科室
	private String checkDoctor;// 就诊医生
	private String doctorDiagnosis;// 就诊诊断
	/**
	 * Sorts newest first, because it compares the other record's date against this one's. Example:
	 * this record is type 1 with checkinDate 1000 and checkDate 0, giving 1000; another is type 0
	 * with checkTime 500; 500 compared with 1000 is negative, so this record comes before the
	 * older one. A record whose chosen date was never set reads 0 and sorts after every record
	 * with a positive date.
	 */
	@Override
	public int compareTo(DiseaseSummary another) {
		// Records with equal times compare as 0, so a sorted set keyed by this order keeps only
		// one of them.
		// Type 1 is a hospital stay, dated by checkinDate, or a hospital examination, dated by
		// checkDate; each carries only its own date.
		long anotherOne = another.getType() == 1 ? Math.max(another.getCheckinDate(), another.getCheckDate()) : another.getCheckTime();
		long me = getType() == 1 ? Math.max(getCheckinDate(), getCheckDate()) : getCheckTime();
		// The values become Date objects only to use Date.compareTo, which compares their
		// millisecond values and returns -1, 0 or 1.
		java.util.Date date1 = new java.sql.Date(anotherOne);
		java.util.Date date2 = new java.util.Date(me);
		return date1.compareTo(date2);
	}

	public long getCheckDate() {
		return checkDate;
	}

	public String getCheckDoctor() {
		return checkDoctor;
	}

	public int getCheckNum() {
		return checkNum;
	}

	public long getCheckTime() {
		return checkTime;
	}

	public long getCheckinDate() {
		return checkinDate;
	}

	public String getCheckinNum() {
		return checkinNum;
	}

	public long getCheckoutDate() {
		return checkoutDate;
	}

	public String getDeptName() {
		return deptName;
	}

	public String getDoctorDiagnosis() {
		return doctorDiagnosis;
	}

	public String getGender() {
		return gender;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public int getId() {
		return id;
	}

	public String getInDiagnosis() {
		return inDiagnosis;
	}

	public String getJuniorDoctor() {
		return juniorDoctor;
	}

	public String getMachineName() {
		return machineName;
	}

	public String getOutDiagnosis() {
		return outDiagnosis;
	}

	public String getPatientName() {
		return patientName;
	}

	public int getTestNumber() {
		return testNumber;
	}

	public String getTreatment() {
		return treatment;
	}

	public int getType() {
		return type;
	}

	public void setCheckDate(long checkDate) {
		this.checkDate = checkDate;
	}

	public void setCheckDoctor(String checkDoctor) {
		this.checkDoctor = checkDoctor;
	}

	public void setCheckNum(int checkNum) {
		this.checkNum = checkNum;
	}

	public void setCheckTime(long checkTime) {
		this.checkTime = checkTime;
	}

	public void setCheckinDate(long checkinDate) {
		this.checkinDate = checkinDate;
	}

	public void setCheckinNum(String checkinNum) {
		this.checkinNum = checkinNum;
	}

	public void setCheckoutDate(long checkoutDate) {
		this.checkoutDate = checkoutDate;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public void setDoctorDiagnosis(String doctorDiagnosis) {
		this.doctorDiagnosis = doctorDiagnosis;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setInDiagnosis(String inDiagnosis) {
		this.inDiagnosis = inDiagnosis;
	}

	public void setJuniorDoctor(String juniorDoctor) {
		this.juniorDoctor = juniorDoctor;
	}

	public void setMachineName(String machineName) {
		this.machineName = machineName;
	}

	public void setOutDiagnosis(String outDiagnosis) {
		this.outDiagnosis = outDiagnosis;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public void setTestNumber(int testNumber) {
		this.testNumber = testNumber;
	}

	public void setTreatment(String treatment) {
		this.treatment = treatment;
	}

	/**
	 * Changing type, or any of the dates compareTo reads, changes this record's sort position; a
	 * record already in a sorted set or map must be removed before the change and added back after
	 * it, or lookups can miss it.
	 */
	public void setType(int type) {
		this.type = type;
	}

}
