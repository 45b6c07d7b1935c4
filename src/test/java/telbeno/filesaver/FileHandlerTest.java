/*
 * Checks that an empty save file loads with no tags and that asking a tag for a key it lacks
 * throws.
 */
package telbeno.filesaver;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileHandlerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void emptyFileLoadsNothing() throws Exception {
		FileHandler fh = new FileHandler(folder.newFile());
		fh.load();
		assertTrue(fh.loadedNothing);
		assertNull(fh.getTag("channelnumbers"));
		fh.close();
	}
	@Test(expected = IllegalArgumentException.class)
	public void missingKeyThrows() {
		TagHandler tag = new TagHandler("1");
		tag.addInt("0-t", 2);
		// Only 0-t was added, so getString finds null for 1-t and throws before parseInt runs.
		tag.getInt("1-t");
	}
}
