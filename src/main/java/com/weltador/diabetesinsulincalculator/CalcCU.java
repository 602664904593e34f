/*
 * Works back from a past meal to a carbs-per-unit (C/U) value. Given the insulin units that worked
 * and the grams of a chosen food eaten, it divides the carbs in that amount by the units. Foods
 * are read from the shared foods file into foods and carbList, and the spinner lists them sorted.
 * The rounded result is written as the first line of user.cfg, the default C/U that CalcAmount
 * loads, while the breakfast, lunch and dinner preset lines are kept.
 */
package com.weltador.diabetesinsulincalculator;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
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

public class CalcCU extends ActionBarActivity {

    List<String> foods = new ArrayList<String>();
    /**
     * Maps each food name to its carbs per 100 g and is looked up with the spinner's selected
     * name.
     */
    HashMap<String, Double> carbList = new HashMap<String, Double>();
    String foodTxt = "foods";
    String cPuTxt = "user.cfg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calc_cu);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        loadData();
        loadSpinner();
    }

    private void loadSpinner()
    {
        Spinner spinner = (Spinner) findViewById(R.id.spinner_calccu);
        // Natural String order is case-sensitive, so uppercase names sort before lowercase ones.
        Collections.sort(foods);
        String[] stringList = foods.toArray(new String[foods.size()]);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, stringList);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);
    }

    private void loadData(){
        try {
            // A missing file raises FileNotFoundException, caught below, which leaves the spinner
            // empty; calc_newcpu then reports that foods are needed.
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
     * Writes value as the default C/U and keeps the three presets. The presets are read before the
     * file is opened for writing, because MODE_PRIVATE output truncates it first. A missing preset
     * is written as -1.0.
     */
    private void saveCPU(double value){
        String cpu = String.valueOf(value);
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
     * Checks run in order: units entered, foods exist, grams entered, units nonzero. The zero
     * check keeps the division below from dividing by zero.
     */
    public void calc_newcpu(View view) {
        TextView t = (TextView) findViewById(R.id.textView_newcpu);
        EditText amountInsT = (EditText) findViewById(R.id.editText_goodunit);
        EditText amountCarbsT = (EditText) findViewById(R.id.editText_carbseaten);
        Spinner spinner = (Spinner) findViewById(R.id.spinner_calccu);

        if(amountInsT.getText().toString().trim().equals("")){
            t.setText("You need to enter an amount");
        } else if (spinner.getAdapter().getCount() == 0){
            t.setText("You need to add foods!\nDo it in the main menu");
        } else {
            if (amountCarbsT.getText().toString().trim().equals("")){
                t.setText("You need to enter amount of carbs eaten");
            } else if (Double.parseDouble(amountInsT.getText().toString().trim()) == 0){
                t.setText("Units can't be zero");
            } else {
                double goodUnit = Double.parseDouble(amountInsT.getText().toString().trim());
                String food = spinner.getSelectedItem().toString();
                double cp100 = carbList.get(food);

                // Converts carbs per 100 g to carbs per gram.
                cp100 = cp100/100;

                // Grams of the chosen food eaten; times carbs per gram it gives the carbs.
                double grams = Double.parseDouble(amountCarbsT.getText().toString().trim());
                // Worked example: a food with 60 g carbs per 100 g, 150 g eaten and 3 units gives
                // 0.6 × 150 = 90 carbs, and 90 / 3 = 30 C/U.
                double result = (cp100*grams)/(goodUnit);
                // Rounds to one decimal with a dot separator so Double.valueOf can parse it back;
                // 12.34 becomes 12.3.
                DecimalFormat newFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
                result = Double.valueOf(newFormat.format(result));

                // Overwrites the default C/U line, which CalcAmount reads the next time it is
                // created.
                saveCPU(result);
                t.setText("A good C/U value is "+result+"\nThis is now saved as your default C/U value");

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
            View rootView = inflater.inflate(R.layout.fragment_calc_cu, container, false);
            return rootView;
        }
    }
}
