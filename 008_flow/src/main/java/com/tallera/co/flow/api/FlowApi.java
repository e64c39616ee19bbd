/*
 * Factory that builds a new FlowImpl on each call and sets its session to a trace id, business
 * number, user id and terminal tag before returning it as a KqcoFlow. The shorter overloads
 * default the trace id to the loopback address and the numbers to 0.
 */
package com.tallera.co.flow.api;

import com.tallera.co.flow.FlowImpl;
import com.tallera.co.flow.KqcoFlow;

public class FlowApi {

    public static KqcoFlow getKqcoFlow() {
        return getKqcoFlow("127.0.0.1", 0, 0, 0);
    }

    public static KqcoFlow getKqcoFlow(int userId) {
        return getKqcoFlow("127.0.0.1", 0, userId, 0);
    }

    public static KqcoFlow getKqcoFlow(String traceId, int userId) {
        return getKqcoFlow(traceId, 0, userId, 0);
    }

    public static KqcoFlow getKqcoFlow(String traceId, int busi, int userId) {
        return getKqcoFlow(traceId, busi, userId, 0);
    }

    public static KqcoFlow getKqcoFlow(String traceId, int busi, int userId, int termTag) {
        FlowImpl cp = new FlowImpl();
        cp.setSession(traceId, busi, userId, termTag);
        return cp;
    }

}
