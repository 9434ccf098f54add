package com.valvavo.ucarselfdrive.bean.response;

import java.io.Serializable;

/**
 * 消息中心的一条消息（字段由显示它的列表决定）
 */
public class MessageListsData implements Serializable {
}
