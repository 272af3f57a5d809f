package animation.piano.Utills;

import android.content.Context;

import animation.piano.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

/**
 * Track files are text: a header line holding TRACK_TAG, then the name line, then the duration
 * line, then raw chars: item count, then for each item its id and its time (see writeTime),
 * and -1.
 */
public class TracksTools {
	private static final String TRACK_TAG = "netigenPianoTrack_v1.07";
	private final Context m_Context;
	private LoadTrackItem currentTrack;

	public TracksTools(Context context) {
		m_Context = context;
	}

	// A time takes two chars of 15 bits, high first: a 16-bit char could be a surrogate, which
	// UTF-8 cannot hold.
	private static void writeTime(BufferedWriter writer, long time) throws IOException {
		writer.write((int) (time >> 15));
		writer.write((int) time & 0x7FFF);
	}

	private static long readTime(BufferedReader reader) throws IOException {
		return (long) reader.read() << 15 | reader.read();
	}

	public Vector<LoadTrackItem> LoadTracksList() {
		File currentFile;
		File directory = new File(m_Context.getFilesDir(), "/tracks");
		directory.mkdirs();
		if (!directory.isDirectory())
			return null;
		// get a list of files in directory
		String[] listofTracks = directory.list();
		if (listofTracks == null)
			return null;
		// read track names for each file
		Vector<LoadTrackItem> trackRecords = new Vector<LoadTrackItem>();
		for (String name : listofTracks) {
			try {
				currentFile = new File(directory, name);
				BufferedReader fileReader = new BufferedReader(new FileReader(
						currentFile));
				String tag = fileReader.readLine();
				if (tag != null)
					if (tag.contains(TRACK_TAG)) {
						LoadTrackItem newTrack = new LoadTrackItem();// add track
						newTrack.name = fileReader.readLine();
						// Name or duration is null when the file ends before that line.
						newTrack.duration = fileReader.readLine();
						newTrack.path = currentFile.getAbsolutePath();
						trackRecords.add(newTrack);
					}
				fileReader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Empty when no file carries the tag; null only when the folder cannot be made or listed.
		return trackRecords;
	}

	/**
	 * Rewrites the file at track.path with track.name as the second line, keeping tag, duration
	 * and items.
	 */
	public void ChangeTrackName(LoadTrackItem track) {
		// read remaining data.
		String tag = null;
		Vector<RecordItem> trackData = new Vector<RecordItem>();
		String duration = null;
		try {
			BufferedReader fileReader = new BufferedReader(new FileReader(
					track.path));
			tag = fileReader.readLine();
			try {
				if (tag.contains(TRACK_TAG)) {
					fileReader.readLine();
					duration = fileReader.readLine();
					// number of recorded items
					int itemCount = fileReader.read();
					// read in each item
					for (int i = 0; i < itemCount; i++) {
						// Each item takes three chars, id then time in two; read() gives -1 at end of file
						// rather than throwing.
						trackData.add(new RecordItem(fileReader.read(),
								readTime(fileReader)));
					}
				}
				fileReader.close();
			} catch (IOException e) {
				e.printStackTrace();
				String result = tag + "\n" + track.name + "\n";
				result += duration + "\n";
				try {
					BufferedWriter writer = new BufferedWriter(new FileWriter(
							track.path));
					writer.write(result);
					// write out each item
					writer.write(trackData.size());
					for (int i = 0; i < trackData.size(); i++) {
						writer.write(trackData.elementAt(i).id);
						writeTime(writer, trackData.elementAt(i).time);
					}
					// end of file marker
					writer.write(-1);
					writer.close();
				} catch (IOException exception) {
					exception.printStackTrace();
				}
			}
		} catch (Exception e) {
			// An unreadable file is left as it is.
			e.printStackTrace();
			return;
		}
		// file header
		String result = tag + "\n" + track.name + "\n";
		if (tag != null)
			if (tag.contains(TRACK_TAG)) {
				result += duration + "\n";
			}
		String path = track.path;
		try {
			BufferedWriter writer = new BufferedWriter(
					new FileWriter(
							path));
			writer.write(result);
			// write out each item
			writer.write(trackData.size());
			for (int i = 0; i < trackData.size(); i++) {
				writer.write(trackData.elementAt(i).id);
				writeTime(writer, trackData.elementAt(i).time);
			}
			// end of file marker
			writer.write(-1);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// record sound to file.
	public boolean SaveTrackToFile(String name, String duration,
			Vector<RecordItem> g_loadedTrackData) {
		// use current time as filename
		String fileName = String.valueOf(System.currentTimeMillis());
		// make dir and write passed vector to file

		try {
			File directory = new File(m_Context.getFilesDir(), "/tracks");
			// mkdirs on an existing directory returns false, not an
			// exception
			directory.mkdirs();
			if (!directory.isDirectory())
				throw new IOException(m_Context
						.getString(R.string.msg_directoryerror));
			File[] listofTracks = directory.listFiles();
			// Unreadable or untagged files leave a null slot, which equals() below never matches.
			String[] trackNames = new String[listofTracks.length];
			try {
				int count = 0;
				for (File file : listofTracks) {
					BufferedReader fileReader = new BufferedReader(
							new FileReader(file));

					String tag = fileReader.readLine();
					if (tag != null && tag.contains(TRACK_TAG)) {
						String tname = fileReader.readLine();
						trackNames[count] = tname;
					}
					fileReader.close();
					count++;
				}

				// make sure we are not writing over an existing name
				String tname = name;
				int counter = 1;// start N+1;
				boolean nameChanged = true;
				// Repeats until a full pass finds no clash, so "Song" with "Song" and "Song (1)"
				// taken ends as "Song (2)".
				while (nameChanged) {
					nameChanged = false;
					for (int i = 0; i < trackNames.length; i++) {
						if (tname.equals(trackNames[i])) {
							tname = name + " (" + counter + ")";
							counter++;
							nameChanged = true;
						}
					}
				}
				// file header
				String result = TRACK_TAG + "\n" + tname + "\n";
				result += duration + "\n";

				// The file name is the save time in milliseconds, so two saves within one
				// millisecond share a file.
				BufferedWriter writer = new BufferedWriter(new FileWriter(
						new File(m_Context.getFilesDir() + "/tracks", fileName
								+ ".snd")));
				writer.write(result);
				// write out each item
				writer.write(g_loadedTrackData.size());
				for (int i = 0; i < g_loadedTrackData.size(); i++) {
					writer.write(g_loadedTrackData.elementAt(i).id);
					writeTime(writer, g_loadedTrackData.elementAt(i).time);
				}
				// end of file marker
				writer.write(-1);

				writer.close();

				// on success return true
				return true;

			} catch (IOException exception) {
				exception.printStackTrace();
			}
		} catch (IOException e) {

			e.printStackTrace();
		}
		// io error return false...
		return false;
	}

	public Vector<RecordItem> g_loadedTrackData;
	public String g_loadedTrackName;
	public String g_loadedTrackDuration;

	/**
	 * Reads the file named by LoadTrack.fTrack into the g_loaded fields; they keep old values when
	 * the tag does not match. Fails when no items are loaded, as for an empty or cut file.
	 */
	public boolean LoadTrack() {
		try {
			BufferedReader fileReader = new BufferedReader(new FileReader(
					LoadTrack.fTrack));

			String tag = fileReader.readLine();
			if (tag != null && tag.contains(TRACK_TAG)) {
				g_loadedTrackName = fileReader.readLine();
				g_loadedTrackDuration = fileReader.readLine();
				// number of recorded items
				int itemCount = fileReader.read();
				// read in each item
				g_loadedTrackData = new Vector<RecordItem>();
				for (int i = 0; i < itemCount; i++) {
					g_loadedTrackData.add(new RecordItem(fileReader.read(),
							readTime(fileReader)));
				}
			}
			fileReader.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return g_loadedTrackData != null && !g_loadedTrackData.isEmpty();
	}
}
