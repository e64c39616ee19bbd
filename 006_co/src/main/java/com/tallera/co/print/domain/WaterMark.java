/*
 * Lombok-generated accessors hold the watermark settings, each kept as a text string.
 */
package com.tallera.co.print.domain;

import lombok.Data;

@Data
public class WaterMark {

    private String attribute;
    private String type;
    private String opacity;
    private String disregistry;
    private String angle;
}
