/*
 * Carries out the installer's button actions: choosing a target folder, showing the changelog,
 * exiting and installing. install first needs an entry in the target's versions folder whose name
 * holds both Util.VERSION_MC and "Forge". It then deletes every file in mods whose name holds
 * "World" and "Handler", and extract copies the jar bundled in the installer into mods through
 * export. The target folder is Window's static directory: changeFolder writes it and the Window
 * buttons read it. Once that prerequisite check passes, both the success and the failure branch of
 * extract end the process.
 */
package src.exopandora.worldhandler.installer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.apache.commons.lang3.StringUtils;

public class ActionHandler
{
	/**
	 * Opens the chooser at the given folder. It writes Window's directory and the text field
	 * together, so the two stay in step. It does so only when the choice differs from the current
	 * directory.
	 */
	public static void changeFolder(JTextField textField_path, File directory)
	{
		System.out.println("Changing directory...");
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setCurrentDirectory(directory);
		int option = fc.showOpenDialog(null);
		File file = fc.getSelectedFile();
		// A cancelled or closed dialog leaves everything unchanged and skips the log line below.
		if(option != JFileChooser.APPROVE_OPTION || file == null)
		{
			return;
		}
		if(!file.equals(Window.getDirectory()))
		{
			Window.setDirectory(file);
			textField_path.setText(file.getPath());
		}
		System.out.println("Minecraft directory: \"" + file.getPath() + "\"");
	}
	
	public static void showChangelog()
	{
		JOptionPane.showMessageDialog(null, "Changelog " + Util.VERSION + ":\n" + Util.CHANGELOG, Util.TITLE, JOptionPane.INFORMATION_MESSAGE);
	}
	
	public static void exit()
	{
		System.out.println("Shutting down " + Util.TITLE);
		System.exit(0);
	}
	
	/**
	 * Both folders are resolved under the given directory. If versions is missing or can't be
	 * listed, the check returns false, and only a warning is shown. The window stays open so the
	 * user can change folder and retry.
	 */
	public static void install(File directory)
	{
		System.out.println("Installation...");
		System.out.println("Searching for Minecraft Forge...");
		File modDirectory = new File(directory, "mods");
		if(!getIsFileInFolder(new File(directory, "versions").getPath(), new String[] {Util.VERSION_MC, "Forge"}))
		{
			System.err.println("Minecraft Forge not found");
			JOptionPane.showMessageDialog(null, "Please install Mineceaft Forge and try again\nVisit http://www.minecraftforge.net", Util.TITLE, JOptionPane.WARNING_MESSAGE);
		}
		else
		{
			System.out.println("Minecraft Forge installed");
			System.out.println("Searching for previous version(s)...");
			// Detection and the deletion loop below use the same two case-insensitive keywords, so
			// the files that triggered the update branch are the ones removed.
			if(getIsFileInFolder(modDirectory.getPath(), new String[] {"World" ,"Handler"}))
			{
				System.err.println("Previous version(s) installed.");
				JOptionPane.showMessageDialog(null, "Another version of the World Handler has already been installed.\nThe Installer will update the World Handler to the current version", Util.TITLE, JOptionPane.WARNING_MESSAGE);
				System.out.println("Removing previous version(s)...");
				for(File file : modDirectory.listFiles())
				{
					if(StringUtils.containsIgnoreCase(file.getName(), "World") && StringUtils.containsIgnoreCase(file.getName(), "Handler"))
					{
						file.delete();
						System.out.println("Removed File \"" + file.getName() + "\"");
					}
				}
				extract(modDirectory);
			}
			else
			{
				System.out.println("Previous version(s) not found");
				extract(modDirectory);
			}
		}
	}

	/**
	 * Builds the resource name from Util.VERSION, giving "/WorldHandler-1.10.2-4.0.jar". Each
	 * branch shows a dialog and then calls exit.
	 */
	private static void extract(File directory)
	{
		try
		{
			System.out.println("Extracting...");
			export("/WorldHandler-" + Util.VERSION + ".jar", directory.getPath());
			System.out.println("Installation successful");
			JOptionPane.showMessageDialog(null, "World Handler " + Util.VERSION + " has been installed successfully", Util.TITLE, JOptionPane.INFORMATION_MESSAGE);
			exit();
		}
		catch(Exception e)
		{
			System.err.println("Error extracting file");
			showErrorMessage(e);
			exit();
		}
	}

	/**
	 * Copies a classpath resource into outputPath, keeping the resource's name. File(parent,
	 * child) joins the leading-slash name onto outputPath.
	 */
	private static void export(String resourceName, String outputPath) throws Exception
    {
        InputStream stream = null;
        OutputStream resStreamOut = null;
        try
        {
            stream = ActionHandler.class.getResourceAsStream(resourceName);
            if(stream == null) throw new Exception("Cannot get resource \"" + resourceName + "\" from Jar file");
            byte[] buffer = new byte[4096];
            int readBytes;
            File directory = new File(outputPath);
            // mkdir creates only the last folder level, so the parent directory has to exist
            // already.
            directory.mkdir();
            resStreamOut = new FileOutputStream(new File(outputPath, resourceName));
            // read returns -1 at end of stream, which ends the loop.
            while ((readBytes = stream.read(buffer)) > 0) 
            {
                resStreamOut.write(buffer, 0, readBytes);
            }
        }
        catch (Exception e)
        {
        	showErrorMessage(e);
            // The exception is rethrown so that extract takes its failure branch and exits.
            throw e;
        }
        finally
        {
            // Both streams are closed whether the copy succeeded or failed.
            if(stream != null) stream.close();
            if(resStreamOut != null) resStreamOut.close();
        }
    }
	
	/**
	 * Returns false if the folder at folderPath can't be listed. Returns true as soon
	 * as one name holds every keyword, ignoring case: with {"1.10.2", "Forge"}, "1.10.2-forge-x"
	 * matches but "1.10.2" does not. An empty keyword array always yields false.
	 */
	private static boolean getIsFileInFolder(String folderPath, String[] keyWords)
	{
		File[] files = (new File(folderPath)).listFiles();
		if(files == null)
		{
			return false;
		}
		for(File file : files)
		{		
			// all key words have to be found in the name of a single file
			int contains = 0;
			for(String keyWord : keyWords)
			{
				if(StringUtils.containsIgnoreCase(file.getName(), keyWord))
				{
					contains++;
				}
				// This is checked inside the inner loop, so the method returns as soon as the
				// keyword that completes the count is seen. Each array entry counts once, so a
				// duplicate keyword adds two hits for one occurrence.
				if(contains == keyWords.length)
				{
					return true;
				}
			}
		}
		return false;
	}
	
	private static void showErrorMessage(Exception e)
	{
		// Concatenation uses the exception's toString, so the dialog shows its class name and
		// message.
		JOptionPane.showMessageDialog(null, "Error:\n" + e, Util.TITLE, JOptionPane.ERROR_MESSAGE);
	}
}
