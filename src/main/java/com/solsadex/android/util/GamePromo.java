/*
 * Holds one promoted game's name, description, logo URL and package name; all four are set once by
 * the constructor, have no setters and are returned by their getters as given.
 */
package com.solsadex.android.util;

/**
 * A game shown in the promo dialog.
 * 
 */
public class GamePromo {
    private String description;
    private String logoUrl;
    private String packageName;
    private String name;

    public GamePromo(String description, String logoUrl, String packageName, String name) {
        this.description = description;
        this.logoUrl = logoUrl;
        this.packageName = packageName;
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }
}
