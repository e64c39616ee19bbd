/*
 * Declares one operation that delivers a Mess to a user id and returns an OnlineMessageBean.
 */
package com.tallera.co.flow.imsg.service;

import com.tallera.co.flow.imsg.domain.Mess;
import com.tallera.co.flow.imsg.domain.OnlineMessageBean;

public interface MessagePushService {
    OnlineMessageBean sendBoxMessage(int userId, Mess msg);
}
