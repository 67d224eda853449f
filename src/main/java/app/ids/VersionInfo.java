/*
 * Returns a fixed version string through one static getter.
 */
package app.ids;

public class VersionInfo
{
	public static String getVersion()
	{
		return "0.2.689";
	}
}
