/*
 * Checks PresetRepository against a database created from scratch. It first reads the ten built-in
 * presets in order, then checks that saving under a name another preset holds throws a UNIQUE
 * error and leaves every row unchanged. Finally it checks that saving under a free name renames
 * the preset in place with its new levels. assertPresets compares the repository's whole list
 * against expected name and level arrays.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteConstraintException;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PresetRepositoryTest {
    /**
     * The first read in the test must see only the ten rows written by onCreate.
     */
    private final PresetRepository repository = new PresetRepository(RuntimeEnvironment.getApplication());

    @After
    public void close() {
        repository.close();
    }

    @Test
    public void firstFillHoldsTheTenBuiltInsInOrderAndNamesStayUnique() {
        // These values are written out here rather than taken from PresetRepository.NAMES and
        // LEVELS, so a change to the built-ins has to be made in both places.
        String[] names = {"Normal", "Classical", "Dance", "Flat", "Folk", "Heavy Metal", "Hip Hop", "Jazz", "Pop", "Rock"};
        int[][] levels = {{3, 0, 0, 0, 3}, {5, 3, -2, 4, 4}, {6, 0, 2, 4, 1}, {0, 0, 0, 0, 0}, {3, 0, 0, 2, -1},
                {4, 1, 9, 3, 0}, {5, 3, 0, 1, 3}, {4, 2, -2, 2, 5}, {-1, 2, 5, 1, -2}, {5, 3, -1, 3, 5}};
        assertPresets(names, levels);

        // Index 7 is Jazz. Its band1 changes from 4 to -4 before the save attempts.
        Preset jazz = repository.getPresets().get(7);
        jazz.setBand1(-4);
        try {
            repository.savePreset(jazz, "Rock");
            fail("a name another preset holds must be refused");
        } catch (SQLiteConstraintException e) {
            // PresetSaveDialog tells the user "already have" by this start of the message.
            assertTrue(e.getMessage(), e.getMessage().startsWith("UNIQUE"));
        }
        // A refused save must leave Jazz's stored band1 at 4.
        assertPresets(names, levels);

        // Smooth is a free name, so the update renames Jazz's row. It keeps its _id and therefore
        // stays at position 7.
        repository.savePreset(jazz, "Smooth");
        names[7] = "Smooth";
        levels[7] = new int[]{-4, 2, -2, 2, 5};
        assertPresets(names, levels);
    }

    private void assertPresets(String[] names, int[][] levels) {
        List<Preset> presets = repository.getPresets();
        assertEquals(names.length, presets.size());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], presets.get(i).getName());
            // names[i] is the failure message, so a level mismatch names the preset it belongs to.
            assertArrayEquals(names[i], levels[i], presets.get(i).getLevels());
        }
    }
}
