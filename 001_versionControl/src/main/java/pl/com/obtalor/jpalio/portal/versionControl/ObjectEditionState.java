package pl.com.obtalor.jpalio.portal.versionControl;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import pl.com.obtalor.jpalio.util.gui.RGBColor;

/**
 * Container holding the edition state of a single object.
 * Keeps information about
 * <ul>
 * <li>current editors</li>
 * <li>last save user and last save time</li>
 * </ul>
 * <p>
 * The {@link #revision()} method can be used to clear last save information.
 */
public class ObjectEditionState implements Serializable {

    private static final long serialVersionUID = 402838252643178833L;

    private String lastSaveUser;
    private Date lastSave;
    private final LinkedHashMap<String, Date> editors = new LinkedHashMap<>();

    public String getLastSaveUser() {
        return lastSaveUser;
    }

    public Date getLastSave() {
        return lastSave;
    }

    public synchronized Set<String> getEditors() {
        // A copy taken under the lock, so a reader never sees the map while another thread changes it.
        return new LinkedHashSet<>(editors.keySet());
    }

    public synchronized boolean removeEditor(String userName) {
        return editors.remove(userName) != null;
    }

    public synchronized boolean addEditor(String userName, Date time) {
        // Returns true only for a user not yet editing; re-adding one updates the time and keeps
        // its insertion-order position.
        return editors.put(userName, time) == null;
    }

    public synchronized void save(String user, Date saveTime) {
        lastSaveUser = user;
        lastSave = saveTime;
    }

    public synchronized void revision() {
        lastSaveUser = null;
        lastSave = null;
    }

    public synchronized boolean isEmpty() {
        // Only the save user is checked, so a save with a null user still leaves the state empty.
        return editors.isEmpty() && (lastSaveUser == null);
    }

    public synchronized ObjectEditionState copy() {
        ObjectEditionState copy = new ObjectEditionState();
        copy.lastSave = lastSave;
        copy.lastSaveUser = lastSaveUser;
        // The map is copied, so later editor changes on either object leave the other unchanged;
        // Date objects are shared.
        copy.editors.putAll(editors);
        return copy;
    }

    private static final RGBColor MY_EDITION = new RGBColor(0x00, 0xC0, 0x00);
    private static final RGBColor EXTERNAL_EDITION = RGBColor.BLUE;
    private static final RGBColor CONFLICTED_EDITION = new RGBColor(0xA0, 0x00, 0x00);
    private static final RGBColor MY_PAST_ACTIVITY = MY_EDITION;
    private static final RGBColor EXTERNAL_PAST_ACTIVITY = EXTERNAL_EDITION;
    private static final RGBColor NO_ACTIVITY = RGBColor.BLACK;

    public static RGBColor getColor(ObjectEditionState state, String myName) {
        if (state == null) return NO_ACTIVITY;
        // Two or more current editors count as a conflict even when myName is one of them, so this
        // check must stay before the own-edition check.
        Set<String> editors = state.getEditors();
        if (editors.size() >= 2) return CONFLICTED_EDITION;
        if (editors.contains(myName)) return MY_EDITION;
        if (!editors.isEmpty()) return EXTERNAL_EDITION;
        String saveUser = state.getLastSaveUser();
        if (saveUser == null) return NO_ACTIVITY;
        return saveUser.equals(myName) ? MY_PAST_ACTIVITY : EXTERNAL_PAST_ACTIVITY;
    }

    /**
     * Style flags: 1 when the object has editors, 2 when it has a last save user.
     */
    public static int getStyle(ObjectEditionState state) {
        // For example, one editor plus a last save user gives 1 | 2 = 3.
        int s = 0;
        if (state != null) {
            if (!state.getEditors().isEmpty()) s |= 1;
            if (state.getLastSaveUser() != null) s |= 2;
        }
        return s;
    }
}
