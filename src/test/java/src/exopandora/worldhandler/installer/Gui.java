/*
 * Lets a test drive Swing without blocking itself: onEventThread and click queue work on the event
 * dispatch thread and return a future at once. The test thread then polls for the modal dialogs
 * that work opens (await, awaitDialog) and answers them (closeMessage). trapExit installs a
 * JVM-wide security manager whose Exit error fails the action's future, and exitStatus reads the
 * status from there. closeAll must run after each test, since both the manager and any open
 * windows otherwise outlive it.
 */
package src.exopandora.worldhandler.installer;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.security.Permission;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Runs the program's actions on the event dispatch thread, as a click would, answers their modal
 * dialogs from the test thread, and turns System.exit into a status the test can read.
 */
public class Gui
{
	/**
	 * An Error rather than an Exception, so catch(Exception) blocks between System.exit and
	 * onEventThread do not swallow it.
	 */
	public static class Exit extends Error
	{
		public final int status;
		
		public Exit(int status)
		{
			this.status = status;
		}
	}
	
	public static void trapExit()
	{
		System.setSecurityManager(new SecurityManager()
		{
			// Allowing every permission keeps the rest of the program running and lets closeAll
			// call setSecurityManager(null) later.
			public void checkPermission(Permission permission)
			{
			}
			
			public void checkExit(int status)
			{
				// Thrown on the thread that called System.exit, so the JVM keeps running and the
				// exit surfaces through that thread's future.
				throw new Exit(status);
			}
		});
	}
	
	/** Closes what a test left open, then lets System.exit end the JVM again. */
	public static void closeAll() throws Exception
	{
		// A closed dialog lets its action go on to the next one.
		for(int i = 0; i < 3; i++)
		{
			// Disposing runs on the event thread, and each pass waits for it to finish before the
			// next pass looks again.
			EventQueue.invokeAndWait(() ->
			{
				for(java.awt.Window window : java.awt.Window.getWindows())
				{
					if(window instanceof JDialog || window instanceof JFrame)
					{
						window.dispose();
					}
				}
			});
		}
		System.setSecurityManager(null);
	}
	
	public static CompletableFuture<Void> onEventThread(Runnable action)
	{
		CompletableFuture<Void> done = new CompletableFuture<Void>();
		// invokeLater returns at once; a modal dialog opened by the action blocks it here while
		// the test thread answers that dialog.
		EventQueue.invokeLater(() ->
		{
			try
			{
				action.run();
				done.complete(null);
			}
			catch(Throwable t)
			{
				// Catching Throwable is what carries Exit, an Error, into the future.
				done.completeExceptionally(t);
			}
		});
		return done;
	}
	
	public static int exitStatus(CompletableFuture<Void> action) throws Exception
	{
		try
		{
			// Waits up to 10 seconds; a timeout throws TimeoutException out of this method, and a
			// normal finish means System.exit was never called.
			action.get(10, TimeUnit.SECONDS);
			throw new AssertionError("the program did not exit");
		}
		catch(ExecutionException e)
		{
			// Any other cause, such as an ordinary exception from the action, gives
			// ClassCastException here instead of a status.
			return ((Exit) e.getCause()).status;
		}
	}
	
	public static java.awt.Window await(Predicate<java.awt.Window> wanted) throws InterruptedException
	{
		// 100 polls 100 ms apart give about 10 seconds; getWindows is read from the test thread,
		// not the event thread.
		for(int i = 0; i < 100; i++)
		{
			for(java.awt.Window window : java.awt.Window.getWindows())
			{
				if(window.isShowing() && wanted.test(window))
				{
					return window;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("the window was not shown");
	}
	
	public static <T extends Component> T awaitDialog(Class<T> type) throws InterruptedException
	{
		// Finds a showing JDialog with a component of the type anywhere inside it, then searches
		// that dialog again to return the component itself.
		return find(await(window -> window instanceof JDialog && find(window, type) != null), type);
	}
	
	/** Reads the next message dialog and closes it with OK. */
	public static JOptionPane closeMessage() throws Exception
	{
		JOptionPane pane = awaitDialog(JOptionPane.class);
		// Setting the value on the event thread closes the dialog JOptionPane built and returns
		// the value to the caller blocked on it.
		EventQueue.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
		return pane;
	}
	
	public static CompletableFuture<Void> click(Container container, String text)
	{
		// The button is looked up on the calling thread; if no button has exactly this text, find
		// gives null and the method reference throws NullPointerException here, before anything is
		// queued.
		return onEventThread(find(container, AbstractButton.class, button -> text.equals(button.getText()))::doClick);
	}
	
	public static <T extends Component> T find(Container container, Class<T> type)
	{
		return find(container, type, component -> true);
	}
	
	public static <T extends Component> T find(Container container, Class<T> type, Predicate<T> wanted)
	{
		// Depth-first in component order: the first match wins, and a match's own children are not
		// searched. Returns null when nothing matches.
		for(Component component : container.getComponents())
		{
			if(type.isInstance(component) && wanted.test(type.cast(component)))
			{
				return type.cast(component);
			}
			T found = component instanceof Container ? find((Container) component, type, wanted) : null;
			if(found != null)
			{
				return found;
			}
		}
		return null;
	}
}
