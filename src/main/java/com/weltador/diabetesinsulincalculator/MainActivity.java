/*
 * Launcher menu that only routes to other screens. Each public handler builds an explicit Intent
 * for one target screen and starts it. No state is kept and no extras are passed, so every screen
 * opens with only what it restores for itself, such as stored foods or saved carbs-per-unit
 * values.
 */
package com.weltador.diabetesinsulincalculator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

/**
 * Main menu: the launcher screen, with one button for each of the other screens.
 */
public class MainActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold the four buttons; their handlers keep the public void name(View)
        // shape so the layout can bind them by name, since no click listeners are set in code.
        setContentView(R.layout.activity_main);
    }

    // Open the insulin calculator
    public void openCalcCarbs(View view)
    {
        Intent intent = new Intent(this, CalcCarbs.class);
        startActivity(intent);
    }

    // Open the food amount calculator
    public void openCalcAmount(View view)
    {
        Intent intent = new Intent(this, CalcAmount.class);
        startActivity(intent);
    }

    // Open the carbs per unit calculator
    public void openCalcCU(View view)
    {
        Intent intent = new Intent(this, CalcCU.class);
        startActivity(intent);
    }

    // Open the foods screen
    public void openAddFood(View view)
    {
        Intent intent = new Intent(this, AddFood.class);
        startActivity(intent);
    }
}
