package com.tallera.co.br.file.converter;

/**
 * 旧包名下的 Png，实现见 com.tallera.co.utils.convert.Png
 */
public class Png extends com.tallera.co.utils.convert.Png {
}
