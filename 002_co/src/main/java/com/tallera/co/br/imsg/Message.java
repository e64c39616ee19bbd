/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.tallera.co.br.imsg;

public class Message {
}
