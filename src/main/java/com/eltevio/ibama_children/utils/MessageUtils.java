/*
 * Builds CMD-type chat messages and sends them to one device through EMClient. Every overload goes
 * through createMsg, which sets the recipient, the action body and the phoneUuid and request
 * attributes. The longer overloads then add accountid when it is present, always add the timestamp
 * and attach the status callback before sending. The five-argument form sends with no timestamp
 * and no callback.
 */
package com.eltevio.ibama_children.utils;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

/**
 * 发送透传消息(指令)给设备：action 为指令, 附带 phoneUuid(本机)、request(JSON 格式的参数),
 * 有则带上 braceletId、accountid 和 timestamp(设备回复时原样带回)
 */
public class MessageUtils {

	/**
	 * @param toUsername 设备的uuid
	 * @param braceletId 手环ID, 可为null
	 * @param request    要发给设备的参数
	 * @param action     指令
	 * @param phoneUuid  本机的uuid
	 */
	public static void sendMsg(String toUsername, String braceletId, String request, String action,
			String phoneUuid) {
		EMMessage cmdMsg = createMsg(toUsername, braceletId, request, action, phoneUuid);
		EMClient.getInstance().chatManager().sendMessage(cmdMsg);
	}

	public static void sendMsg(String toUsername, String braceletId, String request, String action,
			String phoneUuid, long timestamp, EMCallBack callBack) {
		// Passes null as accountid, so this form never sets an accountid attribute.
		sendMsg(toUsername, null, braceletId, request, action, phoneUuid, timestamp, callBack);
	}

	/**
	 * @param accountid 用户ID, 可为null
	 * @param timestamp 请求的时间戳
	 * @param callBack  发送结果
	 */
	public static void sendMsg(String toUsername, String accountid, String braceletId, String request,
			String action, String phoneUuid, long timestamp, EMCallBack callBack) {
		EMMessage cmdMsg = createMsg(toUsername, braceletId, request, action, phoneUuid);
		if (accountid != null) {
			cmdMsg.setAttribute("accountid", accountid);
		}
		cmdMsg.setAttribute("timestamp", timestamp);
		// The callback is attached before sendMessage so that it is already in place for this
		// send.
		cmdMsg.setMessageStatusCallback(callBack);
		EMClient.getInstance().chatManager().sendMessage(cmdMsg);
	}

	private static EMMessage createMsg(String toUsername, String braceletId, String request, String action,
			String phoneUuid) {
		EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
		EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
		cmdMsg.setTo(toUsername);
		cmdMsg.setAttribute("phoneUuid", phoneUuid);
		cmdMsg.setAttribute("request", request);
		// A null braceletId means the attribute is left out entirely rather than sent empty.
		if (braceletId != null) {
			cmdMsg.setAttribute("braceletId", braceletId);
		}
		cmdMsg.addBody(cmdBody);
		return cmdMsg;
	}
}
