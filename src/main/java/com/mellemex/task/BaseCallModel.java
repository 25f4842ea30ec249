/*
 * Fields common to every server response; subclasses add their own data beside them.
 */
package com.mellemex.task;

/**
 * 接口返回的公共字段
 */
public class BaseCallModel {
	public String code;
	public String msg;
	/** 上传图片后服务器保存的文件名 */
	public String fileName;
}
