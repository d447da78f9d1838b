/*
 * Lets an adapter take data as any number of objects and report a boolean result.
 */
package org.renretro.darentalk.ui;

public interface IAdapter {
	public   boolean setData(Object... Obj);
}
