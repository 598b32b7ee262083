/*
 * Holds the installer's version and text constants; VERSION joins the two versions as "1.10.2-4.0"
 * and TITLE appends it.
 */
package src.exopandora.worldhandler.installer;

public class Util
{
	public static final String VERSION_MOD = "4.0";
	public static final String VERSION_MC = "1.10.2";
	public static final String VERSION = VERSION_MC + "-" + VERSION_MOD;
	public static final String TITLE = "World Handler Installer" + " " + VERSION;
	public static final String CHANGELOG = "- Fixed Edit Blocks ID Filter";
}
