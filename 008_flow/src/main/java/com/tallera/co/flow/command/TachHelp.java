/*
 * Collects tachs by id, each added once, for Task.added to walk when it builds its form.
 */
package com.tallera.co.flow.command;

import java.util.ArrayList;

public class TachHelp
{
	/**
	 * Package-private so that Task.added can read the list directly.
	 */
	ArrayList<Tach> tachArray = new ArrayList<Tach>();

	public Tach addTach(int nTach)
	{
		Tach tach = null;
		tach = getTach(nTach);
		if(tach == null)
		{
			tach = new Tach();
			tach.id = nTach;
			tachArray.add(tach);
		}
		return tach;
	}
	
	private Tach getTach(int nTach)
	{
		Tach tach = null;
		for(int i = 0; i < tachArray.size(); i++)
		{
			if(tachArray.get(i).id == nTach)
			{
				tach = tachArray.get(i);
				break;
			}
		}
		return tach;
	}
}
