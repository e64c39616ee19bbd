/*
 * Returns fixed JSON text in a Rows and Total grid shape without sending any request, so callers
 * get the same string on every call.
 */
package com.tallera.co.br.flow;

public class Manage
{
    public static String manage(){
        // Rows holds two flow entries while Total reads 91, so Total is carried as written and is
        // not the row count.
        String cc = "{\"Rows\":[{\"flowID\":\"120001\",\"flowName\":\"集体土地所有权总登记\","
                + "\"flowState\":\"正常\",\"Address\":\"Obere Str. 57\",\"City\":\"Berlin\",\"Country\":\"Germany\",\"PostalCode\":\"12209\"},"
                + "{\"flowID\":\"120002\",\"flowName\":\"集体土地所有权总登记\",\"flowState\":\"正常\",\"Address\":\"Obere Str. 57\",\"City\":\"Berlin\",\"Country\":\"Germany\",\"PostalCode\":\"12209\"}],\"Total\":91}";
        return cc;
    }

    public static String taskmanage(){
        // Holds three task rows with Total 530; taskID and instID are JSON numbers, and the other
        // fields are strings.
        String cc = "{\"Rows\":[{\"taskID\":2012011079,\"flowID\":\"120001\",\"instID\":2012011079,\"taskState\":\"正常 \",\"date\":\"Obere Str. 57\",\"owner\":\"Admin\",\"delete\":\"删除\"},"
                + "{\"taskID\":2012011079,\"flowID\":\"120001\",\"instID\":2012011079,\"taskState\":\"Alfreds111\",\"date\":\"Obere Str. 57\",\"owner\":\"Admin\",\"delete\":\"删除\"},"
                + "{\"taskID\":2012011079,\"flowID\":\"120001\",\"instID\":2012011079,\"taskState\":\"延期\",\"date\":\"Obere Str. 57\",\"owner\":\"Admin\",\"delete\":\"删除\"}"
                + "],\"Total\":530}";
        return cc;
    }
}
