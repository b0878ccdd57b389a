package com.jaldeza.psdeliveryboyapp.models.settings;

/**
 * One language the app can be switched to: its ISO code and the name shown in the chooser.
 */
public class LanguageOption {

    private String code;
    private String name;

    public LanguageOption(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
