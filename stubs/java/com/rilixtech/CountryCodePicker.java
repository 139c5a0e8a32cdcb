// Stand-in for the country-code-picker library: a working picker, a plain Spinner over a short
// list of countries with India (+91) selected first; picking one tells the OnCountryChangeListener.
package com.rilixtech;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * A Spinner here; the library's picker is a layout showing the chosen country's flag and code, and
 * it opens a searchable country dialog.
 */
public class CountryCodePicker extends Spinner {
    /**
     * Only twelve countries here; the library lists every country.
     */
    private static final Country[] COUNTRIES = {
            new Country("India", "91"), new Country("United States", "1"),
            new Country("United Kingdom", "44"), new Country("United Arab Emirates", "971"),
            new Country("Saudi Arabia", "966"), new Country("Qatar", "974"),
            new Country("Kuwait", "965"), new Country("Oman", "968"),
            new Country("Singapore", "65"), new Country("Nepal", "977"),
            new Country("Sri Lanka", "94"), new Country("Bangladesh", "880")};
    private Typeface typeface;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        ArrayAdapter<Country> adapter = new ArrayAdapter<Country>(context, android.R.layout.simple_spinner_item, COUNTRIES) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return styled(super.getView(position, convertView, parent));
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return styled(super.getDropDownView(position, convertView, parent));
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    private View styled(View view) {
        if (typeface != null && view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        }
        return view;
    }

    public void setTypeFace(Typeface typeface) {
        this.typeface = typeface;
        ((ArrayAdapter<?>) getAdapter()).notifyDataSetChanged();
    }

    public void setOnCountryChangeListener(final OnCountryChangeListener listener) {
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onCountrySelected(COUNTRIES[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public interface OnCountryChangeListener {
        void onCountrySelected(Country selectedCountry);
    }
}
