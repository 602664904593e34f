/*
 * Works out how many carbs, and how many grams of a chosen food, a given insulin dose covers,
 * based on a carbs-per-unit (C/U) value. The food list comes from the same foods file the other
 * screens use. The C/U settings live in user.cfg as four lines: the default C/U, then the
 * breakfast, lunch and dinner presets, with -1 meaning not set. onCreate fills the spinner and the
 * C/U field, and wires long clicks on the preset buttons to the preset settings screen. Tapping a
 * preset loads it into the field and saves it as the default; calc_amount saves a typed C/U when
 * it differs from loadedCpu.
 */
package com.weltador.diabetesinsulincalculator;

import android.content.Context;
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

public class CalcAmount extends ActionBarActivity {

    List<String> foods = new ArrayList<String>();
    HashMap<String, Double> carbList = new HashMap<String, Double>();
    String foodTxt = "foods";
    String cPuTxt = "user.cfg";
    /**
     * Last C/U value shown or saved, with -1 meaning none; calc_amount compares against it so
     * user.cfg is not rewritten when the value is unchanged.
     */
    double loadedCpu = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calc_amount);
        loadData();
        Spinner spinner = (Spinner) findViewById(R.id.spinner_calcAmount);
        // Sorted once here, since this screen never changes the list.
        Collections.sort(foods);
        String[] stringList = foods.toArray(new String[foods.size()]);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, stringList);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        loadButtons();
    }

    private void loadButtons()
    {
        Button breakfast = (Button) findViewById(R.id.but_pre_food_breakfast);
        Button lunch = (Button) findViewById(R.id.but_pre_food_lunch);
        Button dinner = (Button) findViewById(R.id.but_pre_food_dinner);

        // A long click opens the preset settings screen; returning true consumes the event, so the
        // normal click handler does not also run.
        breakfast.setOnLongClickListener(new View.OnLongClickListener() {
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

        dinner.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                openSettings();
                return true;
            }
        });
    }

    private void openSettings()
    {
        Intent intent = new Intent(this, PresetSettingsCU.class);
        startActivity(intent);
    }

    private void loadData(){
        try {
            BufferedReader inputReader = new BufferedReader(new InputStreamReader(
                    openFileInput(foodTxt)));

            String inp;
            while ((inp = inputReader.readLine()) != null) {
                // Splits at the last "%" only, so "a%b%12.5" gives the name "a%b" and carbs 12.5.
                String splts[] = inp.split("%(?=[^%]*$)");
                foods.add(splts[0]);
                carbList.put(splts[0], Double.parseDouble(splts[1]));
            }
            inputReader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // A missing user.cfg raises FileNotFoundException, caught below, which leaves the field
        // empty and loadedCpu at -1.
        try {
            TextView cpu = (TextView) findViewById(R.id.editText_cpu_amount);
            BufferedReader inputReader = new BufferedReader(new InputStreamReader(
                    openFileInput(cPuTxt)));
            String inp;
            while ((inp = inputReader.readLine()) != null) {
                // Both "-1" and "-1.0" parse to -1, which leaves the field blank and marks no
                // value as loaded.
                if (Double.parseDouble(inp) == -1) {
                    cpu.setText("");
                    loadedCpu = -1;
                } else {
                    cpu.setText(inp);
                    loadedCpu = Double.parseDouble(inp);
                }
                break; //first value is the default carbs per unit value
            }
            inputReader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites user.cfg with the field's current text as the default line and the three presets as
     * read back from the file; a missing preset is written as -1.0.
     */
    private void saveCPU()
    {
        TextView cpuT = (TextView) findViewById(R.id.editText_cpu_amount);
        String cpu = cpuT.getText().toString().trim();
        // The presets are read before openFileOutput below, because opening the file in
        // MODE_PRIVATE truncates it and they would then read back as -1.
        String breakfast = String.valueOf(getBreakfast());
        String lunch = String.valueOf(getLunch());
        String dinner = String.valueOf(getDinner());

        try{
            FileOutputStream fos = openFileOutput(cPuTxt, Context.MODE_PRIVATE);

            String out = cpu+"\n"+breakfast+"\n"+lunch+"\n"+dinner+"\n";
            fos.write(out.getBytes());
            fos.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If a breakfast preset exists, shows it in the C/U field, records it in loadedCpu and saves
     * it as the default line; otherwise returns false and leaves the field as it is.
     */
    private boolean loadBreakfast()
    {
        TextView cpu = (TextView) findViewById(R.id.editText_cpu_amount);
        double bf = getBreakfast();
        if (bf != -1) {
            cpu.setText(String.valueOf(bf));
            loadedCpu = bf;
            saveCPU();
            return true;
        } else return false;
    }

    private boolean loadLunch()
    {
        TextView cpu = (TextView) findViewById(R.id.editText_cpu_amount);
        double lu = getLunch();
        if (lu != -1) {
            cpu.setText(String.valueOf(lu));
            loadedCpu = lu;
            saveCPU();
            return true;
        } else return false;
    }

    private boolean loadDinner()
    {
        TextView cpu = (TextView) findViewById(R.id.editText_cpu_amount);
        double din = getDinner();
        if (din != -1) {
            cpu.setText(String.valueOf(din));
            loadedCpu = din;
            saveCPU();
            return true;
        } else return false;
    }

    private double getBreakfast()
    {
        double res = -1;
        try {
            BufferedReader inputReader = new BufferedReader(new InputStreamReader(
                    openFileInput(cPuTxt)));
            String inp;
            int c = 0;
            while ((inp = inputReader.readLine()) != null) {
                //first line is default data, second line is breakfast etc.
                if (c==1){
                    res = Double.parseDouble(inp);
                }
                c++;
            }
            inputReader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    private double getLunch()
    {
        double res = -1;
        try {
            BufferedReader inputReader = new BufferedReader(new InputStreamReader(
                    openFileInput(cPuTxt)));
            String inp;
            int c = 0;
            while ((inp = inputReader.readLine()) != null) {
                //first line is default data, second line is breakfast etc.
                if (c==2){
                    res = Double.parseDouble(inp);
                }
                c++;
            }
            inputReader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    private double getDinner()
    {
        double res = -1;
        try {
            BufferedReader inputReader = new BufferedReader(new InputStreamReader(
                    openFileInput(cPuTxt)));
            String inp;
            int c = 0;
            while ((inp = inputReader.readLine()) != null) {
                //first line is default data, second line is breakfast etc.
                if (c==3){
                    res = Double.parseDouble(inp);
                }
                c++;
            }
            inputReader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Takes a View so it can serve as a button click handler, and reports whether the preset was
     * loaded.
     */
    public void set_breakfast(View view) {
        TextView t = (TextView) findViewById(R.id.textView_amountResult);
        if (loadBreakfast()) {
            t.setText("I:C Preset from breakfast loaded, hold the button to change presets");
        } else {
            t.setText("Breakfast preset not set, hold the button to set");
        }
    }

    public void set_lunch(View view) {
        TextView t = (TextView) findViewById(R.id.textView_amountResult);
        if (loadLunch()) {
            t.setText("I:C Preset from lunch loaded, hold the button to change presets");
        } else {
            t.setText("Lunch preset not set, hold the button to set");
        }
    }

    public void set_dinner(View view) {
        TextView t = (TextView) findViewById(R.id.textView_amountResult);
        if (loadDinner()) {
            t.setText("I:C Preset from dinner loaded, hold the button to change presets");
        } else {
            t.setText("Dinner preset not set, hold the button to set");
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks run in a fixed order: insulin entered, foods exist, C/U entered, C/U nonzero, food
     * carbs nonzero. The result is computed only when every check passes.
     */
    public void calc_amount(View view) {
        EditText cpu = (EditText) findViewById(R.id.editText_cpu_amount);
        TextView t = (TextView) findViewById(R.id.textView_amountResult);
        EditText insulin = (EditText) findViewById(R.id.editText_insulin);
        Spinner spinner = (Spinner) findViewById(R.id.spinner_calcAmount);

        if(insulin.getText().toString().trim().equals("")){
            t.setText("You need to enter insulin");
        }else if(spinner.getAdapter().getCount() == 0) {
            t.setText("You need to add foods before you can calculate the insulin\nDo it in the main menu");
        } else {
            if(cpu.getText().toString().trim().equals("")){
                t.setText("You need to enter carbs per unit or calculate it in the main menu");
            } else if (Double.parseDouble(cpu.getText().toString().trim()) == 0){
                t.setText("Carbs per unit can't be zero");
            } else if (carbList.get(spinner.getSelectedItem().toString()) == 0){
                t.setText("The selected food has no carbs");
            } else {
                double insulinAmount = Double.parseDouble(insulin.getText().toString().trim());
                double carbsPerUnit = Double.parseDouble(cpu.getText().toString().trim());
                String food = spinner.getSelectedItem().toString();
                double carbs = carbList.get(food);

                // Converts carbs per 100 g to carbs per gram.
                carbs = carbs/100;

                // Worked example: 2 units at 10 C/U gives 20 carbs; a food with 50 g carbs per 100
                // g has 0.5 per gram, so 20 / 0.5 = 40 g.
                double totCarbs = insulinAmount * carbsPerUnit;
                double grams = totCarbs/carbs;

                // Rounds to at most one decimal, so 13.333 becomes 13.3; Locale.US keeps the
                // separator a dot so Double.valueOf can parse the formatted text.
                DecimalFormat newFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
                totCarbs = Double.valueOf(newFormat.format(totCarbs));
                grams = Double.valueOf(newFormat.format(grams));

                // A typed C/U that differs from the last loaded or saved one becomes the new
                // default in user.cfg.
                if (carbsPerUnit != loadedCpu){
                    loadedCpu = carbsPerUnit;
                    saveCPU();
                }

                t.setText("You need to eat "+totCarbs+" carbs\nThis is "+grams+"g of the selected food");
            }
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
            View rootView = inflater.inflate(R.layout.fragment_calc_amount, container, false);
            return rootView;
        }
    }
}
