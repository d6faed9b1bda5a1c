/*
 * Holds one symptom-description entry: a detail code, free text that starts empty, and a list of
 * chosen Option entries kept in a LinkedList. Two entries count as equal when their detail codes
 * match, whatever their text or options. Options are added by id through setDetailOption and taken
 * out by id, given as an int or as a String, through the removeDetailOption overloads.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * 添加病症描述的bean。
 */
public class SaveInfo implements Serializable {

	private String detailCode;

	private String detailContent = "";

	private List<Option> detailOption = new LinkedList<Option>();

	/**
	 * Equality rests on detailCode alone, so two entries with the same code but different content
	 * or options are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof SaveInfo)) {
			return false;
		}
		SaveInfo otherSaveInfo = (SaveInfo) o;
		return detailCode.equals(otherSaveInfo.detailCode);
	}

	@Override
	public int hashCode() {
		// A null code hashes to 0, which keeps this consistent with the code-only equality above.
		return detailCode == null ? 0 : detailCode.hashCode();
	}

	public String getDetailCode() {
		return detailCode;
	}

	public String getDetailContent() {
		return detailContent;
	}

	public List<Option> getDetailOption() {
		return detailOption;
	}

	public void removeDetailOption(int optionId) {
		for (Option option : detailOption) {
			if (option.getOptionId() == optionId) {
				detailOption.remove(option);
				// Returning right after the removal means only the first matching option goes, and
				// the for-each loop never advances over the list it has just changed.
				return;
			}
		}
	}

	public void removeDetailOption(String optionId) {
		for (Option option : detailOption) {
			// The int id is turned into text before comparing, so "12" matches id 12 but "012"
			// matches nothing.
			if (optionId.equals(String.valueOf(option.getOptionId()))) {
				detailOption.remove(option);
				return;
			}
		}
	}

	public void setDetailCode(String detailCode) {
		this.detailCode = detailCode;
	}

	public void setDetailContent(String detailContent) {
		this.detailContent = detailContent;
	}

	public void setDetailOption(int optionId) {

		Option option = new Option();
		option.setOptionId(optionId);

		// The new Option carries only the id, and contains relies on Option's equals to decide
		// whether an equal entry is already there.
		if (!detailOption.contains(option)) {
			detailOption.add(option);
		}

	}
}
