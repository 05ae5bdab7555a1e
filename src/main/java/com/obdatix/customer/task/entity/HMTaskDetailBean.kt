package com.obdatix.customer.task.entity

//任务状态
const val HM_STATUS_TO_SUBMIT 	= "0"	// 待提交
/**
 * Status codes are digit strings, so match them as text, not as integers.
 */
const val HM_STATUS_UNDER_REVIEW   = "1"	// 待审核
const val HM_STATUS_TIME_OUT   	= "2"	// 已过期
const val HM_STATUS_FINISH   		= "3"	// 已完成
const val HM_STATUS_AUDIT_FAILED   	= "4"	// 审核未通过
const val HM_STATUS_GIVE_UP = "5" // 已放弃

const val TYPE_IMG = "IMG" // 图片
const val TYPE_LINK	= "LINK" // 外链
const val TYPE_PHONE = "PHONE" // 电话
const val TYPE_TEXT = "TEXT" // 文本
