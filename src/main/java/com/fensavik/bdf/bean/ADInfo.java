/*
 * Plain holder for one banner entry; ImageCycleView reads url to load or resolve the picture and
 * passes the whole object back on clicks.
 */
package com.fensavik.bdf.bean;

/**
 * 广告图信息: 图片地址(或 drawable id)、内容(链接)、类型.
 */
public class ADInfo {

	private String url;
	private String content;
	private String type;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
