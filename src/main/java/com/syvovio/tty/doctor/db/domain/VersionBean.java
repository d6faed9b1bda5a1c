package com.syvovio.tty.doctor.db.domain;

/**
 * 版本信息实体类
 */
public class VersionBean {
	/**
	 * This is a plain holder with no checks. Strings start at null and forceUpgrade starts at
	 * false until they are set.
	 */
	private String name;

	/**
	 * Held as text, so nothing here orders or compares versions numerically.
	 */
	private String version;

	private boolean forceUpgrade;

	private String pkg;

	private String url;

	private String md5;

	private String os;

	private String versionDesc;

	private long createTime;

	/**
	 * get方法
	 * 
	 * @return 创建时间
	 */
	public long getCreateTime() {
		return createTime;
	}

	/**
	 * get方法
	 * 
	 * @return MD5值
	 */
	public String getMd5() {
		return md5;
	}

	/**
	 * get方法
	 * 
	 * @return 版本名称
	 */
	public String getName() {
		return name;
	}

	/**
	 * get方法
	 * 
	 * @return 系统名称
	 */
	public String getOs() {
		return os;
	}

	/**
	 * get方法
	 * 
	 * @return 版本程序包名称
	 */
	public String getPkg() {
		return pkg;
	}

	/**
	 * get方法
	 * 
	 * @return 版本程序O包下载路径
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * get方法
	 * 
	 * @return 版本号
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * get方法
	 * 
	 * @return 版本描述
	 */
	public String getVersionDesc() {
		return versionDesc;
	}

	/**
	 * get方法
	 * 
	 * @return 是否强制升级
	 */
	public boolean isForceUpgrade() {
		return forceUpgrade;
	}

	/**
	 * set方法
	 * 
	 * @param createTime
	 *            创建时间
	 */
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * set方法
	 * 
	 * @param mandatory
	 *            是否强制升级
	 */
	public void setForceUpgrade(boolean mandatory) {
		this.forceUpgrade = mandatory;
	}

	/**
	 * set方法
	 * 
	 * @param md5
	 *            包对应的MD5值
	 */
	public void setMd5(String md5) {
		this.md5 = md5;
	}

	/**
	 * set方法
	 * 
	 * @param name
	 *            名称
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * set方法
	 * 
	 * @param os
	 *            系統名稱
	 */
	public void setOs(String os) {
		this.os = os;
	}

	/**
	 * set方法
	 * 
	 * @param pkg
	 *            包名稱
	 */
	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	/**
	 * set 方法
	 * 
	 * @param url
	 *            包下载地址
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * set方法
	 * 
	 * @param version
	 *            版本号
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * set方法
	 * 
	 * @param versionDesc
	 *            版本描述
	 */
	public void setVersionDesc(String versionDesc) {
		this.versionDesc = versionDesc;
	}

	/**
	 * md5 is left out of this text, so it will not show up in printed output.
	 */
	@Override
	public String toString() {
		return "VersionBean [name=" + name + ", pkg=" + pkg + ", os=" + os
				+ ", version=" + version + ", versionDesc=" + versionDesc
				+ ", forceUpgrade=" + forceUpgrade + ", url=" + url
				+ ", createTime=" + createTime + "]";
	}

}
