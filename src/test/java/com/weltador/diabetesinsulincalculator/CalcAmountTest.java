/*
 * Robolectric tests of the screen that turns an insulin dose into an amount of food. The expected
 * texts trace the arithmetic: insulin times carbs per unit gives carbs, and carbs divided by the
 * food's carbs per 100 g, times 100, gives grams. The tests also check that the carbs-per-unit
 * value persists and that preset buttons load values stored through PresetSettingsCU. Input checks
 * run in a fixed order, so each step fixes one field to reach the next message.
 */
package com.weltador.diabetesinsulincalculator;

import static com.weltador.diabetesinsulincalculator.Screens.addFood;
import static com.weltador.diabetesinsulincalculator.Screens.click;
import static com.weltador.diabetesinsulincalculator.Screens.open;
import static com.weltador.diabetesinsulincalculator.Screens.started;
import static com.weltador.diabetesinsulincalculator.Screens.text;
import static com.weltador.diabetesinsulincalculator.Screens.type;
import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class CalcAmountTest {

    @Test
    public void foodAmountForAnInsulinDoseAndItsCUKeptAsDefault() {
        addFood("Pasta", "50");
        CalcAmount calc = open(CalcAmount.class);
        type(calc, R.id.editText_insulin, "2");
        type(calc, R.id.editText_cpu_amount, "10");
        click(calc, R.id.button_calc_amount);

        // 2 units × 10 carbs per unit = 20 carbs; Pasta has 50 per 100 g, so 20 / 50 × 100 = 40.0
        // g.
        assertEquals("You need to eat 20.0 carbs\nThis is 40.0g of the selected food",
                text(calc, R.id.textView_amountResult));
        // A fresh screen shows the value exactly as typed, "10", not reformatted as "10.0", so the
        // raw field text is what is kept.
        assertEquals("10", text(open(CalcAmount.class), R.id.editText_cpu_amount));
    }

    @Test
    @Config(qualifiers = "de")
    public void aCommaLocaleStillGivesTheAmount() {
        addFood("Pasta", "50");
        CalcAmount calc = open(CalcAmount.class);
        type(calc, R.id.editText_insulin, "1.5");
        type(calc, R.id.editText_cpu_amount, "7");
        click(calc, R.id.button_calc_amount);
        // 1.5 × 7 = 10.5 carbs, and 10.5 / 50 × 100 = 21.0 g.
        assertEquals("You need to eat 10.5 carbs\nThis is 21.0g of the selected food",
                text(calc, R.id.textView_amountResult));
    }

    @Test
    public void presetsAreSetOnLongPressAndLoadedOnShortPress() {
        CalcAmount calc = open(CalcAmount.class);
        calc.findViewById(R.id.but_pre_food_breakfast).performLongClick();
        // A long press starts the CU preset settings; started pops that intent and opens the
        // screen with it.
        PresetSettingsCU settings = started(calc, PresetSettingsCU.class);
        type(settings, R.id.editText_pre_lun2, "12");
        click(settings, R.id.button_setPresets);
        assertEquals("Presets changed successfully", text(settings, R.id.textView_presets_result2));

        click(calc, R.id.but_pre_food_lunch);
        // A loaded preset is written back as a float, "12.0", unlike a typed value.
        assertEquals("12.0", text(calc, R.id.editText_cpu_amount));
        assertEquals("I:C Preset from lunch loaded, hold the button to change presets",
                text(calc, R.id.textView_amountResult));

        // A lone "." cannot be parsed as a number, so the whole save is refused with a failure
        // message.
        type(settings, R.id.editText_pre_din2, ".");
        click(settings, R.id.button_setPresets);
        assertEquals("Something went wrong, presets not set", text(settings, R.id.textView_presets_result2));
    }

    @Test
    public void reportsInputMistakes() {
        CalcAmount calc = open(CalcAmount.class);
        click(calc, R.id.button_calc_amount);
        assertEquals("You need to enter insulin", text(calc, R.id.textView_amountResult));
        type(calc, R.id.editText_insulin, "2");
        click(calc, R.id.button_calc_amount);
        assertEquals("You need to add foods before you can calculate the insulin\nDo it in the main menu",
                text(calc, R.id.textView_amountResult));
        // A short press on a preset that was never stored reports it instead of loading an empty
        // value.
        click(calc, R.id.but_pre_food_breakfast);
        assertEquals("Breakfast preset not set, hold the button to set", text(calc, R.id.textView_amountResult));

        addFood("Pasta", "50");
        // A new screen is opened after adding Pasta so that its food list includes Pasta.
        calc = open(CalcAmount.class);
        type(calc, R.id.editText_insulin, "2");
        click(calc, R.id.button_calc_amount);
        assertEquals("You need to enter carbs per unit or calculate it in the main menu",
                text(calc, R.id.textView_amountResult));
        type(calc, R.id.editText_cpu_amount, "0");
        click(calc, R.id.button_calc_amount);
        assertEquals("Carbs per unit can't be zero", text(calc, R.id.textView_amountResult));

        addFood("Water", "0");
        calc = open(CalcAmount.class);
        ((Spinner) calc.findViewById(R.id.spinner_calcAmount)).setSelection(1, false);
        type(calc, R.id.editText_insulin, "2");
        type(calc, R.id.editText_cpu_amount, "10");
        click(calc, R.id.button_calc_amount);
        assertEquals("The selected food has no carbs", text(calc, R.id.textView_amountResult));
    }
}
