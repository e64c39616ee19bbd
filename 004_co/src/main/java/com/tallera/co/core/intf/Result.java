/*
 * Helpers that finish a SwapData for an HTTP caller and build standalone JSON error bodies.
 * returnSwapData sets status 412 on the current servlet response when the reply code is positive.
 * error() serialises {er, msg} to UTF-8 bytes.
 */
package com.tallera.co.core.intf;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletResponse;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class Result {
    public static SwapData returnSwapData(SwapData swapData) {
        // Outside a servlet request thread there are no request attributes, so the data is
        // returned with the status untouched.
        if (RequestContextHolder.getRequestAttributes() != null) {
            HttpServletResponse response = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getResponse();
            // Only positive codes mark a failure; 0 and negative codes leave the response status
            // as it was.
            if (swapData.getRespCode() > 0) {
                response.setStatus(412);
            }
        }
        return swapData;
    }

    /**
     * 1代表失败：调用方已写入 error，此处记下失败码后按单参数形式返回
     */
    public static SwapData returnSwapData(SwapData swapData, int nCode) {
        // A code of 0 keeps whatever code the SwapData already carries, for example the one set by
        // send().
        if (nCode != 0) {
            swapData.setRespCode(nCode);
        }
        return returnSwapData(swapData);
    }

    public static byte[] error(int er, String msg) {
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode objectNode = mapper.createObjectNode();
        objectNode.put("er", er);
        objectNode.put("msg", msg);
        byte[] retn = null;
        try {
            retn = objectNode.toString().getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return retn;
    }
}
