/*
 * Builds the installer Window on the event thread over a temporary folder, then finds its frame by
 * title through polling. Each test drives the frame's buttons, file chooser and dialogs through
 * Gui. The chosen folder is static state on Window, so each test sets it before opening a window,
 * and leftover frames are disposed after every test.
 */
package src.exopandora.worldhandler.installer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.EventQueue;
import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class WindowTest
{
	@TempDir
	File folder;
	
	@AfterEach
	public void closeWindows() throws Exception
	{
		Gui.closeAll();
	}
	
	private JFrame awaitFrame() throws InterruptedException
	{
		// Matching on Util.TITLE picks the installer frame out of every showing window.
		return (JFrame) Gui.await(window -> window instanceof JFrame && Util.TITLE.equals(((JFrame) window).getTitle()));
	}
	
	private JFrame open() throws Exception
	{
		Window.setDirectory(this.folder);
		// Components are built on the event thread; the frame may show only later, so it is found
		// by polling.
		EventQueue.invokeAndWait(() -> new Window());
		return this.awaitFrame();
	}
	
	@Test
	public void mainOpensTheWindowOnTheHomeGameFolder() throws Exception
	{
		String home = System.getProperty("user.home");
		// The property is JVM-wide, so finally restores it even when an assertion fails.
		System.setProperty("user.home", this.folder.getPath());
		try
		{
			Window.main(new String[0]);
			JFrame frame = this.awaitFrame();
			// main starts from user.home plus .minecraft, here the temporary folder's .minecraft,
			// shown as an absolute path.
			assertEquals(new File(this.folder, ".minecraft").getAbsolutePath(), Gui.find(frame, JTextField.class).getText());
			assertNotNull(Gui.find(frame, JLabel.class).getIcon());
			// When the frame opens, the focus is on the Install button.
			assertEquals("Install", ((JButton) frame.getMostRecentFocusOwner()).getText());
		}
		finally
		{
			System.setProperty("user.home", home);
		}
	}
	
	private void choose(JFrame frame, File chosen, boolean approve) throws Exception
	{
		// The chooser is modal, so the click keeps running on the event thread until the chooser
		// is approved or cancelled below.
		CompletableFuture<Void> click = Gui.click(frame, "Change Installation Folder");
		JFileChooser chooser = Gui.awaitDialog(JFileChooser.class);
		EventQueue.invokeAndWait(() ->
		{
			chooser.setSelectedFile(chosen);
			if(approve)
			{
				chooser.approveSelection();
			}
			else
			{
				chooser.cancelSelection();
			}
		});
		// Waiting for the click lets the handler's code after the chooser run before the caller
		// checks Window's state.
		click.get(10, TimeUnit.SECONDS);
	}
	
	@Test
	public void changeFolderTakesTheChosenFolderAndIgnoresCancel() throws Exception
	{
		JFrame frame = this.open();
		File chosen = new File(this.folder, "chosen");
		chosen.mkdir();
		this.choose(frame, chosen, true);
		assertEquals(chosen, Window.getDirectory());
		assertEquals(chosen.getPath(), Gui.find(frame, JTextField.class).getText());
		// A folder selected in the chooser and then cancelled changes nothing.
		this.choose(frame, this.folder, false);
		assertEquals(chosen, Window.getDirectory());
		assertEquals(chosen.getPath(), Gui.find(frame, JTextField.class).getText());
	}
	
	@Test
	public void viewChangelogShowsVersionAndChangelog() throws Exception
	{
		Gui.click(this.open(), "View Changelog");
		JOptionPane pane = Gui.closeMessage();
		assertEquals("Changelog " + Util.VERSION + ":\n" + Util.CHANGELOG, pane.getMessage());
		assertEquals(JOptionPane.INFORMATION_MESSAGE, pane.getMessageType());
	}
	
	@Test
	public void exitEndsWithStatusZero() throws Exception
	{
		JFrame frame = this.open();
		// Only this test calls System.exit, so only it traps exit; closeAll removes the trap
		// again.
		Gui.trapExit();
		assertEquals(0, Gui.exitStatus(Gui.click(frame, "Exit")));
	}
}
