/*
 * Tests ObjectEditionState, which tracks who is editing an object and who saved it last. The tests
 * cover editor order, save bookkeeping, emptiness, copying, serialization, and the colour and
 * style derived for a viewer.
 */
package pl.com.obtalor.jpalio.portal.versionControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import pl.com.obtalor.jpalio.util.gui.RGBColor;

public class ObjectEditionStateTest {

    /**
     * Editors are added at T1 and saves happen at T2, one second later, so the tests can tell the
     * two times apart.
     */
    private static final Date T1 = new Date(1000);
    private static final Date T2 = new Date(2000);

    /**
     * Adds each editor, then saves as saveUser; a null saveUser skips the save, so state(null) is
     * a fresh state.
     */
    private static ObjectEditionState state(String saveUser, String... editors) {
        ObjectEditionState s = new ObjectEditionState();
        for (String e : editors) {
            s.addEditor(e, T1);
        }
        if (saveUser != null) {
            s.save(saveUser, T2);
        }
        return s;
    }

    /**
     * Compares the components as one list, so a failure shows the whole colour at once.
     */
    private static void assertColor(int r, int g, int b, ObjectEditionState s, String me) {
        RGBColor c = ObjectEditionState.getColor(s, me);
        assertEquals(List.of(r, g, b), List.of(c.getRed(), c.getGreen(), c.getBlue()));
    }

    @Test
    public void editorsKeepInsertionOrderAndReAddingKeepsThePlace() {
        ObjectEditionState s = new ObjectEditionState();
        assertTrue(s.addEditor("ann", T1));
        assertTrue(s.addEditor("bob", T1));
        // Re-adding a name already present returns false and keeps its place, so ann stays first.
        assertFalse(s.addEditor("ann", T2));
        assertEquals(List.of("ann", "bob"), List.copyOf(s.getEditors()));
        assertTrue(s.removeEditor("ann"));
        assertFalse(s.removeEditor("ann"));
        assertEquals(List.of("bob"), List.copyOf(s.getEditors()));
        s.addEditor("cid", T1);
        // Removes while iterating over getEditors, so that iteration must tolerate removals.
        for (String editor : s.getEditors()) {
            s.removeEditor(editor);
        }
        assertTrue(s.getEditors().isEmpty());
    }

    @Test
    public void saveIsRecordedAndRevisionClearsIt() {
        ObjectEditionState s = state("ann");
        assertEquals("ann", s.getLastSaveUser());
        assertEquals(T2, s.getLastSave());
        s.revision();
        assertNull(s.getLastSaveUser());
        assertNull(s.getLastSave());
    }

    @Test
    public void isEmptyOnlyWithoutEditorsAndSaveUser() {
        assertTrue(state(null).isEmpty());
        assertFalse(state(null, "ann").isEmpty());
        assertFalse(state("ann").isEmpty());
        ObjectEditionState anonymousSave = new ObjectEditionState();
        // A save without a user name does not count, so the state stays empty.
        anonymousSave.save(null, T2);
        assertTrue(anonymousSave.isEmpty());
    }

    @Test
    public void copyStaysApartFromTheOriginal() {
        ObjectEditionState original = state("ann", "bob");
        // Both sides are then changed differently, which shows that the copy shares no editors or
        // save fields with the original.
        ObjectEditionState copy = original.copy();
        original.addEditor("cid", T1);
        original.revision();
        copy.removeEditor("bob");
        assertEquals(List.of("bob", "cid"), List.copyOf(original.getEditors()));
        assertTrue(copy.getEditors().isEmpty());
        assertEquals("ann", copy.getLastSaveUser());
        assertEquals(T2, copy.getLastSave());
    }

    @Test
    public void survivesSerialization() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(state("ann", "bob", "cid"));
        }
        ObjectEditionState s;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            s = (ObjectEditionState) in.readObject();
        }
        assertEquals(List.of("bob", "cid"), List.copyOf(s.getEditors()));
        assertEquals("ann", s.getLastSaveUser());
        assertEquals(T2, s.getLastSave());
    }

    @Test
    public void colorOfCurrentEdition() {
        // Two editors without a save give (160, 0, 0); ann editing after bob's save gives green;
        // bob editing after ann's save gives blue.
        assertColor(160, 0, 0, state(null, "ann", "bob"), "ann");
        assertColor(0, 192, 0, state("bob", "ann"), "ann");
        assertColor(0, 0, 255, state("ann", "bob"), "ann");
    }

    @Test
    public void colorOfPastActivityOrNone() {
        assertColor(0, 192, 0, state("ann"), "ann");
        assertColor(0, 0, 255, state("bob"), "ann");
        // No editor and no save, or a null state, gives black.
        assertColor(0, 0, 0, state(null), "ann");
        assertColor(0, 0, 0, null, "ann");
    }

    @Test
    public void styleFlags() {
        // Expected values act as two bits: 1 when someone edits, 2 when a named user saved, and 3
        // with both.
        assertEquals(0, ObjectEditionState.getStyle(null));
        assertEquals(0, ObjectEditionState.getStyle(state(null)));
        assertEquals(1, ObjectEditionState.getStyle(state(null, "ann")));
        assertEquals(2, ObjectEditionState.getStyle(state("ann")));
        assertEquals(3, ObjectEditionState.getStyle(state("ann", "bob")));
    }
}
