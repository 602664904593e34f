/*
 * Checks that each menu button starts its own screen. Each click is paired with started, which
 * pops the next started intent and checks its target class, so clicks and checks must stay in the
 * same order. A non-null button lookup confirms that the started screen built its own layout.
 */
package com.weltador.diabetesinsulincalculator;

import static com.weltador.diabetesinsulincalculator.Screens.click;
import static com.weltador.diabetesinsulincalculator.Screens.open;
import static com.weltador.diabetesinsulincalculator.Screens.started;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachButtonOpensItsScreen() {
        MainActivity menu = open(MainActivity.class);

        click(menu, R.id.button_openCalcCarbs);
        assertNotNull(started(menu, CalcCarbs.class).findViewById(R.id.button_calc_ins));
        click(menu, R.id.button_openCalcAmount);
        assertNotNull(started(menu, CalcAmount.class).findViewById(R.id.button_calc_amount));
        click(menu, R.id.button_openCalcCU);
        assertNotNull(started(menu, CalcCU.class).findViewById(R.id.button_calc_newcpu));
        click(menu, R.id.button_openAddFood);
        assertNotNull(started(menu, AddFood.class).findViewById(R.id.button_addFood));
    }
}
