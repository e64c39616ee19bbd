package com.tallera.co.br.tool;

/**
 * Declares an empty class with no fields or methods.
 */
public class KqcoUuid {
}
