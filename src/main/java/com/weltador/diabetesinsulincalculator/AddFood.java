/*
 * Lets the user keep a list of foods with their carbs per 100 g, and add or remove entries that
 * persist in the app-private file named by foodTxt. onCreate loads that file into both foods (the
 * spinner's order) and carbList (the name-to-carbs lookup), then builds the spinner. addFood and
 * removeFood change both collections together, rewrite the whole file from carbList, and rebuild
 * the spinner, so the list, the map and the file stay in step after each change. Messages for the
 * user go to text_result.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddFood extends ActionBarActivity {

    /**
     * Food names in insertion order until loadSpinner sorts them; holds the same names as
     * carbList's keys.
     */
    List<String> foods = new ArrayList<String>();
    //HashMaps in Java aren't guaranteed to keep their order so order is based on list
    HashMap<String, Double> carbList = new HashMap<String, Double>();
    /**
     * Name of the app-private file used with openFileInput and openFileOutput; CalcAmount and
     * CalcCU read the same name.
     */
    String foodTxt = "foods";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_food);
        // Data must be loaded before loadSpinner, which builds the adapter from foods.
        loadData();
        loadSpinner();
        // Pans the window so the focused field stays visible when the keyboard opens, instead of
        // resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private void loadSpinner()
    {
        Spinner spinner = (Spinner) findViewById(R.id.spinner_rFood);
        // The old adapter is dropped and a new one is built from the sorted list, so after an add
        // or remove the spinner shows the current names.
        spinner.setAdapter(null);
        // Natural String order is case-sensitive, so uppercase names sort first; "Rice" comes
        // before "apple".
        Collections.sort(foods);
        String[] stringList = foods.toArray(new String[foods.size()]);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, stringList);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);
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

    //each line is stored as name%carbsPer100
    private void saveData()
    {
        try{
            // MODE_PRIVATE replaces the file's contents, so each save writes every food, not just
            // the changed one.
            FileOutputStream fos = openFileOutput(foodTxt, Context.MODE_PRIVATE);

            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Double> entry : carbList.entrySet()) {
                // Uses Double's toString, so 14 is stored as "Apple%14.0"; loadData parses it back
                // with parseDouble.
                sb.append(entry.getKey() + "%" + entry.getValue() + "\n");
            }
            fos.write(sb.toString().getBytes());
            fos.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadData()
    {
        try {
            // If the file does not exist yet, openFileInput throws FileNotFoundException, an
            // IOException, and both collections stay empty.
            BufferedReader inputReader = new BufferedReader(new InputStreamReader(
                    openFileInput(foodTxt)));

            String inp;
            while ((inp = inputReader.readLine()) != null) {
                // The name is whatever comes before the last "%" and the number comes after it, so
                // a name may itself contain "%".
                String splts[] = inp.split("%(?=[^%]*$)");
                foods.add(splts[0]);
                carbList.put(splts[0], Double.parseDouble(splts[1]));
            }
            inputReader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void addFood(View view) {
        EditText nameOfFoodT = (EditText) findViewById(R.id.editText_nameOfFood);
        EditText carbsP100T = (EditText) findViewById(R.id.editText_carbsP100);
        TextView t = (TextView) findViewById(R.id.text_result);

        // Both fields are checked after trimming, so input of only spaces counts as empty.
        if(nameOfFoodT.getText().toString().trim().equals("") || carbsP100T.getText().toString().trim().equals("")){
            t.setText("Fields can't be empty");
        } else {
            double cp100 = Double.parseDouble(carbsP100T.getText().toString().trim());
            String newFood = nameOfFoodT.getText().toString().trim();

            // Names are matched exactly after trimming, so "Rice" and "rice" can both exist; a
            // duplicate leaves the list, the map and the file unchanged.
            if(carbList.containsKey(newFood)){
                t.setText("A food with the name "+newFood+" already exists");
            } else {
                foods.add(newFood);
                carbList.put(newFood, cp100);
                // Persists the whole map, then re-sorts and rebuilds the spinner so the new name
                // appears in order.
                saveData();
                loadSpinner();
                t.setText("Food "+newFood+" added");
            }
        }
    }

    public void removeFood(View view) {
        TextView t = (TextView) findViewById(R.id.text_result);
        Spinner spinner = (Spinner) findViewById(R.id.spinner_rFood);

        // An empty adapter has no selected item, so this check stops getSelectedItem from being
        // used when there is nothing to remove.
        if(spinner.getAdapter().getCount() == 0){
            t.setText("No food to remove");
        } else {
            String food = spinner.getSelectedItem().toString();
            // Removes by name from both collections; names are unique because addFood rejects
            // duplicates.
            foods.remove(food);
            carbList.remove(food);
            saveData();
            loadSpinner();
            t.setText("Food "+food+" removed");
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
            View rootView = inflater.inflate(R.layout.fragment_add_food, container, false);
            return rootView;
        }
    }
}
