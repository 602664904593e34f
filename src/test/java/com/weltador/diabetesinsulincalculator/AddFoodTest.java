/*
 * Robolectric tests of the foods screen, driven through the Screens helpers the way a user would.
 * Each test relies on starting with no stored foods, which is why a first remove reports that
 * there is nothing to remove. Persistence is checked by opening a second, fresh AddFood. A new
 * activity can only show foods it read back from storage, so matching lists prove the
 * save-and-load path and not just the in-memory adapter.
 */
package com.weltador.diabetesinsulincalculator;

import static com.weltador.diabetesinsulincalculator.Screens.click;
import static com.weltador.diabetesinsulincalculator.Screens.listed;
import static com.weltador.diabetesinsulincalculator.Screens.open;
import static com.weltador.diabetesinsulincalculator.Screens.text;
import static com.weltador.diabetesinsulincalculator.Screens.type;
import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AddFoodTest {

    @Test
    public void addedFoodsAreListedSortedAndReadBackFromTheFile() {
        AddFood foods = open(AddFood.class);
        type(foods, R.id.editText_nameOfFood, "Rice");
        type(foods, R.id.editText_carbsP100, "28");
        click(foods, R.id.button_addFood);
        assertEquals("Food Rice added", text(foods, R.id.text_result));
        type(foods, R.id.editText_nameOfFood, "Apple");
        type(foods, R.id.editText_carbsP100, "12");
        click(foods, R.id.button_addFood);

        // Apple was added after Rice yet comes first, so the spinner is sorted by name rather than
        // kept in insertion order.
        assertEquals(Arrays.asList("Apple", "Rice"), listed(foods, R.id.spinner_rFood));
        assertEquals(Arrays.asList("Apple", "Rice"), listed(open(AddFood.class), R.id.spinner_rFood));
    }

    @Test
    public void aNameWithAPercentSignReadsBack() {
        // The name holds a percent sign to check that the name alone is changed by nothing on the
        // way to storage and back, and that the carb value stored next to it still reads
        // correctly.
        Screens.addFood("Rye 50%", "40");
        assertEquals(Collections.singletonList("Rye 50%"), listed(open(AddFood.class), R.id.spinner_rFood));
        CalcCarbs calc = open(CalcCarbs.class);
        type(calc, R.id.editText_amount, "100");
        type(calc, R.id.editText_carbsperunit, "10");
        click(calc, R.id.button_calc_ins);
        // Rye is the only food, so it is selected: 100 g at 40 per 100 g gives 40 carbs, and 40 /
        // 10 carbs per unit gives 4.0 units.
        assertEquals("You will eat 40.0 carbs\nOptimal insuline dosage will be 4.0 units",
                text(calc, R.id.text_result));
    }

    @Test
    public void removesTheChosenFood() {
        Screens.addFood("Rice", "28");
        Screens.addFood("Apple", "12");
        AddFood foods = open(AddFood.class);
        ((Spinner) foods.findViewById(R.id.spinner_rFood)).setSelection(1, false);
        click(foods, R.id.button_removeFood);

        assertEquals("Food Rice removed", text(foods, R.id.text_result));
        assertEquals(Collections.singletonList("Apple"), listed(foods, R.id.spinner_rFood));
        assertEquals(Collections.singletonList("Apple"), listed(open(AddFood.class), R.id.spinner_rFood));
    }

    @Test
    public void reportsInputMistakes() {
        AddFood foods = open(AddFood.class);
        click(foods, R.id.button_removeFood);
        // Removing from an empty list gives a message rather than an error.
        assertEquals("No food to remove", text(foods, R.id.text_result));

        type(foods, R.id.editText_nameOfFood, "Rice");
        // A name with no carbs value is rejected with the same message used for any empty field.
        click(foods, R.id.button_addFood);
        assertEquals("Fields can't be empty", text(foods, R.id.text_result));

        type(foods, R.id.editText_carbsP100, "28");
        click(foods, R.id.button_addFood);
        // Leading and trailing spaces are trimmed before the duplicate check, so " Rice " clashes
        // with Rice and the list keeps one entry.
        type(foods, R.id.editText_nameOfFood, " Rice ");
        type(foods, R.id.editText_carbsP100, "30");
        click(foods, R.id.button_addFood);
        assertEquals("A food with the name Rice already exists", text(foods, R.id.text_result));
        assertEquals(Collections.singletonList("Rice"), listed(foods, R.id.spinner_rFood));
    }
}
