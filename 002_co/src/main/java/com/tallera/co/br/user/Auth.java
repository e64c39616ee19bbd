/*
 * Declares an empty class with no fields or methods.
 */
package com.tallera.co.br.user;

public class Auth {
}
