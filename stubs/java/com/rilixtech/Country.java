// Stand-in for the country-code-picker library: one country and its dialling code.
package com.rilixtech;

public class Country {
    private final String name;
    private final String phoneCode;

    public Country(String name, String phoneCode) {
        this.name = name;
        this.phoneCode = phoneCode;
    }

    /** The dialling code without "+", e.g. "91". */
    public String getPhoneCode() {
        return phoneCode;
    }

    @Override
    public String toString() {
        return name + " (+" + phoneCode + ")";
    }
}
