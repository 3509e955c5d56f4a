package com.pelvorix.sports.datamodel;

/**
 * Theme of the home payload; color is "#RRGGBB".
 */
public class ThemeConfig {
    private String color;

    public String getColor() { return color; }
}
