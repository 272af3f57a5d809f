/*
 * Pairs a setting's title with its current-value subtitle for OptionsArray.
 */
package animation.piano.Utills;

class OptionsItem
{
	public String primary;
	public String secondary;
	
	public OptionsItem(String title, String subtitle)
	{
		primary = title;
		secondary = subtitle;
	}
}
