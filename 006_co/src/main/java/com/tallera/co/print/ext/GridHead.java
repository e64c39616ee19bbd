/*
 * Describes one grid header row: its height, hide flag and GridP cells, with accessors from
 * Lombok.
 */
package com.tallera.co.print.ext;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class GridHead implements Serializable{
	private String height;
	private String hide;
	public List<GridP> p ;

	@Override
	public String toString()
	{
		return "GridHead(height=" + getHeight() + ", hide=" + getHide() + ", p=" + getP() + ")";
	}
}
