/*
 * Extends the summary record with the full detail of one record: patient identifiers, diagnosis
 * and advice text, and three lists of nested records for lab groups, medicines and physical
 * findings. Every member is a plain field with a getter and setter, and nothing here is computed
 * or validated. The nested classes implement Serializable because Java serialization of a
 * DiseaseDetail, which is Serializable through DiseaseSummary, also writes the elements of its
 * lists, and any element that is not Serializable makes that write fail.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Ordering, the type code and the shared dates all come from DiseaseSummary, so a DiseaseDetail
 * sorts alongside plain summaries by the same date rule.
 */
public class DiseaseDetail extends DiseaseSummary {
	/**
	 * Age is held as text, so no numeric range is enforced and callers parse or format it
	 * themselves.
	 */
	private String age;

	private String bodyCheck;
	/**
	 * Each ChemicalGroup carries its own ChemicalInfo rows; the list is null until set.
	 */
	private List<ChemicalGroup> chemicalGroupList;
	private String clinicId;
	private String cardNum;
	private String currentDisease;
	private String diagnosisResult;
	private String doctorAdvice;
	private String hospitalCheckId;
	private String hospitalInspectId;
	private String hospitalMedicalId;
	/**
	 * Held as an int rather than a boolean; this class gives no meaning to particular values, so
	 * any int is stored and returned unchanged.
	 */
	private int isMedical;
	/**
	 * Elements are the nested MedicalInfo records declared below.
	 */
	private List<MedicalInfo> medicalList;
	private String patientNote;
	/**
	 * Inside this class the simple name PhysicalInfo resolves to the nested
	 * DiseaseDetail.PhysicalInfo, not the package's top-level PhysicalInfo, so the two types are
	 * not interchangeable in this list.
	 */
	private List<PhysicalInfo> physicalList;
	private String userName;

	public String getAge() {
		return age;
	}

	public String getBodyCheck() {
		return bodyCheck;
	}

	public String getCardNum() {
		return cardNum;
	}

	/**
	 * Returns the stored list itself, so changes made through the returned list show in this
	 * object.
	 */
	public List<ChemicalGroup> getChemicalGroupList() {
		return chemicalGroupList;
	}

	public String getClinicId() {
		return clinicId;
	}

	public String getCurrentDisease() {
		return currentDisease;
	}

	public String getDiagnosisResult() {
		return diagnosisResult;
	}

	public String getDoctorAdvice() {
		return doctorAdvice;
	}

	public String getHospitalCheckId() {
		return hospitalCheckId;
	}

	public String getHospitalInspectId() {
		return hospitalInspectId;
	}

	public String getHosptialMedicalId() {
		return hospitalMedicalId;
	}

	public int getIsMedical() {
		return isMedical;
	}

	public List<MedicalInfo> getMedicalList() {
		return medicalList;
	}

	public String getPatientNote() {
		return patientNote;
	}

	public List<PhysicalInfo> getPhysicalList() {
		return physicalList;
	}

	public String getUserName() {
		return userName;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setBodyCheck(String bodyCheck) {
		this.bodyCheck = bodyCheck;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	/**
	 * Keeps the caller's list reference as given; later changes the caller makes to that list are
	 * visible here.
	 */
	public void setChemicalGroupList(List<ChemicalGroup> chemicalGroupList) {
		this.chemicalGroupList = chemicalGroupList;
	}

	public void setClinicId(String clinicId) {
		this.clinicId = clinicId;
	}

	public void setCurrentDisease(String currentDisease) {
		this.currentDisease = currentDisease;
	}

	public void setDiagnosisResult(String diagnosisResult) {
		this.diagnosisResult = diagnosisResult;
	}

	public void setDoctorAdvice(String doctorAdvice) {
		this.doctorAdvice = doctorAdvice;
	}

	public void setHospitalCheckId(String hospitalCheckId) {
		this.hospitalCheckId = hospitalCheckId;
	}

	public void setHospitalInspectId(String hospitalInspectId) {
		this.hospitalInspectId = hospitalInspectId;
	}

	public void setHosptialMedicalId(String hospitalMedicalId) {
		this.hospitalMedicalId = hospitalMedicalId;
	}

	public void setIsMedical(int isMedical) {
		this.isMedical = isMedical;
	}

	public void setMedicalList(List<MedicalInfo> medicalList) {
		this.medicalList = medicalList;
	}

	public void setPatientNote(String patientNote) {
		this.patientNote = patientNote;
	}

	public void setPhysicalList(List<PhysicalInfo> physicalList) {
		this.physicalList = physicalList;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Groups a set of lab rows under a title with one overall result string.
	 */
	public static class ChemicalGroup implements Serializable {
		private List<ChemicalInfo> infoList;
		private String result;
		private String title;

		public List<ChemicalInfo> getInfoList() {
			return infoList;
		}

		public String getResult() {
			return result;
		}

		public String getTitle() {
			return title;
		}

		public void setInfoList(List<ChemicalInfo> infoList) {
			this.infoList = infoList;
		}

		public void setResult(String result) {
			this.result = result;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}

	/**
	 * One lab row whose name, reference range and measured value are all text, so comparing the
	 * value against the range needs parsing by the caller.
	 */
	public static class ChemicalInfo implements Serializable {
		private String chemicalName;
		private String chemicalRange;
		private String chemicalValue;

		public String getChemicalName() {
			return chemicalName;
		}

		public String getChemicalRange() {
			return chemicalRange;
		}

		public String getChemicalValue() {
			return chemicalValue;
		}

		public void setChemicalName(String chemicalName) {
			this.chemicalName = chemicalName;
		}

		public void setChemicalRange(String chemicalRange) {
			this.chemicalRange = chemicalRange;
		}

		public void setChemicalValue(String chemicalValue) {
			this.chemicalValue = chemicalValue;
		}

	}

	/**
	 * One medicine entry; medicalNum and usageMethod are text, not numbers.
	 */
	public static class MedicalInfo implements Serializable {
		private String medicalName;
		private String medicalNum;
		private String usageMethod;

		public String getMedicalName() {
			return medicalName;
		}

		public String getMedicalNum() {
			return medicalNum;
		}

		public String getUsageMethod() {
			return usageMethod;
		}

		public void setMedicalName(String medicalName) {
			this.medicalName = medicalName;
		}

		public void setMedicalNum(String medicalNum) {
			this.medicalNum = medicalNum;
		}

		public void setUsageMethod(String usageMethod) {
			this.usageMethod = usageMethod;
		}
	}

	/**
	 * Separate from the top-level PhysicalInfo: this one carries a single finding with a date,
	 * title, result and display text, all as strings, while the top-level class groups
	 * PhysicalItem rows under a condition name.
	 */
	public static class PhysicalInfo implements Serializable {
		private String physicalDate;
		private String physicalResult;
		private String physicalShow;
		private String title;

		public String getPhysicalDate() {
			return physicalDate;
		}

		public String getPhysicalResult() {
			return physicalResult;
		}

		public String getPhysicalShow() {
			return physicalShow;
		}

		public String getTitle() {
			return title;
		}

		public void setPhysicalDate(String physicalDate) {
			this.physicalDate = physicalDate;
		}

		public void setPhysicalResult(String physicalResult) {
			this.physicalResult = physicalResult;
		}

		public void setPhysicalShow(String physicalShow) {
			this.physicalShow = physicalShow;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}
}
