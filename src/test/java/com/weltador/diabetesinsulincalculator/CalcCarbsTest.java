/*
 * Robolectric tests of the insulin-dose screen. Grams of the selected food are turned into carbs
 * at its carbs per 100 g, any extra carbs are added, and the total is divided by carbs per unit to
 * give units. The tests check that the typed carbs per unit persist and that preset buttons work:
 * a long press opens PresetSettingsInsulin and a short press loads the stored value. They also
 * check that a blank settings field keeps the preset already stored. Input checks run in a fixed
 * order, and extra carbs alone allow a dose when there are no foods.
 */
package com.weltador.diabetesinsulincalculator;

import static com.weltador.diabetesinsulincalculator.Screens.addFood;
import static com.weltador.diabetesinsulincalculator.Screens.click;
import static com.weltador.diabetesinsulincalculator.Screens.open;
import static com.weltador.diabetesinsulincalculator.Screens.started;
import static com.weltador.diabetesinsulincalculator.Screens.text;
import static com.weltador.diabetesinsulincalculator.Screens.type;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class CalcCarbsTest {

    @Test
    public void insulinDoseForAMealAndItsCUKeptAsDefault() {
        addFood("Rice", "28");
        CalcCarbs calc = open(CalcCarbs.class);
        type(calc, R.id.editText_amount, "200");
        type(calc, R.id.editText_additional, "10");
        type(calc, R.id.editText_carbsperunit, "12");
        click(calc, R.id.button_calc_ins);

        // 200 g of Rice at 28 per 100 g is 56 carbs; plus 10 extra gives 66, and 66 / 12 = 5.5
        // units.
        assertEquals("You will eat 66.0 carbs\nOptimal insuline dosage will be 5.5 units",
                text(calc, R.id.text_result));
        // A reopened screen shows the raw typed text "12", not "12.0".
        assertEquals("12", text(open(CalcCarbs.class), R.id.editText_carbsperunit));
    }

    @Test
    @Config(qualifiers = "de")
    public void aCommaLocaleStillGivesTheDose() {
        CalcCarbs calc = open(CalcCarbs.class);
        type(calc, R.id.editText_additional, "7");
        type(calc, R.id.editText_carbsperunit, "2");
        click(calc, R.id.button_calc_ins);
        // No foods and no amount: 7 extra carbs / 2 carbs per unit = 3.5 units, still parsed and
        // printed with dots under a German locale.
        assertEquals("You will eat 7.0 carbs\nOptimal insuline dosage will be 3.5 units",
                text(calc, R.id.text_result));
    }

    @Test
    public void presetsAreSetOnLongPressAndLoadedOnShortPress() {
        CalcCarbs calc = open(CalcCarbs.class);
        calc.findViewById(R.id.but_pre_carb_dinner).performLongClick();
        // The dinner button is long-pressed, yet the breakfast field is set, so every preset
        // button opens the same settings screen.
        PresetSettingsInsulin settings = started(calc, PresetSettingsInsulin.class);
        type(settings, R.id.editText_pre_break, "10");
        click(settings, R.id.button_setPresets);
        assertEquals("Presets changed successfully", text(settings, R.id.textView_presets_result));

        click(calc, R.id.but_pre_carb_breakfast);
        // A loaded preset is written as a float, "10.0".
        assertEquals("10.0", text(calc, R.id.editText_carbsperunit));
        assertEquals("I:C Preset from breakfast loaded, hold the button to change presets",
                text(calc, R.id.text_result));

        // A field left blank keeps the preset already stored.
        calc.findViewById(R.id.but_pre_carb_lunch).performLongClick();
        settings = started(calc, PresetSettingsInsulin.class);
        // The settings screen prefills each field with its stored preset.
        assertEquals("10.0", text(settings, R.id.editText_pre_break));
        type(settings, R.id.editText_pre_break, "");
        type(settings, R.id.editText_pre_lun, "14");
        click(settings, R.id.button_setPresets);
        click(calc, R.id.but_pre_carb_lunch);
        assertEquals("14.0", text(calc, R.id.editText_carbsperunit));
        click(calc, R.id.but_pre_carb_breakfast);
        assertEquals("10.0", text(calc, R.id.editText_carbsperunit));

        type(settings, R.id.editText_pre_lun, ".");
        click(settings, R.id.button_setPresets);
        // A lone "." cannot be parsed, so the save is refused with a failure message.
        assertEquals("Something went wrong, presets not set", text(settings, R.id.textView_presets_result));
    }

    @Test
    public void reportsInputMistakes() {
        CalcCarbs calc = open(CalcCarbs.class);
        click(calc, R.id.button_calc_ins);
        assertEquals("You need to enter either food or carbs", text(calc, R.id.text_result));
        type(calc, R.id.editText_amount, "200");
        click(calc, R.id.button_calc_ins);
        // An amount of food with no foods to price it is refused.
        assertEquals("You need to add foods before you can calculate the insulin\nDo it in the main menu",
                text(calc, R.id.text_result));
        type(calc, R.id.editText_additional, "10");
        click(calc, R.id.button_calc_ins);
        // Once extra carbs are given, the empty food list no longer blocks the calculation; the
        // next missing input is carbs per unit.
        assertEquals("You need to enter carbs per unit or calculate it in the main menu",
                text(calc, R.id.text_result));
        type(calc, R.id.editText_carbsperunit, "0");
        click(calc, R.id.button_calc_ins);
        assertEquals("Carbs per unit can't be zero", text(calc, R.id.text_result));
        click(calc, R.id.but_pre_carb_dinner);
        // A short press on a preset that was never stored reports it and loads nothing.
        assertEquals("Dinner preset not set, hold the button to set", text(calc, R.id.text_result));

        // With no foods, extra carbs alone are enough.
        type(calc, R.id.editText_carbsperunit, "5");
        click(calc, R.id.button_calc_ins);
        // The 200 g typed earlier is still in the field but counts for nothing without foods: 10
        // extra carbs / 5 = 2.0 units.
        assertEquals("You will eat 10.0 carbs\nOptimal insuline dosage will be 2.0 units",
                text(calc, R.id.text_result));
    }
}
