/*
 * Computes a carbohydrate total and an insulin dose from a chosen food, its amount, extra carbs
 * and a carbs-per-unit ratio, and keeps that ratio in a small private file. onCreate calls
 * loadData, which fills foods and carbList from the foods file and puts the stored ratio into the
 * ratio field and loadedCpu; the sorted names then feed the spinner. The user.cfg file holds four
 * lines: the ratio, then the breakfast, lunch and dinner presets, with -1 marking an unset value.
 * The preset buttons copy a preset into the ratio field and calc_ins does the arithmetic; both
 * persist through saveCPU, which replaces the first line and carries the three presets over. A
 * long press on a preset button opens PresetSettingsInsulin, where the presets are edited.
 */
package com.weltador.diabetesinsulincalculator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Insulin calculator for carbs
 *
 */
public class CalcCarbs extends ActionBarActivity {

    /**
     * Food names in file order until onCreate sorts them; they fill the spinner and are the keys
     * into carbList.
     */
    List<String> foods = new ArrayList<>();
    /**
     * Carbs per 100 g for each food name; a name that appears twice in the file keeps the value
     * read last.
     */
    HashMap<String, Double> carbList = new HashMap<>();
    String foodTxt = "foods";
    /**
     * Four lines, each a number: ratio, breakfast, lunch, dinner; -1 means the value is unset.
     */
    String cPuTxt = "user.cfg";
    /**
     * Ratio last loaded or saved, or -1 when there is none; calc_ins compares the typed ratio with
     * it to decide whether the file must be rewritten.
     */
    double loadedCpu = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calc_carbs);
        // loadData has to run after setContentView, because it writes into the ratio field, and
        // before the adapter is built, because it fills foods.
        loadData();

        // Update the dropdownlist
        Spinner spinner = (Spinner) findViewById(R.id.spinner1);
        // Sorting in place before the array copy makes the dropdown follow String natural order,
        // which is case-sensitive.
        Collections.sort(foods);
        String[] stringList = foods.toArray(new String[foods.size()]);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, stringList);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);

        // Pan the window so the focused field stays visible when the keyboard opens
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        loadButtons();
    }

    // Set long click listeners on the preset buttons
    private void loadButtons()
    {
        // All three preset buttons open the same settings screen on a long press; returning true
        // consumes the long press, so no ordinary click follows it.
        Button breakfast = (Button) findViewById(R.id.but_pre_carb_breakfast);
        Button dinner = (Button) findViewById(R.id.but_pre_carb_dinner);
        Button lunch = (Button) findViewById(R.id.but_pre_carb_lunch);

        breakfast.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                openSettings();
                return true;
            }
        });

        dinner.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                openSettings();
                return true;
            }
        });

        lunch.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                openSettings();
                return true;
            }
        });
    }

    // Open the settings activity
    private void openSettings()
    {
        // The presets edited there are seen here the next time a preset button reads user.cfg.
        Intent intent = new Intent(this, PresetSettingsInsulin.class);
        startActivity(intent);
    }

    // Save the carbs per unit to file
    private void saveCPU()
    {
        // Writes the ratio field's trimmed text as the first line and rewrites the three preset
        // lines with the values they already had.
        TextView cpuT = (TextView) findViewById(R.id.editText_carbsperunit);
        String cpu = cpuT.getText().toString().trim();
        // The presets must be read before openFileOutput, because MODE_PRIVATE empties the file on
        // opening and a later read would give -1 for all three.
        String breakfast = String.valueOf(getBreakfast());
        String lunch = String.valueOf(getLunch());
        String dinner = String.valueOf(getDinner());

        try {
            FileOutputStream fos = this.openFileOutput(cPuTxt, MODE_PRIVATE);
            // Each value ends in a newline so the getters can find it by line count; an unset
            // preset is written back as "-1.0".
            fos.write((cpu + "\n" + breakfast + "\n" + lunch + "\n" + dinner + "\n").getBytes());
            fos.close();
        } catch (Exception ex) {
            // A failed write is only logged and not reported to the caller.
            ex.printStackTrace();
        }
    }

    // Load the saved food list and carbs per 100g
    private void loadData()
    {

        // Food list
        try {
            String inp;
            // A missing foods file raises FileNotFoundException, which is an IOException, so foods
            // stays empty and the ratio section below still runs.
            BufferedReader inputReader = new BufferedReader(new InputStreamReader(openFileInput(foodTxt)));

            while ((inp = inputReader.readLine()) != null) {
                //Split the retrieved text into food and carb values
                String[] line = inp.split("%(?=[^%]*$)");
                foods.add(line[0]);
                carbList.put(line[0], Double.parseDouble(line[1]));
            }
            inputReader.close();
        } catch(IOException ex) {
            ex.printStackTrace();
        }

        // Carb per unit
        try{
            String inp;
            TextView cpu = (TextView) findViewById(R.id.editText_carbsperunit);

            // Only the first line, the ratio, is read here; the presets are read on demand by the
            // getters.
            BufferedReader inputReader = new BufferedReader(new InputStreamReader(openFileInput(cPuTxt)));

            if ((inp = inputReader.readLine()) != null)
            {
                // A stored -1 means no ratio, so the field is left empty rather than showing
                // "-1.0".
                if (Double.parseDouble(inp) == -1)
                {
                    cpu.setText("");
                    loadedCpu = -1;
                }
                else
                {
                    cpu.setText(inp);
                    loadedCpu = Double.parseDouble(inp);
                }
            }
            inputReader.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // The settings item is consumed without any action
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Returns true for the settings item to mark it handled; any other item goes to the
        // superclass.
        return id == R.id.action_settings || super.onOptionsItemSelected(item);
    }

    // Load the breakfast var carbs per input
    private boolean loadBreakfast()
    {
        // Copies the breakfast preset into the ratio field and loadedCpu; returns false and
        // changes nothing when the preset is -1 or cannot be read.
        TextView cpu = (TextView) findViewById(R.id.editText_carbsperunit);
        double bf = getBreakfast();
        if (bf != -1)
        {
            cpu.setText(String.valueOf(bf));
            loadedCpu = bf;
            // saveCPU reads the ratio from the field, so the field must be set first; the preset
            // then becomes the stored ratio as well.
            saveCPU();
            return true;
        }
        else
        {
            return false;
        }

    }

    // Load the lunch var carbs per input
    private boolean loadLunch()
    {
        // Same as loadBreakfast, for the lunch preset on the third line.
        TextView cpu = (TextView) findViewById(R.id.editText_carbsperunit);
        double lu = getLunch();
        if (lu != -1)
        {
            cpu.setText(String.valueOf(lu));
            loadedCpu = lu;
            saveCPU();
            return true;
        }
        else
        {
            return false;
        }
    }

    // Load the dinner var carbs per input
    private boolean loadDinner()
    {
        // Same as loadBreakfast, for the dinner preset on the fourth line.
        TextView cpu = (TextView) findViewById(R.id.editText_carbsperunit);
        double din = getDinner();
        if (din != -1)
        {
            cpu.setText(String.valueOf(din));
            loadedCpu = din;
            saveCPU();
            return true;
        }
        else
        {
            return false;
        }
    }

    // Get the breakfast preset from file
    private double getBreakfast()
    {
        // Returns the second line of user.cfg, or -1 when the file is missing or has fewer than
        // two lines.
        double res = -1;
        try {
            String inp;
            BufferedReader inputReader = new BufferedReader(new InputStreamReader(openFileInput(cPuTxt)));
            int c = 0;
            while ((inp = inputReader.readLine()) != null) {
                // c counts lines from 0, so 1 is the breakfast line; breaking there leaves the
                // rest of the file unread.
                if (c == 1) {
                    res = Double.parseDouble(inp);
                    break;
                }
                c++;
            }
            inputReader.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return res;
    }

    // Get the lunch preset from file
    private double getLunch()
    {
        // Returns the third line, or -1 when the file is missing or has fewer than three lines.
        double res = -1;
        try {
            String inp;
            BufferedReader inputReader = new BufferedReader(new InputStreamReader(openFileInput(cPuTxt)));
            int c = 0;
            while ((inp = inputReader.readLine()) != null) {
                if (c == 2) {
                    res = Double.parseDouble(inp);
                    break;
                }
                c++;
            }
            inputReader.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return res;
    }

    // Get the dinner preset from file
    private double getDinner()
    {
        // Returns the fourth line, or -1 when the file is missing or has fewer than four lines.
        double res = -1;
        try {
            String inp;
            BufferedReader inputReader = new BufferedReader(new InputStreamReader(openFileInput(cPuTxt)));
            int c = 0;
            while ((inp = inputReader.readLine()) != null) {
                if (c == 3) {
                    res = Double.parseDouble(inp);
                    break;
                }
                c++;
            }
            inputReader.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return res;
    }

    // Load breakfast var carbs per input button
    public void set_breakfast(View view)
    {
        // Shows in the result view whether loadBreakfast found a preset; both messages point to
        // the long press that opens the preset screen.
        TextView t = (TextView) findViewById(R.id.text_result);
        if (loadBreakfast())
        {
            t.setText("I:C Preset from breakfast loaded, hold the button to change presets");
        }
        else
        {
            t.setText("Breakfast preset not set, hold the button to set");
        }
    }

    // Load the lunch var carbs per input button
    public void set_lunch(View view)
    {
        // Shows whether loadLunch found a preset.
        TextView t = (TextView) findViewById(R.id.text_result);
        if (loadLunch())
        {
            t.setText("I:C Preset from lunch loaded, hold the button to change presets");
        }
        else
        {
            t.setText("Lunch preset not set, hold the button to set");
        }
    }

    // Load the dinner var carbs per input button
    public void set_dinner(View view)
    {
        // Shows whether loadDinner found a preset.
        TextView t = (TextView) findViewById(R.id.text_result);
        if (loadDinner())
        {
            t.setText("I:C Preset from dinner loaded, hold the button to change presets");
        }
        else
        {
            t.setText("Dinner preset not set, hold the button to set");
        }
    }

    // Calculate insulin dosage from given input
    public void calc_ins(View view)
    {
        // Declare all text fields
        TextView cpu = (TextView) findViewById(R.id.editText_carbsperunit);
        TextView t = (TextView) findViewById(R.id.text_result);
        EditText amountT = (EditText) findViewById(R.id.editText_amount);
        EditText additionalCarbsT = (EditText) findViewById(R.id.editText_additional);
        Spinner spinner = (Spinner) findViewById(R.id.spinner1);

         // Get the strings
        String amountTS = amountT.getText().toString().trim();
        String additionalCarbsTS = additionalCarbsT.getText().toString().trim();
        // The checks below stop at the first one that fails and show its message; an amount with
        // an empty food list passes when extra carbs are given, and the amount then counts for
        // nothing because carbs stays 0.
        String cpuS = cpu.getText().toString().trim();

        // Input errors
        if (amountTS.equals("") && additionalCarbsTS.equals(""))
            t.setText("You need to enter either food or carbs");
        else if (additionalCarbsTS.equals("") && spinner.getAdapter().getCount() == 0)
            t.setText("You need to add foods before you can calculate the insulin\nDo it in the main menu");
        else if(cpuS.equals(""))
            t.setText("You need to enter carbs per unit or calculate it in the main menu");
        else if (cpuS.equals(""))
            t.setText("Error: No carbs per unit value set");
        else if (Double.parseDouble(cpuS) == 0)
            t.setText("Carbs per unit can't be zero");
        else
        {
            // All clear, get the values
            double amount = 0;
            // An empty field counts as 0, so an amount alone or extra carbs alone is enough.
            if (!amountTS.equals(""))
                amount = Double.parseDouble(amountTS);

            double additionalCarbs = 0;
            if (!additionalCarbsTS.equals(""))
                additionalCarbs = Double.parseDouble(additionalCarbsTS);

            double carbsPerUnit = Double.parseDouble(cpuS);
            double carbs = 0;

            // If the food list isn't empty, fetch the selected food's carbs
            if (spinner.getAdapter().getCount() != 0) {
                String food = spinner.getSelectedItem().toString();
                // carbList is per 100 g, so dividing by 100 gives carbs per unit of amount: 60 per
                // 100 g becomes 0.6.
                carbs = carbList.get(food) / 100;
            }

            // Calculate the carbs and units
            double totCarbs = amount*carbs+additionalCarbs;
            // Example: 150 of a food with 60 per 100 g plus 10 extra gives 150*0.6+10 = 100 carbs,
            // and a ratio of 12 gives 100/12 = 8.33 units.
            double units = totCarbs/carbsPerUnit;

            // Format the values
            DecimalFormat newFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
            // Formatting to at most one decimal and parsing back rounds both values with
            // DecimalFormat's default half-even rule: 8.33 becomes 8.3 and 100 stays 100.0.
            // Locale.US forces a point as the separator, so Double.valueOf can parse the text.
            totCarbs = Double.valueOf(newFormat.format(totCarbs));
            units = Double.valueOf(newFormat.format(units));

            // If there's a new carbs per unit value, save it
            if (carbsPerUnit != loadedCpu)
            {
                // Saving only on change avoids rewriting the file on every calculation; saveCPU
                // stores the field's trimmed text, not the parsed number.
                loadedCpu = carbsPerUnit;
                saveCPU();
            }

            // Print the result
            t.setText("You will eat " + totCarbs + " carbs" + "\n" + "Optimal insuline dosage will be " + units + " units");
        }



    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Inflates with attachToRoot false and leaves attaching to the fragment manager.
            View rootView = inflater.inflate(R.layout.fragment_calc_carbs, container, false);
            return rootView;
        }


    }
}
