/*
 * A plain holder of seven int settings, each with a getter and setter pair, the shape a JSON
 * binder needs to fill and write it. It performs no checks of its own.
 */
package com.norvinor.bean;

/**
 * Per-game emulator settings from the init data; -99 marks a setting the server left unset. Saved
 * as JSON next to the game.
 */
public class ConfigBean {
    /**
     * Every field is an int, so each can carry the unset marker beside its real values. A field
     * missing from the source data stays 0, the Java default, which is not the marker.
     */
    private int useAsynchronousGpuEmulation;
    private int shadersAccurateMul;
    private int regionValue;
    private int language;
    private int font;
    private int skipSlowDraw;
    private int fmvHack;

    public int getUseAsynchronousGpuEmulation() {
        return useAsynchronousGpuEmulation;
    }

    public void setUseAsynchronousGpuEmulation(int useAsynchronousGpuEmulation) {
        this.useAsynchronousGpuEmulation = useAsynchronousGpuEmulation;
    }

    public int getShadersAccurateMul() {
        return shadersAccurateMul;
    }

    public void setShadersAccurateMul(int shadersAccurateMul) {
        this.shadersAccurateMul = shadersAccurateMul;
    }

    public int getRegionValue() {
        return regionValue;
    }

    public void setRegionValue(int regionValue) {
        this.regionValue = regionValue;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public int getFont() {
        return font;
    }

    public void setFont(int font) {
        this.font = font;
    }

    public int getSkipSlowDraw() {
        return skipSlowDraw;
    }

    public void setSkipSlowDraw(int skipSlowDraw) {
        this.skipSlowDraw = skipSlowDraw;
    }

    public int getFmvHack() {
        return fmvHack;
    }

    public void setFmvHack(int fmvHack) {
        this.fmvHack = fmvHack;
    }
}
