/*
 * Builds the installer's single window and holds the target folder that ActionHandler works on.
 * main picks a default game folder for the operating system and sets the system look and feel. It
 * then creates the window on the event thread. The static directory is written by main before the
 * window is built and later by setDirectory from ActionHandler.changeFolder. The change-folder and
 * install buttons read it at click time, so a newly chosen folder applies to the next install.
 * Each button only forwards to a static ActionHandler method.
 */
package src.exopandora.worldhandler.installer;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.eclipse.wb.swing.FocusTraversalOnArray;

public class Window
{
	private JFrame jFrame;
	/**
	 * Static so that ActionHandler can read and replace it without a Window reference. main must
	 * set it before initialize reads it for the path field.
	 */
	private static File directory;
	private JTextField textfield_path;
	
	public static void main(String[] args)
	{
		String userHomeDir = System.getProperty("user.home", ".");
        // Lowercasing with the English locale keeps the contains checks below independent of the
        // default locale's casing rules.
        String osType = System.getProperty("os.name").toLowerCase(Locale.ENGLISH);
        String mcDir = ".minecraft";
        // On Windows the target is APPDATA/.minecraft. If APPDATA is unset, control falls through
        // to the home-folder branch.
        if(osType.contains("win") && System.getenv("APPDATA") != null)
        {
            directory = new File(System.getenv("APPDATA"), mcDir);
        }
        else if(osType.contains("mac"))
        {
            // The Mac folder sits under Library/Application Support, and its name has no leading
            // dot, unlike the other two branches.
            directory = new File(new File(new File(userHomeDir, "Library"), "Application Support"), "minecraft");
        }
        else
        {
            directory = new File(userHomeDir, mcDir);
        }
        try 
		{
			// This is set before any component exists so the window picks it up. A failure is only
			// printed, leaving the default look and feel.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Swing components are built on the event dispatch thread. The new Window is not stored,
		// because the shown frame keeps itself alive.
		EventQueue.invokeLater(new Runnable() 
		{
			public void run() 
			{
				try 
				{
					System.out.println(Util.TITLE);
					System.out.println("Minecraft directory: \"" + directory + "\"");
					new Window();
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		});
	}
	
	public Window() 
	{
		initialize();
	}
	
	private void initialize() 
	{
		jFrame = new JFrame();
		jFrame.setResizable(false);
		jFrame.setTitle(Util.TITLE);
		// Closing the frame ends the whole process, as the Exit button does.
		jFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		// Several icon sizes are supplied so the platform can choose one that fits the title bar
		// or the task bar.
		List<Image> icons = new ArrayList<Image>();
		icons.add(new ImageIcon(this.getClass().getResource("/assets/img/icon/icon16.png")).getImage());
		icons.add(new ImageIcon(this.getClass().getResource("/assets/img/icon/icon32.png")).getImage());
		icons.add(new ImageIcon(this.getClass().getResource("/assets/img/icon/icon64.png")).getImage());
		icons.add(new ImageIcon(this.getClass().getResource("/assets/img/icon/icon128.png")).getImage());
		icons.add(new ImageIcon(this.getClass().getResource("/assets/img/icon/icon256.png")).getImage());
		
		jFrame.setIconImages(icons);
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] {0, 0, 0};
		gridBagLayout.rowHeights = new int[] {0, 0};
		// Column 1 holds the button panel, and its weight of 1.0 gives it all the extra horizontal
		// space; the logo column keeps its preferred width.
		gridBagLayout.columnWeights = new double[] {0.0d, 1.0d, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[] {1.0d, Double.MIN_VALUE};
		jFrame.getContentPane().setLayout(gridBagLayout);
		
		JLabel label_logo = new JLabel();
		label_logo.setIcon(new ImageIcon(Window.class.getResource("/assets/img/logo.png")));
		GridBagConstraints gbc_label_logo = new GridBagConstraints();
		gbc_label_logo.insets = new Insets(15, 10, 15, 10);
		gbc_label_logo.gridx = 0;
		gbc_label_logo.gridy = 0;
		jFrame.getContentPane().add(label_logo, gbc_label_logo);		
		
		JPanel panel = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(15, 10, 15, 10);
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 1;
		gbc_panel.gridy = 0;
		jFrame.getContentPane().add(panel, gbc_panel);
		// This is a single column with rows 0 to 5, holding the title, the path field and the four
		// buttons in order.
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[] {0, 0};
		gbl_panel.rowHeights = new int[] {0, 0, 0, 0, 0, 0, 0};
		gbl_panel.columnWeights = new double[] {1.0d, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[] {0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		JLabel label_title = new JLabel("Welcome to " + Util.TITLE);
		GridBagConstraints gbc_label_title = new GridBagConstraints();
		gbc_label_title.insets = new Insets(5, 5, 5, 5);
		gbc_label_title.gridx = 0;
		gbc_label_title.gridy = 0;
		panel.add(label_title, gbc_label_title);
		
		// The field only shows the path. install reads the static directory, not this text, so
		// typing here does not change the target. Setting the caret to 0 keeps the start of a long
		// path in view.
		this.textfield_path = new JTextField(directory.getAbsolutePath());
		this.textfield_path.setCaretPosition(0);
		GridBagConstraints gbc_textfield_path = new GridBagConstraints();
		gbc_textfield_path.insets = new Insets(5, 5, 5, 5);
		gbc_textfield_path.fill = GridBagConstraints.HORIZONTAL;
		gbc_textfield_path.gridx = 0;
		gbc_textfield_path.gridy = 1;
		panel.add(this.textfield_path, gbc_textfield_path);
		this.textfield_path.setColumns(10);
		
		JButton button_directory = new JButton("Change Installation Folder");
		button_directory.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// directory is read when the button is clicked, so the chooser opens at the folder
				// currently chosen.
				ActionHandler.changeFolder(textfield_path, directory);
			}
		});
		GridBagConstraints gbc_button_directory = new GridBagConstraints();
		gbc_button_directory.fill = GridBagConstraints.HORIZONTAL;
		gbc_button_directory.insets = new Insets(5, 5, 5, 5);
		gbc_button_directory.gridx = 0;
		gbc_button_directory.gridy = 2;
		panel.add(button_directory, gbc_button_directory);
		
		JButton button_changelog = new JButton("View Changelog");
		button_changelog.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{
				ActionHandler.showChangelog();
			}
		});
		GridBagConstraints gbc_button_changelog = new GridBagConstraints();
		gbc_button_changelog.fill = GridBagConstraints.HORIZONTAL;
		gbc_button_changelog.insets = new Insets(5, 5, 5, 5);
		gbc_button_changelog.gridx = 0;
		gbc_button_changelog.gridy = 3;
		panel.add(button_changelog, gbc_button_changelog);
		
		JButton button_install = new JButton("Install");
		button_install.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{
				// The current static directory is passed, which reflects any change made through
				// the chooser.
				ActionHandler.install(directory);	
			}
		});
		GridBagConstraints gbc_button_install = new GridBagConstraints();
		gbc_button_install.fill = GridBagConstraints.HORIZONTAL;
		gbc_button_install.insets = new Insets(5, 5, 5, 5);
		gbc_button_install.gridx = 0;
		gbc_button_install.gridy = 4;
		panel.add(button_install, gbc_button_install);

		JButton button_exit = new JButton("Exit");
		button_exit.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{
				ActionHandler.exit();
			}
		});
		GridBagConstraints gbc_button_exit = new GridBagConstraints();
		gbc_button_exit.fill = GridBagConstraints.HORIZONTAL;
		gbc_button_exit.insets = new Insets(5, 5, 5, 5);
		gbc_button_exit.gridx = 0;
		gbc_button_exit.gridy = 5;
		panel.add(button_exit, gbc_button_exit);
		// pack must run before setLocationRelativeTo(null) so that the frame's final size is known
		// when it is centred on the screen.
		jFrame.pack();
		jFrame.setLocationRelativeTo(null);
		// Tab moves through the components in this array's order.
		jFrame.setFocusTraversalPolicy(new FocusTraversalOnArray(new Component[] {textfield_path, button_directory, button_changelog, button_install, button_exit}));
		jFrame.setVisible(true);
		// Called after setVisible because focus can only move to a component that is shown.
		// Install therefore starts focused.
		button_install.requestFocusInWindow();
	}

	public static File getDirectory() 
	{
		return directory;
	}

	/**
	 * Only the field is replaced; the caller has to update the path text field itself, as
	 * changeFolder does.
	 */
	public static void setDirectory(File newDirectory) 
	{
		directory = newDirectory;
	}
}
