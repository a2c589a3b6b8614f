/*
 * Declares the callbacks a real-time call screen receives: state changes, hang-up, error text, and
 * an authentication result tied to a user id.
 */
package com.pelvalio.classified.message.chat;

import com.pelvalio.classified.moudle.message.bean.RTCAuthInfo;

public interface RtcCallListener {

	/**
	 * 通话状态
	 */
	void onRtcState(int status);

	/**
	 * 挂断
	 */
	void onRtcClosed();

	/**
	 * 错误信息
	 */
	void onRtcError(String msg);

	/**
	 * 身份认证结果
	 */
	void onRtcAuth(int uid, RTCAuthInfo info);

}
