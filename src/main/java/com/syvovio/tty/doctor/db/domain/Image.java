/*
 * Holds one image's path, id and chosen flag as plain fields; chosen starts false, so a new Image
 * is unselected until setChosen(true).
 */
package com.syvovio.tty.doctor.db.domain;

public class Image {
	private String absolutePath;
	private int imageId;
	private boolean chosen;

	public String getmAbsolutePath() {
		return absolutePath;
	}

	public int getmImageId() {
		return imageId;
	}

	public boolean isChosen() {
		return chosen;
	}

	public void setChosen(boolean chosen) {
		this.chosen = chosen;
	}

	public void setmAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}

	public void setmImageId(int imageId) {
		this.imageId = imageId;
	}

}
