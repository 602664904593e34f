/*
 * Shows and changes the breakfast, lunch and dinner carbs-per-unit presets, lines two to four of
 * user.cfg, and keeps the first line, the current ratio, as it is. onCreate fills the three fields
 * from the file and leaves a field empty where the stored value is -1 or cannot be read.
 * setPresets parses the fields and passes them to saveCPU, where -1 means keep the stored value;
 * saveCPU reads every old line first and then rewrites the whole file. Each getter reopens the
 * file and returns one line by index, or -1.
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
 * Preset settings for carbs per unit
 *
 */

public class PresetSettingsCU extends ActionBarActivity {

    /**
     * Layout: ratio, breakfast, lunch, dinner, one number per line, with -1 for unset.
     */
    String cPuTxt = "user.cfg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preset_settings_cu);
        // The fragment is added only on first creation; after a restart the fragment manager
        // restores it, and adding it again would show a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new PlaceholderFragment())
                    .commit();
        }

        EditText b = (EditText) findViewById(R.id.editText_pre_break2);
        EditText l = (EditText) findViewById(R.id.editText_pre_lun2);
        EditText d = (EditText) findViewById(R.id.editText_pre_din2);
        // Each getter opens the file on its own, so onCreate reads it three times.
        double br = getBreakfast();
        double lu = getLunch();
        double di = getDinner();

        // -1 is the unset marker, so the field stays empty instead of showing "-1.0".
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

        // Returns true for the settings item to mark it handled; other items go to the superclass.
        return id == R.id.action_settings || super.onOptionsItemSelected(item);
    }

    // Set preset button
    public void setPresets(View view)
    {
        EditText breakfastT = (EditText) findViewById(R.id.editText_pre_break2);
        EditText lunchT = (EditText) findViewById(R.id.editText_pre_lun2);
        EditText dinnerT = (EditText) findViewById(R.id.editText_pre_din2);

        String breakfast = breakfastT.getText().toString().trim();
        String lunch = lunchT.getText().toString().trim();
        String dinner = dinnerT.getText().toString().trim();
        // -1 stands for a field left empty and tells saveCPU to keep the stored preset; typing -1
        // has the same effect.
        double b = -1;
        double l = -1;
        double d = -1;

        TextView t = (TextView) findViewById(R.id.textView_presets_result2);
        // One field that is not a number aborts the whole save, so no preset is written when any
        // field is bad.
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

        // The message shows whether the file write succeeded.
        if (saveCPU(b,l,d))
        {
            t.setText("Presets changed successfully");
        }
        else
        {
            t.setText("Something went wrong, presets not set");
        }
    }

    // Save new presets to file
    private boolean saveCPU(double b, double l, double d)
    {
        boolean returnVal;
        // Every old value is read before openFileOutput, because MODE_PRIVATE empties the file on
        // opening and a later read would return -1.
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
        // Example: stored 12.0, -1.0, 10.0, -1.0 with b = 8 and l, d = -1 writes 12.0, 8.0, 10.0,
        // -1.0. With no file the ratio line becomes "-1.0", which CalcCarbs.loadData treats as no
        // ratio.
        String cpu = String.valueOf(c);
        String breakfast = String.valueOf(b);
        String lunch = String.valueOf(l);
        String dinner = String.valueOf(d);

        // Write the values to the file
        try {
            FileOutputStream fos = this.openFileOutput(cPuTxt, MODE_PRIVATE);
            fos.write((cpu + "\n" + breakfast + "\n" + lunch + "\n" + dinner + "\n").getBytes());
            fos.close();
            returnVal = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Returning false makes setPresets show the failure message.
            returnVal = false;
        }
        return returnVal;
    }

    // Get carbs per unit from file
    private double getCPU()
    {
        // Returns the first line, the ratio, or -1 when the file is missing or empty.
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

    // Get breakfast preset from file
    private double getBreakfast()
    {
        // Returns the second line, or -1 when the file is missing or shorter.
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

    // Get lunch preset from file
    private double getLunch()
    {
        // Returns the third line, or -1 when the file is missing or shorter.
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

    // Get dinner preset from file
    private double getDinner()
    {
        // Returns the fourth line, or -1 when the file is missing or shorter.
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
            // Inflates with attachToRoot false and leaves attaching to the fragment manager.
            View rootView = inflater.inflate(R.layout.fragment_preset_settings_cu, container, false);
            return rootView;
        }
    }
}
