/*
 * Carries what is known about one uploaded file: its size, its http address, the name the server
 * gave it, and where the server stored it. It has only plain getters and setters, plus a toString
 * for logging.
 */
package com.syvovio.tty.doctor.db.domain;

/**
 * 上传图片的地址和存储的位置。
 */
public class Upload {
	private int fileSize;

	/** htttp 地址 */
	private String httpUrl;

	/** 服务器中的标识 */
	private String srcFilename;

	/** 服务器中的存放地址 */
	private String storagePath;

	public int getFileSize() {
		return fileSize;
	}

	public String getHttpUrl() {
		return httpUrl;
	}

	public String getSrcFilename() {
		return srcFilename;
	}

	public String getStoragePath() {
		return storagePath;
	}

	public void setFileSize(int filesize) {
		this.fileSize = filesize;
	}

	public void setHttpUrl(String httpurl) {
		this.httpUrl = httpurl;
	}

	public void setSrcFilename(String srcfilename) {
		this.srcFilename = srcfilename;
	}

	public void setStoragePath(String storagepath) {
		this.storagePath = storagepath;
	}

	@Override
	public String toString() {
		// With srcFilename "a" and size 5, the output starts "srcFilename:a,fileSize:5,httpUrl:".
		// Null fields print as "null".
		return "srcFilename:" + this.srcFilename + ",fileSize:"
				+ this.fileSize + "," + "httpUrl:" + this.httpUrl + ","
				+ "storagePath:" + this.storagePath;
	}

}
