package com.syvovio.tty.doctor.net;

/**
 * 所有请求类型
 * 
 */
public enum RequestType {
	// 获取校验类型
	GET_VALIDATE_TYPE,
	// 登录
	LOGIN,
	// 注销
	LOGOUT,
	// 校验验证码结果
	CHECK_VALIDATE_CODE,
	// 注册
	INPUT_PASSWORD_REGISTER,
	// 获取广告位
	GET_ADVERT,
	// 拉取广告位
	FETCH_ADVERT,
	// 保存信息
	SAVE_INFO,
	// 意见反馈
	FEED_BACK,
	// 获取信息
	GET_INFO,
	// 重置密码
	RESET_PASSWORD,
	// 专项服务
	SPECIAL_SERVER,
	// 提问——保存
	QUESTION_STORAGE,
	// 领取问题
	CLAIM_QUESTION,
	// 领取问题保存
	CLAIM_QUESTION_STORAGE,
	// 获取客户评论
	GET_CUSTOMER_COMMENT,
	//获取聊天消息
	GET_CHAT_MSGS,
	//激活聊天会话列表
	ACTIVE_CHAT_SESSION,
	
	//获取医生个人信息
	GET_DOCTOR_INFO,
	
	// 医生信息更新
	UPDATE_DOCTOR_INFO,
	
	// 医生认证
	DOCTOR_CERTIFICATION,
	
	// 图片上传身份证
	UPLOAD_ID_CARD,
	
	// 图片上传名片
	UPLOAD_PERSON_CARD,
	
	// 图片上传职业资格证
	UPLOAD_ZGZH_IMAGE,
	
	// 完善信息时照片上传
	UPLOAD_DOCTOR,
	
	// 上传头像
	UPLOAD_HEAD_PIC_URLUPLOAD,
	
	// 校验密码
	CHECK_PWD,
	
	// 修改登录账户名
	UPDATE_LOGIN_NAME,
	
	// 获取医生协议
	GET_AGREEMENT,
	
	// 更新客户的推送通道id
	UPDATE_USER_CHANNEL_ID,
	
	// 取消电话咨询
	CANCEL_CALL_PHONE,
	
	// 指定医生拨打电话
	START_PHONE_CALL,
	
	// 随机医生拨打电话
	START_PHONE_CALL_RANDOM,
	
	// 根据用户id获取历史聊天记录
	GET_DOCTOR_HX_MSG_BY_ID,
	
	// 根据会话获取历史聊天记录
	GET_DOCTOR_HX_MSG_BY_SESSION,
	
	//获取资讯标签
	GET_INFOR_TAGS,
	
	//获取资讯列表
	GET_INFOR_LIST,
	
	//获取资讯推荐
	GET_INFOR_RECOMMEND,
	
	//资讯列表刷新
	GET_INFOR_LIST_REFRESH,
	
	//获取资讯内容
	GET_INFOR_CONTENT,
	
	//获取免费诊断信息
	GET_FREE_DIAGNOSE,
	
	//处理诊断报告
	HANDLE_FREE_DIAGNOSE,
	
	//获取银行列表
	GET_BANK_NAME_LIST,
	
	//设置银行账号信息
	SET_BANK_NAME_INFO,
	
	//获取用户评价
	GET_USER_COMMENT,
	
	//获取医生提现金额
	GET_GET_MONEY,
	
	//获取指派医生
	GET_ASSIGN_DOCTOR,
	
	//设置指派医生
	SET_ASSIGN_DOCTOR,
	
	//获取预警
	GET_WARNING,
	
	//设置黄色预警已读
	SET_YELLOW_WARNING_READ,
	
	//获取版本信息
	GET_APK_VERSION_INFO,
	
	//获取回复模版
	GET_REPLY_TEMPLATE,
	
	//删除回复模版
	DELETE_REPLY_TEMPLATE,
	
	//回复模版
	REPLY_TEMPLATE,
	
	//尿酸历史记录
	UA_HISTORY_DATA,
	
	//未选择血糖类型历史记录
	GLU_HISTORY_DATA_NOTHING,
	//空腹
	GLU_HISTORY_DATA_EAT_BEFORE,
	//餐后
	GLU_HISTORY_DATA_EAT_AFTER,
	
	//胆固醇历史记录
	CHOL_HISTORY_DATA,
	
	//血压历史记录
	BP_HISTORY_DATA,
	
	// 修改当前登录账户
	CHANGE_LOGIN_ACCOUNT,
	
	// 修改密码
	CHANGE_PWD,
	
	//专科服务
	GET_SPECIAL_SERVICE,
	
	//专科服务hx_names
	GET_SPECIAL_SERVICE_BY_HXNAMES,
	
	//个人服务
	GET_INDIVIDUAL_SERVICE,
	
	//电话服务
	PHONE_SERVICE,
	
	//医生对患者添加备注
	ADD_REMARK,
	
	//处理会诊报告
	HANDLE_CONSULT,
	
	//获取患者
	GET_PATIENT,
	
	//获取药箱
	GET_MEDIC_BAG,
	
	//获取基层医院信息
	GET_HOSPITAL_INFO,
	
	//获取基层医院基本信息
	GET_HOSPITAL_FROM_ID,
	
	//获取基层医院体检记录列表
	GET_HOSPITAL_EXAMINATION_LIST,
	
	//获取基层医院体检记录详情
	GET_HOSPITAL_EXAMINATION_DETAIL,
	
	//获取家庭体检记录列表
	GET_STATION_EXAMINATION_LIST,
	
	//获取家庭体检记录详情
	GET_STATION_EXAMINATION_DETAIL,
	
	//获取住院诊断记录列表
	GET_HOSPITALIZATION_DISEASE_LIST,
	
	//获取住院诊断记录详情
	GET_HOSPITALIZATION_DISEASE_DETAIL,
	
	//获取门诊诊断记录列表
	GET_OUTPATIENT_DISEASE_LIST,
	
	//获取门诊诊断记录详情
	GET_OUTPATIENT_DISEASE_DETAIL,
	
	//获取医生认证状态
	GET_DOCTOR_AUTH_STATE,
	
	// 获取基层医院的省份信息
	GET_PROVINCE,
	
	//获取基层医院的城市信息
	GET_CITY,

	//获取最近体检信息
	GET_RECENT_EXAMINATION_INFO,

	//获取个人服务中个人基本资料
	GET_BASE_INFO,
}
