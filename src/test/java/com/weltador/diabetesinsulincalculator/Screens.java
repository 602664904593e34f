/*
 * Shared test helpers that open screens with Robolectric and drive them only through their views:
 * typing into fields, clicking buttons, reading text and reading spinner entries. Every check
 * therefore passes through the same handlers a user would trigger. Screens started by another
 * screen are picked up from that screen's started intents, and foods are seeded through the real
 * foods screen.
 */
package com.weltador.diabetesinsulincalculator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Test helper: opens the app's screens and drives them through their layouts' own views. */
final class Screens {

    static <T extends Activity> T open(Class<T> screen) {
        // setup runs the full start-up sequence through to resume, so layouts are inflated and
        // saved values loaded before the screen is returned.
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Opens the screen that from started last, after checking that it is the one expected. */
    static <T extends Activity> T started(Activity from, Class<T> screen) {
        // Each call consumes one started intent, so two starts need two calls, in the order they
        // happened.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building with the started intent gives the new screen any extras it was sent.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void type(Activity screen, int field, String value) {
        ((TextView) screen.findViewById(field)).setText(value);
    }

    static void click(Activity screen, int button) {
        // performClick runs the view's click handling, including handlers bound by name in a
        // layout.
        screen.findViewById(button).performClick();
    }

    static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    static List<String> listed(Activity screen, int spinner) {
        Adapter adapter = ((Spinner) screen.findViewById(spinner)).getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each entry is read through toString, so the list holds what the adapter's items
            // print as, in adapter order.
            names.add(adapter.getItem(i).toString());
        }
        return names;
    }

    /** Adds a food through the foods screen, as a user would. */
    static void addFood(String name, String carbsPer100g) {
        AddFood foods = open(AddFood.class);
        type(foods, R.id.editText_nameOfFood, name);
        type(foods, R.id.editText_carbsP100, carbsPer100g);
        click(foods, R.id.button_addFood);
        // The success message is asserted so that a test setup fails at once if a food is refused,
        // for example as a duplicate name.
        assertEquals("Food " + name + " added", text(foods, R.id.text_result));
    }
}
