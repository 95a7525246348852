// Stands in for the Thing SDK: one page of messages.
package com.thingclips.smart.sdk.bean.message;

import java.util.List;

public class MessageListBean {
    public long totalCount;
    public List<MessageBean> datas;
}
