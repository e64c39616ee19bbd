/*
 * A serializable Lombok @Data bean for one header column; all four attributes, width included, are
 * kept as text.
 */
package com.tallera.co.print.ext;

import java.io.Serializable;

import lombok.Data;

/**
 * 表头列（&lt;p NAME WIDTH HALIGN TYPE/&gt;）
 */
@Data
public class GridP implements Serializable {
    private String name;
    private String width;
    private String halign;
    private String type;
}
