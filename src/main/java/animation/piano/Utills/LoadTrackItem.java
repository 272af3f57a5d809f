/*
 * Plain holder of a track's display name, duration text and file path.
 */
package animation.piano.Utills;

public class LoadTrackItem 
{
	public String duration;
	public String name;
	public String path;
	
	public LoadTrackItem()
	{
	}
}
