package telbeno.filesaver;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A save file of named tags in plain text: a "[name]" line per tag, then a "key=value" line per
 * entry. The file stays open from construction until close.
 */
public class FileHandler {

	public FileHandler(File f) throws IOException {
		file = new RandomAccessFile(f, "rw");
		tags = new LinkedHashMap<String, TagHandler> ();
	}
	/**
	 * True after a load that found no tag.
	 */
	public boolean loadedNothing;
	RandomAccessFile file;
	/**
	 * In the order they were added, which is the order they are saved in.
	 */
	LinkedHashMap<String, TagHandler> tags;

	/**
	 * Replaces the tags in memory with those in the file.
	 */
	public void load() throws IOException {
		tags.clear();
		byte[] data = new byte[(int) file.length()];
		file.seek(0);
		file.readFully(data);
		TagHandler tag = null;
		for (String line : new String(data, StandardCharsets.UTF_8).split("\n")) {
			int split = line.indexOf('=');
			if (line.startsWith("[") && line.endsWith("]")) {
				tag = new TagHandler(line.substring(1, line.length() - 1));
				tags.put(tag.name, tag);
			}
			else if (tag != null && split >= 0) {
				tag.entries.put(line.substring(0, split), line.substring(split + 1));
			}
		}
		loadedNothing = tags.isEmpty();
	}
	/**
	 * Null if there is no tag of that name.
	 */
	public TagHandler getTag(String name) {
		return tags.get(name);
	}
	/**
	 * Keeps the tag itself, so entries added to it later are saved too.
	 */
	public void addTag(String name, TagHandler tag) {
		tags.put(name, tag);
	}
	public void clear() {
		tags.clear();
	}
	/**
	 * Rewrites the whole file from the tags in memory.
	 */
	public void save() throws IOException {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, TagHandler> tag : tags.entrySet()) {
			text.append("[").append(tag.getKey()).append("]\n");
			for (Map.Entry<String, String> entry : tag.getValue().entries.entrySet()) {
				text.append(entry.getKey()).append("=").append(entry.getValue()).append("\n");
			}
		}
		byte[] data = text.toString().getBytes(StandardCharsets.UTF_8);
		file.setLength(0);
		file.seek(0);
		file.write(data);
	}
	public void close() {
		try {
			file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
