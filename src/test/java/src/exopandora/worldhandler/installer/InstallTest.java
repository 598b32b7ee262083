/*
 * Runs ActionHandler.install on a fresh temporary game folder, with System.exit trapped before
 * each test and released after it. Each test lays out the versions and mods folders and answers
 * the dialogs in the order install shows them. It then checks whether install exited and what it
 * left in mods.
 */
package src.exopandora.worldhandler.installer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class InstallTest
{
	@TempDir
	File directory;
	
	@BeforeEach
	public void trapExit()
	{
		Gui.trapExit();
	}
	
	@AfterEach
	public void closeDialogs() throws Exception
	{
		Gui.closeAll();
	}
	
	/**
	 * Creates the parent folders and writes the relative path as the content, so the file exists
	 * and its content can be told apart.
	 */
	private File file(String path) throws Exception
	{
		File file = new File(this.directory, path);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), path);
		return file;
	}
	
	private CompletableFuture<Void> install()
	{
		// install runs on the event thread; its modal dialogs block it there while the test thread
		// answers them through Gui.
		return Gui.onEventThread(() -> ActionHandler.install(this.directory));
	}
	
	@Test
	public void withoutForgeOnlyWarns() throws Exception
	{
		// Each keyword alone is not enough: one name must hold both.
		new File(this.directory, "versions/" + Util.VERSION_MC).mkdirs();
		new File(this.directory, "versions/1.12.2-forge14.23.5").mkdirs();
		CompletableFuture<Void> install = this.install();
		JOptionPane warning = Gui.closeMessage();
		assertEquals(JOptionPane.WARNING_MESSAGE, warning.getMessageType());
		assertTrue(warning.getMessage().toString().contains("Forge"));
		// Completes normally: after this warning, install returns without calling System.exit.
		install.get(10, TimeUnit.SECONDS);
		assertFalse(new File(this.directory, "mods").exists());
	}
	
	@Test
	public void replacesOlderCopiesAndExtractsTheBundledJar() throws Exception
	{
		// The one name that holds both the game version and forge, so install passes the Forge
		// check.
		new File(this.directory, "versions/" + Util.VERSION_MC + "-forge1.10.2-12.18.3").mkdirs();
		File older = this.file("mods/worldhandler-1.10.2-3.9.jar");
		// A jar not named like World Handler must survive the install.
		File other = this.file("mods/WorldEdit.jar");
		CompletableFuture<Void> install = this.install();
		// A warning comes first even when Forge is present; only its type is checked.
		assertEquals(JOptionPane.WARNING_MESSAGE, Gui.closeMessage().getMessageType());
		JOptionPane success = Gui.closeMessage();
		assertEquals(JOptionPane.INFORMATION_MESSAGE, success.getMessageType());
		assertEquals(0, Gui.exitStatus(install));
		assertFalse(older.exists());
		assertTrue(other.exists());
		String name = "WorldHandler-" + Util.VERSION + ".jar";
		try(InputStream bundled = ActionHandler.class.getResourceAsStream("/" + name))
		{
			// The jar written to mods must equal, byte for byte, the resource on the class path.
			assertArrayEquals(bundled.readAllBytes(), Files.readAllBytes(new File(this.directory, "mods/" + name).toPath()));
		}
	}
	
	@Test
	public void extractionErrorIsShownAndExits() throws Exception
	{
		new File(this.directory, "versions/" + Util.VERSION_MC + "-forge1.10.2-12.18.3").mkdirs();
		// A plain file named mods sits where the folder must be, so writing the jar into it fails.
		this.file("mods");
		CompletableFuture<Void> install = this.install();
		// export shows the error, then extract shows it again before it exits.
		for(int i = 0; i < 2; i++)
		{
			JOptionPane error = Gui.closeMessage();
			assertEquals(JOptionPane.ERROR_MESSAGE, error.getMessageType());
			assertTrue(error.getMessage().toString().contains("FileNotFoundException"));
		}
		// Even after both errors, install ends with status 0.
		assertEquals(0, Gui.exitStatus(install));
	}
}
