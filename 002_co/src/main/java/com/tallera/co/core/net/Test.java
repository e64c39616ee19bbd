/*
 * Holds an empty main method, so running it does nothing.
 */
package com.tallera.co.core.net;

public class Test {

    public static void main(String[] args) {
    }
}
