/*
 * Stand-in: the Tab-order helper that the window designer adds to a project is served by no
 * registry, so this small replacement is written from its one caller, Window.initialize.
 */
package org.eclipse.wb.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.Arrays;

/**
 * Tab moves forward through the given components in order and wraps round, Shift+Tab moves back.
 */
public class FocusTraversalOnArray extends FocusTraversalPolicy
{
	private final Component[] components;
	
	public FocusTraversalOnArray(Component[] components)
	{
		this.components = components;
	}
	
	private Component getComponent(Component component, int step)
	{
		int index = Arrays.asList(this.components).indexOf(component);
		// Returns listed components even when they are hidden, disabled or not focusable;
		// WindowBuilder's FocusTraversalOnArray skips such components.
		return this.components[Math.floorMod(index + step, this.components.length)];
	}
	
	public Component getComponentAfter(Container container, Component component)
	{
		return this.getComponent(component, 1);
	}
	
	public Component getComponentBefore(Container container, Component component)
	{
		return this.getComponent(component, -1);
	}
	
	public Component getFirstComponent(Container container)
	{
		return this.components[0];
	}
	
	public Component getLastComponent(Container container)
	{
		return this.components[this.components.length - 1];
	}
	
	public Component getDefaultComponent(Container container)
	{
		return this.getFirstComponent(container);
	}
}
