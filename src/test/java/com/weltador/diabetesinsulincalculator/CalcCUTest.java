/*
 * Robolectric tests of the screen that derives a new carbs-per-unit value from a meal that went
 * well. The value is the selected food's carbs for the grams eaten, divided by the insulin units
 * given. It is then saved as the default that both other calculators preload. The tests also check
 * that this save leaves stored presets alone and that bad input is reported one field at a time.
 */
package com.weltador.diabetesinsulincalculator;

import static com.weltador.diabetesinsulincalculator.Screens.addFood;
import static com.weltador.diabetesinsulincalculator.Screens.click;
import static com.weltador.diabetesinsulincalculator.Screens.open;
import static com.weltador.diabetesinsulincalculator.Screens.text;
import static com.weltador.diabetesinsulincalculator.Screens.type;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class CalcCUTest {

    @Test
    public void newCUFromAGoodMealIsSavedAndThePresetsKept() {
        addFood("Bread", "30");
        PresetSettingsInsulin settings = open(PresetSettingsInsulin.class);
        type(settings, R.id.editText_pre_din, "9");
        // A dinner preset is stored first so the end of the test can show that saving a new
        // default does not overwrite it.
        click(settings, R.id.button_setPresets);

        CalcCU calc = open(CalcCU.class);
        type(calc, R.id.editText_goodunit, "4");
        type(calc, R.id.editText_carbseaten, "200");
        click(calc, R.id.button_calc_newcpu);

        // 200 g of Bread at 30 per 100 g is 60 carbs, and 60 / 4 units gives 15.0.
        assertEquals("A good C/U value is 15.0\nThis is now saved as your default C/U value",
                text(calc, R.id.textView_newcpu));
        assertEquals("15.0", text(open(CalcCarbs.class), R.id.editText_carbsperunit));
        // Both calculators preload the saved value, as "15.0".
        assertEquals("15.0", text(open(CalcAmount.class), R.id.editText_cpu_amount));
        // A preset stored through the insulin settings reads back through the CU settings as 9.0,
        // so the two settings screens share the stored presets.
        assertEquals("9.0", text(open(PresetSettingsCU.class), R.id.editText_pre_din2));
    }

    @Test
    @Config(qualifiers = "de")
    public void aCommaLocaleStillGivesTheNewCU() {
        addFood("Bread", "30");
        CalcCU calc = open(CalcCU.class);
        type(calc, R.id.editText_goodunit, "4");
        type(calc, R.id.editText_carbseaten, "150");
        click(calc, R.id.button_calc_newcpu);
        // 150 × 30 / 100 = 45 carbs, and 45 / 4 = 11.25, shown with one decimal as 11.2.
        assertEquals("A good C/U value is 11.2\nThis is now saved as your default C/U value",
                text(calc, R.id.textView_newcpu));
    }

    @Test
    public void reportsInputMistakes() {
        CalcCU calc = open(CalcCU.class);
        click(calc, R.id.button_calc_newcpu);
        assertEquals("You need to enter an amount", text(calc, R.id.textView_newcpu));
        type(calc, R.id.editText_goodunit, "4");
        click(calc, R.id.button_calc_newcpu);
        // The units are given but no foods exist yet, so the check for foods comes before the
        // check for the amount eaten.
        assertEquals("You need to add foods!\nDo it in the main menu", text(calc, R.id.textView_newcpu));

        addFood("Bread", "30");
        calc = open(CalcCU.class);
        type(calc, R.id.editText_goodunit, "4");
        click(calc, R.id.button_calc_newcpu);
        assertEquals("You need to enter amount of carbs eaten", text(calc, R.id.textView_newcpu));
        type(calc, R.id.editText_goodunit, "0");
        type(calc, R.id.editText_carbseaten, "200");
        click(calc, R.id.button_calc_newcpu);
        // Zero units would be a divisor, so it is refused even with a valid amount eaten.
        assertEquals("Units can't be zero", text(calc, R.id.textView_newcpu));
    }
}
