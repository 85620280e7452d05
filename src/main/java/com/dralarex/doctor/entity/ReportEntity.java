/*
 * Counting record for a reported event: device key, uploaded content, time, type and record id.
 */
package com.dralarex.doctor.entity;

/** 
 * 类描述：定量统计
 **/
public class ReportEntity{


	/**
	 * 设备标识
	 * */
	public String reportKey;
	/**
	 * 上传内容
	 * */
	public String reportContent;
	/**
	 * 上传时间
	 * */
	public long reportTime;
	/**
	 * 上传类型
	 * */
	public int reportType;
	/**
	 * 记录ID
	 * */
	public long id;
	
	@Override
	public String toString()
	{
		// The result covers only id, reportKey and reportContent; reportTime and reportType are
		// left out.
		return "id :" + id +"reportKey : " +reportKey +"reportContent : " + reportContent ;
	}
	    
	/**
	 * 统计类型常变量REP_TYPE_INSTALL,REP_TYPE_REGISTER, REP_TYPE_LOGIN
	 * REP_TYPE_ORDER, REP_TYPE_DAILY
	 */
	public enum RepType {
		/**
		 * 安装
		 */
		REP_TYPE_INSTALL(1),
		/**
		 * 注册
		 */
		REP_TYPE_REGISTER(2),
		/**
		 * 登录
		 */
		REP_TYPE_LOGIN(3),
		/**
		 * 下单
		 */
		REP_TYPE_ORDER(4),
		/**
		 * 每天
		 */
		REP_TYPE_DAILY(5);
		/**
		 * Numeric code for each report type, from 1 for install up to 5 for daily.
		 */
		private int value;

		private RepType(int id) {
			value = id;
		}

		public int getValue() {
			return value;
		}
	}



	
}
