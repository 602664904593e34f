/*
 * Edits the breakfast, lunch and dinner presets that CalcCarbs copies into its ratio field, stored
 * as lines two to four of user.cfg, and leaves the first line, the ratio, untouched. onCreate
 * shows each stored preset and leaves a field empty where the value is -1 or cannot be read.
 * setPresets turns the fields into numbers, using -1 for an empty field, and saveCPU merges them
 * with the stored values before rewriting all four lines. Each getter reopens the file and returns
 * one line by its index, or -1.
 */
package com.weltador.diabetesinsulincalculator;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Preset settings used by the insulin calculator
 *
 */

public class PresetSettingsInsulin extends ActionBarActivity {

    /**
     * Same four-line file CalcCarbs uses: ratio, breakfast, lunch, dinner, -1 for unset.
     */
    String cPuTxt = "user.cfg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preset_settings_insulin);
        // Adding the fragment only when there is no saved state avoids a second copy after the
        // fragment manager restores the first.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new PlaceholderFragment())
                    .commit();
        }

        EditText b = (EditText) findViewById(R.id.editText_pre_break);
        EditText l = (EditText) findViewById(R.id.editText_pre_lun);
        EditText d = (EditText) findViewById(R.id.editText_pre_din);
        // Three getters mean three separate reads of the file.
        double br = getBreakfast();
        double lu = getLunch();
        double di = getDinner();

        // An unset preset is read as -1, so its field is left empty.
        if (br != -1) {
            b.setText(String.valueOf(br));
        }

        if (lu != -1) {
            l.setText(String.valueOf(lu));
        }

        if (di != -1) {
            d.setText(String.valueOf(di));
        }

    }

    // The settings item is consumed without any action
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is reported as handled; everything else falls through to the
        // superclass.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Saving presets button
    public void setPresets(View view)
    {
        EditText breakfastT = (EditText) findViewById(R.id.editText_pre_break);
        EditText lunchT = (EditText) findViewById(R.id.editText_pre_lun);
        EditText dinnerT = (EditText) findViewById(R.id.editText_pre_din);

        String breakfast = breakfastT.getText().toString().trim();
        String lunch = lunchT.getText().toString().trim();
        String dinner = dinnerT.getText().toString().trim();
        // -1 marks a field left empty, so saveCPU keeps the stored preset for it; an entered -1
        // behaves the same.
        double b = -1;
        double l = -1;
        double d = -1;

        TextView t = (TextView) findViewById(R.id.textView_presets_result);
        // If any non-empty field fails to parse, the method shows the error and returns before
        // anything is written.
        try {
            if (!breakfast.equals("")) {
                b = Double.parseDouble(breakfast);
            }
            if (!lunch.equals(""))
            {
                l = Double.parseDouble(lunch);
            }
            if (!dinner.equals(""))
            {
                d = Double.parseDouble(dinner);
            }
        } catch (NumberFormatException ex) {
            t.setText("Something went wrong, presets not set");
            return;
        }

        // Success or failure of the file write chooses the message.
        if (saveCPU(b,l,d))
        {
            t.setText("Presets changed successfully");
        }
        else
        {
            t.setText("Something went wrong, presets not set");
        }
    }

    // Save presets to file
    private boolean saveCPU(double b, double l, double d)
    {
        boolean returnVal;
        // The ratio and old presets are read before openFileOutput, which empties the file in
        // MODE_PRIVATE, so a later read would find nothing.
        double c = getCPU();
        if (b == -1) // If there's no new value for breakfast, fetch the old one
        {
            b = getBreakfast();
        }
        if (l == -1) // If there's no new value for lunch, fetch the old one
        {
            l = getLunch();
        }
        if (d == -1) // If there's no new value for dinner, fetch the old one
        {
            d = getDinner();
        }
        // Example: stored 12.0, 5.0, -1.0, 9.0 with l = 11 and b, d = -1 writes 12.0, 5.0, 11.0,
        // 9.0. When no file exists the ratio is written as "-1.0", read back by CalcCarbs as no
        // ratio.
        String cpu = String.valueOf(c);
        String breakfast = String.valueOf(b);
        String lunch = String.valueOf(l);
        String dinner = String.valueOf(d);

        try {
            FileOutputStream fos = this.openFileOutput(cPuTxt, MODE_PRIVATE);
            fos.write((cpu + "\n" + breakfast + "\n" + lunch + "\n" + dinner + "\n").getBytes());
            fos.close();
            returnVal = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            // false lets setPresets report that the presets were not set.
            returnVal = false;
        }
        return returnVal;
    }

    // Fetch the CPU from file
    private double getCPU()
    {
        // Returns the first line, the current ratio, or -1 when the file is missing or empty.
        double res = -1;
        try {
            String inp;
            BufferedReader inputReader = new BufferedReader(new InputStreamReader(openFileInput(cPuTxt)));
            int c = 0;
            while ((inp = inputReader.readLine()) != null) {
                if (c == 0) {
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

    // Fetch breakfast value from file
    private double getBreakfast()
    {
        // Returns the second line, or -1 when the file is missing or too short.
        double res = -1;
        try {
            String inp;
            BufferedReader inputReader = new BufferedReader(new InputStreamReader(openFileInput(cPuTxt)));
            int c = 0;
            while ((inp = inputReader.readLine()) != null) {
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

    // Fetch lunch value from file
    private double getLunch()
    {
        // Returns the third line, or -1 when the file is missing or too short.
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

    // Fetch dinner value from file
    private double getDinner()
    {
        // Returns the fourth line, or -1 when the file is missing or too short.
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

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Inflates with attachToRoot false; the fragment manager attaches the view.
            View rootView = inflater.inflate(R.layout.fragment_preset_settings_insulin, container, false);
            return rootView;
        }
    }
}
