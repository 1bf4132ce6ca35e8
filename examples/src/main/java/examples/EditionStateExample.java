/*
 * Demonstrates ObjectEditionState: ann saves, then bob and later ann are added as editors. After
 * each step it prints the colour that getColor returns for each of the two users, with the style
 * from getStyle.
 */
package examples;

import java.util.Date;

import pl.com.obtalor.jpalio.portal.versionControl.ObjectEditionState;
import pl.com.obtalor.jpalio.util.gui.RGBColor;

/**
 * Records editors and a save on one object and shows what two users see.
 */
public class EditionStateExample {

    public static void main(String[] args) {
        ObjectEditionState state = new ObjectEditionState();
        state.save("ann", new Date());
        show("ann saved", state);
        state.addEditor("bob", new Date());
        show("bob edits", state);
        state.addEditor("ann", new Date());
        show("ann edits too", state);
    }

    private static void show(String step, ObjectEditionState state) {
        System.out.println(step + ":");
        for (String user : new String[] {"ann", "bob"}) {
            RGBColor c = ObjectEditionState.getColor(state, user);
            // The style depends only on the state, so both users' lines show the same style at
            // each step.
            System.out.printf("  %s sees colour (%d, %d, %d), style %d%n",
                    user, c.getRed(), c.getGreen(), c.getBlue(), ObjectEditionState.getStyle(state));
        }
    }
}
